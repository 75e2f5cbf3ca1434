package net.fenvaro.android.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.fenvaro.android.xmlparser.dialog.OnSplashDialogListener;
import net.fenvaro.android.xmlparser.dialog.SplashDialog;
import net.fenvaro.android.xmlparser.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import selfie.app.camera.R;

/**
 * The consent splash, started as the home screen starts it (PromotionSDK.createStartUpDialog in
 * onResume) from a stand-in for the home screen, which is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    private Activity home;

    @Before
    public void setUp() {
        // A fresh start of the app.
        PromotionSDK.isSplashShowed = false;
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void country(String iso) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso(iso);
    }

    private SplashActivity openSplash() {
        PromotionSDK.createStartUpDialog(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static View splashView(Activity splash, int id) {
        DialogFragment dialog = (DialogFragment) splash.getFragmentManager().findFragmentByTag(SplashDialog.TAG);
        return dialog.getView().findViewById(id);
    }

    @Test
    public void anEuUserConsentsOnceAndIsNotAskedAgain() {
        country("de");
        SplashActivity splash = openSplash();
        View start = splashView(splash, R.id.btn_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertFalse(start.isEnabled());

        splashView(splash, R.id.tv_privacy).performClick();
        assertTrue(start.isEnabled());
        start.performClick();

        assertTrue(splash.isFinishing());
        assertFalse(PromotionSDK.isSplashShowAgain(home));
        PromotionSDK.isSplashShowed = false;
        PromotionSDK.createStartUpDialog(home);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aNonEuUserSeesTheSplashCloseByItselfOncePerStart() {
        country("us");
        SplashActivity splash = openSplash();
        assertNotEquals(View.VISIBLE, splashView(splash, R.id.btn_start).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(splash.isFinishing());
        PromotionSDK.createStartUpDialog(home);
        assertNull(shadowOf(home).getNextStartedActivity());

        // No consent was given, so the next start shows it again.
        PromotionSDK.isSplashShowed = false;
        PromotionSDK.createStartUpDialog(home);
        assertNotNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aSplashMeantOnlyForTheFirstTimeIsNotOpenedAgain() {
        country("us");
        PromotionSDK.showSplashDialog(home, 0, true, true, true, true, false, false, new OnSplashDialogListener() {
            @Override
            public void start() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void isEu(boolean isEu) {
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        PromotionSDK.isSplashShowed = false;
        PromotionSDK.createStartUpDialog(home);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void thePolicyLinkShowsThePolicyAndTheAppsOwnIsTheDefault() {
        country("de");
        SplashActivity splash = openSplash();
        splashView(splash, R.id.tv_privacy_policy).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(intent.getStringExtra("privacy_url"), loadedUrl(intent));

        Intent plain = new Intent(home, PrivacyActivity.class);
        assertEquals(home.getString(R.string.privacy_policy_url), loadedUrl(plain));
    }

    private static String loadedUrl(Intent intent) {
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(webView).getLastLoadedUrl();
    }
}
