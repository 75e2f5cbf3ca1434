/*
 * Draws and drives a fast-scroll track and thumb over a RecyclerView, acting as that list's scroll
 * listener. The host, a ScrollHost, forwards measure, touch, draw and detach calls to it.
 * onScrolled moves the thumb to match the list's scroll offset and updates the title popup, while
 * a thumb drag turns finger movement back into scrollBy calls. Each scroll shows the scroller and
 * restarts a delayed hide runnable, and show and hide slide the track and thumb sideways by
 * animating the offsetX property. Shared flags make one animation cancel the other rather than
 * overlap, and afterOnMeasure must run before the thumb has a position or width.
 */
package picture.image.photo.gallery.folder.widgets.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import picture.image.photo.gallery.folder.utils.Utils;

import selfie.app.camera.R;

public class FastScroller extends RecyclerView.OnScrollListener {

	/**
	 * Milliseconds before the scroller hides after the last show, unless the attribute sets
	 * another delay.
	 */
	private static final int DEFAULT_AUTO_HIDE_DELAY = 2000;
	
	private static final String TAG = "FastScroller"; 

	private int mTrackColor;
	private int mThumbColor;
	/**
	 * Y of the down event, used to measure touch slop before a drag starts; mLastY holds the
	 * previous event's Y so each move scrolls by its own increment.
	 */
	private int mDownY;
	private int mLastY;
	
	private float mThumbPaddingRight;
	
	private boolean mIsThumbPressed;
	private boolean mIsDragging;
	/**
	 * mIsHide is set once hiding starts and cleared by show; mIsShowing and mIsHiding are true
	 * only while their animator runs, and its listener clears them on end or cancel.
	 */
	private boolean mIsHide;
	private boolean mIsShowing;
	private boolean mIsHiding;
	
	/**
	 * Thumb rectangle in host coordinates without the slide offset, with its top set by
	 * onScrolled; mThumbBoundDraw is a reused copy shifted by mAnimOffsetX for drawing.
	 */
	private RectF mThumbBound;
	private RectF mThumbBoundDraw;

	private int mThumbWidth;
	private int mThumbHeight;

	private int mTrackWidth;
	private RectF mThumbTouchBound;

	/**
	 * Extra hit area per side so the touch target reaches 48dp; with the default 10dp-wide thumb
	 * this is 38dp each way, and a non-positive value adds nothing.
	 */
	private int mTouchInsetX;

	private int mTouchInsetY;

	private ScrollHost mScrollHost;
	private int mHostWidth;
	private int mHostHeight;
	
	/**
	 * Horizontal shift applied to the track and thumb: 0 means fully shown, and about the thumb
	 * width plus padding means slid off the right edge.
	 */
	private int mAnimOffsetX;
	
	private FastScrollTitlePopup mTitlePopup;
	
	private Paint mMainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private Runnable mHideRunnable;
	
	private ObjectAnimator mShowAnimator;
	private ObjectAnimator mHideAnimator;
	
	private Drawable mThumbDrawable;
	
	private ColorStateList mThumbColorState;
	
	private boolean mAutoHideEnabled;
	private int mAutoHideDelay;

	private FastScrollRecyclerView.ScrollIndexAdapter mScrollIndexAdapter;
	private float titleTextTopPadding;
	

	public FastScroller(@NonNull ScrollHost scrollHost, Context ctx, AttributeSet attrs) {
		
		this.mScrollHost = scrollHost;
		mMainPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		TypedArray a = ctx.getTheme().obtainStyledAttributes(attrs,
			       R.styleable.FastScrollRecyclerView, 0, 0);
		// Any failure during setup is swallowed after releasing the attributes
		try {
			mAutoHideEnabled = a.getBoolean(R.styleable.FastScrollRecyclerView_fastScrollAutoHide, true);
			mAutoHideDelay = a.getInteger(R.styleable.FastScrollRecyclerView_fastScrollAutoHideDelay, DEFAULT_AUTO_HIDE_DELAY);
			mTrackColor = a.getColor(R.styleable.FastScrollRecyclerView_fastScrollTrackColor, 0x1F000000);
			if(mThumbColorState == null) {
				mThumbColorState = ctx.getResources().getColorStateList(R.color.scroller_thumb_default_color);
			}
			mThumbDrawable = a.getDrawable(R.styleable.FastScrollRecyclerView_fastScrollThumbDrawable);
			mThumbPaddingRight = a.getDimension(R.styleable.FastScrollRecyclerView_fastScrollThumbPaddingRight, 0);
			int popupBgColor = a.getColor(R.styleable.FastScrollRecyclerView_fastScrollPopupBgColor, Color.BLACK);
			int popupTextColor = a.getColor(R.styleable.FastScrollRecyclerView_fastScrollPopupTextColor, Color.WHITE);
			float textSize = a.getDimension(R.styleable.FastScrollRecyclerView_fastScrollPopupTextSize, 15);
			float boxSize = a.getDimension(R.styleable.FastScrollRecyclerView_fastScrollPopupSize, 40);
			// Vertical shift for a drawable thumb, three times the popup size; the popup receives
			// the same value.
			titleTextTopPadding = a.getDimension(R.styleable.FastScrollRecyclerView_fastScrollPopupSize, 40)*3;
			float boxPadding = a.getDimension(R.styleable.FastScrollRecyclerView_fastScrollPopupPadding, 0);
			Drawable popupBgDrawable = a.getDrawable(R.styleable.FastScrollRecyclerView_fastScrollPopupBackground);
			mTitlePopup = new FastScrollTitlePopup(mScrollHost, popupTextColor, textSize, boxSize, boxPadding,titleTextTopPadding);
			mTitlePopup.setPopupBackground(popupBgColor);
			if (attrs != null) {
				mTitlePopup.setBackgroundDrawable(popupBgDrawable);
			}
			a.recycle();
		
			mHostWidth = mHostHeight = 0;
			mThumbBound = new RectF();
			mThumbBoundDraw = new RectF();
			mThumbTouchBound = new RectF();
		
			if(mThumbDrawable != null) {
				mThumbWidth = mThumbDrawable.getIntrinsicWidth();
				mThumbHeight = mThumbDrawable.getIntrinsicHeight();
			} else {
				mThumbWidth = Utils.dp2px(mScrollHost.getHost().getResources(), 10);
				mThumbHeight = Utils.dp2px(mScrollHost.getHost().getResources(), 30);
			}
			mTrackWidth = Utils.dp2px(mScrollHost.getHost().getResources(), 10);

			mTouchInsetX = Utils.dp2px(mScrollHost.getHost().getResources(), 48) - mThumbWidth;
			mTouchInsetY = Utils.dp2px(mScrollHost.getHost().getResources(), 48) - mThumbHeight;
		
			mHideRunnable = new HideRunnable();
		
			if(mAutoHideEnabled) {
				// The first auto hide fires after 500 ms rather than the configured delay, so a
				// scroller that is never scrolled hides soon after creation.
				mScrollHost.getHost().postDelayed(mHideRunnable, 500);
			}
		} catch (Throwable e) {
			a.recycle();
		}
	}

	/**
	 * When the size changes, places the thumb at the top right, inside the right padding; the
	 * popup gets the size on every call.
	 */
	public void afterOnMeasure(int width, int height) {
		if(mHostWidth != width && mHostHeight != height) {
			mHostWidth = width;
			mHostHeight = height;
			mThumbBound.set(width - mThumbWidth - mThumbPaddingRight, 0, width - mThumbPaddingRight, mThumbHeight);
		}
		mTitlePopup.afterOnMeasure(width, height);
	}
	
	public void onDetachedFromWindow() {
		mScrollHost.getHost().removeCallbacks(mHideRunnable);
	}
	
	public void setScrollIndexAdapter(FastScrollRecyclerView.ScrollIndexAdapter scrollIndexAdapter) {
		this.mScrollIndexAdapter = scrollIndexAdapter;
	}
	
	/**
	 * Returns true while the thumb is pressed or dragged, so the caller can keep the event from
	 * the list. A drag begins only if the down landed on the thumb and the finger then moves past
	 * the touch slop.
	 */
	public boolean handleTouchEvent(MotionEvent e, ViewConfiguration vc) {
		final int action = e.getAction();
		int x = (int) e.getX();
		int y = (int) e.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = y;
			if (isThumbTouch(x, y)) {
				mIsThumbPressed = true;
				mScrollHost.reDrawByScroller();
			} else {
				mIsThumbPressed = false;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsDragging = false;
			mIsThumbPressed = false;
			mScrollHost.reDrawByScroller();
			break;
		case MotionEvent.ACTION_MOVE:
			if(!mIsDragging && mIsThumbPressed && Math.abs(y - mDownY) > vc.getScaledTouchSlop()) {
				mIsDragging = true;
			}
			if(mIsDragging) {
				int totalHeight = mScrollHost.getHost().computeVerticalScrollRange();
				// Finger movement is scaled by range over extent so the thumb follows the finger;
				// with range 3000 and extent 1000, a 10 px move scrolls the list 30 px. stopScroll
				// halts any scroll already in progress first.
				int deltaY = totalHeight * (y - mLastY) / mScrollHost.getHost().computeVerticalScrollExtent();
				mScrollHost.getHost().stopScroll();
				mScrollHost.getHost().scrollBy(0, deltaY);
			}
			// Updated on every move, even before dragging starts, so the first drag step uses only
			// the movement since the previous event.
			mLastY = y;
			break;
		}
		
		return mIsThumbPressed | mIsDragging;
	}

	private boolean isThumbTouch(int x, int y) {
		if(mThumbTouchBound == null) {
			return false;
		}
		mThumbTouchBound.set(mThumbBound);
		// A drawable thumb is drawn titleTextTopPadding lower, so its hit area moves with it.
		if(mThumbDrawable != null) {
			mThumbTouchBound.offset(0, titleTextTopPadding);
		}
		// Negative insets grow the rectangle outward on each side.
		mThumbTouchBound.inset(mTouchInsetX > 0 ? -mTouchInsetX : 0, mTouchInsetY > 0 ? -mTouchInsetY : 0);
		return mThumbTouchBound.contains(x, y);
	}

	public boolean isDragging() {
		return mIsDragging;
	}
	
	/**
	 * Animates in only when hidden and not already showing, cancelling a running hide first; in
	 * every case it then restarts the auto hide timer, or clears it when auto hide is off.
	 */
	public void show() {
		if(!mIsShowing && mIsHide) {
			if(mIsHiding) {
				mHideAnimator.cancel();
			}
			if(mShowAnimator == null) {
				// With a single target value the animator reads its start from getOffsetX, which
				// is 0, so setOffsetX receives values from 0 down to minus the thumb width.
				mShowAnimator = ObjectAnimator.ofInt(this, "offsetX", -(int)mThumbBound.width());
				mShowAnimator.setInterpolator(new LinearOutSlowInInterpolator());
				mShowAnimator.setDuration(150);
				mShowAnimator.addListener(new ShowAnimatorListener());
			}
			mIsHide = false;
			mIsShowing = true;
			mShowAnimator.start();
			mTitlePopup.show();
			mScrollHost.onThumbShowed();
		}

		if(mAutoHideEnabled) {
			postAutoHideDelayed();
		} else {
			cancelAutoHide();
		}
	}

	private void hide() {
		// Skipped while dragging so the thumb stays under the finger; a hide already running is
		// left to finish, and a running show is cancelled.
		if(!mIsDragging) {
			if(mIsHiding) return;
			if(mIsShowing) {
				mShowAnimator.cancel();
			}
			if(mHideAnimator == null) {
				mHideAnimator = ObjectAnimator.ofInt(this, "offsetX", (int)mThumbBound.width());
				mHideAnimator.setInterpolator(new FastOutLinearInInterpolator());
				mHideAnimator.setDuration(200);
				mHideAnimator.addListener(new HideAnimatorListener());
			}
			mHideAnimator.start();
			mTitlePopup.hide();
			mIsHiding = true;
			mIsHide = true;
			mScrollHost.onThumbHide();
		}
	}

	/**
	 * Negative values from the show animation map to width plus offset, falling from the thumb
	 * width to 0; positive values from the hide animation are used as they are. Any nonzero shift
	 * gets the right padding added, so width 20, padding 4 and offsetX -5 give 15 + 4 = 19.
	 */
	public void setOffsetX(int offsetX) {
		if(offsetX < 0) {
			this.mAnimOffsetX = (int) mThumbBound.width() + offsetX;
		} else if(offsetX > 0) {
			this.mAnimOffsetX = offsetX;
		}
		if(this.mAnimOffsetX != 0) {
			this.mAnimOffsetX += mThumbPaddingRight;
		}
		mScrollHost.reDrawByScroller();
	}

	public int getOffsetX() {
		return 0;
	}

	/**
	 * Reposts the hide runnable, so each call pushes the hide back by the full delay.
	 */
	protected void postAutoHideDelayed() {
		if(mScrollHost.getHost() != null) {
			cancelAutoHide();
			mScrollHost.getHost().postDelayed(mHideRunnable, mAutoHideDelay);
		}
	}

	protected void cancelAutoHide() {
		if(mScrollHost.getHost() != null) {
			mScrollHost.getHost().removeCallbacks(mHideRunnable);
		}
	}

	public void draw(Canvas c) {
		mMainPaint.setColor(mTrackColor);
		// The track spans the host's full height at its right edge, shifted by the animation
		// offset.
		c.drawRect(mScrollHost.getHost().getWidth() - mTrackWidth + mAnimOffsetX, 0, mScrollHost.getHost().getWidth() + mAnimOffsetX, mScrollHost.getHost().getHeight(),
				mMainPaint);

		mTitlePopup.draw(c);
		mThumbBoundDraw.set(mThumbBound);
		mThumbBoundDraw.offset(mAnimOffsetX, 0);
		if(mThumbDrawable != null) {
			if(mIsThumbPressed) {
				mThumbDrawable.setState(new int[] {android.R.attr.state_pressed});
			} else {
				mThumbDrawable.setState(new int[] {android.R.attr.state_enabled});
			}
			// The drawable is drawn titleTextTopPadding lower than mThumbBound, matching the hit
			// area in isThumbTouch; the plain rectangle thumb is not shifted down.
			mThumbDrawable.setBounds((int)mThumbBoundDraw.left,(int)( mThumbBoundDraw.top+titleTextTopPadding),
					(int)mThumbBoundDraw.right, (int)(mThumbBoundDraw.bottom+titleTextTopPadding));
			mThumbDrawable.draw(c);
		} else {
			if(mIsThumbPressed) {
				// Pressed color from the state list, or 0, fully transparent, if no pressed entry
				// matches.
				mMainPaint.setColor(mThumbColorState.getColorForState(new int[] {android.R.attr.state_pressed}, 0));
			} else {
				mMainPaint.setColor(mThumbColorState.getDefaultColor());
			}
			c.drawRect(mThumbBoundDraw, mMainPaint);	
		}
	}
	
	/**
	 * Callbacks the scroller needs from the view it draws over.
	 */
	public interface ScrollHost {

		/**
		 * Given the thumb's center Y, returns an adapter position, or -1 when there is none, as
		 * onScrolled reads it.
		 */
		int scrollToPositionInProcess(float dragY);
		
		RecyclerView getHost();

		void reDrawByScroller();

		void onThumbShowed();
		
		void onThumbHide();
	}

	/**
	 * Posted on the host view, so hide runs on the UI thread.
	 */
	class HideRunnable implements Runnable {
		@Override
		public void run() {
			hide();
		}
	}
	
	/**
	 * Clears the hiding flag on end or cancel so a later hide can start again.
	 */
	class HideAnimatorListener extends AnimatorListenerAdapter {
		@Override
		public void onAnimationCancel(Animator animation) {
			super.onAnimationCancel(animation);
			mIsHiding = false;
		}
		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			mIsHiding = false;
		}
	}
	
	/**
	 * Clears the showing flag on end or cancel so hide no longer cancels a finished show.
	 */
	class ShowAnimatorListener extends AnimatorListenerAdapter {
		@Override
		public void onAnimationCancel(Animator animation) {
			super.onAnimationCancel(animation);
			mIsShowing = false;
		}
		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			mIsShowing = false;
		}
	}
	
	/**
	 * Runs on every scroll, which also shows the scroller and restarts its hide timer.
	 */
	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);

		show();
		
		int range = mScrollHost.getHost().computeVerticalScrollRange();
		int extent = mScrollHost.getHost().computeVerticalScrollExtent();
		int offset = mScrollHost.getHost().computeVerticalScrollOffset();

		// When the content fits in the view there is nothing to scroll, so the thumb keeps its
		// last position.
		if (range > extent) {
			if(mThumbBound != null) {
				// Map the scroll position onto the available thumb travel, in the list's own
				// coordinates
				int difference = range-extent;
				int distance = extent-(int)mThumbBound.height();
				// The thumb top is distance * scrolled / (range - extent); for example a range of
				// 3000, extent 1000, thumb height 100 and 1000 scrolled gives 900 * 1000 / 2000 =
				// 450. A zero divisor pins the thumb to the top.
				int top = difference == 0 ? 0 : distance * offset/ difference;
				mThumbBound.offsetTo(mThumbBound.left, top);
				int position = mScrollHost.scrollToPositionInProcess(mThumbBound.centerY());
				// The popup title changes only when a position was found and an index adapter is
				// set.
				if(position != -1) {
					if(mScrollIndexAdapter != null) {
						String section = mScrollIndexAdapter.getIndexName(position);
						mTitlePopup.setThumbBound(mThumbBound);
						mTitlePopup.setTitle(section);
					}
				}
			}
		}
	}
}
