/*
 * Static helpers for screen metrics and system-bar appearance, plus checks for the debuggable and
 * right-to-left application flags. The public static fields are shared state with no guard against
 * use before they are set: initData fills the screen size and density, and statusBarHeight is
 * filled only by the two status-bar setup methods on KitKat and up. Those two methods differ only
 * in turning the translucent status flag on or off and in using a transparent or black tint.
 */
package net.fenvaro.android.xmlparser.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Locale;

import net.fenvaro.android.xmlparser.SystemBarTintManager;

@SuppressLint("NewApi")
public class SystemUtils {

    /**
     * Zero until initData runs; nothing in this class refreshes them when the configuration
     * changes.
     */
    public static float SCREEN_DENSITY;
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    /**
     * Status bar inset in pixels; stays 0 below KitKat. getStatueBarHeight does not update it,
     * because its local variable shadows this field.
     */
    public static int statusBarHeight;

    /**
     * 修改statusbar
     */
    public static void RedoSystemBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Clears the translucent flag so the bar is opaque and tinted black, the reverse of
            // initSystemBar.
            setTranslucentStatus(activity, false);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(Color.BLACK);
            statusBarHeight = tintManager.getConfig().getPixelInsetTop(false);
        }
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
        // density 1.75 gives 5.25 + 0.5 = 5.75, so 5; 5 dp gives 8.75 + 0.5 = 9.25, so 9.
        return (int)(dpValue * scale + 0.5f);
    }

    public static int getStatueBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looks up the platform dimen by name; the result stays 0 below KitKat or when the lookup
        // returns id 0. The float size from getDimension is truncated by the cast.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (resourceId > 0) {
                statusBarHeight = (int)context.getResources().getDimension(resourceId);
            }
        }

        return statusBarHeight;
    }

    /**
     * 读取屏幕的宽和高，屏幕的密度
     */
    public static void initData(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        SCREEN_DENSITY = dm.density;
    }

    /**
     * 设置透明StatusBar
     */
    public static void initSystemBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity, true);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(Color.TRANSPARENT);
            statusBarHeight = tintManager.getConfig().getPixelInsetTop(false);
        }
    }

    public static boolean isApplicationDebug(Context context) {
        // Any exception here yields false.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;

    }

    /**
     * 判断系统（API不小于17）、应用支持从右到左布局，且当前语言为从右到左语言
     */
    public static boolean isRTL(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final boolean flagSatis = (context.getApplicationInfo().flags & ApplicationInfo
                    .FLAG_SUPPORTS_RTL) == ApplicationInfo.FLAG_SUPPORTS_RTL;

            // Uses the JVM default locale, not the locale of the context's configuration.
            final boolean layoutSatis = (TextUtils.getLayoutDirectionFromLocale(Locale
                    .getDefault()) == View.LAYOUT_DIRECTION_RTL);

            if (flagSatis && layoutSatis) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 设置NavicationBar颜色
     * 该方法需要 Android 5.0之上
     */
    public static void setNavicationBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The color parameter is a color resource id and is resolved through the activity's
            // resources, not an ARGB value.
            activity.getWindow().setNavigationBarColor(activity.getResources().getColor(color));
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Activity activity, boolean on) {

        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit changes; OR-ing or masking leaves the other window flags
        // unchanged.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
