/*
 * Opens the exit dialog that exitWithRate shows on a bare activity and presses one button in each
 * test. The positive button starts a VIEW intent for the app's store page and leaves home open.
 * The negative button finishes home, and no exit ad is reported. setUp takes the latest alert
 * dialog, so each test gets the dialog made in its own setUp.
 */
package net.fenvaro.android.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Back on the home screen (PromotionSDK.exitWithRate from onBackPressed), with a stand-in for the
 * home screen, which is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitWithRateTest {

    private Activity home;
    private AlertDialog dialog;

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(Activity.class).setup().get();
        PromotionSDK.exitWithRate(home);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void rateOpensTheAppsStorePage() {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs click handling posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store URI carries the app's own package name.
        assertEquals("market://details?id=selfie.app.camera", store.getDataString());
        assertFalse(home.isFinishing());
    }

    @Test
    public void exitClosesTheHomeScreenWhenNoExitAdShows() {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        // Home finishing here is not the result of an exit ad, since none is reported as shown.
        assertFalse(PromotionSDK.isExitAdShowed());
    }
}
