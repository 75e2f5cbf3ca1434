/*
 * Drives the photo editor under Robolectric. openEditor adds one picture to the host media store
 * and builds the editing component with the app's fragment classes. The activity start that the
 * component requests is then replayed as a real TuSdkFragmentActivity. Every onComponentFinished
 * call is recorded in results and callbackActivities, so each test can check how often the editor
 * reported back, with what, and from which activity. idle advances the main looper so posted work
 * settles, and click wraps it around each tap. The tests cover saving, backing out, opening
 * straight into a tool by position, and painting with undo and redo.
 */
package com.fenvaro.assemble.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvaro.assemble.Mango;
import com.fenvaro.assemble.util.BitmapUtil;

import picture.image.photo.gallery.folder.utils.CCGUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.activity.TuSdkFragmentActivity;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.components.paintdraw.TuEditPaintFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import selfie.app.camera.MediaStoreHost;

/**
 * The photo editor as the home screen opens it. MainActivity is not in the build yet, so the
 * editor is started the way its gotoAdobeImageEditor does: the picked photo looked up with
 * CCGUtils.QueryPhoto, its bitmap turned upright, its path in Mango, the app's three fragments
 * set on the component's options.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * One entry per onComponentFinished call. A null entry means the editor closed without handing
     * back an image.
     */
    private final List<TuSdkResult> results = new ArrayList<>();
    /**
     * The activity of the last fragment for each callback. Tests compare it with the editor to
     * show that the callback came from the editor itself.
     */
    private final List<Activity> callbackActivities = new ArrayList<>();
    private Activity home;
    /**
     * The upright bitmap handed to the component. Tests compare the saved file's size and the
     * painted pixels against it.
     */
    private Bitmap opened;

    @Before
    public void setUp() {
        MediaStoreHost.install();
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The position goes into Mango before the component is built. With 0 the multiple-edit screen
     * is on top; with 5 the filter fragment opens first, as the casts in the tests rely on.
     */
    private TuSdkFragmentActivity openEditor(int position) throws Exception {
        Mango.setPosition(position);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        Uri uri = MediaStoreHost.addImage(home, pictures, "picked.jpg", 1000, 64, 48);
        // The file path comes from the host's photo lookup of the new uri. It is used below both
        // to read the rotation and to set Mango's path.
        String path = CCGUtils.QueryPhoto(home, uri).getFilePath();
        TuEditMultipleComponent component = TuSdkGeeV1.editMultipleCommponent(home,
                new TuSdkComponent.TuSdkComponentDelegate() {
                    @Override
                    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                        results.add(result);
                        callbackActivities.add(lastFragment.getActivity());
                    }
                });
        // The three option classes are swapped for the app's own fragments, so the casts on
        // getTopFragment in the tests hold.
        component.componentOption().editSkinOption().setComponentClazz(TuEditSkinNewFragment.class);
        component.componentOption().editMultipleOption().setComponentClazz(MyTuEditMultipleFragment.class);
        component.componentOption().editFilterOption().setComponentClazz(MyEditFilterFragment.class);
        Bitmap picked = MediaStore.Images.Media.getBitmap(home.getContentResolver(), uri);
        Mango.setPath(path);
        // The decoded bitmap is turned by the degree BitmapUtil reads for the file at path, and
        // the result is the image the editor receives.
        opened = BitmapUtil.rotateBitmapByDegree(picked, BitmapUtil.getBitmapDegree(path));
        component.setImage(opened)
                .setAutoDismissWhenCompleted(true).showComponent();
        // Under Robolectric, showComponent only records the intent it starts. The editor activity
        // is therefore built here from that intent.
        Intent started = shadowOf(home).getNextStartedActivity();
        TuSdkFragmentActivity editor = Robolectric.buildActivity(TuSdkFragmentActivity.class, started)
                .setup().get();
        // Runs the fragment transaction and any posted setup before a caller asks for the top
        // fragment.
        idle();
        return editor;
    }

    private static void idle() {
        // Runs every main-looper task that is due within the next 500 ms of looper time, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void click(View view) {
        idle();
        // performClick returns true only when the view has a click listener, so a tap that reaches
        // no handler fails the test.
        assertTrue(view.performClick());
        idle();
    }

    @Test
    public void editAndSaveFromHome() throws Exception {
        TuSdkFragmentActivity editor = openEditor(0);
        MyTuEditMultipleFragment screen = (MyTuEditMultipleFragment) editor.getTopFragment();

        click(screen.getViewById("lsq_completeButton"));

        assertEquals(1, results.size());
        assertSame(editor, callbackActivities.get(0));
        // The saved image's path comes from the result's imageSqlInfo. It must sit directly in
        // DCIM/Camera under external storage.
        String saved = results.get(0).imageSqlInfo.path;
        File expectedDir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertEquals(expectedDir, new File(saved).getParentFile());
        // The file is decoded with the JVM's ImageIO rather than Android. Matching width and
        // height show that the saved file was not rescaled.
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new File(saved));
        assertEquals(opened.getWidth(), image.getWidth());
        assertEquals(opened.getHeight(), image.getHeight());
        // Exactly one media store row whose DATA column equals the saved path, so the file was
        // registered once.
        try (Cursor row = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media.DATA + "=?", new String[]{saved}, null)) {
            assertEquals(1, row.getCount());
        }
        // setAutoDismissWhenCompleted(true) makes completion also finish the editor activity.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void leavingWithoutSavingReportsNoResult() throws Exception {
        TuSdkFragmentActivity editor = openEditor(0);

        // Backing out still produces a callback, but with a null result.
        editor.onBackPressed();

        assertEquals(1, results.size());
        assertNull(results.get(0));
        assertSame(editor, callbackActivities.get(0));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void toolEntryOpensItsToolAndDoneReturnsToTheEditor() throws Exception {
        TuSdkFragmentActivity editor = openEditor(5);

        MyEditFilterFragment filter = (MyEditFilterFragment) editor.getTopFragment();
        assertNotNull(filter.getImage());
        click(filter.getViewById("lsq_completeButton"));

        // Completing the tool returns to the multiple-edit screen without calling the delegate, so
        // results stays empty.
        assertTrue(editor.getTopFragment() instanceof MyTuEditMultipleFragment);
        assertTrue(results.isEmpty());
    }

    /**
     * A single-pointer event with the same down and event time. It is recycled after dispatch
     * because obtain takes it from a shared pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A horizontal stroke across the whole width at height y: down at the left edge, then a move
     * through the middle, then up at the last column (width - 1), which keeps the point inside the
     * view.
     */
    private static void stroke(View view, float y) {
        touch(view, MotionEvent.ACTION_DOWN, 0, y);
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, y);
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth() - 1, y);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() - 1, y);
    }

    @Test
    public void paintUndoRedoAndCompleteHandBackThePaintedImage() throws Exception {
        TuSdkFragmentActivity editor = openEditor(0);
        MyTuEditMultipleFragment screen = (MyTuEditMultipleFragment) editor.getTopFragment();
        ViewGroup tools = screen.getViewById("lsq_actionsBar");
        // The last entry of the actions bar is the one that opens the paint fragment.
        click(tools.getChildAt(tools.getChildCount() - 1));
        TuEditPaintFragment paint = (TuEditPaintFragment) editor.getTopFragment();
        View undo = paint.getUndoButton();
        View redo = paint.getRedoButton();
        ViewGroup bar = paint.getPaintBarView();
        // Picks child 3 of the paint bar, whose strokes the assertions below expect in #F44336.
        click(bar.getChildAt(3));
        View canvas = paint.getPaintDrawView();
        // Nothing has been drawn yet, so there is nothing to undo.
        assertFalse(undo.isEnabled());

        stroke(canvas, canvas.getHeight() / 2f);
        assertTrue(undo.isEnabled());
        int red = Color.parseColor("#F44336");
        // The centre of the opened image. The stroke along the canvas's mid-height crosses it.
        int x = opened.getWidth() / 2, y = opened.getHeight() / 2;
        assertEquals(red, paint.getPaintDrawView().getResultImage().getPixel(x, y));

        click(undo);
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        // After undo the centre pixel is no longer the stroke colour.
        assertTrue(paint.getPaintDrawView().getResultImage().getPixel(x, y) != red);

        click(redo);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        assertEquals(red, paint.getPaintDrawView().getResultImage().getPixel(x, y));

        // Past the fragment's five undo steps the oldest stroke stays for good.
        for (int i = 1; i <= 5; i++) {
            // Five more strokes, each 40 px lower (40 to 200 below the middle). That makes six
            // strokes in all, so five undos leave the first one, which still covers the centre.
            stroke(canvas, canvas.getHeight() / 2f + i * 40);
        }
        for (int i = 0; i < 5; i++) {
            click(undo);
        }
        assertFalse(undo.isEnabled());
        assertEquals(red, paint.getPaintDrawView().getResultImage().getPixel(x, y));

        click(paint.getCompleteButton());
        // The paint fragment hands its image back asynchronously. The loop polls up to 100 times,
        // sleeping 10 ms and idling each time, until the multiple-edit screen is on top again.
        for (int i = 0; i < 100 && !(editor.getTopFragment() instanceof MyTuEditMultipleFragment); i++) {
            Thread.sleep(10);
            idle();
        }
        // The same screen instance is back on top, and its image now carries the red stroke.
        assertSame(screen, editor.getTopFragment());
        assertEquals(red, screen.getImage().getPixel(x, y));
    }
}
