/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the camera screen. It runs the
 * still camera stand-in (a shot is a plain frame of one colour) while resumed, binds the SDK's
 * views found by id name in the root layout (lsq_cameraView, lsq_captureButton, lsq_flashButton,
 * lsq_switchButton, lsq_closeButton), saves each shot as a JPEG (to DCIM/Camera with a MediaStore
 * row, or to a temp file when the option asks) and tells the delegate: first off the main
 * thread, then, unless that call handled it, on the main thread.
 */
package org.lasque.tusdk.impl.components.camera;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.ImageSqlInfo;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs.CameraFlash;
import org.lasque.tusdk.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCamera;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponentErrorListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds its still camera on the first onResume and keeps it across pauses, starting capture on
 * each resume and stopping it on pause, while the camera's state listener paints lsq_cameraView in
 * the frame colour during capture and black otherwise. A shot runs only while the camera captures
 * and no other shot is pending: takingPicture is cleared only in a main-thread post after saving,
 * on success or error, so taps in between are dropped. Flash taps cycle Off, Auto, On, and any
 * other mode returns to Off.
 */
public class TuCameraFragment extends TuFragment {

    public interface TuCameraFragmentDelegate extends TuSdkComponentErrorListener {
        void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result);

        /** Off the main thread; true when handled, then onTuCameraFragmentCaptured is not called. */
        boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result);

        void onTuAlbumDemand(TuCameraFragment fragment);
    }

    private TuCameraOption option = new TuCameraOption();
    private TuCameraFragmentDelegate delegate;
    private TuSdkStillCamera camera;
    private CameraFlash flashMode;
    private View cameraView;
    private MediaActionSound sound;
    private OrientationEventListener orientationListener;
    private InterfaceOrientation orientation = InterfaceOrientation.Portrait;
    private boolean takingPicture;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    void setCameraOption(TuCameraOption option) {
        this.option = option;
    }

    public TuCameraOption getCameraOption() {
        return option;
    }

    public void setDelegate(TuCameraFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    public TuCameraFragmentDelegate getDelegate() {
        return delegate;
    }

    /** The camera, null until the screen first resumes. */
    public TuSdkStillCamera getCamera() {
        return camera;
    }

    /** The flash mode in use: the option's until changed on the screen, Off when neither. */
    public CameraFlash getDefaultFlashMode() {
        if (flashMode != null) {
            return flashMode;
        }
        return option.getDefaultFlashMode() != null ? option.getDefaultFlashMode() : CameraFlash.Off;
    }

    @Override
    protected void loadView(ViewGroup view) {
        super.loadView(view);
        sound = new MediaActionSound();
        cameraView = getViewById("lsq_cameraView");
        if (cameraView != null) {
            if (option.isDisplayGuideLine() && cameraView instanceof ViewGroup) {
                ((ViewGroup) cameraView).addView(new GuideLineView(view.getContext()),
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
            cameraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tap to focus: the stand-in's lens is always sharp, only the beep is left.
                    if (!option.isDisableFocusBeep() && camera != null && camera.isCapturing()) {
                        sound.play(MediaActionSound.FOCUS_COMPLETE);
                    }
                }
            });
            cameraView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!option.isEnableLongTouchCapture()) {
                        return false;
                    }
                    handleCaptureButton();
                    return true;
                }
            });
        }
        View captureButton = getViewById("lsq_captureButton");
        if (captureButton != null) {
            captureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleCaptureButton();
                }
            });
        }
        final View flashButton = getViewById("lsq_flashButton");
        if (flashButton != null) {
            showFlashMode(flashButton);
            flashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (getDefaultFlashMode()) {
                        case Off:
                            flashMode = CameraFlash.Auto;
                            break;
                        case Auto:
                            flashMode = CameraFlash.On;
                            break;
                        default:
                            flashMode = CameraFlash.Off;
                            break;
                    }
                    if (camera != null) {
                        camera.setFlashMode(flashMode);
                    }
                    showFlashMode(flashButton);
                }
            });
        }
        View switchButton = getViewById("lsq_switchButton");
        if (switchButton != null) {
            switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (camera != null) {
                        camera.rotateCamera();
                    }
                }
            });
        }
        View closeButton = getViewById("lsq_closeButton");
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }
        orientationListener = new OrientationEventListener(view.getContext()) {
            @Override
            public void onOrientationChanged(int degree) {
                if (degree == ORIENTATION_UNKNOWN) {
                    return;
                }
                InterfaceOrientation current = InterfaceOrientation.getWithDegree(degree);
                if (current != orientation) {
                    orientation = current;
                    TuCameraFragment.this.onOrientationChanged(current);
                }
            }
        };
    }

    private void showFlashMode(View flashButton) {
        if (flashButton instanceof TextView) {
            ((TextView) flashButton).setText(getDefaultFlashMode().toString());
        }
    }

    private void showPreview() {
        if (cameraView != null && camera != null) {
            cameraView.setBackgroundColor(camera.isCapturing() ? camera.getFrameColor() : Color.BLACK);
        }
    }

    /** The device's orientation changed. */
    public void onOrientationChanged(InterfaceOrientation orientation) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (camera == null) {
            camera = new TuSdkStillCamera(option.getAvPostion());
            camera.setStateListener(new Runnable() {
                @Override
                public void run() {
                    showPreview();
                }
            });
        }
        camera.setFlashMode(getDefaultFlashMode());
        camera.startCameraCapture();
        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    @Override
    public void onPause() {
        if (camera != null) {
            camera.stopCameraCapture();
        }
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (camera != null) {
            camera.destroy();
        }
        if (sound != null) {
            sound.release();
            sound = null;
        }
        super.onDestroy();
    }

    /** Takes a picture, saves it and tells the delegate. */
    protected void handleCaptureButton() {
        if (camera == null || !camera.isCapturing() || takingPicture || getActivity() == null) {
            return;
        }
        takingPicture = true;
        if (!option.isDisableCaptureSound() && sound != null) {
            sound.play(MediaActionSound.SHUTTER_CLICK);
        }
        TuSdkSize size = outputSize();
        final Bitmap frame = camera.captureFrame(size.width, size.height);
        if (option.isAutoReleaseAfterCaptured()) {
            camera.stopCameraCapture();
        }
        final Context context = getActivity().getApplicationContext();
        new Thread("TuCameraCapture") {
            @Override
            public void run() {
                final TuSdkResult result = new TuSdkResult();
                try {
                    save(context, frame, result);
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            takingPicture = false;
                            if (delegate != null) {
                                delegate.onComponentError(TuCameraFragment.this, result, new Error(e));
                            }
                        }
                    });
                    return;
                } finally {
                    frame.recycle();
                }
                boolean handled = delegate != null
                        && delegate.onTuCameraFragmentCapturedAsync(TuCameraFragment.this, result);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        takingPicture = false;
                        if (!handled && delegate != null) {
                            delegate.onTuCameraFragmentCaptured(TuCameraFragment.this, result);
                        }
                    }
                });
            }
        }.start();
    }

    /** The option's output size; the screen's size when it names none. */
    private TuSdkSize outputSize() {
        TuSdkSize size = option.getOutputSize();
        if (size != null && size.isSize()) {
            return size;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return new TuSdkSize(metrics.widthPixels, metrics.heightPixels);
    }

    private void save(Context context, Bitmap frame, TuSdkResult result) throws IOException {
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        if (option.isSaveToTemp() || !option.isSaveToAlbum()) {
            File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            File file = new File(dir, name);
            writeJpeg(frame, file);
            result.imageFile = file;
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Can't make " + dir);
        }
        File file = new File(dir, name);
        writeJpeg(frame, file);
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.TITLE, name.substring(0, name.length() - 4));
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.Images.Media.WIDTH, frame.getWidth());
        values.put(MediaStore.Images.Media.HEIGHT, frame.getHeight());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("MediaStore refused " + file);
        }
        result.imageSqlInfo = new ImageSqlInfo();
        result.imageSqlInfo.id = Long.parseLong(uri.getLastPathSegment());
        result.imageSqlInfo.path = file.getAbsolutePath();
    }

    private void writeJpeg(Bitmap frame, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            if (!frame.compress(Bitmap.CompressFormat.JPEG, option.getOutputCompress(), out)) {
                throw new IOException("Can't write " + file);
            }
        } finally {
            out.close();
        }
    }

    /** Rule-of-thirds lines over the preview. */
    static class GuideLineView extends View {
        private final Paint paint = new Paint();

        GuideLineView(Context context) {
            super(context);
            paint.setColor(Color.argb(160, 255, 255, 255));
            paint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(w * i / 3, 0, w * i / 3, h, paint);
                canvas.drawLine(0, h * i / 3, w, h * i / 3, paint);
            }
        }
    }
}
