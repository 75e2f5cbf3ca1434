/*
 * Draws a title label beside a fast-scroll thumb and slides it horizontally in and out.
 * setThumbBound and setTitle place the text and its background to the left of the thumb. show and
 * hide run ObjectAnimators on the offsetX property, whose setter turns each animated value into a
 * drawing offset and asks the ScrollHost to redraw, and draw paints background and text at that
 * offset. Flags set by show and hide and cleared by the animator listeners keep an animation from
 * restarting mid-run, and each direction cancels the other. Running the object as a Runnable hides
 * it, so it can be posted as a delayed hide.
 */
package picture.image.photo.gallery.folder.widgets.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;

public class FastScrollTitlePopup implements Runnable {
    private static final String TAG = FastScrollTitlePopup.class.getSimpleName();
    private FastScroller.ScrollHost mScrollHost;

    private int mPopupBackground;
    private Drawable mBackgroundDrawable;
    private int mTextColor;

    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mHideAnimator;

    private Path mBackgroundPath = new Path();
    private RectF mBackgroundRect = new RectF();
    private RectF mBackgroundRectDraw = new RectF();

    private Paint mMainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mTitle;

    private PointF mTextStartPoint;
    private RectF mThumbBound;
    private Rect mTitleBound;

    private float mTextPadding;
    /**缩略图 和 标题 的间距*/
    private float mThumbTitleSpace;
    private float mTextTopPadding;
    private int mHostWidth;
    private int mHostHeight;
    private boolean isShowing;
    private boolean isHiding;
    private int mAnimOffsetXValue;
    private boolean mNeedDraw;

    public FastScrollTitlePopup(FastScroller.ScrollHost host, int popupTextColor,
                                float popupTextSize, float popupTextPadding,
                                float thumbSpacing, float popupTextTopPadding) {
        mMainPaint.setTextSize(popupTextSize);
        mTextColor = popupTextColor;
        mTextPadding = popupTextPadding;
        mTextTopPadding = popupTextTopPadding;
        mThumbTitleSpace = thumbSpacing;
        mScrollHost = host;
        mThumbBound = new RectF();
        mTitleBound = new Rect();
        mTextStartPoint = new PointF(0, 0);
    }

    public void afterOnMeasure(int w, int h){
        // Host size is stored only when both width and height differ from the stored values, and
        // it sets how far show and hide slide the label.
        boolean needUpdate = (mHostWidth != w && mHostHeight != h);
        if (needUpdate) {
            mHostWidth = w;
            mHostHeight = h;
        }
    }

    public void setTextColor(@ColorInt int color){
        mTextColor = color;
    }

    public void setPopupBackground(int color){
        mPopupBackground = color;
    }

    public void setBackgroundDrawable(@NonNull Drawable drawable){
        mBackgroundDrawable = drawable;
    }

    public void setTitle(@Nullable String title){
        // A null or empty title turns drawing off but keeps the previous title and bounds.
        if (title == null || title.equals("")){
            mNeedDraw = false;
            return;
        }
        mNeedDraw = true;
        // Titles over 15 characters keep their first 15 plus "...", so a 20-character title is
        // drawn as 18 characters. Bounds are measured on the shortened text.
        mTitle = title.length() > 15 ? title.substring(0, 15) + "..." : title;
        mMainPaint.getTextBounds(mTitle, 0, mTitle.length(), mTitleBound);
        updateBounds();
    }

    private void updateBounds() {
        // With thumb left 1000, title width 200, padding 10 and spacing 20, the text runs from 770
        // to 970 and the inset background from 760 to 980, ending the spacing short of the thumb.
        float x = mThumbBound.left - mTitleBound.width() - mTextPadding - mThumbTitleSpace;
        // This baseline centres the title's height on the thumb, then moves it down by the top
        // padding. A thumb from 100 to 160 and a title height of 20 give 140 before padding.
        float y = (mThumbBound.bottom - (mThumbBound.height() - mTitleBound.height()) / 2f) + mTextTopPadding;

        mTextStartPoint.set(x, y);

        mBackgroundRect.set(x, y - mTitleBound.height(),
                x + mTitleBound.width(),
                y);
        // A negative inset grows the rectangle by the padding on all four sides.
        mBackgroundRect.inset(-mTextPadding, -mTextPadding);
    }

    public void setThumbBound(RectF bound) {
        mThumbBound.set(bound);
        updateBounds();
    }

    public void show(){
        if (!isShowing){
            if(isHiding){
                mHideAnimator.cancel();
            }
            // This is the distance from the background's left edge to the host's right edge, i.e.
            // how far the label must move to leave the host.
            mAnimOffsetXValue = (int) (mHostWidth - mBackgroundRect.left);
            if (mShowAnimator == null){
                // Given one value, ObjectAnimator takes its start from getOffsetX, which is 0, so
                // the animation runs from 0 to minus the distance.
                mShowAnimator = ObjectAnimator.ofInt(this, "offsetX", -mAnimOffsetXValue);
                mShowAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                mShowAnimator.setDuration(150);
                mShowAnimator.addListener(new ShowAnimatorListener());
            } else {
                mShowAnimator.setIntValues(-mAnimOffsetXValue);
            }
            mShowAnimator.start();
            isShowing = true;
        }
    }

    public void hide(){
        if (!isHiding){

            if (isShowing) {
                // Cancelling fires the listener, which clears isShowing before the hide starts.
                mShowAnimator.cancel();
            }
            mAnimOffsetXValue = (int) (mHostWidth - mBackgroundRect.left);
            if (mHideAnimator == null ){
                mHideAnimator = ObjectAnimator.ofInt(this, "offsetX", mAnimOffsetXValue);
                mHideAnimator.setInterpolator(new FastOutLinearInInterpolator());
                mHideAnimator.setDuration(200);
                mHideAnimator.addListener(new HideAnimatorListener());
            } else {
                mHideAnimator.setIntValues(mAnimOffsetXValue);
            }
            mHideAnimator.start();
            isHiding = true;
        }
    }

    /**
     * Horizontal shift applied to both background and text in draw.
     */
    private int mAnimOffsetX;

    public void setOffsetX(int xDelta) {
        // During show, values fall from 0 to minus the distance, so the offset drops from the
        // distance to 0. With a distance of 320, -80 gives 240 and the final -320 gives 0. A value
        // of exactly 0 changes nothing.
        if (xDelta < 0){
            mAnimOffsetX = mAnimOffsetXValue + xDelta;
        } else if (xDelta > 0){
            // During hide, values rise from 0 to the distance, and each is further shifted by the
            // gap from the thumb's left edge to the host's right edge plus the spacing.
            mAnimOffsetX = xDelta;
            if (mAnimOffsetX != 0 && mThumbBound != null){
                mAnimOffsetX += mHostWidth - mThumbBound.left + mThumbTitleSpace;
            }
        }
        // Every animated value triggers a host redraw.
        mScrollHost.reDrawByScroller();
    }

    /**
     * Returns 0, which gives both animators their start value.
     */
    public int getOffsetX(){
        return 0;
    }

    public void draw(Canvas canvas){
        // Nothing is drawn until a non-empty title has been set.
        if (!mNeedDraw || mThumbBound == null){return;}
        final int savedCount = canvas.save();

        mMainPaint.setColor(mPopupBackground);
        mBackgroundRectDraw.set(mBackgroundRect);
        mBackgroundRectDraw.offset(mAnimOffsetX, 0);

        // A supplied drawable replaces the painted background and is stretched to the shifted
        // rectangle.
        if (mBackgroundDrawable != null){
            mBackgroundDrawable.setBounds((int) mBackgroundRectDraw.left, (int) mBackgroundRectDraw.top,
                    (int) mBackgroundRectDraw.right, (int) mBackgroundRectDraw.bottom);
            mBackgroundDrawable.draw(canvas);

        } else {
            float radius = mBackgroundRectDraw.height() / 2f;
            // Radii come in pairs for top-left, top-right, bottom-right and bottom-left, so only
            // the left end is rounded into a half circle and the side facing the thumb stays
            // square.
            float[] radii = new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
            mBackgroundPath.reset();
            mBackgroundPath.addRoundRect(mBackgroundRectDraw, radii, Path.Direction.CW);
            canvas.drawPath(mBackgroundPath, mMainPaint);
        }

        mMainPaint.setColor(mTextColor);

        // The text gets the same shift as the background, so the two move together.
        canvas.drawText(mTitle, mTextStartPoint.x + mAnimOffsetX, mTextStartPoint.y, mMainPaint);

        canvas.restoreToCount(savedCount);
    }

    @Override
    public void run() {
        hide();
    }

    /**
     * Clears isShowing on both cancel and end, so show can run again.
     */
    class ShowAnimatorListener extends AnimatorListenerAdapter{

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            isShowing = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            isShowing = false;
        }
    }

    /**
     * Clears isHiding on both cancel and end, so hide can run again.
     */
    class HideAnimatorListener extends AnimatorListenerAdapter{

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            isHiding = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            isHiding = false;
        }
    }
}
