/*
 * Checks two kinds of gallery dialog shown over a fully set-up gallery pick screen: removing the
 * shown progress-style dialog takes it off screen, and two confirmation dialogs shown at once each
 * report their button click to the listener they were given. Each step that shows or clicks a
 * dialog is followed by idling the main looper, so queued fragment transactions and click
 * callbacks have run before anything is asserted.
 */
package picture.image.photo.gallery.folder.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import com.fenvaro.assemble.activity.CCGalleryPickActivity;

import picture.image.photo.gallery.folder.utils.FzAlertDialog;
import selfie.app.camera.MediaStoreHost;
import selfie.app.camera.Screens;

/**
 * The gallery's alert dialogs (DialogUtil in dialogs and in utils, FzAlertDialog), shown over one
 * of the gallery's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * The activity the dialogs are shown over, rebuilt for every test in setUp.
     */
    private Activity screen;
    /**
     * Records each click as the dialog's name plus "ok" or "cancel", in click order, so one
     * assertion checks both which listener ran and in what order.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Screens.freshEventBus();
        Screens.freshExternalStorage();
        // Storage permissions are granted and the media provider is registered before the activity
        // is built, because the screen is created during setup() and any media query it makes then
        // needs both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreHost.install();
        screen = Robolectric.buildActivity(CCGalleryPickActivity.class).setup().get();
    }

    /**
     * Builds a listener that tags its clicks with name, so two dialogs given different names can
     * be told apart in clicks.
     */
    private FzAlertDialog.DialogOnClickListener listener(final String name) {
        return new FzAlertDialog.DialogOnClickListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                clicks.add(name + " ok");
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {
                clicks.add(name + " cancel");
            }
        };
    }

    @Test
    public void removeDialogTakesAwayTheShownDialog() {
        // showAlertDialog returns the fragment; the idle that follows lets the fragment
        // transaction commit, so its dialog exists and is showing.
        AlertDialogFragment shown = DialogUtil.showAlertDialog(screen, "Copying");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.getDialog().isShowing());

        // removeDialog is given only the activity, not the fragment, and is expected to find and
        // take away the dialog shown above.
        DialogUtil.removeDialog(screen);
        shadowOf(Looper.getMainLooper()).idle();

        // Both checks are needed: the fragment is no longer added, and its dialog, if one is still
        // held, is no longer showing.
        assertFalse(shown.isAdded());
        assertFalse(shown.getDialog() != null && shown.getDialog().isShowing());
    }

    @Test
    public void eachDialogAnswersItsOwnCaller() {
        // The utils DialogUtil is written out in full because this package has its own DialogUtil,
        // used in the test above; both dialogs are shown before either is clicked, so a click
        // reaching the other dialog's listener would show up in clicks.
        FzAlertDialog first = picture.image.photo.gallery.folder.utils.DialogUtil.showAlertDialog(screen, "Delete A?", 0, listener("A"));
        FzAlertDialog second = picture.image.photo.gallery.folder.utils.DialogUtil.showAlertDialog(screen, "Delete B?", 0, listener("B"));
        shadowOf(Looper.getMainLooper()).idle();

        ((AlertDialog) first.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after each click runs that click's handling before the next one, which fixes the
        // recorded order as A then B.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) second.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("A ok", "B cancel"), clicks);
    }
}
