/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the SDK's static entry. It
 * keeps the app context, the key the app passes and the R class whose ids name the SDK's views.
 */
package org.lasque.tusdk.core;

import android.content.Context;

public class TuSdk {

    private static Context appContext;
    private static String appKey;
    private static Class<?> resourceClazz;
    private static boolean enableLog;

    public static void setResourcePackageClazz(Class<?> clazz) {
        resourceClazz = clazz;
    }

    public static Class<?> getResourcePackageClazz() {
        return resourceClazz;
    }

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    static void init(Context context, String key) {
        appContext = context.getApplicationContext();
        appKey = key;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
