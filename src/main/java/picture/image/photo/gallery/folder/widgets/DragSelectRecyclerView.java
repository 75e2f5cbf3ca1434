/*
 * Adds drag-to-select to a fast-scroll list. Once the mode is on, through onToggleDragSelect from
 * a SelectorAdapter or enableDragSelect, touches are consumed here instead of scrolling, and the
 * item under the finger is turned into ranges reported to the adapter. Each move event is copied
 * and replayed every AUTO_SCROLL_DELAY ms by FixedMoveRunnable, so the selection keeps updating
 * while the finger rests and the list auto-scrolls beneath it. Holding the finger above or below
 * the hotspot band starts AutoScrollRunnable. Both runnables share one Handler, and UP or CANCEL
 * ends the mode.
 */
package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import picture.image.photo.gallery.folder.adapters.SelectorAdapter;
import picture.image.photo.gallery.folder.ctrls.OnDragSelectClient;
import picture.image.photo.gallery.folder.widgets.list.FastScrollRecyclerView;

import selfie.app.camera.R;

public class DragSelectRecyclerView extends FastScrollRecyclerView implements OnDragSelectClient {
    private static final String TAG = "DragSelectRecyclerView";

    /**
     * Milliseconds between runnable ticks; with a velocity of 10 pixels per tick, auto-scroll
     * moves at most about 1000 px per second.
     */
    private static final int AUTO_SCROLL_DELAY = 10;
    private static final int AUTO_SCROLL_VELOCITY = 10;

    private enum ScrollState {
        Idle,
        ScrollUp,
        ScrollDown,
    }

    /**
     * The band where no auto-scroll happens; a finger at or beyond its top or bottom edge scrolls
     * the list. onMeasure rebuilds it.
     */
    private Rect mHotspotBound;
    private int mHotspotOffsetTop;
    private int mHotspotOffsetBottom;
    /**
     * Anchor where the drag began; together with mLastSelectedPosition it is NO_POSITION while the
     * mode is off.
     */
    private int mInitSelectedPosition;
    private int mLastSelectedPosition;

    private ScrollState mScrollState;
    private Handler mAutoScrollHandler;
    private Runnable mAutoScrollRunnable = new AutoScrollRunnable();
    private Runnable mFixedMoveRunnable = new FixedMoveRunnable();
    /**
     * Copy of the latest move event, owned by this view and recycled when replaced or when the
     * gesture ends.
     */
    private MotionEvent mTempMotionEvent;
    private int mAutoScrollVelocity;
    private boolean mEnableDragSelect;

    /**
     * actionMove passes the anchor-to-current range first, then a range that also spans the
     * previously reached item so the adapter can update items the finger has left.
     */
    public interface OnDragSelectedListener {
        void onSelectRange(int begin, int end, int firstSelectPosition, int lastSelectPosition);
    }

    private OnDragSelectedListener mDragSelectedListener;

    public DragSelectRecyclerView(Context context) {
        super(context);
        setup(context, null);
    }

    public DragSelectRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public DragSelectRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context, attrs);
    }

    /**
     * An attribute that is missing or set to zero falls back to the defaultHotspotHeight
     * dimension, so a zero offset cannot be configured.
     */
    private void setup(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.DragSelectRecyclerView,
                    0, 0
            );
            try {
                mHotspotOffsetTop = a.getDimensionPixelSize(R.styleable.DragSelectRecyclerView_hotspotOffsetTop, 0);
                mHotspotOffsetBottom = a.getDimensionPixelSize(R.styleable.DragSelectRecyclerView_hotspotOffsetBottom, 0);
            } finally {
                a.recycle();
            }
        }

        int defaultSize = getResources().getDimensionPixelSize(R.dimen.defaultHotspotHeight);
        mHotspotOffsetTop = mHotspotOffsetTop == 0 ? defaultSize : mHotspotOffsetTop;
        mHotspotOffsetBottom = mHotspotOffsetBottom == 0 ? defaultSize : mHotspotOffsetBottom;

        mScrollState = ScrollState.Idle;
        // The Handler is bound to the looper of the thread that builds the view, so both runnables
        // and scrollBy run there.
        mAutoScrollHandler = new Handler();
        mAutoScrollVelocity = AUTO_SCROLL_VELOCITY;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Example: measured height 1000 with both offsets 48 gives a band from y 48 to y 952; a
        // finger at y 960 scrolls down.
        mHotspotBound = new Rect(0, mHotspotOffsetTop,
                getMeasuredWidth(), getMeasuredHeight() - mHotspotOffsetBottom);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The adapter is installed before the check, so a non-null adapter without
        // OnDragSelectedListener is already set when the exception is thrown; a null adapter
        // leaves the old listener in place.
        super.setAdapter(adapter);
        if (adapter instanceof OnDragSelectedListener) {
            mDragSelectedListener = (OnDragSelectedListener) adapter;
        } else if (adapter != null) {
            throw new IllegalArgumentException("Adapter must impl OnDragSelectedListener.");
        }

        // Registers this view so the adapter can start drag selection through onToggleDragSelect.
        if (adapter instanceof SelectorAdapter) {
            ((SelectorAdapter) adapter).setOnSelectorStateListener(this);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With the mode off, touches take the normal fast-scroll and RecyclerView path.
        if (!mEnableDragSelect) {
            return super.dispatchTouchEvent(event);
        }

        // DOWN moves the anchor only when it lands on an item; otherwise the anchor from
        // onToggleDragSelect is kept.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int position = getItemPosition(event);
            if (position != NO_POSITION) {
                mLastSelectedPosition = position;
                mInitSelectedPosition = position;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mTempMotionEvent != null) {
                mTempMotionEvent.recycle();
            }
            // The event is copied because the platform reuses the dispatched object after dispatch
            // returns.
            mTempMotionEvent = MotionEvent.obtain(event);
            // Each move cancels the pending replay and schedules a new one, so actionMove runs
            // about 10 ms after the latest move and then repeats on its own.
            mAutoScrollHandler.removeCallbacks(mFixedMoveRunnable);
            mAutoScrollHandler.postDelayed(mFixedMoveRunnable, AUTO_SCROLL_DELAY);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // UP or CANCEL ends the gesture by resetting both anchors and stopping both runnables.
            disableDragSelect();

            mScrollState = ScrollState.Idle;
            mAutoScrollHandler.removeCallbacks(mAutoScrollRunnable);
            mAutoScrollHandler.removeCallbacks(mFixedMoveRunnable);
            if (mTempMotionEvent != null) {
                mTempMotionEvent.recycle();
                mTempMotionEvent = null;
            }
        }
        // Every event is consumed while the mode is on, so children and the list's own scrolling
        // receive none of them.
        return true;
    }

    private void actionMove(MotionEvent event) {
        // Nothing happens when the finger is over no item or over the same item as last time; the
        // hotspot check below is skipped in those cases as well.
        int position = getItemPosition(event);
        if (position == NO_POSITION) {
            return;
        } else if (position == mLastSelectedPosition) {
            return;
        }

        int begin2;
        int end2;
        int begin1;
        int end1;
        // Example: anchor 10, last 12, now 7. The first range is 7..10; last 12 is greater than 7
        // and greater than the anchor, so the second range is 7..12, which also covers items 11
        // and 12 that the finger has left.
        if (mInitSelectedPosition > position) { //反向
            begin1 = position;
            end1 = mInitSelectedPosition;
            if (mLastSelectedPosition <= position) {
                begin2 = mLastSelectedPosition;
                end2 = mInitSelectedPosition;
            } else {
                begin2 = position;
                end2 = mLastSelectedPosition <= mInitSelectedPosition ? mInitSelectedPosition : mLastSelectedPosition;
            }
        } else { //正向
            // Example: anchor 5, last 9, now 7 gives 5..7 and, since 9 is greater than 7, 5..9.
            // With anchor 5, last 3, now 8 the result is 5..8 and 3..8.
            begin1 = mInitSelectedPosition;
            end1 = position;
            if (mLastSelectedPosition <= mInitSelectedPosition) {
                begin2 = mLastSelectedPosition;
                end2 = position;
            } else if (mLastSelectedPosition > position) {
                begin2 = mInitSelectedPosition;
                end2 = mLastSelectedPosition;
            } else {
                begin2 = mInitSelectedPosition;
                end2 = position;
            }
        }
        mLastSelectedPosition = position;
        if (mDragSelectedListener != null) {
            mDragSelectedListener.onSelectRange(begin1, end1, begin2, end2);
        }

        // The scroll state changes only when the finger crosses into another zone, so the runnable
        // is not restarted on every replayed move; back inside the band, scrolling stops.
        float y = event.getY();
        if (y >= mHotspotBound.bottom) {
            if (mScrollState != ScrollState.ScrollDown) {
                mScrollState = ScrollState.ScrollDown;
                mAutoScrollHandler.removeCallbacks(mAutoScrollRunnable);
                mAutoScrollHandler.postDelayed(mAutoScrollRunnable, AUTO_SCROLL_DELAY);
            }
        } else if (y <= mHotspotBound.top) {
            if (mScrollState != ScrollState.ScrollUp) {
                mScrollState = ScrollState.ScrollUp;
                mAutoScrollHandler.removeCallbacks(mAutoScrollRunnable);
                mAutoScrollHandler.postDelayed(mAutoScrollRunnable, AUTO_SCROLL_DELAY);
            }
        } else if (y > mHotspotBound.top && y < mHotspotBound.bottom) {
            if (mScrollState != ScrollState.Idle) {
                mScrollState = ScrollState.Idle;
                mAutoScrollHandler.removeCallbacks(mAutoScrollRunnable);
            }
        }
    }

    private int getItemPosition(MotionEvent e) {
        return getItemPosition(e.getX(), e.getY());
    }

    /**
     * Returns NO_POSITION when no child is under the point, when the child has no holder, or when
     * the holder has no adapter position, such as during pending adapter updates.
     */
    private int getItemPosition(float xPosition, float yPosition) {
        View child = findChildViewUnder(xPosition, yPosition);
        if (child != null) {
            ViewHolder holder = findContainingViewHolder(child);
            if (holder != null) {
                return holder.getAdapterPosition();
            }
        }
        return NO_POSITION;
    }

    public void enableDragSelect() {
        mEnableDragSelect = true;
    }

    /**
     * Clears both anchors as well as the flag, so the next drag must set a new anchor.
     */
    public void disableDragSelect() {
        mInitSelectedPosition = NO_POSITION;
        mLastSelectedPosition = NO_POSITION;
        mEnableDragSelect = false;
    }

    @Override
    public boolean onToggleDragSelect(int position) {
        if (mEnableDragSelect) {
            return false;
        }

        mLastSelectedPosition = position;
        mInitSelectedPosition = position;
        enableDragSelect();
        return true;
    }

    /**
     * Scrolls mAutoScrollVelocity pixels per tick in the current direction and reschedules itself
     * until the state returns to Idle.
     */
    class AutoScrollRunnable implements Runnable {
        @Override
        public void run() {
            if (mScrollState == ScrollState.Idle) {
                mAutoScrollHandler.removeCallbacks(this);
                return;
            }

            if (mScrollState == ScrollState.ScrollUp) {
                scrollBy(0, -mAutoScrollVelocity);
                mAutoScrollHandler.postDelayed(this, AUTO_SCROLL_DELAY);
            } else if (mScrollState == ScrollState.ScrollDown) {
                scrollBy(0, mAutoScrollVelocity);
                mAutoScrollHandler.postDelayed(this, AUTO_SCROLL_DELAY);
            }
        }
    }

    class FixedMoveRunnable implements Runnable {
        @Override
        public void run() {
            // The runnable keeps repeating until UP or CANCEL clears the saved event.
            if (mTempMotionEvent != null) {
                // Replaying the saved event lets the selection follow items that scroll under a
                // finger that is not moving.
                actionMove(mTempMotionEvent);
                mAutoScrollHandler.postDelayed(this, AUTO_SCROLL_DELAY);
            }
        }
    }
}
