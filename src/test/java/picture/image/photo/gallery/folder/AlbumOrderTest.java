/*
 * Builds albums through MediaStoreHost, one 8x8 image per folder under EXTERNAL_DIR, and saves an
 * order under "albumids" with SPUtil. Each test then opens AlbumPickActivity with the pick action
 * and an empty selection. Row 0 of album_recycle is the add tile, so albums start at row 1. The
 * second test enters setting mode with a long press. It deletes row 2 twice and records removed
 * positions through an adapter observer.
 */
package picture.image.photo.gallery.folder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import picture.image.photo.gallery.folder.activity.AlbumPickActivity;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.SPUtil;
import selfie.app.camera.MediaStoreHost;
import selfie.app.camera.R;
import selfie.app.camera.Screens;

/**
 * The album list's order (AlbumAllFragment, here in the add-to-album picker): albums new since
 * the saved order come first, then the saved order, and saved albums that are gone are dropped
 * from the list and from the saved order.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumOrderTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own event bus, so a previous test's activity receives nothing from
        // this one.
        Screens.freshEventBus();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreHost.install();
    }

    /**
     * One image per folder makes its album id the album's id; the date sets which album is newest.
     */
    private long album(String name, long date) throws Exception {
        return CCGUtils.QueryPhoto(app, MediaStoreHost.addImage(app, new File(AppConfig.EXTERNAL_DIR, name),
                name + ".jpg", date, 8, 8)).getAlbumId();
    }

    @Test
    public void newAlbumsComeFirstThenTheSavedOrderWithoutVanishedOnes() throws Exception {
        long trip = album("Trip", 1_000_000);
        long home = album("Home", 2_000_000);
        long party = album("Party", 3_000_000);
        // 4242 matches no album, so it stands for a saved album that is gone.
        SPUtil.putList(app, "albumids", new ArrayList<>(Arrays.asList(home, 4242L, trip)));

        Intent intent = new Intent(AppConfig.ACTION_GALLERY_ALBUM_PICK + 8)
                .putParcelableArrayListExtra("dataSet", new ArrayList<MediaItem>())
                .setClass(app, AlbumPickActivity.class);
        Activity activity = Robolectric.buildActivity(AlbumPickActivity.class, intent).setup().get();
        // The add tile, then the three albums.
        RecyclerView albums = Screens.rows(activity.getWindow().getDecorView(), R.id.album_recycle, 4);

        // The saved order is rewritten: Party, absent from it before, goes first, 4242 is dropped,
        // and Home then Trip keep their saved order.
        assertEquals(Arrays.asList(party, home, trip), SPUtil.getList(app, "albumids"));
        assertEquals("Party", ((TextView) Screens.row(albums, 1).findViewById(R.id.title)).getText().toString());
        assertEquals("Home", ((TextView) Screens.row(albums, 2).findViewById(R.id.title)).getText().toString());
        assertEquals("Trip", ((TextView) Screens.row(albums, 3).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void settingModeDeletesAnAlbumAndThenTheOneThatWasBelowIt() throws Exception {
        long trip = album("Trip", 1_000_000);
        long home = album("Home", 2_000_000);
        long party = album("Party", 3_000_000);
        SPUtil.putList(app, "albumids", new ArrayList<>(Arrays.asList(party, home, trip)));
        Intent intent = new Intent(AppConfig.ACTION_GALLERY_ALBUM_PICK + 8)
                .putParcelableArrayListExtra("dataSet", new ArrayList<MediaItem>())
                .setClass(app, AlbumPickActivity.class);
        Activity activity = Robolectric.buildActivity(AlbumPickActivity.class, intent).setup().get();
        RecyclerView albums = Screens.rows(activity.getWindow().getDecorView(), R.id.album_recycle, 4);
        // The long press on an album enters setting mode, which gives rows the btn_right used
        // below.
        Screens.row(albums, 1).performLongClick();
        List<Integer> removedRows = new ArrayList<>();
        // Records the start of each removal; a full refresh would record nothing, so the final
        // check also proves removals were reported row by row.
        albums.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removedRows.add(positionStart);
            }
        });

        // Home, then Trip, which has moved up into Home's row.
        for (int left = 3; left >= 2; left--) {
            Screens.row(albums, 2).findViewById(R.id.btn_right).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Copied into a local that stays fixed, so the lambda can read it.
            int count = left;
            Screens.waitUntil(() -> albums.getAdapter().getItemCount() == count);
        }
        // Both deletions are reported at position 2, because Trip moved up into Home's row after
        // the first.
        assertEquals(Arrays.asList(2, 2), removedRows);
        assertEquals(Arrays.asList(party), SPUtil.getList(app, "albumids"));
        assertEquals("Party", ((TextView) Screens.row(albums, 1).findViewById(R.id.title)).getText().toString());
    }
}
