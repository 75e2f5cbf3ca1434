/*
 * setUp adds two photos to Trip and one to Home through MediaStoreHost, selects Trip's first
 * photo, and checks that the pick action resolves to AlbumPickActivity before opening it. Row 0 is
 * the add tile, row 1 Trip and row 2 Home. Picking Home returns RESULT_OK with a copy of the
 * selection in "added_list". The add tile asks for a name and starts GridPickActivity, and the
 * picked photos are copied into the new folder behind a WaitingDialog. A long press turns on edit
 * mode on the same adapter, and onItemMove rewrites the saved order.
 */
package picture.image.photo.gallery.folder.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.fenvaro.assemble.activity.GridPickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import picture.image.photo.gallery.folder.adapters.AlbumAdapter;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.SPUtil;
import picture.image.photo.gallery.folder.widgets.WaitingDialog;
import selfie.app.camera.MediaStoreHost;
import selfie.app.camera.R;
import selfie.app.camera.Screens;

/**
 * Adding a selection to an album, started by the action the time line builds, over two albums:
 * Trip (two photos) then Home (one).
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickActivityTest {
    private Application app;
    /**
     * trip1 is the selected photo and home is the photo fed back as the grid picker's result.
     */
    private Uri trip1, home;
    private Activity activity;
    private RecyclerView albums;

    @Before
    public void setUp() throws Exception {
        Screens.freshEventBus();
        // Clears external storage so folders from earlier tests do not show up as albums.
        Screens.freshExternalStorage();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreHost.install();
        trip1 = MediaStoreHost.addImage(app, new File(AppConfig.EXTERNAL_DIR, "Trip"), "a.jpg", 1_000_000, 8, 8);
        // Only gives Trip a second photo; its Uri is not needed.
        MediaStoreHost.addImage(app, new File(AppConfig.EXTERNAL_DIR, "Trip"), "b.jpg", 2_000_000, 8, 8);
        home = MediaStoreHost.addImage(app, new File(AppConfig.EXTERNAL_DIR, "Home"), "c.jpg", 3_000_000, 8, 8);

        ArrayList<MediaItem> selection = new ArrayList<>();
        selection.add(CCGUtils.QueryPhoto(app, trip1));
        Intent intent = new Intent(AppConfig.ACTION_GALLERY_ALBUM_PICK + 8).putParcelableArrayListExtra("dataSet", selection);
        // Checks that the action string resolves through the manifest before the test switches to
        // an explicit class.
        assertEquals(AlbumPickActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        activity = Robolectric.buildActivity(AlbumPickActivity.class, Screens.delivered(intent.setClass(app, AlbumPickActivity.class))).setup().get();
        // The add tile, then Trip and Home.
        albums = Screens.rows(activity.getWindow().getDecorView(), R.id.album_recycle, 3);
    }

    @Test
    public void pickedAlbumGetsACopyOfTheSelection() throws Exception {
        Screens.row(albums, 2).performClick();
        // The activity finishes only after the copy is done, so this waits for the copy.
        Screens.waitUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<MediaItem> added = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("added_list");
        assertEquals(1, added.size());
        File copy = new File(added.get(0).getFilePath());
        assertEquals(new File(AppConfig.EXTERNAL_DIR, "Home"), copy.getParentFile());
        // The copy sits in Home's folder and has the same byte length as Trip's first photo.
        assertEquals(new File(CCGUtils.QueryPhoto(app, trip1).getFilePath()).length(), copy.length());
    }

    @Test
    public void newAlbumIsFilledFromTheGridPicker() throws Exception {
        // Row 0, the add tile, opens the dialog that asks for an album name.
        Screens.row(albums, 0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_albumName)).setText("Kids");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent request = shadowOf(activity).getNextStartedActivity();
        // The request made after naming the album resolves to the grid picker.
        assertEquals(GridPickActivity.class.getName(), app.getPackageManager().resolveActivity(request, 0).activityInfo.name);
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(home);
        // Delivers the picker's result as a Uri list under "result_multi_pick", as if the picker
        // had returned it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Screens.delivered(new Intent().putParcelableArrayListExtra("result_multi_pick", picked)));

        // The copy runs behind the waiting dialog.
        Dialog waiting = ShadowDialog.getLatestDialog();
        // The waiting dialog is already showing as soon as the result arrives, and it hides when
        // the copy ends.
        assertTrue(waiting instanceof WaitingDialog && waiting.isShowing());
        Screens.waitUntil(() -> !waiting.isShowing());
        // The new Kids folder holds one file, the copy of Home's photo.
        assertEquals(1, new File(AppConfig.EXTERNAL_DIR, "Kids").list().length);
    }

    @Test
    public void editModeSurvivesItsOwnToggleAndDragsPastTheAddTile() throws Exception {
        Screens.row(albums, 1).performLongClick();
        AlbumAdapter adapter = (AlbumAdapter) albums.getAdapter();
        // The sleep and idle let delayed work from the long press run before the checks.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The same adapter instance means entering edit mode did not rebuild the list and undo
        // itself.
        assertSame(adapter, albums.getAdapter());
        assertTrue(adapter.isSetting());

        Long[] before = SPUtil.getList(app, "albumids").toArray(new Long[0]);
        // Drag Trip (row 1) down onto Home (row 2).
        adapter.onItemMove(1, 2);
        // Rows are offset by the add tile, so moving row 1 onto row 2 swaps saved entries 0 and 1:
        // the order [Trip, Home] becomes [Home, Trip].
        assertArrayEquals(new Long[]{before[1], before[0]}, SPUtil.getList(app, "albumids").toArray(new Long[0]));
    }
}
