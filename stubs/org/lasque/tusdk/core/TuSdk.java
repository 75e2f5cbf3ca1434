/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the SDK's static entry. It
 * keeps the app context, the key the app passes and the R class whose ids name the SDK's views,
 * and hands the filter manager to whoever waits for it once the preloader has run.
 */
package org.lasque.tusdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.seles.tusdk.FilterManager;

import java.util.ArrayList;
import java.util.List;

public class TuSdk {

    private static Context appContext;
    private static String appKey;
    private static Class<?> resourceClazz;
    private static boolean enableLog;
    private static FilterManager filterManager;
    private static final List<FilterManager.FilterManagerDelegate> waiting = new ArrayList<>();

    public static void setResourcePackageClazz(Class<?> clazz) {
        resourceClazz = clazz;
    }

    public static Class<?> getResourcePackageClazz() {
        return resourceClazz;
    }

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static boolean isEnableLog() {
        return enableLog;
    }

    /** Starts the preloader: the filter manager becomes ready on the main thread. */
    static void init(Context context, String key) {
        appContext = context.getApplicationContext();
        appKey = key;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                filterManager = new FilterManager();
                for (FilterManager.FilterManagerDelegate delegate : new ArrayList<>(waiting)) {
                    delegate.onFilterManagerInited(filterManager);
                }
                waiting.clear();
            }
        });
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Calls the delegate's onFilterManagerInited on the main thread as soon as the filter manager
     * is ready (at once when it already is). Returns whether it was ready.
     */
    public static boolean checkFilterManager(final FilterManager.FilterManagerDelegate delegate) {
        if (delegate == null) {
            return filterManager != null;
        }
        if (filterManager == null) {
            waiting.add(delegate);
            return false;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delegate.onFilterManagerInited(filterManager);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    delegate.onFilterManagerInited(filterManager);
                }
            });
        }
        return true;
    }
}
