/*
 * Shows a consent splash either full screen (type 0) or as a centered, content-sized window,
 * styled from the SplashParams a subclass returns from initParams(). The full-screen style fades
 * in its artwork for 2.5 s and starts the PromotionSDK EU lookup when the fade begins. The lookup
 * answers through isEu(), and whichever of that answer and the fade end comes last decides between
 * calling goMain() and revealing the start button and privacy row. The fields isEu, isEuAnswered
 * and isAnimEnd carry that state between the two callbacks. Tapping start stores the consent in
 * PromotionSDK, so on later launches the isSplashShowAgain checks lead straight to goMain().
 */
package net.fenvaro.android.xmlparser.splash;

import android.content.Intent;
import android.content.res.ColorStateList;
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

public abstract class AbstractSplashActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, OnEuListener {

    public static final int SPLASH_REQUEST_CODE = 7;
    public static final String SPLASH_PARAMS = "splash_params";

    /**
     * Splash style copied from the params: 0 is full screen and any other value is the dialog
     * style. It is fixed once onCreate reads it.
     */
    private int type;
    private RelativeLayout contentRelativeLayout;
    private LinearLayout contentLinearLayout;
    private LinearLayout privacyLinearLayout;
    private Button startButton;
    private AppCompatCheckBox privacyPolicyCheckBox;
    private TextView privacyTextView;
    private TextView privacyPolicyTextView;
    private ImageView appNameImageView;
    private ImageView splashTopBgImageView;
    /**
     * Last answer from the EU lookup. It stays false until isEu() is called, and onBackPressed
     * also reads it.
     */
    private boolean isEu;
    /**
     * Whether the EU lookup has answered, and whether the fade ended before it did: until the
     * answer, isEu false does not yet mean a non-EU user.
     */
    private boolean isEuAnswered;
    /**
     * Set only when the fade ends before the EU answer, so that isEu() knows it must call goMain()
     * itself.
     */
    private boolean isAnimEnd;
    /**
     * Checkbox tint state sets, filled in onCreate and paired by index with the colors array.
     */
    private int[][] states = new int[2][];
    /**
     * Params from initParams(). They are read throughout to style views and to pass
     * isShowOnFirstTime to PromotionSDK.
     */
    private SplashParams splashParams;

    /**
     * Called first in onCreate, before the theme and layout are chosen, so it must not depend on
     * views.
     */
    protected abstract SplashParams initParams();

    /**
     * Called to leave the splash once consent is given or not needed; the subclass decides what
     * leaving means.
     */
    protected abstract void goMain();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Params and type are read before super.onCreate because the theme and window size must be
        // set before the window and content view are created.
        splashParams = initParams();
        type = splashParams.getSplashType();
        if (type == 0) {
            setTheme(R.style.system_splash);
        } else {
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
        }
        super.onCreate(savedInstanceState);
        setContentView(type == 0 ? R.layout.layout_splash_fullscreen : R.layout.layout_splash_dialog);
        if (type == 0) {
            // On Lollipop and later, the app draws the navigation bar with its own color and the
            // layout extends under it. On KitKat a translucent bar is requested instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window win = getWindow();
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                View decorView = win.getDecorView();
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                win.setNavigationBarColor(0x4d212121);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
        appNameImageView = (ImageView) findViewById(R.id.iv_app_name);
        privacyPolicyCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_privacy);
        privacyTextView = (TextView) findViewById(R.id.tv_privacy);
        privacyPolicyTextView = (TextView) findViewById(R.id.tv_privacy_policy);
        startButton = (Button) findViewById(R.id.btn_start);
        appNameImageView.setVisibility(splashParams.isAppNameVisibility() ? View.VISIBLE : View.GONE);
        appNameImageView.setImageResource(splashParams.getAppNameResource());
        startButton.setBackgroundResource(splashParams.getButtonBackgroundResource());
        startButton.setTextColor(splashParams.getButtonTextColor());

        privacyTextView.setTextColor(splashParams.getAgreeTextColor());
        // A privacy link color of -1 means unset, so the color resource is used instead.
        privacyPolicyTextView.setTextColor(splashParams.getPrivacyTextColor() == -1 ? ContextCompat.getColor(this, R.color.splashPrivacyTextColor): splashParams.getPrivacyTextColor());

        // ColorStateList takes the first matching set. An unchecked box matches states[0] and gets
        // colors[0]; a checked, enabled box falls through to states[1] and gets colors[1].
        states[0] = new int[]{-android.R.attr.state_checked };
        states[1] = new int[]{ android.R.attr.state_enabled };

        int[] colors;
        // Custom colors are used only when both are set; if either is -1, both fall back to the
        // resources.
        if(splashParams.getCheckboxCheckedColor() != -1 && splashParams.getCheckBoxUnCheckedColor() != -1){
            //配置色值
            colors = new int[] { splashParams.getCheckBoxUnCheckedColor()
                    , splashParams.getCheckboxCheckedColor()
            };
        }else {
            colors = new int[] { ContextCompat.getColor(this,R.color.splashCheckBoxUnCheckColor)
                    , ContextCompat.getColor(this,R.color.splashCheckBoxCheckColor) };
        }
        ColorStateList checkBoxColorList = new ColorStateList(states,colors);
        // The start button begins enabled only if the checkbox is already checked;
        // onCheckedChanged keeps them in step after that.
        startButton.setEnabled(privacyPolicyCheckBox.isChecked());
        CompoundButtonCompat.setButtonTintList(privacyPolicyCheckBox, checkBoxColorList);

        if (type == 0) {
            contentRelativeLayout = (RelativeLayout) findViewById(R.id.rl_content_layout);
            splashTopBgImageView = (ImageView) findViewById(R.id.iv_splash_top);
            privacyLinearLayout = (LinearLayout) findViewById(R.id.ll_privacy);
            contentRelativeLayout.setBackgroundResource(splashParams.getBackgroundResource());
            splashTopBgImageView.setVisibility(splashParams.isSplashTopVisibility() ? View.VISIBLE : View.GONE);
            splashTopBgImageView.setBackgroundResource(splashParams.getSplashTopResource());

            // 设置启动动画
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            // The same 2500 ms fade drives the top image and the app name, and its listener
            // sequences the consent flow.
            alphaAnimation.setDuration(2500);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The bottom controls stay hidden during the fade. The EU lookup starts here
                    // so its answer can arrive while the fade runs.
                    startButton.setVisibility(View.INVISIBLE);
                    privacyLinearLayout.setVisibility(View.INVISIBLE);
                    PromotionSDK.isEu(AbstractSplashActivity.this, AbstractSplashActivity.this);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // If the user is not in the EU, or consent was already given, no consent UI is
                    // needed. The activity moves on once the 2.5 s fade finishes. If the EU lookup
                    // has not answered yet, isEu() moves on or shows the consent UI when it does.
                    if ((isEuAnswered && !isEu) || !PromotionSDK.isSplashShowAgain(AbstractSplashActivity.this)) { // 其他国家或属于不需要再显示的国家
                        PromotionSDK.setSplashOnFirstTime(AbstractSplashActivity.this, splashParams.isShowOnFirstTime());
                        goMain();
                    } else if (isEuAnswered) {
                        if (startButton.getVisibility() != View.VISIBLE && privacyLinearLayout.getVisibility() != View.VISIBLE) {
                            animBottom();
                        }
                    } else {
                        // No answer yet, so flag the fade as ended; isEu() then calls goMain()
                        // itself for a non-EU answer.
                        isAnimEnd = true;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Starting the animation triggers onAnimationStart, which in turn starts the EU
            // lookup.
            splashTopBgImageView.startAnimation(alphaAnimation);
            appNameImageView.startAnimation(alphaAnimation);
        } else {
            contentLinearLayout = (LinearLayout) findViewById(R.id.ll_content_layout);
            contentLinearLayout.setBackgroundResource(splashParams.getBackgroundResource());
            // The dialog content stays hidden until isEu() either shows it or calls goMain(); this
            // style uses no fade.
            contentLinearLayout.setVisibility(View.GONE);
            PromotionSDK.isEu(this, this);
        }
        privacyTextView.setOnClickListener(this);
        privacyPolicyTextView.setOnClickListener(this);
        startButton.setOnClickListener(this);
        privacyPolicyCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * 底部 start 和 privacy 动画
     */
    private void animBottom() {
        // This guard makes sure repeated calls, from isEu() and from the fade end, start the
        // slide-in at most once. Nothing is shown once consent has been stored.
        if (startButton.getVisibility() != View.VISIBLE && privacyLinearLayout.getVisibility() != View.VISIBLE) {
            if (PromotionSDK.isSplashShowAgain(AbstractSplashActivity.this)) {
                startButton.setVisibility(View.VISIBLE);
                privacyLinearLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
                startButton.startAnimation(animation);
                privacyLinearLayout.startAnimation(animation);
            }
        }
    }

    @Override
    public void isEu(boolean isEu) {
        this.isEu = isEu;
        isEuAnswered = true;
        if (isEu && type == 0) {
            animBottom();
        } else if ((!isEu || !PromotionSDK.isSplashShowAgain(this)) && type != 0) {
            goMain();
        } else if (isEu && type != 0 && contentLinearLayout != null) {
            contentLinearLayout.setVisibility(View.VISIBLE);
        } else if (!isEu && isAnimEnd) {
            PromotionSDK.setSplashOnFirstTime(this, splashParams.isShowOnFirstTime());
            goMain();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_privacy) {
            // Tapping the label toggles the box, which fires onCheckedChanged and updates the
            // start button.
            privacyPolicyCheckBox.toggle();
        } else if (view.getId() == R.id.tv_privacy_policy) {
            try {
                // Opens the policy page; any failure to start the activity is only logged.
                Intent intent = new Intent(AbstractSplashActivity.this, PrivacyActivity.class);
                intent.putExtra("privacy_url", "http://privacy.example/protocol/privacy.txt");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.btn_start) {
            // Storing showAgain as false makes later launches pass the isSplashShowAgain checks
            // straight to goMain().
            PromotionSDK.setSplashOnFirstTime(AbstractSplashActivity.this, splashParams.isShowOnFirstTime());
            PromotionSDK.setSplashShowAgain(this, false);
            goMain();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.cb_privacy) {
            // The button's enabled state and text color follow the checkbox.
            startButton.setEnabled(isChecked);
            startButton.setTextColor(isChecked ? splashParams.getButtonTextColor() : splashParams.getButtonDisableTextColor());

        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored once consent has been stored. Before that, for EU users it finishes this
        // activity and those below it with the same affinity. It is ignored for everyone else,
        // including before the EU answer arrives.
        if (!PromotionSDK.isSplashShowAgain(this)) return;
        if (isEu) {
            ActivityCompat.finishAffinity(this);
        }
    }
}
