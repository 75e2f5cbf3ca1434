package picture.image.photo.gallery.folder.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import picture.image.photo.gallery.folder.adapters.AlbumMoreAdapter;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;

/**
 * Drag selection in an album's grid, joined as AlbumAllMoreFragment joins it: the grid view and
 * the album's selector adapter. A drag that goes forward and then back unselects the rows it
 * leaves; a cancelled drag ends as a lifted finger does.
 */
@RunWith(RobolectricTestRunner.class)
public class DragSelectTest {

    private ArrayList<MediaItem> items = new ArrayList<>();
    private DragSelectRecyclerView grid;
    private AlbumMoreAdapter adapter;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Eight photos with ids 1 to 8, all in album 1.
        for (int i = 0; i < 8; i++) {
            items.add(new PhotoItem(i + 1, "p" + i, "/sdcard/DCIM/Camera/p" + i + ".jpg", 1, "Camera", 10));
        }
        grid = new DragSelectRecyclerView(activity);
        adapter = new AlbumMoreAdapter(activity, items, null, false);
        // The span count comes from the adapter, so the grid lays out as the adapter expects.
        grid.setLayoutManager(new GridLayoutManager(activity, adapter.getSpanCount()));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // Select mode comes first, as a long press would turn it on before a drag.
        adapter.startSelectMode();
    }

    @Test
    public void draggingForwardThenBackKeepsOnlyTheRowsUpToTheFinger() {
        // true means a drag started at row 0, which selects it.
        assertTrue(grid.onToggleDragSelect(0));
        move(grid, 5, MotionEvent.ACTION_MOVE);
        // Rows 0 to 5.
        assertEquals(6, adapter.getSelectedCount());
        // Moving back to row 2 unselects rows 3 to 5.
        move(grid, 2, MotionEvent.ACTION_MOVE);
        move(grid, 2, MotionEvent.ACTION_UP);

        assertEquals(3, adapter.getSelectedCount());
        // Selection order is kept: rows 0, 1 and 2.
        assertEquals(items.subList(0, 3), adapter.getSelectedList());
    }

    /** A parent that takes the touch over cancels the drag; the next long press starts a new one. */
    @Test
    public void aCancelledDragEndsLikeALiftedFinger() {
        assertTrue(grid.onToggleDragSelect(0));
        move(grid, 2, MotionEvent.ACTION_MOVE);
        // Cancel ends the drag and keeps rows 0 to 2 selected.
        move(grid, 2, MotionEvent.ACTION_CANCEL);

        assertEquals(3, adapter.getSelectedCount());
        // A new drag can start, so the cancelled one left nothing behind.
        assertTrue(grid.onToggleDragSelect(4));
    }

    /** The finger at the middle of the row's cell; the grid answers a move 10 ms later. */
    private static void move(DragSelectRecyclerView grid, int position, int action) {
        // Runs pending layout so the row's view holder exists.
        shadowOf(Looper.getMainLooper()).idle();
        Rect cell = new Rect();
        grid.findViewHolderForAdapterPosition(position).itemView.getHitRect(cell);
        long now = SystemClock.uptimeMillis();
        // A single event with downTime equal to eventTime.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, cell.exactCenterX(), cell.exactCenterY(), 0));
        // 15 ms covers the grid's 10 ms answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
    }
}
