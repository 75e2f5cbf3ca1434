/*
 * Drives the app's photo pickers from start to finish. Each test starts an activity from the
 * intent the home screen really sends, taps album-list and grid rows, and checks either the result
 * the picker sets or the files it writes. setUp gives every test a fresh event bus and external
 * storage, grants the storage permissions, and fills the media store with one Trip folder of three
 * images whose fourth addImage argument rises from older to newest. The grid lists newest first,
 * so row 0 is newest and row 2 is older. Where one picker starts another, the test builds the
 * second from the recorded intent and hands its result back to the first through receiveResult.
 */
package com.fenvaro.assemble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import picture.image.photo.gallery.folder.activity.AlbumPickActivity;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.widgets.WaitingDialog;
import selfie.app.camera.MediaStoreHost;
import selfie.app.camera.R;
import selfie.app.camera.Screens;

/**
 * The single picker and the multi-picker, and the add-to-album screen's album list, started as the
 * app starts them, over a media store holding one album of three photos.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryPickersTest {
    /**
     * Set afresh in setUp; every test queries the media store and grants permissions through it.
     */
    private Application app;
    /**
     * Content URIs of the three Trip images. The grid shows newest at row 0, newer at row 1 and
     * older at row 2, as the tests' taps and expected results confirm.
     */
    private Uri older, newer, newest;

    @Before
    public void setUp() throws Exception {
        // Both are reset before each test, so state an earlier test left in them does not carry
        // over.
        Screens.freshEventBus();
        Screens.freshExternalStorage();
        app = RuntimeEnvironment.getApplication();
        // The pickers read and write external storage, so both permissions are granted before any
        // activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Installed before any image is added to the media store.
        MediaStoreHost.install();
        // All three images share one folder, so each picker's album list below has a single Trip
        // row.
        File trip = new File(AppConfig.EXTERNAL_DIR, "Trip");
        older = MediaStoreHost.addImage(app, trip, "a.jpg", 1_000_000, 8, 8);
        newer = MediaStoreHost.addImage(app, trip, "b.jpg", 2_000_000, 8, 8);
        newest = MediaStoreHost.addImage(app, trip, "c.jpg", 3_000_000, 8, 8);
    }

    /** The intent the home screen's button starts. */
    private Intent fromHome(int button) {
        // setup() takes the home screen through create, start and resume, so its buttons are laid
        // out and clickable.
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(button).performClick();
        // Only the first started intent, the button's target, is returned.
        Intent started = shadowOf(home).getNextStartedActivity();
        // Drops the consent screen the home screen opens on resume.
        shadowOf(home).clearNextStartedActivities();
        return started;
    }

    @Test
    public void pickOnePhotoReturnsItsContentUri() throws Exception {
        // The home screen's edit button asks for a photo to edit.
        Activity picker = Robolectric.buildActivity(CCGalleryPickActivity.class, Screens.delivered(fromHome(R.id.edit_line))).setup().get();
        // The album list has one row, Trip; tapping it fills the grid with its three photos.
        Screens.row(Screens.rows(picker.getWindow().getDecorView(), R.id.album_recycle, 1), 0).performClick();
        // Row 1 is newer, the middle photo, because the grid lists newest first.
        Screens.row(Screens.rows(picker.getWindow().getDecorView(), R.id.grid, 3), 1).performClick();

        // The single picker answers on the tap itself, with the photo's content URI as result
        // data, and finishes without a confirm step.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(newer, shadowOf(picker).getResultIntent().getData());
        assertTrue(picker.isFinishing());
    }

    /** Names a new album in the picker's add dialog; returns the pick it then asks for. */
    private Intent newAlbum(Activity picker, String name) {
        // The add button opens an AlertDialog, which getLatestDialog returns as the most recently
        // shown dialog.
        picker.findViewById(R.id.ml_menu_add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_albumName)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the positive button queued, so the follow-up pick
        // has been started before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(picker).getNextStartedActivity();
    }

    @Test
    public void newAlbumInThePickerIsFilledWithTheNextPick() throws Exception {
        // The controller is kept so the first picker can be paused, stopped and restarted around
        // the second one, as when one activity covers another.
        ActivityController<CCGalleryPickActivity> first = Robolectric.buildActivity(CCGalleryPickActivity.class,
                Screens.delivered(fromHome(R.id.edit_line))).setup();
        Activity picker = first.get();
        // Checks the album list has its one row before the add dialog is used.
        Screens.rows(picker.getWindow().getDecorView(), R.id.album_recycle, 1);
        // The new album asks the app's own picker for its first photo, by its action.
        Intent request = newAlbum(picker, "Best");
        // The new album's first photo is requested by action, not by class, with max_pick 1; the
        // manifest must route that action back to this same picker.
        assertEquals(AppConfig.ACTION_GALLERY_PICK, request.getAction());
        assertEquals(1, request.getIntExtra("max_pick", 0));
        ResolveInfo handler = app.getPackageManager().resolveActivity(request, 0);
        assertEquals(CCGalleryPickActivity.class.getName(), handler.activityInfo.name);
        first.pause().stop();
        // Built from the request itself, so the second picker sees its extras, ALBUM_NAME
        // included.
        Activity second = Robolectric.buildActivity(CCGalleryPickActivity.class, Screens.delivered(request)).setup().get();
        Screens.row(Screens.rows(second.getWindow().getDecorView(), R.id.album_recycle, 1), 0).performClick();
        // Row 0 is newest.
        Screens.row(Screens.rows(second.getWindow().getDecorView(), R.id.grid, 3), 0).performClick();
        // ALBUM_NAME holds the album's full path under EXTERNAL_DIR, not just the typed name, and
        // the picker echoes it in its result.
        assertEquals(new File(AppConfig.EXTERNAL_DIR, "Best").getPath(), shadowOf(second).getResultIntent().getStringExtra("ALBUM_NAME"));

        // Restarted before the result arrives and resumed after it, in the order an activity
        // coming back to the front goes through.
        first.restart();
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, Screens.delivered(shadowOf(second).getResultIntent()));
        // The copy runs behind the waiting dialog.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof WaitingDialog && waiting.isShowing());
        first.resume();
        // The dialog closing is taken as the sign that the copy has ended.
        Screens.waitUntil(() -> !waiting.isShowing());
        File[] copied = new File(AppConfig.EXTERNAL_DIR, "Best").listFiles();
        assertEquals(1, copied.length);
        // Best holds one file the same size as newest's, the photo picked at row 0.
        assertEquals(new File(CCGUtils.QueryPhoto(app, newest).getFilePath()).length(), copied[0].length());
        // The album list now has two rows, Trip and Best.
        Screens.rows(picker.getWindow().getDecorView(), R.id.album_recycle, 2);
    }

    @Test
    public void emptyHintGoesWhenANewAlbumIsFilled() throws Exception {
        // With every row gone from the images table the picker has nothing to list, so its empty
        // hint shows.
        app.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
        Activity picker = Robolectric.buildActivity(CCGalleryPickActivity.class, Screens.delivered(fromHome(R.id.edit_line))).setup().get();
        Screens.waitUntil(() -> picker.findViewById(R.id.empty_hint).getVisibility() == View.VISIBLE);
        // Added after the picker loaded its empty list, so the two-row list checked below must
        // come from a load after the result.
        Uri taken = MediaStoreHost.addImage(app, new File(AppConfig.EXTERNAL_DIR, "Trip"), "d.jpg", 4_000_000, 8, 8);
        Intent request = newAlbum(picker, "Best");
        // Built by hand in the shape the second picker returns: the photo as data and the
        // ALBUM_NAME the request carried.
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(taken).putExtra("ALBUM_NAME", request.getStringExtra("ALBUM_NAME")));
        Screens.rows(picker.getWindow().getDecorView(), R.id.album_recycle, 2);
        // Once albums are listed again, the empty hint is hidden.
        assertEquals(View.GONE, picker.findViewById(R.id.empty_hint).getVisibility());
    }

    @Test
    public void backLeavesThePickerWhenTheNewAlbumDialogWasCancelled() throws Exception {
        Activity picker = Robolectric.buildActivity(CCGalleryPickActivity.class, Screens.delivered(fromHome(R.id.edit_line))).setup().get();
        Screens.rows(picker.getWindow().getDecorView(), R.id.album_recycle, 1);
        picker.findViewById(R.id.ml_menu_add).performClick();
        // The back key or a touch outside cancels the dialog.
        ShadowDialog.getLatestDialog().cancel();
        // Runs whatever the cancel queued before back is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        // Back must still finish the picker when the dialog was cancelled rather than answered.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void photoRowWithoutAPathLeavesTheAlbumListsWhole() throws Exception {
        // This row has only date_modified and no file path. Each album list below must skip it and
        // still show its Trip row.
        ContentValues noPath = new ContentValues();
        noPath.put("date_modified", 1);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, noPath);
        // The collage's album list, the single picker's and the add-to-album screen's (its add
        // tile, then Trip).
        Activity collage = Robolectric.buildActivity(GridPickActivity.class, Screens.delivered(fromHome(R.id.assemble))).setup().get();
        Screens.rows(collage.getWindow().getDecorView(), R.id.album_recycle, 1);
        Activity picker = Robolectric.buildActivity(CCGalleryPickActivity.class, Screens.delivered(fromHome(R.id.edit_line))).setup().get();
        Screens.rows(picker.getWindow().getDecorView(), R.id.album_recycle, 1);
        ArrayList<MediaItem> selection = new ArrayList<>();
        selection.add(CCGUtils.QueryPhoto(app, older));
        // The add-to-album screen takes the photos to add as MediaItems under dataSet; one is
        // enough here.
        Activity add = Robolectric.buildActivity(AlbumPickActivity.class, Screens.delivered(
                new Intent(app, AlbumPickActivity.class).putParcelableArrayListExtra("dataSet", selection))).setup().get();
        Screens.rows(add.getWindow().getDecorView(), R.id.album_recycle, 2);
    }

    @Test
    public void pickSeveralAcrossAlbumVisitsAndHandThemOn() throws Exception {
        // The home screen's collage button.
        Activity albums = Robolectric.buildActivity(GridPickActivity.class, Screens.delivered(fromHome(R.id.assemble))).setup().get();
        // Tapping an album in the collage's list starts another GridPickActivity for it, which the
        // test builds from that intent.
        Screens.row(Screens.rows(albums.getWindow().getDecorView(), R.id.album_recycle, 1), 0).performClick();
        Intent open = shadowOf(albums).getNextStartedActivity();
        Activity grid = Robolectric.buildActivity(GridPickActivity.class, Screens.delivered(open)).setup().get();
        // The album's screen is titled with the folder's name.
        assertEquals("Trip", ((TextView) grid.findViewById(R.id.toolbar_title)).getText().toString());
        // Row 2 is older, the first pick.
        Screens.row(Screens.rows(grid.getWindow().getDecorView(), R.id.grid, 3), 2).performClick();
        // One photo is not enough for a collage; going back keeps it in the album list's strip.
        assertFalse(grid.findViewById(R.id.gallery_multi_next).isEnabled());
        grid.onBackPressed();
        // The grid's back reaches the album list as a cancel with no data, yet the pick survives,
        // so the selection is kept outside the returned intent.
        shadowOf(albums).receiveResult(open, Activity.RESULT_CANCELED, null);
        // The counter reads the one kept pick.
        assertEquals("1 selected", ((TextView) albums.findViewById(R.id.max_picked_shim)).getText().toString());
        assertFalse(albums.findViewById(R.id.gallery_multi_next).isEnabled());

        // The album is opened again; the new grid starts from the kept selection, so one more tap
        // makes two.
        Screens.row(Screens.rows(albums.getWindow().getDecorView(), R.id.album_recycle, 1), 0).performClick();
        open = shadowOf(albums).getNextStartedActivity();
        grid = Robolectric.buildActivity(GridPickActivity.class, Screens.delivered(open)).setup().get();
        // Row 0 is newest.
        Screens.row(Screens.rows(grid.getWindow().getDecorView(), R.id.grid, 3), 0).performClick();
        assertTrue(grid.findViewById(R.id.gallery_multi_next).isEnabled());
        grid.findViewById(R.id.gallery_multi_next).performClick();

        // The grid's own result code and intent are passed on, so the album list gets exactly what
        // the grid set after next.
        shadowOf(albums).receiveResult(open, shadowOf(grid).getResultCode(), Screens.delivered(shadowOf(grid).getResultIntent()));
        assertTrue(albums.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(albums).getResultCode());
        // The URIs come back in the order they were picked, older then newest, not in grid order.
        ArrayList<Uri> picked = shadowOf(albums).getResultIntent().getParcelableArrayListExtra("result_multi_pick");
        assertEquals(2, picked.size());
        assertEquals(older, picked.get(0));
        assertEquals(newest, picked.get(1));
    }
}
