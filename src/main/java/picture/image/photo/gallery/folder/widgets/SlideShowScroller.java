package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose page animations last factor times as long; a factor of 0 or less keeps the
 * pager's own duration.
 */
public class SlideShowScroller extends Scroller {
    /**
     * 1 keeps the given duration; at factor 4, a 250 ms scroll lasts 1000 ms.
     */
    private double mFactor = 1;

    public SlideShowScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setFactor(double factor) {
        mFactor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The cast drops fractions: 250 × 1.5 = 375 ms, and 100 × 0.333 gives 33 ms.
        super.startScroll(startX, startY, dx, dy, mFactor > 0 ? (int) (duration * mFactor) : duration);
    }
}
