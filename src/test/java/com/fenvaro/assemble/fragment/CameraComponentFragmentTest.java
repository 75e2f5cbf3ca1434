/*
 * Opens the camera from the gallery's camera button, inside the TuSDK host activity, and checks
 * the shot, preview, self-timer, volume-key and remembered-settings paths. setUp fakes a device
 * with two cameras, granted permissions, a media store and short sounds, then opens the gallery.
 * openCamera() taps its camera button and runs the started host. waitFor() idles the main looper
 * until a condition holds, because saving runs off the main thread. Every controller is kept in
 * opened so that tearDown can destroy whatever a test left open.
 */
package com.fenvaro.assemble.fragment;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvaro.assemble.TuApplication;
import com.fenvaro.assemble.activity.CCGalleryActivity;
import com.fenvaro.assemble.activity.PreviewActivity;
import com.fenvaro.assemble.util.BitmapUtil;
import com.fenvaro.assemble.util.CameraOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdk.core.activity.TuSdkFragmentActivity;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs.CameraFlash;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import selfie.app.camera.MediaStoreHost;
import selfie.app.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera as the gallery's camera entry opens it (the gallery's camera button, camera
 * position 1), shown in the TuSDK host activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraComponentFragmentTest {

    /**
     * Every activity a test opens, so that tearDown can close any that are still alive.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * One shadow per MediaPlayer created, filled by the create listener; the timer test counts
     * these to tell how many sounds played.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private CCGalleryActivity gallery;

    @Before
    public void setUp() {
        // The device: a back and a front camera, storage granted, a media provider, playable sounds.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreHost.install();
        // Every sound source is reported as 200 ms long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // A fresh process: no camera option made yet.
        CameraOption.optionInstant = null;
        Intent intent = CCGalleryActivity.getGalleryIntent(RuntimeEnvironment.getApplication(), 8, false);
        ActivityController<CCGalleryActivity> controller = Robolectric.buildActivity(CCGalleryActivity.class, intent).setup();
        opened.add(controller);
        gallery = controller.get();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            // Skips controllers a test has already destroyed, such as the first camera in the
            // flash test.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private TuSdkFragmentActivity openCamera() {
        gallery.findViewById(R.id.ml_menu_camera).performClick();
        // Consumes the started intent and checks that it targets the TuSDK host before running it.
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(TuSdkFragmentActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<TuSdkFragmentActivity> controller =
                Robolectric.buildActivity(TuSdkFragmentActivity.class, started).setup();
        opened.add(controller);
        return controller.get();
    }

    private static CameraComponentFragment fragment(TuSdkFragmentActivity activity) {
        return (CameraComponentFragment) activity.getTopFragment();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives a background save 15 s of real time. Each pass runs posted work, checks the
        // condition, and sleeps 20 ms so other threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static File[] albumPhotos() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        // listFiles() returns null when DCIM/Camera does not exist yet, which counts here as zero
        // photos.
        return files == null ? new File[0] : files;
    }

    private static int centre(Bitmap bitmap) {
        // The pixel at half width and half height, for example (24, 24) for a 48×48 bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static Bitmap drawn(Drawable drawable) {
        // Renders any drawable into a 48×48 bitmap so its colour can be sampled with centre().
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 48, 48);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean near(int expected, int actual) {
        // Colours match when red, green and blue each differ by less than 8; alpha is ignored.
        // This lets a colour that went through JPEG still match its source.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8;
    }

    private static void assertNear(int expected, int actual) {
        assertTrue(String.format("#%08x not near #%08x", actual, expected), near(expected, actual));
    }

    @Test
    public void shutterSavesThePhotoToTheAlbumAndTheThumbnailShowsIt() throws Exception {
        TuSdkFragmentActivity camera = openCamera();
        CameraComponentFragment fragment = fragment(camera);
        // The colour of the camera's frame, which the saved photo and the thumbnail are both
        // expected to show.
        int frameColor = fragment.getCamera().getFrameColor();

        camera.findViewById(R.id.lsq_captureButton).performClick();
        // The save runs off the main thread; capture starts again once its result is handed on.
        waitFor(() -> BitmapUtil.getLatestPhoto(camera) != null && fragment.getCamera().isCapturing());

        // One JPEG in DCIM/Camera, in the MediaStore, at the output size, of the camera's frame.
        assertEquals(1, albumPhotos().length);
        File photo = albumPhotos()[0];
        assertEquals(photo.getAbsolutePath(), BitmapUtil.getLatestPhoto(camera).second);
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(photo)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The saved JPEG must have exactly the size CameraOption.getMaxOutputSize() reports.
        Camera.Size size = CameraOption.getMaxOutputSize();
        assertEquals(size.width, saved.getWidth());
        assertEquals(size.height, saved.getHeight());
        assertNear(frameColor, centre(saved));
        // The preview shows the camera's frame again.
        assertEquals(frameColor, ((ColorDrawable) camera.findViewById(R.id.lsq_cameraView).getBackground()).getColor());

        // The thumbnail shows the new photo, and opens the gallery's detail viewer.
        ImageView thumbnail = camera.findViewById(R.id.img_vew);
        // The thumbnail loads later, so the test waits for a drawable whose centre matches the
        // frame colour.
        waitFor(() -> thumbnail.getDrawable() != null && near(frameColor, centre(drawn(thumbnail.getDrawable()))));
        thumbnail.performClick();
        Intent detail = shadowOf(camera).getNextStartedActivity();
        // The detail viewer is checked by class name string.
        assertEquals("com.fenvaro.assemble.activity.CCGalleryDetailActivity", detail.getComponent().getClassName());
    }

    @Test
    public void withPreviewOnTheShotOpensThePreviewWhichKeepsItInTheAlbum() throws Exception {
        // With preview on, the shot goes to a temporary file named in the "camera" extra and not
        // to the album.
        TuApplication.me().setIsGrid(true, "pref_picture");
        TuSdkFragmentActivity camera = openCamera();

        camera.findViewById(R.id.lsq_captureButton).performClick();
        Intent[] preview = new Intent[1];
        // A one-element array so the lambda can store the intent it consumed.
        waitFor(() -> (preview[0] = shadowOf(camera).getNextStartedActivity()) != null);
        assertEquals(PreviewActivity.class.getName(), preview[0].getComponent().getClassName());
        File temp = new File(preview[0].getStringExtra("camera"));
        assertTrue(temp.isFile());
        assertEquals(0, albumPhotos().length);

        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class, preview[0]).setup();
        opened.add(controller);
        controller.get().findViewById(R.id.preview_keep).performClick();
        assertTrue(controller.get().isFinishing());
        // Keeping the shot removes the temporary file and leaves exactly one album photo, whose
        // path the media store's DATA column also holds.
        assertFalse(temp.exists());
        assertEquals(1, albumPhotos().length);
        try (Cursor row = camera.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(albumPhotos()[0].getAbsolutePath(), row.getString(0));
        }
    }

    @Test
    public void selfTimerCountsDownThenShootsAndASecondTapCancels() throws Exception {
        TuSdkFragmentActivity camera = openCamera();
        camera.findViewById(R.id.countdown).performClick();
        camera.findViewById(R.id.radio_3).performClick();
        // Choosing 3 s stores "3" under radio1, the key the shutter reads for its delay.
        assertEquals("3", TuApplication.me().getTiming("radio1"));
        View shutter = camera.findViewById(R.id.lsq_captureButton);
        TextView digits = camera.findViewById(R.id.countdown_1);
        View overlay = camera.findViewById(R.id.countdown_1_line);

        // Cancel: a second tap stops the count and nothing is shot.
        shutter.performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        waitFor(() -> "3".contentEquals(digits.getText()));
        // A second tap while counting hides the overlay. After 1.5 s of real time plus an idle, no
        // digit is shown and no photo exists.
        shutter.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", digits.getText().toString());
        assertEquals(0, albumPhotos().length);

        // The count from the full delay again: 3, 2, 1 with the tick sound, the last with its own, then the shot.
        players.clear();
        List<String> shown = new ArrayList<>();
        shutter.performClick();
        // Records each shown digit once, dropping repeats of the last one, until the photo
        // appears; the expected result is [3, 2, 1].
        waitFor(() -> {
            String text = digits.getText().toString();
            if (!text.isEmpty() && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text))) {
                shown.add(text);
            }
            return albumPhotos().length == 1;
        });
        assertEquals("[3, 2, 1]", shown.toString());
        // Two players are created during the count, which the tick and the final sound account
        // for.
        assertEquals(2, players.size());
        assertEquals(View.GONE, overlay.getVisibility());

        // Closing the picker clears this camera's stored delay.
        camera.findViewById(R.id.countdown).performClick();
        // Closing the timer picker removes the stored delay, so radio1 reads null.
        camera.findViewById(R.id.close_line).performClick();
        assertNull(TuApplication.me().getTiming("radio1"));
    }

    @Test
    public void withTheVolumeShutterAVolumeKeyShootsAndOtherKeysAreLeftToTheScreen() throws Exception {
        // Turns on the volume shutter before the camera opens.
        TuApplication.me().setIsGrid(true, "pref_volume");
        TuSdkFragmentActivity camera = openCamera();
        int frameColor = fragment(camera).getCamera().getFrameColor();

        // A letter key is not consumed, while both the down and up events of volume down are, and
        // together they take one photo.
        assertFalse(camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        ImageView thumbnail = camera.findViewById(R.id.img_vew);
        waitFor(() -> thumbnail.getDrawable() != null && near(frameColor, centre(drawn(thumbnail.getDrawable()))));
        assertEquals(1, albumPhotos().length);
    }

    @Test
    public void flashModeAndFacingAreRememberedAcrossOpens() throws Exception {
        TuSdkFragmentActivity camera = openCamera();
        assertFalse(fragment(camera).getCamera().isFrontFacingCameraPresent());
        assertEquals(CameraFlash.Off, fragment(camera).getDefaultFlashMode());
        // One tap on the flash button moves it from Off to Auto; the switch button moves to the
        // front camera. The next open must restore both.
        camera.findViewById(R.id.lsq_flashButton).performClick();
        camera.findViewById(R.id.lsq_switchButton).performClick();
        camera.findViewById(R.id.lsq_closeButton).performClick();
        assertTrue(camera.isFinishing());
        // Destroyed here so that the second open starts after the first camera has been fully torn
        // down.
        opened.get(opened.size() - 1).pause().stop().destroy();

        TuSdkFragmentActivity again = openCamera();
        assertNotNull(fragment(again).getCamera());
        assertTrue(fragment(again).getCamera().isFrontFacingCameraPresent());
        assertEquals(CameraFlash.Auto, fragment(again).getDefaultFlashMode());
    }
}
