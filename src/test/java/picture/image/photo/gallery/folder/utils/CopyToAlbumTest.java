/*
 * Exercises CCGUtils.CopyFileToFloder and copyFile with the MediaStoreHost provider and real
 * files: a source photo or video is written to the default camera folder, read back as an item,
 * copied into the Trip folder under AppConfig.EXTERNAL_DIR, and the returned item is checked for
 * folder, name, bytes, id and date. A source whose file is gone must give null or -1 and leave no
 * new file or row.
 */
package picture.image.photo.gallery.folder.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import selfie.app.camera.MediaStoreHost;

/**
 * Copying into an album (AlbumPickActivity and the album fragments call CopyFileToFloder): a new
 * file in the album's folder, its MediaStore row, and the item read back from that row.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyToAlbumTest {
    private Context context;
    private File album;

    @Before
    public void setUp() {
        // A fresh provider for each test, so the row count in the missing-file test sees only the
        // source row.
        MediaStoreHost.install();
        context = RuntimeEnvironment.getApplication();
        album = new File(AppConfig.EXTERNAL_DIR, "Trip");
        // The destination folder is made before any copy, so CopyFileToFloder is handed an
        // existing folder.
        album.mkdirs();
    }

    @Test
    public void aCopiedPhotoIsANewFileAndRowInTheAlbumDatedNow() throws Exception {
        Uri source = MediaStoreHost.addImage(context, new File(AppConfig.DEFAULT_CAMERA_DIR), "IMG_1.jpg",
                1500000000L, 40, 30);
        MediaItem photo = CCGUtils.QueryPhoto(context, source);

        // The current time rounded down to whole seconds, since the copy's date is stored in
        // seconds; e.g. 1234567 ms becomes 1234000, which a copy dated in the same second still
        // reaches.
        long before = System.currentTimeMillis() / 1000 * 1000;
        // The 3 passed here reappears as the _3 suffix the file name check below expects after the
        // fourteen digits.
        MediaItem copy = CCGUtils.CopyFileToFloder(context, photo, 7, album.getPath(), 3, false);
        long after = System.currentTimeMillis();

        assertEquals(album.getPath(), copy.getFloderPath());
        // the row is titled for the album it was copied into
        assertEquals("Trip", copy.getTitle());
        assertTrue(new File(copy.getFilePath()).getName().matches("IMG_\\d{14}_3\\.jpg"));
        assertArrayEquals(Files.readAllBytes(new File(photo.getFilePath()).toPath()),
                Files.readAllBytes(new File(copy.getFilePath()).toPath()));
        // The copy gets a row of its own, so its id differs from the source's.
        assertTrue(copy.getId() != photo.getId());
        // date_modified holds seconds: the copy is dated now, so it groups under today.
        assertTrue(copy.getDateToken() >= before && copy.getDateToken() <= after);
        // The copy's formatted day must match the day of the time taken right after copying.
        assertEquals(CCGUtils.getDateFormatted(after), copy.getDateFormatted());
        // the source stays where it was
        assertTrue(new File(photo.getFilePath()).exists());
    }

    @Test
    public void aCopiedVideoKeepsItsLengthAndSize() throws Exception {
        Uri source = MediaStoreHost.addVideo(context, new File(AppConfig.DEFAULT_CAMERA_DIR), "VID_1.mp4",
                1500000000L, 125000, new byte[]{1, 2, 3, 4, 5});
        VideoItem video = (VideoItem) CCGUtils.QueryVideo(context, source);

        // A video copy must carry duration and size over to its new row, here 125000 ms and 5
        // bytes.
        VideoItem copy = (VideoItem) CCGUtils.CopyFileToFloder(context, video, 7, album.getPath(), 0, false);

        assertEquals(album.getPath(), copy.getFloderPath());
        assertEquals(125000, copy.getDuration());
        assertEquals(5, copy.getSize());
        // Dated within the last minute, not at the source's older date.
        assertTrue(copy.getDateToken() > System.currentTimeMillis() - 60000);
        assertTrue(copy.getDateToken() <= System.currentTimeMillis());
    }

    @Test
    public void aPhotoWhoseFileIsGoneIsNotCopiedNorListed() throws Exception {
        Uri source = MediaStoreHost.addImage(context, new File(AppConfig.DEFAULT_CAMERA_DIR), "IMG_2.jpg",
                1500000000L, 40, 30);
        MediaItem photo = CCGUtils.QueryPhoto(context, source);
        // Only the file is removed; the row stays, so the item points at a path with nothing
        // behind it.
        assertTrue(new File(photo.getFilePath()).delete());

        // Null comes back and the image table still holds one row, the source's, so no row was
        // added for the failed copy.
        assertNull(CCGUtils.CopyFileToFloder(context, photo, 7, album.getPath(), 0, false));
        try (Cursor rows = context.getContentResolver().query(AppConfig.I_URI, null, null, null, null)) {
            assertEquals(1, rows.getCount());
        }
    }

    @Test
    public void copyFileReportsAMissingSourceAndWritesNothing() {
        File target = new File(album, "copy.jpg");

        // -1 reports the missing source, and no target file is created.
        assertEquals(-1, CCGUtils.copyFile(new File(album, "missing.jpg").getPath(), target.getPath()));
        assertFalse(target.exists());
    }
}
