/*
 * Pull-to-refresh container: the first child is the content, and the header from setHeaderView
 * sits above it. onInterceptTouchEvent takes over a downward drag once it passes the touch slop
 * while the content cannot scroll up. onTouchEvent then moves both views by half the finger's
 * travel and tells the header its progress, each crossing of its height and when it is ready. On
 * release past the header it holds at the header height and calls the listener until
 * finishRefresh; otherwise it springs back. moveTo alone applies the offset to both views.
 */
package com.fenvaro.assemble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.fenvaro.assemble.interfaces.IHeaderView;
import com.fenvaro.assemble.interfaces.RefreshListener;

/**
 * Pull-down layout: dragging its content down while the content is at its top reveals the
 * header; released past the header's height it refreshes until finishRefresh().
 */
public class GoRefreshLayout extends FrameLayout {

    private IHeaderView mHeader;
    private RefreshListener mRefreshListener;
    private View mContent;
    private final int mTouchSlop;
    private float mDownY;
    /**
     * The current drag offset in pixels, applied by moveTo and applied again after each layout.
     */
    private float mOffset;
    /**
     * Whether the offset has reached the header height; each change triggers onChange.
     */
    private boolean mInHeader;
    /**
     * Set the first time a gesture reaches the header height, so onReady fires once per gesture.
     */
    private boolean mReady;
    /**
     * While true, touches are ignored and the header stays shown until finishRefresh.
     */
    private boolean mRefreshing;

    public GoRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first inflated child becomes the content, so the content must come first in the
        // XML; the header is added later and goes after it.
        mContent = getChildAt(0);
    }

    public void setHeaderView(IHeaderView header) {
        if (mHeader != null) {
            // The old header view is removed first, so only one header is attached at a time.
            removeView(mHeader.getView());
        }
        mHeader = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setOnRefreshListener(RefreshListener listener) {
        mRefreshListener = listener;
    }

    public void finishRefresh() {
        // Calls outside a refresh are ignored, so the header callbacks are not repeated.
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        mHeader.onRefreshFinish();
        // The offset jumps straight back to 0, with no animation, before onBackFinish is reported.
        moveTo(0);
        mHeader.onBackFinish();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Applies the offset again after layout, because the header's height, which sets its
        // position, is known only once it has been measured.
        moveTo(mOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Nothing is intercepted without a header or content, or during a refresh.
        if (mHeader == null || mContent == null || mRefreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getY() - mDownY > mTouchSlop && !mContent.canScrollVertically(-1)) {
            // mDownY is reset to where interception starts, so the pull begins at zero instead of
            // jumping by the slop.
            mDownY = ev.getY();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeader == null || mRefreshing) {
            return false;
        }
        int headerHeight = mHeader.getView().getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, never below 0: a 300 px drag moves the views 150 px,
                // and dragging above the start point gives 0.
                moveTo(Math.max(0, (ev.getY() - mDownY) / 2));
                // Progress is offset over header height, such as 150 / 100 = 1.5 past the
                // threshold; it is 0 while the header has no height.
                mHeader.onPull(headerHeight > 0 ? mOffset / headerHeight : 0);
                boolean inHeader = mOffset >= headerHeight;
                if (inHeader != mInHeader) {
                    mInHeader = inHeader;
                    mHeader.onChange(inHeader);
                }
                if (inHeader && !mReady) {
                    mReady = true;
                    mHeader.onReady();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A refresh needs the header height reached and a listener set; otherwise the
                // views spring back.
                if (mInHeader && mRefreshListener != null) {
                    mRefreshing = true;
                    moveTo(headerHeight);
                    mHeader.onRefresh();
                    mRefreshListener.onRefresh();
                } else {
                    moveTo(0);
                    mHeader.onBackFinish();
                }
                // The per-gesture flags are cleared, so the next drag reports onChange and onReady
                // again.
                mInHeader = false;
                mReady = false;
                return true;
            default:
                return false;
        }
    }

    private void moveTo(float offset) {
        mOffset = offset;
        if (mContent != null) {
            mContent.setTranslationY(offset);
        }
        if (mHeader != null) {
            // The header sits its own height above the offset: a 100 px header at offset 40 is at
            // -60, with its bottom 40 px showing.
            mHeader.getView().setTranslationY(offset - mHeader.getView().getHeight());
        }
    }
}
