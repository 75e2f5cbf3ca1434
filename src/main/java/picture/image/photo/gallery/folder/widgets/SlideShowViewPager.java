/*
 * Drives a ViewPager slideshow that advances one page per period through a runnable posted to a
 * Handler. A three-value state tracks it: IDLE until the first start, START while the runnable is
 * queued, and STOP after a touch, a detach or an explicit stop. startAutoScroll and resumeScroll
 * only act after enableAutoScroll, and each clears any queued runnable before posting, so only one
 * chain runs. Each step swaps ViewPager's private scroller by reflection for a SlideShowScroller
 * and changes its factor around the animated page change. Stopping installs the same scroller
 * again with a factor of -1.
 */
package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import com.eftimoff.viewpagertransformers.AccordionTransformer;
import com.eftimoff.viewpagertransformers.BackgroundToForegroundTransformer;
import com.eftimoff.viewpagertransformers.DefaultTransformer;
import com.eftimoff.viewpagertransformers.DepthPageTransformer;
import com.eftimoff.viewpagertransformers.DrawFromBackTransformer;
import com.eftimoff.viewpagertransformers.FlipHorizontalTransformer;
import com.eftimoff.viewpagertransformers.RotateDownTransformer;
import com.eftimoff.viewpagertransformers.RotateUpTransformer;
import com.eftimoff.viewpagertransformers.TabletTransformer;
import com.eftimoff.viewpagertransformers.ZoomInTransformer;
import com.eftimoff.viewpagertransformers.ZoomOutSlideTransformer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SlideShowViewPager extends ViewPager {


    private static final String TAG = "AutoScrollViewPager";

    /**
     * Default delay between automatic page changes, in milliseconds.
     */
    private static final int SCROLL_PERIOD_DEFAULT = 3000;

    private long mScrollPeriod = SCROLL_PERIOD_DEFAULT;

    private boolean mAutoScrollable = false;

    /**
     * Created in setUp, so posts run on the looper of the thread that built the view.
     */
    private Handler mHandler;

    private State mState = State.IDLE;

    /**
     * Created lazily by the first stop or step and then reused, so the same instance is installed
     * into ViewPager each time.
     */
    private SlideShowScroller mAutoScroller;

    private Runnable mScrollRunnable = new ScrollRunnable();

    /**
     * Filled with eleven transformer instances in setUp.
     */
    private List<PageTransformer> mPageTransformerList;


    public SlideShowViewPager(Context context) {
        super(context);
        setUp();
    }

    public SlideShowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    private void setUp() {
        mHandler = new Handler();

        mPageTransformerList = new ArrayList<>();
        mPageTransformerList.add(new AccordionTransformer());
        mPageTransformerList.add(new BackgroundToForegroundTransformer());
        mPageTransformerList.add(new DefaultTransformer());
        mPageTransformerList.add(new DepthPageTransformer());
        mPageTransformerList.add(new DrawFromBackTransformer());
        mPageTransformerList.add(new FlipHorizontalTransformer());
        mPageTransformerList.add(new RotateDownTransformer());
        mPageTransformerList.add(new RotateUpTransformer());
        mPageTransformerList.add(new TabletTransformer());
        mPageTransformerList.add(new ZoomInTransformer());
        mPageTransformerList.add(new ZoomOutSlideTransformer());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any finger-down ends the slideshow before the event is dispatched, even if a child
        // consumes it later, and resumeScroll must be called to continue.
        int action = MotionEventCompat.getActionMasked(ev);
        if (action == MotionEvent.ACTION_DOWN) {
            stopScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    private WeakReference<PageTransformer> mUserPageTransformer;

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, transformer);
        mUserPageTransformer = new WeakReference<>(transformer);
    }

    public void enableAutoScroll() {
        mAutoScrollable = true;
    }

    public void disableAutoScroll() {
        mAutoScrollable = false;
        stopScroll();
    }

    /**
     * Posts the first step at once rather than after the period. A second call while already
     * started is ignored, so it cannot change the period.
     */
    public void startAutoScroll(int period) {
        if (mAutoScrollable && mState != State.START) {
            mState = State.START;
            mScrollPeriod = period;
            mHandler.removeCallbacks(mScrollRunnable);
            mHandler.post(mScrollRunnable);
        }
    }

    /**
     * Unlike startAutoScroll, this waits a full period before the next step and keeps the current
     * period. It does nothing from IDLE, so startAutoScroll must come first.
     */
    public void resumeScroll() {
        if (mAutoScrollable && mState == State.STOP) {
            mState = State.START;
            mHandler.removeCallbacks(mScrollRunnable);
            mHandler.postDelayed(mScrollRunnable, mScrollPeriod);
        }
    }

    /**
     * The value is read again on each repost, so it applies from the step after the one already
     * queued.
     */
    public void changeScrollPeriod(int period) {
        mScrollPeriod = period;
    }

    public void stopScroll() {
        // Only acts from START; a call in IDLE or STOP leaves both the queue and the scroller
        // untouched.
        if (mState == State.START) {
            mHandler.removeCallbacks(mScrollRunnable);
            mState = State.STOP;

            try {
                if (mAutoScroller == null) {
                    mAutoScroller = new SlideShowScroller(getContext(), new AccelerateInterpolator());
                }
                // Reflection failures are logged and swallowed, and paging continues with whatever
                // scroller ViewPager already holds.
                Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
                scrollerField.setAccessible(true);
                scrollerField.set(this, mAutoScroller);
                mAutoScroller.setFactor(-1);
            } catch (Throwable e) {
                Log.e(TAG, "scrollSelf(): Can't changed scroller, short.", e);
            }
        }
    }

    /**
     * A closed screen stops the slideshow, so the runnable no longer reposts on a detached pager.
     */
    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }

    public boolean isAutoScrolling() {
        return (mState == State.START);
    }

    /**
     * Reposts itself after every step, so the chain only ends when stopScroll removes it from the
     * handler.
     */
    class ScrollRunnable implements Runnable {

        @Override
        public void run() {
            // scroll self
            scrollSelf();
            mHandler.postDelayed(this, mScrollPeriod);
        }
    }

    protected void scrollSelf() {

        if (mAutoScroller == null) {
            mAutoScroller = new SlideShowScroller(getContext(), new AccelerateInterpolator());
        }

        // Factor 6 is applied before the page change so the animation this step starts uses it.
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, mAutoScroller);
            mAutoScroller.setFactor(6);
        } catch (Throwable e) {
            Log.e(TAG, "scrollSelf(): Can't changed scroller, long.", e);
        }

        // ViewPager clamps the index to the last page, so at the end of the adapter the step does
        // not wrap and later steps leave the page unchanged.
        setCurrentItem(this.getCurrentItem() + 1, true);

        // The same scroller is reinstalled with factor 2 once the animated move has been started.
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, mAutoScroller);
            mAutoScroller.setFactor(2);
        } catch (Throwable e) {
            Log.e(TAG, "scrollSelf(): Can't changed scroller, short.", e);
        }
    }

    private enum State {
        IDLE, START, STOP
    }

}
