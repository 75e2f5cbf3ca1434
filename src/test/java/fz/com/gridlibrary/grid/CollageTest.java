/*
 * Runs the collage flow end to end under Robolectric. setUp adds four photos to the host media
 * store under DCIM/Picked and binds SaveService, so the app's bindService reaches a real service
 * instance. start replays the multi-picker and retargets its result intent at CCGGridActivity.
 * Helpers find cells as children of the grid, send multi-pointer touches to the grid itself, and
 * open a cell's popup menu. The tests then check editing, saving, sharing, gestures, a failed
 * save, and replace, swap and delete through the activity's mDataSet (uris) and dataList (items).
 * awaitSaves relies on AsyncTask's serial executor running tasks in order.
 */
package fz.com.gridlibrary.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvaro.assemble.activity.CCGGridActivity;
import com.fenvaro.assemble.activity.CCGalleryPickActivity;
import com.fenvaro.assemble.activity.GridPickActivity;
import com.fenvaro.assemble.activity.ShareActivity;
import com.fenvaro.assemble.fragment.MyTuEditMultipleFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdk.core.activity.TuSdkFragmentActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import selfie.app.camera.MediaStoreHost;
import selfie.app.camera.R;

/**
 * The collage from its start: the multi-picker's result, handed on to CCGGridActivity the way
 * MainActivity's request 4 does (MainActivity is not in the build yet: the test builds the same
 * intent), and its result handed to ShareActivity the way request 5 does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {

    private Application app;
    /**
     * Uris of photo0.jpg to photo3.jpg in the order they were added. Tests index into this list to
     * know which photo a cell should hold.
     */
    private final List<Uri> photos = new ArrayList<>();
    private File pictures;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MediaStoreHost.install();
        pictures = new File(Environment.getExternalStorageDirectory(), "DCIM/Picked");
        for (int i = 0; i < 4; i++) {
            photos.add(MediaStoreHost.addImage(app, pictures, "photo" + i + ".jpg", 1000 + i, 400, 300));
        }
        // The host binds the service as a device would.
        SaveService service = Robolectric.setupService(SaveService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SaveService.class), service.onBind(null));
    }

    /** Picks the first count photos in the multi-picker and opens the collage with its result. */
    private CCGGridActivity start(int count) {
        ActivityController<GridPickActivity> controller = Robolectric.buildActivity(GridPickActivity.class,
                new Intent(app, GridPickActivity.class)).setup();
        GridPickActivity picker = controller.get();
        // As the album grid reports each tapped photo.
        for (int i = 0; i < count; i++) {
            // Each lookup result is handed to onPicked in turn, so the picker's selection is
            // photos 0 to count - 1 in that order.
            picker.onPicked(CCGUtils.QueryPhoto(picker, photos.get(i)));
        }
        // The picked strip lays out and animates its new items.
        idle();
        picker.findViewById(R.id.gallery_multi_next).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker is torn down before the collage is built, as when the app moves on from it.
        controller.pause().stop().destroy();

        // MainActivity, request 4.
        Intent intent = shadowOf(picker).getResultIntent();
        // The picker's own result intent is reused, retargeted at the collage, with its
        // adapterData list put back under the same key.
        intent.setClass(app, CCGGridActivity.class);
        ArrayList<MediaItem> selectedItems = intent.getParcelableArrayListExtra("adapterData");
        intent.putParcelableArrayListExtra("adapterData", selectedItems);
        CCGGridActivity collage = Robolectric.buildActivity(CCGGridActivity.class, intent).setup().get();
        idle();
        return collage;
    }

    private static void idle() {
        // Same idea as the editor test, but it runs only the tasks due within 300 ms of looper
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Waits for the save tasks started so far (they run one after another) and their results. */
    private static void awaitSaves() throws InterruptedException {
        // SERIAL_EXECUTOR runs one task at a time in submission order, so this latch counts down
        // only after every earlier save task has run. The 10 s limit turns a hang into a failure.
        // idle then delivers whatever those tasks posted back to the main thread.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        idle();
    }

    private static GridEditView grid(Activity collage) {
        // The grid is the first child of grid_container. Layout changes replace the children it
        // holds.
        return (GridEditView) ((ViewGroup) collage.findViewById(R.id.grid_container)).getChildAt(0);
    }

    private static EditImageView cell(Activity collage, int position) {
        return (EditImageView) grid(collage).getChildAt(position);
    }

    /**
     * Builds one event with a pointer per coordinate pair, using ids 0 to n - 1. For POINTER_DOWN
     * and POINTER_UP, the caller puts the pointer index into the action bits.
     */
    private static void touch(View view, int action, float[]... pointers) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers.length];
        for (int i = 0; i < pointers.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[i][0];
            coords[i].y = pointers[i][1];
        }
        MotionEvent event = MotionEvent.obtain(now, now, action, pointers.length, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static float[] centre(View cell, float dx) {
        // Uses the cell's left and top within the grid, so the point is in grid coordinates,
        // shifted horizontally by dx.
        return new float[]{cell.getLeft() + cell.getWidth() / 2f + dx, cell.getTop() + cell.getHeight() / 2f};
    }

    /** A short tap on a cell, as the grid tells it from a drag. */
    private static void tap(Activity collage, int position) {
        idle();
        View cell = cell(collage, position);
        // The events go to the grid, which picks the cell under the point. Down and up at one spot
        // with no move count as a tap rather than a drag.
        touch(grid(collage), MotionEvent.ACTION_DOWN, centre(cell, 0));
        touch(grid(collage), MotionEvent.ACTION_UP, centre(cell, 0));
    }

    /** Taps a cell and chooses an entry of its menu (text1..text4). */
    private static void menu(Activity collage, int position, int entry) {
        tap(collage, position);
        // ppWindow is the popup the grid shows after a tap. In these tests text1 edits, text2
        // replaces, text3 swaps and text4 deletes.
        grid(collage).ppWindow.getContentView().findViewById(entry).performClick();
        idle();
    }

    private static boolean showsPhoto(EditImageView cell) {
        // Assumes the cell's drawable is a BitmapDrawable. A photo that could not be read leaves
        // its bitmap null.
        return ((BitmapDrawable) cell.getDrawable()).getBitmap() != null;
    }

    private static float[] values(EditImageView cell) {
        // The 3x3 image matrix in row-major order, read with Matrix.MTRANS_X, MSCALE_X and the
        // like.
        float[] values = new float[9];
        cell.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void collageJob() throws Exception {
        CCGGridActivity collage = start(3);
        assertEquals(3, grid(collage).getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(showsPhoto(cell(collage, i)));
        }

        // Another layout: the first cell spans the grid's width.
        int width = cell(collage, 0).getWidth();
        ViewGroup page = (ViewGroup) ((ViewGroup) collage.findViewById(R.id.layout_viewpager)).getChildAt(0);
        // icon_2 on the first page of the layout pager. The assertion below expects the first cell
        // to grow past 1.5 times its old width.
        page.findViewById(R.id.icon_2).performClick();
        idle();
        assertTrue(cell(collage, 0).getWidth() > width * 3 / 2);

        // Edit the first cell: the editor's saved image takes its place.
        menu(collage, 0, R.id.text1);
        // The editor is started asynchronously, so the loop polls up to 50 times, every 10 ms, for
        // the started intent.
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(10);
            idle();
            started = shadowOf(collage).getNextStartedActivity();
        }
        TuSdkFragmentActivity editor = Robolectric.buildActivity(TuSdkFragmentActivity.class, started)
                .setup().get();
        idle();
        ((MyTuEditMultipleFragment) editor.getTopFragment()).getViewById("lsq_completeButton").performClick();
        idle();
        assertNotEquals(photos.get(0), collage.mDataSet.get(0));
        assertTrue(collage.dataList.get(0).getFilePath().contains("DCIM/Camera"));
        // The replacement is new, lives in DCIM/Camera, and the host helper still finds it the
        // same picture as photo0.
        MediaStoreHost.assertSamePhoto(new File(pictures, "photo0.jpg").getPath(), collage.dataList.get(0).getFilePath());
        assertEquals(3, grid(collage).getChildCount());

        // Save.
        View save = collage.findViewById(R.id.grid_save);
        assertTrue(save.isEnabled());
        save.performClick();
        // Saving runs off the main thread. The loop polls up to 200 times, every 10 ms, until the
        // collage finishes.
        for (int i = 0; i < 200 && !collage.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(collage).getResultCode());
        // The result intent's data is the media store uri of the saved collage.
        Uri saved = shadowOf(collage).getResultIntent().getData();
        String path;
        try (Cursor row = app.getContentResolver().query(saved, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            path = row.getString(row.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            File file = new File(path);
            assertEquals(new File(GridConfig.getPath()), file.getParentFile());
            // The row's SIZE column must match the file's real length on disk.
            assertEquals(file.length(), row.getLong(row.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)));
        }
        Bitmap image = BitmapFactory.decodeFile(path);
        // The saved image is as wide as the grid on screen.
        assertEquals(grid(collage).getWidth(), image.getWidth());

        // MainActivity, request 5: ShareActivity with the saved file's path; share it.
        Intent share = new Intent(app, ShareActivity.class).putExtra("file", path);
        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        shareActivity.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(shareActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share intent carries the same uri the collage returned.
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void cellGestures() throws Exception {
        CCGGridActivity collage = start(2);
        GridEditView grid = grid(collage);
        EditImageView cell = cell(collage, 0);

        // A quick one-finger drag moves the photo and opens no menu; the mirror button flips the
        // touched cell's photo.
        float[] before = values(cell);
        touch(grid, MotionEvent.ACTION_DOWN, centre(cell, 0));
        touch(grid, MotionEvent.ACTION_MOVE, centre(cell, 40));
        touch(grid, MotionEvent.ACTION_UP, centre(cell, 40));
        // ppWindow is still null because no menu has been shown in this test, which proves the
        // drag was not taken as a tap.
        assertNull(grid.ppWindow);
        // A 40 px drag adds exactly 40 to the horizontal translation.
        assertEquals(before[Matrix.MTRANS_X] + 40, values(cell)[Matrix.MTRANS_X], 0.01f);
        // The touched cell is outlined.
        Bitmap drawn = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(drawn));
        // Reads the grid's own drawing at the middle of the cell's left edge, where the outline
        // colour 0xff037af4 is expected.
        assertEquals(0xff037af4, drawn.getPixel(cell.getLeft(), cell.getTop() + cell.getHeight() / 2));
        collage.findViewById(R.id.grid_mirror).performClick();
        // The mirror acts on the last touched cell, and a flip shows as a negative horizontal
        // scale.
        assertTrue(values(cell)[Matrix.MSCALE_X] < 0);

        // A pinch zooms up to 3 times; one past it still zooms back.
        int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(grid, MotionEvent.ACTION_DOWN, centre(cell, 0));
        touch(grid, MotionEvent.ACTION_POINTER_DOWN | pointer1, centre(cell, 0), centre(cell, 300));
        touch(grid, MotionEvent.ACTION_MOVE, centre(cell, 0), centre(cell, 340));
        // The fingers start 300 px apart, then spread to 340 and 1360. Going by the asserts, the
        // scale is capped at 3, and halving the spread from 1360 to 680 brings it down to 1.5.
        touch(grid, MotionEvent.ACTION_MOVE, centre(cell, 0), centre(cell, 1360));
        assertEquals(3f, cell.getScaleTimes(), 0.001f);
        touch(grid, MotionEvent.ACTION_MOVE, centre(cell, 0), centre(cell, 680));
        assertEquals(1.5f, cell.getScaleTimes(), 0.001f);

        // Two fingers on one spot give no angle: the photo keeps a usable matrix.
        touch(grid, MotionEvent.ACTION_POINTER_UP | pointer1, centre(cell, 0), centre(cell, 680));
        // Both pointers at the same point give a zero-length vector, so no angle can be taken.
        // Every matrix value must stay a number.
        touch(grid, MotionEvent.ACTION_POINTER_DOWN | pointer1, centre(cell, 0), centre(cell, 0));
        touch(grid, MotionEvent.ACTION_MOVE, centre(cell, 0), centre(cell, 0));
        for (float value : values(cell)) {
            assertFalse(Float.isNaN(value));
        }

        // A polygon cell's hit area is its shape in the grid, however often it is asked for.
        String xml = "<layouts><layout id=\"0\" padding=\"0\" margin=\"2\">"
                + "<item margin=\"0\"><coordinate x=\"0\" y=\"0\"/><measure w=\"0.5\" h=\"1\"/></item>"
                + "<item margin=\"0\"><coordinate x=\"0.5\" y=\"0\"/><measure w=\"0.5\" h=\"1\"/>"
                + "<clipShader shader=\"polygon\" n=\"3\"><coordinate x=\"0\" y=\"0\"/>"
                + "<coordinate x=\"1\" y=\"0\"/><coordinate x=\"0\" y=\"1\"/></clipShader></item>"
                + "</layout></layouts>";
        // Parses the XML with a factor of 1 and applies the first layout it returns to the grid.
        grid.setLayoutParamsSet(new PullLayoutXMLParser().parse(new ByteArrayInputStream(xml.getBytes()), 1f).get(0));
        idle();
        EditImageView triangle = cell(collage, 1);
        // Draws the triangle once first. getHintArea is then called twice, and only the second
        // result's bounds are checked.
        triangle.draw(new Canvas(Bitmap.createBitmap(triangle.getWidth(), triangle.getHeight(), Bitmap.Config.ARGB_8888)));
        triangle.getHintArea();
        RectF area = new RectF();
        triangle.getHintArea().computeBounds(area, true);
        // The expected bounds are the cell's rectangle in grid coordinates.
        assertEquals(new RectF(triangle.getLeft(), triangle.getTop(), triangle.getRight(), triangle.getBottom()), area);
    }

    @Test
    public void saveWhereTheFolderCannotBeMade() throws Exception {
        CCGGridActivity collage = start(2);
        File folder = new File(GridConfig.getPath());
        // A plain file is put where the save folder should be, so that path cannot become a
        // directory.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());

        // Nothing is saved: no row is added and the collage stays open.
        collage.findViewById(R.id.grid_save).performClick();
        awaitSaves();
        assertFalse(collage.isFinishing());
        try (Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // Only the four photos from setUp are in the store, so the failed save added no row.
            assertEquals(photos.size(), rows.getCount());
        }
    }

    @Test
    public void replaceSwapAndDelete() throws Exception {
        // The file is removed but its media store row stays, so the fourth cell gets an item whose
        // photo can't be read.
        new File(pictures, "photo3.jpg").delete();
        CCGGridActivity collage = start(4);

        // A cell whose photo can't be read asks for a replacement when tapped, and stays open.
        assertFalse(showsPhoto(cell(collage, 3)));
        tap(collage, 3);
        Intent pick = shadowOf(collage).getNextStartedActivity();
        assertEquals(CCGalleryPickActivity.class.getName(), pick.getComponent().getClassName());
        assertFalse(collage.isFinishing());
        // A picked photo that has left the store meanwhile gives no item.
        app.getContentResolver().delete(photos.get(3), null, null);
        shadowOf(collage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photos.get(3)));
        assertNull(collage.dataList.get(3));
        // A readable pick fills the slot: its uri goes into mDataSet and the cell shows the photo.
        shadowOf(collage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photos.get(0)));
        assertEquals(photos.get(0), collage.mDataSet.get(3));
        assertTrue(showsPhoto(cell(collage, 3)));

        // Replace from the menu: the single picker is asked for one photo, which takes the cell's place.
        menu(collage, 0, R.id.text2);
        ShadowActivity.IntentForResult forResult = shadowOf(collage).getNextStartedActivityForResult();
        // Replace goes through startActivityForResult with RESULT_PICK_CHANGE and an ACTION_PICK
        // intent.
        assertEquals(GridConfig.RESULT_PICK_CHANGE, forResult.requestCode);
        assertEquals(Intent.ACTION_PICK, forResult.intent.getAction());
        shadowOf(collage).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent().setData(photos.get(2)));
        assertEquals(photos.get(2), collage.mDataSet.get(0));
        // Cells 0 and 2 now point to the same file, photo2's.
        assertEquals(collage.dataList.get(2).getFilePath(), collage.dataList.get(0).getFilePath());

        // Swap: the next tapped cell changes places with the chosen one.
        menu(collage, 1, R.id.text3);
        // The bottom bar is hidden while a swap waits for its second cell.
        assertEquals(View.GONE, collage.findViewById(R.id.grid_bottom_layout).getVisibility());
        tap(collage, 3);
        // Cell 1 held photo1 and cell 3 held photo0 after the earlier fix, so the swap trades them
        // and the bar comes back.
        assertEquals(photos.get(0), collage.mDataSet.get(1));
        assertEquals(photos.get(1), collage.mDataSet.get(3));
        assertTrue(collage.dataList.get(1).getFilePath().endsWith("photo0.jpg"));
        assertEquals(View.VISIBLE, collage.findViewById(R.id.grid_bottom_layout).getVisibility());

        // Delete: the rest take the layouts for one photo less; the last one closes the screen.
        menu(collage, 2, R.id.text4);
        // Deleting cell 2 leaves three uris. photo1, which sat at index 3, moves down to index 2.
        assertEquals(3, collage.mDataSet.size());
        assertEquals(photos.get(1), collage.mDataSet.get(2));
        assertEquals(3, grid(collage).getChildCount());
        // In the layout for three photos, the last cell is wider than half the grid.
        assertTrue(cell(collage, 2).getWidth() > grid(collage).getWidth() / 2);
        // Three more deletes of the first cell empty the collage. It stays open until the last
        // one, then finishes.
        for (int left = 3; left > 0; left--) {
            assertFalse(collage.isFinishing());
            menu(collage, 0, R.id.text4);
        }
        assertTrue(collage.isFinishing());
    }
}
