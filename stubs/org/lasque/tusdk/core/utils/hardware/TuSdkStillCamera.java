/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the still camera behind
 * TuCameraFragment.getCamera(). There is no camera device here: a shot is a plain frame of one
 * solid colour (one colour per facing) at the asked size.
 */
package org.lasque.tusdk.core.utils.hardware;

import android.graphics.Bitmap;
import android.graphics.Color;

public class TuSdkStillCamera {

    public static final int BACK_FRAME_COLOR = Color.rgb(70, 110, 160);
    public static final int FRONT_FRAME_COLOR = Color.rgb(200, 150, 120);

    private CameraConfigs.CameraFacing facing;
    private CameraConfigs.CameraFlash flashMode = CameraConfigs.CameraFlash.Off;
    private boolean capturing;
    private boolean destroyed;
    private Runnable stateListener;

    public TuSdkStillCamera(CameraConfigs.CameraFacing facing) {
        this.facing = facing == null ? CameraConfigs.CameraFacing.Back : facing;
    }

    public void startCameraCapture() {
        if (!destroyed) {
            capturing = true;
        }
        stateChanged();
    }

    public void stopCameraCapture() {
        capturing = false;
        stateChanged();
    }

    /** Runs on each start, stop or turn of the camera (the screen's preview follows it). */
    public void setStateListener(Runnable listener) {
        stateListener = listener;
    }

    private void stateChanged() {
        if (stateListener != null) {
            stateListener.run();
        }
    }

    public boolean isCapturing() {
        return capturing;
    }

    public void destroy() {
        capturing = false;
        destroyed = true;
    }

    /** Whether the camera in use is the front one. */
    public boolean isFrontFacingCameraPresent() {
        return facing == CameraConfigs.CameraFacing.Front;
    }

    public CameraConfigs.CameraFacing getFacing() {
        return facing;
    }

    /** Turns to the other camera when the device has it. */
    public void rotateCamera() {
        CameraConfigs.CameraFacing other = facing == CameraConfigs.CameraFacing.Front
                ? CameraConfigs.CameraFacing.Back : CameraConfigs.CameraFacing.Front;
        if (CameraHelper.hasCamera(other)) {
            facing = other;
        }
        stateChanged();
    }

    public CameraConfigs.CameraFlash getFlashMode() {
        return flashMode;
    }

    /**
     * The mode is only stored here: no frame is lit by a flash, unlike a real camera, whose flash
     * this mode sets.
     */
    public void setFlashMode(CameraConfigs.CameraFlash flashMode) {
        if (flashMode != null) {
            this.flashMode = flashMode;
        }
    }

    public int getFrameColor() {
        return isFrontFacingCameraPresent() ? FRONT_FRAME_COLOR : BACK_FRAME_COLOR;
    }

    /** Takes a picture: a frame of the camera's colour, width x height pixels. */
    public Bitmap captureFrame(int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(getFrameColor());
        return frame;
    }
}
