/*
 * Implements the Drawable, key and accessibility callback interfaces with empty bodies. Every key
 * and touch handler returns false, and the drawable and accessibility calls do nothing. The class
 * extends no View, so dispatchTouchEvent and onTouchEvent are plain methods rather than overrides.
 */
package fz.com.gridlibrary.grid.schedule;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityEventSource;

public class ShapeView implements Drawable.Callback, KeyEvent.Callback, AccessibilityEventSource {

    /**
     * A Drawable that uses this object as its callback gets no redraw, and its scheduled frames
     * never run.
     */
    @Override
    public void invalidateDrawable(Drawable who) {

    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {

    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false from each key callback reports the event as not handled, so it is left
        // for other handlers.
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Like dispatchTouchEvent above, this always reports the touch as not consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Accessibility events sent through this object go nowhere.
     */
    @Override
    public void sendAccessibilityEvent(int eventType) {

    }

    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {

    }
}
