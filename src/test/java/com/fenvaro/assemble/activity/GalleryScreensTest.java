/*
 * Walks the gallery screens from the entry points the home screen uses, and checks what each
 * screen shows, starts and returns. setUp rebuilds storage and the event bus, grants the storage
 * permissions and fills the media store with three camera-folder photos, c1 and c2 close together
 * and c3 much later, plus two photos in Trip. openGallery is the usual way in: it opens the camera
 * detail from the home's album button, follows the detail's add button to CCGalleryActivity, and
 * keeps that activity and its controller in fields. Child screens are built from the intents their
 * parent recorded, and their results go back through receiveResult, so each test checks both sides
 * of a hand-off.
 */
package com.fenvaro.assemble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import com.fenvaro.assemble.fragment.MyTuEditMultipleFragment;

import org.lasque.tusdk.core.activity.TuSdkFragmentActivity;

import picture.image.photo.gallery.folder.adapters.SelectorAdapter;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.widgets.FixedViewPager;
import selfie.app.camera.MediaStoreHost;
import selfie.app.camera.R;
import selfie.app.camera.Screens;

/**
 * The gallery as the app joins it: the camera folder's detail (the home screen's album button),
 * then the gallery home with its time line and albums, an album's grid, and the detail viewer.
 * The camera folder holds three photos over two days; the Trip album two more.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryScreensTest {
    private Application app;
    /**
     * day1a and day1b share a day and day2 falls on another, so the time line has two day headers.
     */
    private Uri day1a, day1b, day2;
    /**
     * Set only by openGallery; both stay null in tests that never call it.
     */
    private ActivityController<CCGalleryActivity> galleryController;
    private Activity gallery;

    @Before
    public void setUp() throws Exception {
        Screens.freshEventBus();
        Screens.freshExternalStorage();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreHost.install();
        // The time line and the camera detail list this folder's photos.
        File camera = new File(AppConfig.DEFAULT_CAMERA_DIR);
        day1a = MediaStoreHost.addImage(app, camera, "c1.jpg", 1_000_000, 8, 8);
        // c2's value sits just above c1's, so both group under one day; c3's lies well apart, on a
        // day of its own.
        day1b = MediaStoreHost.addImage(app, camera, "c2.jpg", 1_000_100, 8, 8);
        day2 = MediaStoreHost.addImage(app, camera, "c3.jpg", 2_000_000, 8, 8);
        // Trip's photos live outside the camera folder, so they reach the album list and Trip's
        // grid but not the time line.
        MediaStoreHost.addImage(app, new File(AppConfig.EXTERNAL_DIR, "Trip"), "t1.jpg", 500_000, 8, 8);
        MediaStoreHost.addImage(app, new File(AppConfig.EXTERNAL_DIR, "Trip"), "t2.jpg", 600_000, 8, 8);
    }

    /** The intent the home screen's button starts. */
    private Intent fromHome(int button) {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(button).performClick();
        // Only the first started intent, the button's target, is returned.
        Intent started = shadowOf(home).getNextStartedActivity();
        // Drops the consent screen the home screen opens on resume.
        shadowOf(home).clearNextStartedActivities();
        return started;
    }

    /** The home screen's album button: the camera folder's detail, then on to the gallery. */
    private void openGallery() throws Exception {
        // The album button opens the camera detail, not the gallery; the gallery is reached from
        // the detail's add button.
        Activity detail = Robolectric.buildActivity(CCGalleryDetailActivity.class, Screens.delivered(fromHome(R.id.album))).setup().get();
        detail.findViewById(R.id.ml_menu_add).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The gallery is started by explicit class.
        assertEquals(CCGalleryActivity.class.getName(), intent.getComponent().getClassName());
        galleryController = Robolectric.buildActivity(CCGalleryActivity.class, Screens.delivered(intent)).setup();
        gallery = galleryController.get();
    }

    private RecyclerView timeLine(int rows) throws Exception {
        // Looks up the time line inside the content area, not the whole window, passing the row
        // count the caller expects.
        return Screens.rows(gallery.findViewById(R.id.content), R.id.grid, rows);
    }

    @Test
    public void cameraDetailPagesThroughTheCameraFolder() throws Exception {
        Activity detail = Robolectric.buildActivity(CCGalleryDetailActivity.class, Screens.delivered(fromHome(R.id.album))).setup().get();
        FixedViewPager pager = detail.findViewById(R.id.pager);
        // All three camera photos are pages, and the detail opens at page 0 on day2, the newest.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(CCGUtils.QueryPhoto(app, day2).getDateFormatted(), ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
        // Page 2 is the last one, day1a, the oldest; both the shown item and the title follow the
        // pager.
        pager.setCurrentItem(2);
        assertEquals(CCGUtils.QueryPhoto(app, day1a).getId(), ((CCGalleryDetailActivity) detail).getMediaItem().getId());
        assertEquals(CCGUtils.QueryPhoto(app, day1a).getDateFormatted(), ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void timeLineGroupsCameraPhotosByDayAndAlbumsListEveryFolder() throws Exception {
        openGallery();
        // Day 2's header and photo, then day 1's header and its two photos.
        RecyclerView grid = timeLine(5);
        // Row 1 is day2's photo, tagged photo_ plus its media id.
        assertEquals("photo_" + CCGUtils.QueryPhoto(app, day2).getId(), Screens.row(grid, 1).getTag());
        // The album tab swaps the content area to the album list, one row per folder, and marks
        // its own label selected.
        gallery.findViewById(R.id.lay_album).performClick();
        RecyclerView albums = Screens.rows(gallery.findViewById(R.id.content), R.id.album_recycle, 2);
        assertTrue(gallery.findViewById(R.id.tv_album).isSelected());

        // An album opens in its own grid.
        Screens.row(albums, 0).performClick();
        Intent more = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CCGalleryMoreActivity.class.getName(), more.getComponent().getClassName());
        Activity album = Robolectric.buildActivity(CCGalleryMoreActivity.class, Screens.delivered(more)).setup().get();
        // Row 0 is Trip, and the album's name reaches its grid screen as the title extra.
        assertEquals("Trip", more.getStringExtra("title"));
        // The grid lists Trip's two photos.
        Screens.rows(album.getWindow().getDecorView(), R.id.grid, 2);
    }

    @Test
    public void detailPagesFromTheTappedPhotoAndReturnsItsDelete() throws Exception {
        openGallery();
        // Row 3 is the first photo under day 1's header: day1b, the later photo of that day.
        Screens.row(timeLine(5), 3).performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        // The detail is started by an implicit action, which the manifest resolves to
        // CCGalleryDetailActivity.
        assertEquals(AppConfig.ACTION_GALLERY_DETAIL + 8, open.getAction());
        assertEquals(CCGalleryDetailActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        Activity detail = Robolectric.buildActivity(CCGalleryDetailActivity.class, Screens.delivered(open)).setup().get();
        // It opens on the tapped photo, not on page 0.
        assertEquals(CCGUtils.QueryPhoto(app, day1b).getId(), ((CCGalleryDetailActivity) detail).getMediaItem().getId());

        // Delete removes c2.jpg from disk, and the detail moves on to c1.
        detail.findViewById(R.id.btm_menu_delete).performClick();
        assertFalse(new File(AppConfig.DEFAULT_CAMERA_DIR, "c2.jpg").exists());
        assertEquals(CCGUtils.QueryPhoto(app, new File(AppConfig.DEFAULT_CAMERA_DIR, "c1.jpg")).getId(), ((CCGalleryDetailActivity) detail).getMediaItem().getId());
        detail.onBackPressed();
        // Once the gallery receives the detail's result, the deleted photo is gone: five rows
        // become four, and day 1 keeps its header for c1.
        shadowOf(gallery).receiveResult(open, shadowOf(detail).getResultCode(), Screens.delivered(shadowOf(detail).getResultIntent()));
        timeLine(4);
    }

    @Test
    public void multiSelectADayThenShareAndDeleteIt() throws Exception {
        openGallery();
        RecyclerView grid = timeLine(5);
        // A long press on day2's photo starts selection mode with one photo.
        Screens.row(grid, 1).performLongClick();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.action_mode_bar).getVisibility());
        assertEquals("1", ((TextView) gallery.findViewById(R.id.action_title)).getText().toString());
        // Day 1's header selects its two photos.
        Screens.row(grid, 2).findViewById(R.id.select_icon).performClick();
        // The one photo plus day 1's two makes 3.
        assertEquals("3", ((TextView) gallery.findViewById(R.id.action_title)).getText().toString());

        gallery.findViewById(R.id.btm_menu_share).performClick();
        Intent share = shadowOf(gallery).getNextStartedActivity();
        // Share sends every selected photo in one intent, as a list of stream URIs under the
        // authority checked below.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, streams.size());
        assertEquals("picture.image.photo.gallery.folder8", streams.get(0).getAuthority());

        gallery.findViewById(R.id.btm_menu_delete).performClick();
        // The test waits for the action bar to close before checking the files.
        Screens.waitUntil(() -> gallery.findViewById(R.id.action_mode_bar).getVisibility() == View.GONE);
        // The photos went, and with them their emptied folder.
        assertFalse(new File(AppConfig.DEFAULT_CAMERA_DIR).exists());
        // With every camera photo gone, the time line is empty and shows its hint.
        Screens.waitUntil(() -> gallery.findViewById(R.id.empty_hint).getVisibility() == View.VISIBLE);
    }

    @Test
    public void selectionGoesToAnAlbumAndToTheCollage() throws Exception {
        openGallery();
        RecyclerView grid = timeLine(5);
        // The long press selects day1b and the tap adds day1a, two photos in all.
        Screens.row(grid, 3).performLongClick();
        Screens.row(grid, 4).performClick();
        gallery.findViewById(R.id.btm_menu_add).performClick();
        Intent add = shadowOf(gallery).getNextStartedActivity();
        // Add-to-album is started by action and carries the selection as MediaItems under dataSet.
        assertEquals(AppConfig.ACTION_GALLERY_ALBUM_PICK + 8, add.getAction());
        assertEquals(2, add.getParcelableArrayListExtra("dataSet").size());

        // The selection outlives starting the add, so the collage button sends the same two
        // photos, both as URIs and as MediaItems.
        gallery.findViewById(R.id.btm_menu_grid).performClick();
        Intent collage = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CCGGridActivity.class.getName(), collage.getComponent().getClassName());
        assertEquals(2, collage.getParcelableArrayListExtra("result_multi_pick").size());
        assertEquals(2, collage.getParcelableArrayListExtra("adapterData").size());
    }

    @Test
    public void newAlbumFromTheToolbarIsFilledFromTheGridPicker() throws Exception {
        openGallery();
        gallery.findViewById(R.id.ml_menu_add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_albumName)).setText("Kids");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button queued, so the picker has been started before its
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent pick = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GridPickActivity.class.getName(), pick.getComponent().getClassName());
        // The default given here is true, so this passes only if the gallery explicitly sets
        // ALBUM_PICK_LIMIT to false for a new album's pick.
        assertFalse(pick.getBooleanExtra(AppConfig.ALBUM_PICK_LIMIT, true));
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(day2);
        picked.add(day1a);
        // Two URIs come back as the grid picker's result, and both are to be copied into Kids.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("result_multi_pick", picked));
        // The copies run in the background.
        Screens.waitUntil(() -> new File(AppConfig.EXTERNAL_DIR, "Kids").list().length == 2);
        // Three album rows once Kids holds its copies.
        Screens.rows(gallery.findViewById(R.id.content), R.id.album_recycle, 3);
    }

    @Test
    public void newAlbumRefusesAFilesNameAndBackLeavesOnceItsDialogIsCancelled() throws Exception {
        openGallery();
        new File(AppConfig.EXTERNAL_DIR).mkdirs();
        // A plain file named Kids sits where the album folder would go.
        assertTrue(new File(AppConfig.EXTERNAL_DIR, "Kids").createNewFile());
        gallery.findViewById(R.id.ml_menu_add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_albumName)).setText("Kids");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The name is refused with a toast because something by that name exists, even though it
        // is a file and not a folder.
        assertEquals(app.getString(R.string.album_existn), ShadowToast.getTextOfLatestToast());

        gallery.findViewById(R.id.ml_menu_add).performClick();
        // The back key or a touch outside cancels the dialog.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Back must still finish the gallery after the dialog was cancelled.
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void collageFromTheHomeGoesThroughTheGridPicker() throws Exception {
        openGallery();
        // menu_unselect starts the grid picker for a collage; the test then hands back two picks
        // together with their MediaItems.
        gallery.findViewById(R.id.menu_unselect).performClick();
        Intent pick = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GridPickActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(day2);
        picked.add(day1a);
        ArrayList<MediaItem> items = new ArrayList<>();
        items.add(CCGUtils.QueryPhoto(app, day2));
        items.add(CCGUtils.QueryPhoto(app, day1a));
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("result_multi_pick", picked).putParcelableArrayListExtra("adapterData", items));
        Intent collage = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CCGGridActivity.class.getName(), collage.getComponent().getClassName());
        // The gallery forwards the picker's URI list unchanged to CCGGridActivity.
        assertEquals(picked, collage.getParcelableArrayListExtra("result_multi_pick"));
    }

    @Test
    public void detailInfoDialogAndSlideshow() throws Exception {
        // The controller is kept so the detail can be destroyed later in the test.
        ActivityController<CCGalleryDetailActivity> controller = Robolectric.buildActivity(CCGalleryDetailActivity.class, Screens.delivered(fromHome(R.id.album))).setup();
        Activity detail = controller.get();
        detail.findViewById(R.id.btm_menu_more).performClick();
        // More opens a popup window; its detail entry shows an info dialog listing three entries
        // for the shown photo.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.more_detail).performClick();
        android.support.v7.app.AlertDialog info = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(3, info.getListView().getAdapter().getCount());
        info.dismiss();

        detail.findViewById(R.id.btm_menu_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.more_slide).performClick();
        // After the main looper runs, the slideshow has moved from page 0 to 1 and hidden the
        // toolbar.
        shadowOf(Looper.getMainLooper()).idle();
        FixedViewPager pager = detail.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, detail.findViewById(R.id.toolbar).getVisibility());
        // Three seconds of looper time advance it by one more page.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(2, pager.getCurrentItem());

        // Closing the screen ends the slideshow.
        pager.setCurrentItem(0);
        // Pause, stop and destroy run in that order, as when leaving the screen; the pager staying
        // on 0 after three more seconds shows no further advance was left pending.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void albumGridHandsOnToTheCollageAndKeepsTheDetailsDelete() throws Exception {
        openGallery();
        gallery.findViewById(R.id.lay_album).performClick();
        // Row 0 opens Trip.
        Screens.row(Screens.rows(gallery.findViewById(R.id.content), R.id.album_recycle, 2), 0).performClick();
        Intent more = shadowOf(gallery).getNextStartedActivity();
        Activity album = Robolectric.buildActivity(CCGalleryMoreActivity.class, Screens.delivered(more)).setup().get();
        RecyclerView grid = Screens.rows(album.getWindow().getDecorView(), R.id.grid, 2);
        // A long press, then a tap, selects both of Trip's photos.
        Screens.row(grid, 0).performLongClick();
        Screens.row(grid, 1).performClick();
        album.findViewById(R.id.btm_menu_grid).performClick();
        // The album grid sends its selection to the collage as URIs, just as the time line does.
        Intent collage = shadowOf(album).getNextStartedActivity();
        assertEquals(CCGGridActivity.class.getName(), collage.getComponent().getClassName());
        assertEquals(2, collage.getParcelableArrayListExtra("result_multi_pick").size());
        // Back first ends selection mode rather than leaving the album.
        album.onBackPressed();
        assertEquals(View.GONE, album.findViewById(R.id.action_mode_bar).getVisibility());

        // With selection mode off, a tap on row 1 opens the detail instead of selecting.
        Screens.row(grid, 1).performClick();
        Intent open = shadowOf(album).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(CCGalleryDetailActivity.class, Screens.delivered(open)).setup().get();
        detail.findViewById(R.id.btm_menu_delete).performClick();
        detail.onBackPressed();
        shadowOf(album).receiveResult(open, shadowOf(detail).getResultCode(), Screens.delivered(shadowOf(detail).getResultIntent()));
        // The delete the detail returns shrinks the grid to one photo.
        assertEquals(1, grid.getAdapter().getItemCount());

        // Back hands the album's delete to the home, whose album list reloads.
        album.onBackPressed();
        // The album's result lists the one deleted item under delete_list.
        assertEquals(1, shadowOf(album).getResultIntent().getParcelableArrayListExtra("delete_list").size());
        shadowOf(gallery).receiveResult(more, shadowOf(album).getResultCode(), Screens.delivered(shadowOf(album).getResultIntent()));
        // Trip's row, row 0, reads 1 once the album list has reloaded.
        Screens.waitUntil(() -> "1".equals(((TextView) Screens.row(
                (RecyclerView) gallery.findViewById(R.id.album_recycle), 0).findViewById(R.id.count)).getText().toString()));
    }

    /** The Trip album's grid, opened from the gallery's album list. */
    private Activity tripGrid() throws Exception {
        // Leaves gallery and galleryController set, as openGallery does.
        openGallery();
        gallery.findViewById(R.id.lay_album).performClick();
        Screens.row(Screens.rows(gallery.findViewById(R.id.content), R.id.album_recycle, 2), 0).performClick();
        return Robolectric.buildActivity(CCGalleryMoreActivity.class, Screens.delivered(shadowOf(gallery).getNextStartedActivity())).setup().get();
    }

    @Test
    public void selectAllChangesTheSelectionOnlyWhenItHandsItsResultToTheScreen() throws Exception {
        Activity album = tripGrid();
        RecyclerView grid = Screens.rows(album.getWindow().getDecorView(), R.id.grid, 2);
        SelectorAdapter adapter = (SelectorAdapter) grid.getAdapter();
        // The long press selects row 0, so select all starts from one selected photo.
        Screens.row(grid, 0).performLongClick();
        album.findViewById(R.id.action_selectall).performClick();
        // The worker has gathered the rows; the list, which binds from the selection meanwhile,
        // still has the one photo selected.
        Thread.sleep(500);
        // Still one after half a second: select all has not yet applied what it gathered.
        assertEquals(1, adapter.getSelectedCount());
        // The title turning to 2 marks that the result has been applied; only then does the
        // adapter count both.
        Screens.waitUntil(() -> "2".equals(((TextView) album.findViewById(R.id.action_title)).getText().toString()));
        assertEquals(2, adapter.getSelectedCount());
    }

    @Test
    public void aDeleteAfterPhotosLeftForAnotherAlbumStillEndsTheSelection() throws Exception {
        Activity album = tripGrid();
        RecyclerView grid = Screens.rows(album.getWindow().getDecorView(), R.id.grid, 2);
        SelectorAdapter adapter = (SelectorAdapter) grid.getAdapter();
        ArrayList<MediaItem> moved = new ArrayList<>();
        moved.add((MediaItem) adapter.getItem(0));
        // updateAlbumData gets a one-item list; the adapter then holds one item and reports an
        // empty selection.
        adapter.updateAlbumData(moved);
        // The run has ended once it reports its emptied selection.
        Screens.waitUntil(() -> adapter.getItemCount() == 1
                && "0".equals(((TextView) album.findViewById(R.id.action_title)).getText().toString()));

        // The remaining photo is selected and deleted; selection mode must still end, and the grid
        // is left empty.
        Screens.row(grid, 0).performLongClick();
        album.findViewById(R.id.btm_menu_delete).performClick();
        Screens.waitUntil(() -> album.findViewById(R.id.action_mode_bar).getVisibility() == View.GONE);
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void photosTheDetailAddsToTheCameraFolderJoinTheTimeLineOnce() throws Exception {
        openGallery();
        // Row 1 is day2's photo. Only the recorded intent is needed; the detail itself is never
        // built.
        Screens.row(timeLine(5), 1).performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        ArrayList<MediaItem> added = new ArrayList<>();
        // Both photos go into the media store's camera folder and are also reported in added_list,
        // so the time line meets them twice.
        added.add(CCGUtils.QueryPhoto(app, MediaStoreHost.addImage(app, new File(AppConfig.DEFAULT_CAMERA_DIR), "e1.jpg", 3_000_000, 8, 8)));
        added.add(CCGUtils.QueryPhoto(app, MediaStoreHost.addImage(app, new File(AppConfig.DEFAULT_CAMERA_DIR), "e2.jpg", 3_000_001, 8, 8)));
        shadowOf(gallery).receiveResult(open, Activity.RESULT_OK, Screens.delivered(new Intent().putParcelableArrayListExtra("added_list", added)));
        // A new day's header and its two photos.
        assertEquals(8, ((RecyclerView) gallery.findViewById(R.id.grid)).getAdapter().getItemCount());
    }

    @Test
    public void editedPhotoJoinsTheDetailAndTheTimeLine() throws Exception {
        openGallery();
        Screens.row(timeLine(5), 1).performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        CCGalleryDetailActivity detail = Robolectric.buildActivity(CCGalleryDetailActivity.class, Screens.delivered(open)).setup().get();
        detail.findViewById(R.id.btm_menu_edit).performClick();
        Intent[] started = new Intent[1];
        // The edit's started intent is polled for, not read right after the click.
        Screens.waitUntil(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        // The editor is built from that intent; half a second of looper time lets its fragment
        // appear before the complete button is tapped.
        TuSdkFragmentActivity editor = Robolectric.buildActivity(TuSdkFragmentActivity.class, started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((MyTuEditMultipleFragment) editor.getTopFragment()).getViewById("lsq_completeButton").performClick();
        // Idling lets the save reach the detail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The saved photo is shown first and goes back to the time line as added.
        assertEquals(4, ((FixedViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
        // The current photo's file sits directly in the camera folder.
        assertEquals(new File(AppConfig.DEFAULT_CAMERA_DIR), new File(detail.getMediaItem().getFilePath()).getParentFile());
        detail.onBackPressed();
        shadowOf(gallery).receiveResult(open, shadowOf(detail).getResultCode(), Screens.delivered(shadowOf(detail).getResultIntent()));
        // Seven rows, two more than before the edit, now that the saved photo has joined the time
        // line.
        timeLine(7);
    }
}
