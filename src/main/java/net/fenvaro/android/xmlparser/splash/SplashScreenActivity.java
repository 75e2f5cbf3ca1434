/*
 * Shows a splash screen and ends it with RESULT_OK, either full-screen or as a centered dialog
 * depending on the SPLASH_TYPE extra, with its images and colors taken from intent extras. In
 * full-screen mode a 2.5 s fade-in runs, and the fade's start fires the asynchronous
 * PromotionSDK.isEu lookup. The fade end and the isEu callback can arrive in either order, so
 * isEuAnswered and isAnimEnd record which came first and let the later one decide. EU users who
 * must see the splash again get a slide-in checkbox and start button; otherwise the splash closes.
 * The start button stays disabled until the privacy checkbox is checked.
 */
package net.fenvaro.android.xmlparser.splash;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Gravity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.dialog.OnEuListener;

import selfie.app.camera.R;

public class SplashScreenActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        OnEuListener {
    public static final String SPLASH_TOP_RESOURCE = "splash_top_resource";
    public static final String SPLASH_TOP_VISIBILITY = "splash_top_visibility";
    public static final String SPLASH_BACKGROUND_RESOURCE = "splash_bg_resource";
    public static final String SPLASH_APP_NAME_VISIBILITY = "splash_app_name_visibility";
    public static final String SPLASH_APP_NAME_RESOURCE = "splash_app_name_resource";
    public static final String SPLASH_BUTTON_BACKGROUND_RESOURCE = "splash_button_bg_resource";
    public static final String SPLASH_BUTTON_TEXT_COLOR = "splash_button_text_color";
    public static final String SPLASH_BUTTON_DISABLE_TEXT_COLOR = "splash_button_disable_text_color";
    public static final String SPLASH_AGREE_TEXT_COLOR = "splash_agree_text_color";
    public static final String SPLASH_PRIVACY_TEXT_COLOR = "splash_privacy_text_color";
    public static final String SPLASH_CHECK_BOX_CHECKED_COLOR = "splash_check_box_checked_color";
    public static final String SPLASH_CHECK_BOX_UNCHECKED_COLOR = "splash_check_bok_unchecked_color";
    public static final String SPLASH_TYPE = "splash_type";
    public static final String SPLASH_SHOW_FIRST_TIME = "splash_show_first_time";
    public static final String SPLASH_PARAMS = "splash_params";
    public static final int SPLASH_REQUEST_CODE = 0x07;

    private RelativeLayout contentRelativeLayout;
    private LinearLayout contentLinearLayout;
    private ImageView splashTopBgImageView;
    private ImageView appNameImageView;
    private LinearLayout privacyLinearLayout;
    private AppCompatCheckBox privacyPolicyCheckBox;
    private TextView privacyTextView;
    private TextView privacyPolicyTextView;
    private Button startButton;
    private AlphaAnimation alphaAnimation;
    private Animation anim;//底部动画

    /**
     * Last answer from the EU lookup; false until isEu() runs, and onBackPressed reads it to
     * decide whether back closes the task.
     */
    private boolean isEu;
    /**
     * Whether the EU lookup has answered, and whether the fade ended before it did: until the
     * answer, isEu false does not yet mean a non-EU user.
     */
    private boolean isEuAnswered;
    /**
     * Set only when the fade ends before the EU answer arrives, so that isEu() knows it must close
     * the splash itself for a non-EU answer.
     */
    private boolean isAnimEnd;
    private int type;//splash 形式 0：全屏 1：dialog

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate because the theme and window size must be set before the
        // views are created; any value other than 0 gives the dialog form.
        type = getIntent().getIntExtra(SPLASH_TYPE, 0);
        if (type == 0) {
            setTheme(R.style.system_splash);
        } else {
            // Dialog form: the window wraps its content and is centered instead of filling the
            // screen.
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
        }
        super.onCreate(savedInstanceState);
        setContentView(type == 0 ? R.layout.layout_splash_fullscreen : R.layout.layout_splash_dialog);
        if (type == 0) {
            // On Lollipop and up, content is laid out under a semi-transparent navigation bar that
            // the app draws; KitKat uses the system translucent flag instead; older versions keep
            // the default window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(0x4D212121);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
        appNameImageView = ((ImageView) findViewById(R.id.iv_app_name));
        privacyPolicyCheckBox = ((AppCompatCheckBox) findViewById(R.id.cb_privacy));
        privacyTextView = ((TextView) findViewById(R.id.tv_privacy));
        privacyPolicyTextView = ((TextView) findViewById(R.id.tv_privacy_policy));
        startButton = ((Button) findViewById(R.id.btn_start));
        // Each extra falls back to a bundled resource, a bundled color or white when the caller
        // leaves it out.
        appNameImageView.setVisibility(getIntent().getBooleanExtra(SPLASH_APP_NAME_VISIBILITY, true) ? View.VISIBLE : View.GONE);
        appNameImageView.setImageResource(getIntent().getIntExtra(SPLASH_APP_NAME_RESOURCE, R.drawable.ic_app_name));
        startButton.setBackgroundResource(getIntent().getIntExtra(SPLASH_BUTTON_BACKGROUND_RESOURCE, R.drawable.drawable_splash_dialog_start_button));
        startButton.setTextColor(getIntent().getIntExtra(SPLASH_BUTTON_TEXT_COLOR, Color.WHITE));
        privacyTextView.setTextColor(getIntent().getIntExtra(SPLASH_AGREE_TEXT_COLOR, Color.WHITE));
        privacyPolicyTextView.setTextColor(getIntent().getIntExtra(SPLASH_PRIVACY_TEXT_COLOR, ContextCompat.getColor(this, R.color.splashPrivacyTextColor)));
        // ColorStateList uses the first state set that matches, so an unchecked box gets the
        // unchecked color, and only a checked, enabled box reaches the second entry; the color
        // array below is in the same order.
        states[0] = new int[]{-android.R.attr.state_checked};
        states[1] = new int[]{android.R.attr.state_enabled};
        ColorStateList checkBoxColorList = new ColorStateList(states, new int[]{getIntent().getIntExtra(SPLASH_CHECK_BOX_UNCHECKED_COLOR, ContextCompat.getColor(this, R.color.splashCheckBoxUnCheckColor)),
                getIntent().getIntExtra(SPLASH_CHECK_BOX_CHECKED_COLOR, ContextCompat.getColor(this, R.color.splashCheckBoxCheckColor))});
        // Sets the button to the checkbox's starting state, because the change listener is
        // attached only at the end of onCreate and reports only later changes.
        startButton.setEnabled(privacyPolicyCheckBox.isChecked());
        CompoundButtonCompat.setButtonTintList(privacyPolicyCheckBox, checkBoxColorList);
        if (type == 0) {
            contentRelativeLayout = ((RelativeLayout) findViewById(R.id.rl_content_layout));
            splashTopBgImageView = ((ImageView) findViewById(R.id.iv_splash_top));
            privacyLinearLayout = ((LinearLayout) findViewById(R.id.ll_privacy));
            contentRelativeLayout.setBackgroundResource(getIntent().getIntExtra(SPLASH_BACKGROUND_RESOURCE, R.drawable.drawable_splash_bg));
            splashTopBgImageView.setVisibility(getIntent().getBooleanExtra(SPLASH_TOP_VISIBILITY, true) ? View.VISIBLE : View.GONE);
            splashTopBgImageView.setBackgroundResource(getIntent().getIntExtra(SPLASH_TOP_RESOURCE, R.drawable.ic_splash_top));
            alphaAnimation = new AlphaAnimation(0.0f, 1.0f);//动画的透明度从 0-1
            alphaAnimation.setDuration(2500);//设置动画持续时间
            alphaAnimation.setInterpolator(new LinearInterpolator());
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The bottom controls stay hidden during the fade; animBottom shows them later
                    // only while both are still not visible.
                    startButton.setVisibility(View.INVISIBLE);
                    privacyLinearLayout.setVisibility(View.INVISIBLE);
                    // The lookup starts with the fade rather than directly in onCreate, so its
                    // answer may land before or after onAnimationEnd.
                    PromotionSDK.isEu(SplashScreenActivity.this, SplashScreenActivity.this);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // If the answer is non-EU, or the splash need not show again, the fade end
                    // closes the splash. If the answer has not arrived yet, isEu() closes the
                    // splash or shows the bottom controls when it does.
                    if ((isEuAnswered && !isEu) || !PromotionSDK.isSplashShowAgain(SplashScreenActivity.this)) {
                        // Stores the caller's SPLASH_SHOW_FIRST_TIME flag (default false) before
                        // closing, as the start button does.
                        PromotionSDK.setSplashOnFirstTime(SplashScreenActivity.this, getIntent().getBooleanExtra(SPLASH_SHOW_FIRST_TIME, false));
                        setResult(RESULT_OK);
                        finish();
                        // A zero transition closes the splash at once with no exit animation.
                        overridePendingTransition(0, 0);
                    } else if (isEuAnswered) {
                        // Skips the slide-in if isEu() already showed the controls.
                        if (startButton.getVisibility() != View.VISIBLE && privacyLinearLayout.getVisibility() != View.VISIBLE) {
                            animBottom();
                        }
                    } else {
                        // The fade ended before any answer; isEu() reads this flag to close the
                        // splash when the answer is non-EU.
                        isAnimEnd = true;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            splashTopBgImageView.startAnimation(alphaAnimation);
            appNameImageView.startAnimation(alphaAnimation);
        } else {
            contentLinearLayout = ((LinearLayout) findViewById(R.id.ll_content_layout));
            contentLinearLayout.setBackgroundResource(getIntent().getIntExtra(SPLASH_BACKGROUND_RESOURCE, R.drawable.drawable_splash_bg));
            // Dialog content stays hidden until the EU answer arrives; there is no fade here, so
            // the lookup starts right away.
            contentLinearLayout.setVisibility(View.GONE);
            PromotionSDK.isEu(this, this);
        }
        privacyTextView.setOnClickListener(this);
        privacyPolicyTextView.setOnClickListener(this);
        startButton.setOnClickListener(this);
        privacyPolicyCheckBox.setOnCheckedChangeListener(this);


    }

    @Override
    public void isEu(boolean isEu) {
        // Branches are tested in order. Full-screen with an EU answer goes to animBottom, which
        // shows nothing if the splash need not show again. A dialog with a non-EU answer, or one
        // that need not show again, closes at once. A dialog with an EU answer shows its content.
        // Full-screen with a non-EU answer closes here only if the fade has already ended;
        // otherwise onAnimationEnd closes it.
        this.isEu = isEu;
        isEuAnswered = true;
        if (isEu && type == 0) {
            animBottom();
        } else if ((!isEu || !PromotionSDK.isSplashShowAgain(this)) && type != 0) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(0, 0);
        } else if (isEu && type != 0 && contentLinearLayout != null) {
            contentLinearLayout.setVisibility(View.VISIBLE);
        } else if (!isEu && isAnimEnd) {
            PromotionSDK.setSplashOnFirstTime(this, getIntent().getBooleanExtra(SPLASH_SHOW_FIRST_TIME, false));
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the agree text toggles the checkbox, which runs onCheckedChanged and so enables
        // or disables the start button.
        if (view.getId() == R.id.tv_privacy) {
            privacyPolicyCheckBox.toggle();
        } else if (view.getId() == R.id.tv_privacy_policy) {
            // If the policy page cannot be opened, the error is printed and the splash stays open.
            try {
                Intent intent = new Intent(this, PrivacyActivity.class);
                intent.putExtra("privacy_url"
                        , "http://privacy.example/protocol/privacy.txt");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.btn_start) {
            // Reachable only while the checkbox is checked, because the button is disabled
            // otherwise; it records acceptance with PromotionSDK and then returns RESULT_OK like
            // the other exits.
            PromotionSDK.setSplashOnFirstTime(this, getIntent().getBooleanExtra(SPLASH_SHOW_FIRST_TIME, false));
            PromotionSDK.setSplashShowAgain(this, false);
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.cb_privacy) {

            // Both the enabled and the disabled text color default to white when the extras are
            // missing.
            startButton.setEnabled(isChecked);
            startButton.setTextColor(isChecked ? getIntent().getIntExtra(SPLASH_BUTTON_TEXT_COLOR, Color.WHITE)
                    : getIntent().getIntExtra(SPLASH_BUTTON_DISABLE_TEXT_COLOR, Color.WHITE));
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back never closes only this splash. It does nothing when the
        // splash need not show again or when the user is not in the EU, and for an EU user it
        // closes this activity together with those below it that share its affinity.
        if (!PromotionSDK.isSplashShowAgain(this)) {
            return;
        }
        if (isEu) {
            ActivityCompat.finishAffinity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any animation still running when the activity is destroyed and drops the
        // reference.
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
            alphaAnimation = null;
        }
        if(anim != null) {
            anim.cancel();
            anim = null;
        }
    }

    /**
     * A field initializer, so the array exists before onCreate fills it, even though it is
     * declared after onCreate.
     */
    private int[][] states = new int[2][];

    // 底部状态动画
    private void animBottom() {
        // Both isEu() and onAnimationEnd may call this; once the controls are visible, later calls
        // do nothing. The controls stay hidden when PromotionSDK says the splash need not show
        // again.
        if (startButton.getVisibility() != View.VISIBLE && privacyLinearLayout.getVisibility() != View.VISIBLE) {
            if (PromotionSDK.isSplashShowAgain(this)) {
                startButton.setVisibility(View.VISIBLE);
                privacyLinearLayout.setVisibility(View.VISIBLE);
                anim = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
                startButton.startAnimation(anim);
                privacyLinearLayout.startAnimation(anim);
            }
        }
    }
}
