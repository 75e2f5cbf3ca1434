/*
 * Runs MediaItem.delete against the MediaStoreHost provider and real files under
 * AppConfig.EXTERNAL_DIR. Each test inserts rows with addImage or addVideo, reads them back as
 * items through CCGUtils.QueryPhoto or QueryVideo, deletes, and then counts the provider's rows
 * and checks the file and the album folder on disk. One test first sends a video through a written
 * and re-read Intent parcel, to check that the item coming out still deletes the right row and
 * file.
 */
package picture.image.photo.gallery.folder.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import selfie.app.camera.MediaStoreHost;

/**
 * Deleting (multi-select and album delete call MediaItem.delete on photos and videos alike): the
 * MediaStore row, the file, and the folder once it is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteMediaTest {
    private Context context;
    /**
     * The album folder; addImage and addVideo create it on first use, and the first test expects
     * it gone once its last file is deleted.
     */
    private File album;

    @Before
    public void setUp() {
        // A newly installed provider starts with an empty table, so row counts in each test see
        // only that test's rows.
        MediaStoreHost.install();
        context = RuntimeEnvironment.getApplication();
        album = new File(AppConfig.EXTERNAL_DIR, "Leaving");
    }

    /**
     * Counts every row the provider returns for table with no selection of its own.
     */
    private int rows(Uri table) {
        try (Cursor c = context.getContentResolver().query(table, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void deletingRemovesRowAndFileAndTheFolderOnceEmpty() throws Exception {
        MediaItem first = CCGUtils.QueryPhoto(context, MediaStoreHost.addImage(context, album, "a.jpg", 1500000000L, 8, 8));
        // One photo and one video in the same folder, so the folder must survive the first delete
        // and go with the second.
        MediaItem second = CCGUtils.QueryVideo(context, MediaStoreHost.addVideo(context, album, "b.mp4", 1500000100L, 1000, new byte[]{1}));

        first.delete(context);
        assertEquals(0, rows(AppConfig.I_URI));
        assertFalse(new File(first.getFilePath()).exists());
        // The video file still sits in the folder, so the folder is kept.
        assertTrue(album.exists());

        second.delete(context);
        assertEquals(0, rows(AppConfig.V_URI));
        assertFalse(new File(second.getFilePath()).exists());
        assertFalse(album.exists());
    }

    @Test
    public void aVideoHandedOnInAnIntentIsTheSameVideoAndCanBeDeleted() throws Exception {
        VideoItem video = (VideoItem) CCGUtils.QueryVideo(context,
                MediaStoreHost.addVideo(context, album, "c.mp4", 1500000000L, 65000, new byte[]{1, 2}));
        ArrayList<MediaItem> list = new ArrayList<>();
        list.add(video);
        // Writing the intent to a parcel and reading it back gives a new list built from the
        // parcelled bytes, as when it crosses to another activity, instead of the same objects.
        Intent intent = new Intent().putParcelableArrayListExtra("dataSet", list);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The extras' class loader must be able to load the MediaItem classes for the parcelled
        // list to be read back as VideoItem.
        received.setExtrasClassLoader(MediaItem.class.getClassLoader());

        VideoItem back = (VideoItem) received.<MediaItem>getParcelableArrayListExtra("dataSet").get(0);
        assertEquals(video.getId(), back.getId());
        assertEquals(video.getFilePath(), back.getFilePath());
        assertEquals(video.getAlbumId(), back.getAlbumId());
        // The album name comes from the folder name the provider stored in bucket_display_name
        // when the row was inserted.
        assertEquals("Leaving", back.getAlbumName());
        assertEquals(65000, back.getDuration());
        assertEquals(2, back.getSize());
        // The 1500000000 seconds given to addVideo times 1000.
        assertEquals(1500000000000L, back.getDateToken());

        back.delete(context);
        assertEquals(0, rows(AppConfig.V_URI));
        assertFalse(new File(video.getFilePath()).exists());
    }

    @Test
    public void aPhotoWhoseFileIsGoneStillLosesItsRow() throws Exception {
        MediaItem photo = CCGUtils.QueryPhoto(context, MediaStoreHost.addImage(context, album, "d.jpg", 1500000000L, 8, 8));
        // A second photo in the folder, whose row and file should both remain after the first is
        // deleted.
        MediaStoreHost.addImage(context, album, "e.jpg", 1500000000L, 8, 8);
        // The file is removed without the item knowing, so delete has no file to remove and must
        // still drop the row.
        assertTrue(new File(photo.getFilePath()).delete());

        photo.delete(context);

        // Only e.jpg's row is left, and its file keeps the folder.
        assertEquals(1, rows(AppConfig.I_URI));
        assertTrue(album.exists());
    }
}
