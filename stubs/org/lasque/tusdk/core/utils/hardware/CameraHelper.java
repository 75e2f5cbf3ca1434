/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: camera checks from the
 * device's camera info.
 */
package org.lasque.tusdk.core.utils.hardware;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Answers camera questions from android.hardware.Camera's device list: whether one faces a given
 * way, an alert when there is none, and sizes copied and ordered by area, largest first.
 */
public class CameraHelper {

    public static boolean hasCamera(CameraConfigs.CameraFacing facing) {
        int wanted = facing == CameraConfigs.CameraFacing.Front
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return true;
            }
        }
        return false;
    }

    /** True, after showing an alert, when the device has no camera. */
    public static boolean showAlertIfNotSupportCamera(Activity activity) {
        if (Camera.getNumberOfCameras() > 0) {
            return false;
        }
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setMessage("This device has no camera.")
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
        return true;
    }

    /** The sizes sorted largest (by area) first. */
    public static List<Camera.Size> sortSizeList(List<Camera.Size> sizes) {
        List<Camera.Size> sorted = new ArrayList<>();
        if (sizes != null) {
            sorted.addAll(sizes);
        }
        Collections.sort(sorted, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                return Long.compare((long) b.width * b.height, (long) a.width * a.height);
            }
        });
        return sorted;
    }
}
