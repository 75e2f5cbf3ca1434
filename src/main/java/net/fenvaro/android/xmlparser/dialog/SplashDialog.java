/*
 * Shows a splash screen as a DialogFragment that either fades in its images and closes itself, or
 * waits for the user to tick a privacy checkbox and press a start button. Options go from
 * newInstance through the arguments Bundle into fields read in onCreate, which also picks the
 * window style; onCreateView picks the layout, and onViewCreated wires the views and starts either
 * an alpha animation or a 2500 ms delayed task. Both paths ask PromotionSDK.isEu with this dialog
 * as the callback. The answer and the timer meet through the shared isEu and isAnimEnd flags, so
 * whichever arrives second finishes the splash. Finishing goes through dismissSet, which reports
 * to the listener only once isAccepted is set.
 */
package net.fenvaro.android.xmlparser.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.SharePareUtils;

import selfie.app.camera.R;

/**
 * Acts as its own key, click, checked-change and isEu callback, so every event lands on the fields
 * below.
 */
public class SplashDialog extends DialogFragment
        implements DialogInterface.OnKeyListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnEuListener {
    public static final String TAG = "SplashDialog";

    /**
     * Written to shared preferences by dismissSet; nothing in this class reads it otherwise.
     */
    private boolean isOnlyShowFirstTime;
    private boolean isTopBgVisible;
    private boolean isAppNameIconVisible;
    private boolean isTransparentStatusBar;
    /**
     * True closes the splash on its own after the animation; false waits for the start button
     * before dismiss closes the dialog, unless the SDK says not to show again.
     */
    private boolean isAutoDismiss;

    /**
     * Set when the fade or the delayed task finishes; animBottom uses it to tell whether the
     * timing side has already run.
     */
    private boolean isAnimEnd;
    /**
     * Starts true, so a timer that ends before the SDK answers does not accept; animBottom sets it
     * false when no consent is needed but the timer is still running, letting the timer finish the
     * splash.
     */
    private boolean isEu = true;
    /**
     * 0 selects the fullscreen layout and style with the image views; any other value uses the
     * plain dialog layout and skips the animation setup.
     */
    private int type;

    private ImageView splashTopImageView;
    private ImageView launcherImageView;
    private ImageView appNameImageView;
    private LinearLayout privacyLinearLayout;
    private Button startButton;
    private TextView privacyTextView;
    private TextView privacyPolicyTextView;
    private AppCompatCheckBox privacyPolicyCheckBox;

    /**
     * Gates dismissSet, and controls dismiss: while false, closing the splash also finishes the
     * host activity.
     */
    private boolean isAccepted;

    /**
     * Lets dismiss close the dialog in non-auto mode once the user has pressed start.
     */
    private boolean isStartBtnClicked;

    /**
     * Two state specs for the checkbox tint, filled in onCreate and paired by index with the
     * colors in onViewCreated.
     */
    private int[][] states = new int[2][];

    private OnSplashDialogListener onSplashDialogListener;

    /**
     * Stays true when the key is absent, as it is with the first factory.
     */
    private boolean isEnableAlphaAnim = true;

    /**
     * Stores the options in the arguments Bundle so they survive fragment recreation; the alpha
     * flag is not stored and so reads back as true.
     */
    public static SplashDialog newInstance(int type, boolean isOnlyShowFirstTime, boolean isTopBgVisible,
                                           boolean isAppNameIconVisible, boolean isTransparentStatusBar, boolean isAutoDismiss) {
        SplashDialog splashDialog = new SplashDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("dialog_type", type);
        bundle.putBoolean("is_only_show_first_time", isOnlyShowFirstTime);
        bundle.putBoolean("top_bg_visibility", isTopBgVisible);
        bundle.putBoolean("app_name_icon_visibility", isAppNameIconVisible);
        bundle.putBoolean("is_transparent_status_bar", isTransparentStatusBar);
        bundle.putBoolean("is_auto_dismiss", isAutoDismiss);
        splashDialog.setArguments(bundle);
        return splashDialog;
    }


    /**
     * Same as the other factory, but also stores whether the images fade in.
     */
    public static SplashDialog newInstance(int type, boolean isOnlyShowFirstTime, boolean isTopBgVisible,
                                           boolean isAppNameIconVisible, boolean isTransparentStatusBar, boolean isAutoDismiss, boolean isEnableAlphaAnim) {
        SplashDialog splashDialog = new SplashDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("dialog_type", type);
        bundle.putBoolean("is_only_show_first_time", isOnlyShowFirstTime);
        bundle.putBoolean("top_bg_visibility", isTopBgVisible);
        bundle.putBoolean("app_name_icon_visibility", isAppNameIconVisible);
        bundle.putBoolean("is_transparent_status_bar", isTransparentStatusBar);
        bundle.putBoolean("is_auto_dismiss", isAutoDismiss);
        bundle.putBoolean("is_enable_alpha", isEnableAlphaAnim);
        splashDialog.setArguments(bundle);
        return splashDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // These defaults apply only to a missing key; with null arguments the fields keep
            // their Java defaults, for example isAutoDismiss and isAppNameIconVisible both false.
            type = getArguments().getInt("dialog_type", 0);
            isOnlyShowFirstTime = getArguments().getBoolean("is_only_show_first_time", false);
            isTopBgVisible = getArguments().getBoolean("top_bg_visibility", true);
            isAppNameIconVisible = getArguments().getBoolean("app_name_icon_visibility", true);
            isTransparentStatusBar = getArguments().getBoolean("is_transparent_status_bar", false);
            isAutoDismiss = getArguments().getBoolean("is_auto_dismiss", true);
            isEnableAlphaAnim = getArguments().getBoolean("is_enable_alpha", true);
        }

        // Only type 0 changes the style, and the two fullscreen styles differ by auto-dismiss
        // mode.
        if (type == 0) {
            if (isAutoDismiss) {
                setStyle(STYLE_NORMAL, R.style.system_dialog_FullScreen);
            } else {
                setStyle(STYLE_NORMAL, R.style.system_dialog_FullScreen2);
            }
        }


        // A leading minus negates a state, so the first spec matches any unchecked box and the
        // second any enabled one. The first matching spec wins, so a checked, enabled box skips
        // spec 0 and takes the checked color.
        states[0] = new int[]{-android.R.attr.state_checked};
        states[1] = new int[]{android.R.attr.state_enabled};
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requested before any content is set, because window features must come before the
        // content view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        int layoutId;
        if (type == 0) {
            layoutId = R.layout.layout_splash_fullscreen;

            Window window = getDialog().getWindow();
            if (window != null) {
                // Without a transparent status bar the dialog hides the bar. With one, API 21 and
                // up lays the content out behind a clear bar, and older versions hide the bar
                // instead.
                if (!isTransparentStatusBar) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(Color.TRANSPARENT);
                    } else {
                        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }
            }

        } else {
            layoutId = R.layout.layout_splash_dialog;
        }

        // attachToRoot is false because DialogFragment attaches the returned view itself.
        return inflater.inflate(layoutId, container, false);
    }


    @SuppressLint("RestrictedApi")
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside taps are ignored and keys go to onKey, where back closes the splash and the host
        // activity.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);


        // Colors pair with the states by index: an unchecked box gets the uncheck color; otherwise
        // an enabled box gets the check color.
        ColorStateList colorStateList = new ColorStateList(states,
                new int[]{ContextCompat.getColor(getActivity(), R.color.splashCheckBoxUnCheckColor),
                        ContextCompat.getColor(getActivity(), R.color.splashCheckBoxCheckColor)});

        appNameImageView = (ImageView) view.findViewById(R.id.iv_app_name);
        privacyPolicyCheckBox = (AppCompatCheckBox) view.findViewById(R.id.cb_privacy);
        privacyTextView = (TextView) view.findViewById(R.id.tv_privacy);
        privacyPolicyTextView = (TextView) view.findViewById(R.id.tv_privacy_policy);
        startButton = (Button) view.findViewById(R.id.btn_start);

        // The button starts enabled only if the checkbox starts checked; onCheckedChanged keeps
        // the two in step after that.
        startButton.setEnabled(privacyPolicyCheckBox.isChecked());
        CompoundButtonCompat.setButtonTintList(privacyPolicyCheckBox, colorStateList);

        appNameImageView.setVisibility(isAppNameIconVisible ? View.VISIBLE : View.GONE);

        privacyTextView.setOnClickListener(this);
        privacyPolicyTextView.setOnClickListener(this);
        startButton.setOnClickListener(this);
        privacyPolicyCheckBox.setOnCheckedChangeListener(this);

        if (type == 0) {
            // These views exist only in the fullscreen layout, so they are looked up only for type
            // 0.
            splashTopImageView = (ImageView) view.findViewById(R.id.iv_splash_top);
            launcherImageView = (ImageView) view.findViewById(R.id.iv_launcher);
            privacyLinearLayout = (LinearLayout) view.findViewById(R.id.ll_privacy);

            splashTopImageView.setVisibility(isTopBgVisible ? View.VISIBLE : View.GONE);

            // Manual mode hides the consent row until animBottom reveals it, asks the SDK about EU
            // status, and replaces the fade with a 2500 ms timer.
            if (!isAutoDismiss) {
                startButton.setVisibility(View.INVISIBLE);
                privacyLinearLayout.setVisibility(View.INVISIBLE);

                PromotionSDK.isEu(getActivity(), this);
                new Handler().postDelayed(new DelayedDismissTask(), 2500);
            } else {
                // Fade in from transparent only when the alpha animation is enabled
                float startAlpha = isEnableAlphaAnim ? 0.0f : 1.0f;

                AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, 1);
                // With fading off, the animation still runs from alpha 1 to 1 for 3000 ms, only as
                // a timer whose end triggers the listener.
                alphaAnimation.setDuration(isEnableAlphaAnim ? 2500 : 3000);
                alphaAnimation.setInterpolator(new LinearInterpolator());
                alphaAnimation.setAnimationListener(new SplashAnimationListener());

                // One animation object drives all three images, and its listener starts the EU
                // check and the completion.
                splashTopImageView.startAnimation(alphaAnimation);
                launcherImageView.startAnimation(alphaAnimation);
                appNameImageView.startAnimation(alphaAnimation);
            }
        }

    }

    /**
     * Does nothing until acceptance and a listener are both present. It then marks the splash as
     * shown, saves the first-time flag and notifies the listener; saving is skipped when
     * getActivity is null after detach.
     */
    private void dismissSet() {
        if (isAccepted && onSplashDialogListener != null) {
            PromotionSDK.isSplashShowed = true;
            if (getActivity() != null) {
                SharePareUtils.setParam(getActivity(), "is_only_show_first_time", isOnlyShowFirstTime);
            }
            onSplashDialogListener.onDismiss();
        }
    }

    @Override
    public void isEu(final boolean isEu) {
        if (onSplashDialogListener != null) {
            onSplashDialogListener.isEu(isEu);
        }
        this.isEu = isEu;
        animBottom();
    }

    @Override
    public void dismiss() {
        try {
            // In manual mode the dialog stays up while the splash must show again and start was
            // not pressed, yet dismissSet and the finish check below still run. For example, back
            // pressed in that state leaves isAccepted false, so the host activity is finished.
            if (isAutoDismiss || isStartBtnClicked || !PromotionSDK.isSplashShowAgain(getActivity())) {
                super.dismissAllowingStateLoss();
            }
            dismissSet();

            if (!isAccepted) {
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_privacy) {
            privacyPolicyCheckBox.toggle();
        } else if (v.getId() == R.id.tv_privacy_policy) {
            try {
                final Intent intent = new Intent(getActivity(), PrivacyActivity.class);
                // Opens PrivacyActivity with the policy address under the privacy_url extra.
                intent.putExtra("privacy_url", "http://policy-host.example/protocol/privacy.txt");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btn_start) {
            // Cleared on every press, before the checkbox test, so later dismiss and animBottom
            // calls treat the splash as not needing to show again.
            PromotionSDK.setSplashShowAgain(getActivity(), false);
            if (privacyPolicyCheckBox.isChecked()) {
                isAccepted = true;
                if (onSplashDialogListener != null) {
                    // Set before start and dismiss so that dismiss sees it and actually closes the
                    // dialog; nothing happens without a listener.
                    isStartBtnClicked = true;
                    onSplashDialogListener.start();
                    // Manual mode only reports through dismissSet and does not call dismiss
                    // itself.
                    if (!isAutoDismiss) {
                        dismissSet();
                    } else {
                        dismiss();
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_privacy) {
            // Keeps the button's enabled state and text color matched to the checkbox.
            startButton.setEnabled(isChecked);
            startButton.setTextColor(ContextCompat.getColor(getActivity(),
                    isChecked ? R.color.splashButtonTextColor : R.color.splashButtonDisableTextColor));
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back counts as refusal: clearing isAccepted makes dismiss finish the host activity.
        // Returning true consumes the key, so the dialog's default cancel does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isAccepted = false;
            dismiss();
            return true;
        }
        return false;
    }

    public void setOnSplashDialogListener(OnSplashDialogListener onSplashDialogListener) {
        this.onSplashDialogListener = onSplashDialogListener;
    }

    private void animBottom() {
        // Finishes when no consent is needed, because the user is not in the EU or must not see
        // the splash again. If the timer has ended it accepts now; otherwise it sets isEu false so
        // the timer's end does it. For example, a false answer 1 s into a 2500 ms fade finds
        // isAnimEnd false, and onAnimationEnd then accepts at 2.5 s.
        if (!isEu || !PromotionSDK.isSplashShowAgain(getActivity())) {
            if (isAnimEnd) {
                isAccepted = true;
                if (isAutoDismiss) {
                    dismiss();
                } else {
                    dismissSet();
                }
            } else {
                isEu = false;
            }
        } else {
            startButton.setVisibility(View.VISIBLE);
            privacyLinearLayout.setVisibility(View.VISIBLE);
            // The same translate animation object on both views makes them move together.
            Animation translateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_translate);
            startButton.startAnimation(translateAnim);
            privacyLinearLayout.startAnimation(translateAnim);
        }
    }

    /**
     * Listener for the fade: its start hides the consent controls and fires the EU query, so the
     * query begins with the animation.
     */
    class SplashAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            startButton.setVisibility(View.INVISIBLE);
            privacyLinearLayout.setVisibility(View.INVISIBLE);
            PromotionSDK.isEu(getActivity(), SplashDialog.this);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Accepts only when the EU answer already said no consent is needed; while isEu is
            // still true, the decision waits for animBottom.
            isAnimEnd = true;
            if (!isEu) {
                isAccepted = true;
                if (!isAutoDismiss) {
                    dismissSet();
                } else {
                    dismiss();
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Timer for manual mode, following the same rules as the animation end.
     */
    class DelayedDismissTask implements Runnable {

        @Override
        public void run() {
            isAnimEnd = true;
            if (!isEu) {
                isAccepted = true;
                if (isAutoDismiss) {
                    dismiss();
                } else {
                    dismissSet();
                }
            }
        }
    }
}
