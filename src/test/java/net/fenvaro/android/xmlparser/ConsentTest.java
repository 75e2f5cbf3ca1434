/*
 * Drives the consent splash through Robolectric. Each test sets the SIM country to choose the EU
 * or non-EU path, calls createStartUpDialog on a bare home activity and checks which activity that
 * starts. openSplash builds the started SplashActivity from the very intent it was given and idles
 * the main looper, so the dialog fragment is attached before splashView looks up its views.
 * Whether a later createStartUpDialog starts anything depends on the static isSplashShowed flag
 * and on the stored show-again setting. Tests clear the flag to act as a new start of the app.
 */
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.fenvaro.android.xmlparser.dialog.OnSplashDialogListener;
import net.fenvaro.android.xmlparser.dialog.SplashDialog;
import net.fenvaro.android.xmlparser.splash.AbstractSplashActivity;
import net.fenvaro.android.xmlparser.splash.SplashActivity;
import net.fenvaro.android.xmlparser.splash.SplashParams;
import net.fenvaro.android.xmlparser.splash.SplashScreenActivity;
import net.fenvaro.android.xmlparser.utils.SystemUtils;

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

    /**
     * The activity that starts the splash; its shadow records each started intent, and
     * getNextStartedActivity consumes them one at a time.
     */
    private Activity home;

    @Before
    public void setUp() {
        // A fresh start of the app.
        PromotionSDK.isSplashShowed = false;
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sets the SIM country ISO on the shadowed TelephonyManager; the tests use "de" for the path
     * with a consent button and "us" for the path without one.
     */
    private static void country(String iso) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso(iso);
    }

    private SplashActivity openSplash() {
        // Asserting the class of the next started intent also consumes it, so later
        // getNextStartedActivity calls see only later starts.
        PromotionSDK.createStartUpDialog(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Runs work posted during setup, such as showing the splash dialog, so the fragment's
        // views exist when splashView is called.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static View splashView(Activity splash, int id) {
        // Finds the dialog fragment by SplashDialog.TAG; if the dialog was never shown, the lookup
        // yields null and the next line throws.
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

        // Tapping the privacy text is what enables the start button, so consent cannot be given
        // without it.
        splashView(splash, R.id.tv_privacy).performClick();
        assertTrue(start.isEnabled());
        start.performClick();

        assertTrue(splash.isFinishing());
        assertFalse(PromotionSDK.isSplashShowAgain(home));
        // With the flag cleared, the null start that follows can only come from the stored
        // consent.
        PromotionSDK.isSplashShowed = false;
        PromotionSDK.createStartUpDialog(home);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aNonEuUserSeesTheSplashCloseByItselfOncePerStart() {
        country("us");
        SplashActivity splash = openSplash();
        assertNotEquals(View.VISIBLE, splashView(splash, R.id.btn_start).getVisibility());

        // Advances the main looper's clock by six seconds, so the splash's timed close must fire
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(splash.isFinishing());
        // The flag is still set in this same start, so nothing opens even though no consent was
        // stored.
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
        // Opens the splash directly with these arguments instead of through createStartUpDialog;
        // after it closes, even a cleared flag starts nothing.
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
        // PrivacyActivity loads the URL passed as "privacy_url"; the plain intent below has no
        // such extra and falls back to the privacy_policy_url string.
        assertEquals(intent.getStringExtra("privacy_url"), loadedUrl(intent));

        Intent plain = new Intent(home, PrivacyActivity.class);
        assertEquals(home.getString(R.string.privacy_policy_url), loadedUrl(plain));
    }

    /**
     * A host's splash in the dialog form, going on to its main screen by closing.
     */
    public static class DialogSplash extends AbstractSplashActivity {
        /**
         * splashType 1 selects the dialog form; the same value is passed below as SPLASH_TYPE.
         */
        @Override
        protected SplashParams initParams() {
            return new SplashParams.Builder().splashType(1).build();
        }

        @Override
        protected void goMain() {
            // Finishing here lets the test see the hand-off to the main screen through
            // isFinishing.
            finish();
        }
    }

    @Test
    public void anEuUserWhoConsentedBeforeIsNotAskedAgainInTheDialogForm() {
        country("de");
        // Stores consent beforehand, so neither activity should wait for a tap.
        PromotionSDK.setSplashShowAgain(home, false);
        Activity splash = Robolectric.buildActivity(DialogSplash.class).setup().get();
        Intent intent = new Intent(home, SplashScreenActivity.class).putExtra(SplashScreenActivity.SPLASH_TYPE, 1);
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        assertTrue(screen.isFinishing());
        // The screen reports RESULT_OK to its caller when it closes without asking.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void theSplashStatusBarIsClearAndRedoingItMakesItBlack() {
        country("us");
        SplashActivity splash = openSplash();
        assertEquals(Color.TRANSPARENT, statusBarTint(splash));
        SystemUtils.RedoSystemBar(splash);
        assertEquals(Color.BLACK, statusBarTint(splash));
    }

    /**
     * Takes the decor view's last child as the status bar tint view; a background other than a
     * ColorDrawable would throw ClassCastException.
     */
    private static int statusBarTint(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        return ((ColorDrawable) decor.getChildAt(decor.getChildCount() - 1).getBackground()).getColor();
    }

    private static String loadedUrl(Intent intent) {
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        // Expects the WebView to be the first child of the content view.
        WebView webView = (WebView) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(webView).getLastLoadedUrl();
    }
}
