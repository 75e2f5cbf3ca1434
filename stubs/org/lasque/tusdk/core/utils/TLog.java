/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the SDK's log, written to
 * logcat when TuSdk.setEnableLog(true).
 */
package org.lasque.tusdk.core.utils;

import android.util.Log;

import org.lasque.tusdk.core.TuSdk;

public class TLog {
    private static final String TAG = "TuSdk";

    public static void d(String format, Object... args) {
        if (TuSdk.isEnableLog()) {
            Log.d(TAG, String.format(format, args));
        }
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}
