/*
 * Answers camera-presence questions with static helpers over the android.hardware.Camera API; the
 * facing checks scan the cameras' info until one matches.
 */
package com.fenvaro.assemble.util;

import android.hardware.Camera;

/**
 * Which cameras the device has, from its camera info.
 */
public class CameraProvider {

    public static boolean hasFrontFacingCamera() {
        return hasFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static boolean hasBackFacingCamera() {
        return hasFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static boolean hasCamera() {
        return Camera.getNumberOfCameras() > 0;
    }

    /**
     * One CameraInfo is reused and overwritten for each index; the first match returns true, and
     * no match or no cameras returns false.
     */
    private static boolean hasFacing(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }
}
