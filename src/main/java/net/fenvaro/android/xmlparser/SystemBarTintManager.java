/*
 * Places a coloured view the height of the status bar at the top of the activity's decor view, so
 * a colour can show under a translucent status bar. The constructor measures the bars through
 * SystemBarConfig and adds the view hidden. The setters then show the view and set its colour.
 */
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the strip under a translucent status bar: a view of the bar's height at the top of the
 * window's decor.
 */
public class SystemBarTintManager {

    private final SystemBarConfig config;
    private final View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        config = new SystemBarConfig(activity);
        statusBarTintView = new View(activity);
        // The height covers the status bar alone, leaving out the action bar.
        statusBarTintView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                config.getPixelInsetTop(false), Gravity.TOP));
        // The view starts hidden; setStatusBarTintEnabled(true) shows it.
        statusBarTintView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(statusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        statusBarTintView.setBackgroundColor(color);
    }

    public SystemBarConfig getConfig() {
        return config;
    }

    /**
     * The heights of the system bars over the content.
     */
    public static class SystemBarConfig {

        private final int statusBarHeight;
        private final int actionBarHeight;

        SystemBarConfig(Activity activity) {
            Resources resources = activity.getResources();
            // The system's status_bar_height dimension is looked up by name, and a missing one (id
            // 0) gives a height of 0.
            int id = resources.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = id > 0 ? resources.getDimensionPixelSize(id) : 0;
            TypedValue value = new TypedValue();
            // actionBarSize is resolved from the theme and converted to pixels; a theme without it
            // gives 0.
            actionBarHeight = activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)
                    ? TypedValue.complexToDimensionPixelSize(value.data, resources.getDisplayMetrics()) : 0;
        }

        public int getPixelInsetTop(boolean withActionBar) {
            return statusBarHeight + (withActionBar ? actionBarHeight : 0);
        }
    }
}
