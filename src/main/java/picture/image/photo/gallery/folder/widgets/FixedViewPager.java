/*
 * Lets a slideshow pager's swiping be switched off: while scrolling is disabled, both touch hooks
 * return false, so the pager neither intercepts nor handles gestures. Exceptions thrown by the
 * parent's touch handling are swallowed and reported as unhandled.
 */
package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FixedViewPager extends SlideShowViewPager {
    private boolean enableScroll = true;

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (enableScroll)
                return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (enableScroll)
                return super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Enabled by default; the new value applies from the next touch event.
     */
    public void setEnableScroll(boolean enable) {
        enableScroll = enable;
    }

}
