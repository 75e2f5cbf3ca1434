package picture.image.photo.gallery.folder.adapters;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import selfie.app.camera.Screens;

/**
 * The time line as TimeLineFragment builds it from its media queries, here with videos only (no
 * photo cursor).
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncTimeLineAdapterTest {

    @Test
    public void videosOnlySkipARowWithoutAPath() throws Exception {
        // _id, title, _data, bucket_id, bucket_display_name, duration, date_modified, datetaken, _size
        MatrixCursor videos = new MatrixCursor(CCGUtils.getVideoDataTimeProject());
        // _data is null here, so this row must be skipped; only row 2 may reach the list.
        videos.addRow(new Object[]{1, "pending", null, 7, "Camera", 1000, 2_000_000, 2_000_000_000L, 0});
        videos.addRow(new Object[]{2, "v2", AppConfig.DEFAULT_CAMERA_DIR + "/v2.mp4", 7, "Camera", 1000, 1_000_000, 1_000_000_000L, 10});

        // The adapter fills itself asynchronously, so its count is polled below rather than read
        // at once.
        AsyncTimeLineAdapter adapter = new AsyncTimeLineAdapter(RuntimeEnvironment.getApplication(), null, videos, null,
                new Handler(Looper.getMainLooper()));
        // The day's header and the video with a path.
        Screens.waitUntil(() -> adapter.getItemCount() == 2);
        // Row 0 is the day's header, so the one media row sits at 1 and must be the video with id
        // 2.
        assertEquals(2, ((MediaItem) adapter.getItem(1)).getId());
    }
}
