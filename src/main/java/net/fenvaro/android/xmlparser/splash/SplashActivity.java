/*
 * A plain splash screen that hands the consent dialog to PromotionSDK.showSplashDialog. It
 * finishes itself when the dialog reports start, or 2.5 s after an EU answer that needs no consent
 * UI.
 */
package net.fenvaro.android.xmlparser.splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.dialog.OnSplashDialogListener;
import net.fenvaro.android.xmlparser.utils.SystemUtils;

import selfie.app.camera.R;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemUtils.initSystemBar(this);

        setContentView(R.layout.activity_splash);

        PromotionSDK.showSplashDialog(this, 0, false, true,
                true, true, false, false,
                new OnSplashDialogListener() {
                    @Override
                    public void start() {
                        finishActivity();
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void isEu(boolean isEu) {
                        boolean isSplashShowAgain = PromotionSDK.isSplashShowAgain(SplashActivity.this);

                        // Non-EU users, or users who already consented, see the splash for 2500 ms
                        // before it closes; otherwise the activity waits for start().
                        if (!isEu || !isSplashShowAgain) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finishActivity();
                                }
                            }, 2500);
                        }
                    }
                });
    }

    private void finishActivity() {
        // Both the dialog callback and the delayed runnable go through here, and any exception
        // from finish() is dropped.
        try {
            finish();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        // 取消退出动画
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
