/*
 * Runs the settings screen by itself and checks what tapping each preference entry does. open()
 * builds and idles the activity. fragment() finds its PreferenceFragment in android.R.id.content.
 * tap() clicks an entry by key through the list on screen, so each click goes through the
 * preference's normal click handling. Tests read the results from TuApplication flags, started
 * intents, toasts and which entries exist.
 */
package com.fenvaro.assemble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvaro.assemble.TuApplication;

import net.fenvaro.android.xmlparser.GiftActivity;
import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.PromotionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import selfie.app.camera.R;

/**
 * The settings screen, started by itself (home's settings entry comes with the home screen).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingCameraActivityTest {

    private static SettingCameraActivity open() {
        SettingCameraActivity settings = Robolectric.buildActivity(SettingCameraActivity.class).setup().get();
        // Idles so the preference fragment has been added and its list built before a test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static PreferenceFragment fragment(SettingCameraActivity settings) {
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Taps the entry as a user does: through the list the screen shows.
     */
    private static void tap(SettingCameraActivity settings, String key) {
        // The list position is found by key through the adapter; fail() is reached when the entry
        // is absent, for example a hidden entry.
        ListView list = (ListView) fragment(settings).getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
                shadowOf(list).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no entry " + key);
    }

    private static String nextScreen(SettingCameraActivity settings) {
        // Consumes the most recent started intent and returns only its class name.
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aCheckBoxWritesTheFlagTheCameraReadsAndIsShownFromIt() {
        SettingCameraActivity settings = open();
        // Each tap flips the box: shutter sound goes from on to off and grid from off to on, as
        // read back through the flags below.
        tap(settings, "pref_hard_key_shutter");
        tap(settings, "pref_hard_key_grid");
        assertFalse(TuApplication.me().getCheck("PhotoSound"));
        assertTrue(TuApplication.me().getGrid("pref_grid"));

        // A second screen shows the boxes from those stored flags, not from the first screen's
        // state.
        SettingCameraActivity again = open();
        assertFalse(((CheckBoxPreference) fragment(again).findPreference("pref_hard_key_shutter")).isChecked());
        assertTrue(((CheckBoxPreference) fragment(again).findPreference("pref_hard_key_grid")).isChecked());
    }

    @Test
    public void recommendAndPrivacyOpenTheirScreens() {
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        // Installing com.android.vending is what makes the recommend entry appear; the next test
        // leaves it out and expects no entry.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(play);
        SettingCameraActivity settings = open();
        tap(settings, "pref_recommend_key");
        assertEquals(GiftActivity.class.getName(), nextScreen(settings));
        tap(settings, "pref_privacy_key");
        assertEquals(PrivacyActivity.class.getName(), nextScreen(settings));
    }

    @Test
    public void withoutThePlayStoreThereIsNoRecommendEntry() {
        assertNull(fragment(open()).findPreference("pref_recommend_key"));
    }

    @Test
    public void removeAdsOffersAVideoThatNeverCompletesSoAdsStay() {
        SettingCameraActivity settings = open();
        tap(settings, "pref_camera_ad_key");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the offer asks for a video; with none available, a toast appears, ads are not
        // removed and the entry stays.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(settings.getString(R.string.promotion_no_video), ShadowToast.getTextOfLatestToast());
        assertFalse(PromotionSDK.isRemoveAds(settings));
        assertNotNull(fragment(settings).findPreference("pref_camera_ad_key"));
    }
}
