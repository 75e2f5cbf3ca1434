/*
 * The constructor adds one full-size overlay to the decor view. Each startPickAnim call puts a new
 * ImageView with the source's drawable at the source's window position on that overlay and
 * animates it toward the target view. A shared in-flight count links starts and ends: each end
 * lowers it, the last one schedules the clear, and a new start cancels any pending clear. The
 * listener hears about every finished copy, with the object passed to startPickAnim.
 */
package picture.image.photo.gallery.folder.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Flies a copy of an image into a target view on a transparent overlay that covers the decor view.
 * The copies are cleared 300 ms after the last animation in flight ends.
 */
public class PickAnim {
    private static final int HANDLER_MSG_CLEAR_ANIM_VIEW = 101;
    private static final int DEFAULT_ANIM_DURATION = 500;
    private Context mContext;
    private FrameLayout mAnimLayout;
    private int mAnimDuration;
    private OnPickAnimFinishListener mListener;
    // Copies still in flight; the overlay is cleared only once none is left.
    private int mFlying;

    /**
     * The handler is created without a looper, so it runs on the thread that built PickAnim, and
     * removeAllViews runs there.
     */
    private class ClearHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_MSG_CLEAR_ANIM_VIEW) {
                mAnimLayout.removeAllViews();
            }
        }
    }

    private Handler mHandler = new ClearHandler();


    public interface OnPickAnimFinishListener {
        void onPickAnimFinish(Object item);
    }

    public PickAnim(Context context, @NonNull ViewGroup decorView, OnPickAnimFinishListener listener) {
        mContext = context;
        mAnimDuration = DEFAULT_ANIM_DURATION;
        createAnimLayout(mContext, decorView);
        mListener = listener;
    }

    private void createAnimLayout(Context context, ViewGroup decorView) {
        // 创建整个动画动画View的容器
        mAnimLayout = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mAnimLayout.setLayoutParams(layoutParams);
        mAnimLayout.setBackgroundResource(android.R.color.transparent);
        decorView.addView(mAnimLayout);
    }

    /**
     * Margins are the source's window coordinates, which put the copy over the source while the
     * overlay starts at the window origin.
     */
    private View addViewToAnimLayout(ViewGroup parent, View view, int[] location, Point size) {
        parent.addView(view);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.x, size.y);
        params.leftMargin = location[0];
        params.topMargin = location[1];
        view.setPadding(5, 5, 5, 5);
        view.setLayoutParams(params);
        return view;
    }

    public void setAnimDuration(int duration) {
        mAnimDuration = duration;
    }

    public void startPickAnim(ImageView imageView, View cartView, final Object item) {
        {
            // A clear scheduled by the previous batch would otherwise wipe this new copy.
            if (mHandler.hasMessages(HANDLER_MSG_CLEAR_ANIM_VIEW)) {
                mHandler.removeMessages(HANDLER_MSG_CLEAR_ANIM_VIEW);
            }

            // 得到要移动View起始点的坐标
            int[] start_location = new int[2];
            imageView.getLocationInWindow(start_location);
            // 得到View的宽高
            Point point = new Point(imageView.getWidth(), imageView.getHeight());

            Drawable drawable = imageView.getDrawable();
            // 得到要移动View终点的坐标
            int[] end_location = new int[2];
            cartView.getLocationInWindow(end_location);

            ImageView moveView = new ImageView(mContext);
            moveView.setImageDrawable(drawable);
            View view = addViewToAnimLayout(mAnimLayout, moveView, start_location, point);
            mFlying++;

            // The offset is the difference in window positions: a source at (100, 400) and a
            // target at (600, 50) move the copy 500 right and 350 up.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, end_location[0] - start_location[0], 0,
                    end_location[1] - start_location[1]);//平移
            RotateAnimation rotateAnimation = new RotateAnimation(0, 30, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);//旋转
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);


            // true makes the set's AnticipateInterpolator apply to all three animations, so the
            // copy first pulls back slightly. Fill-after holds the final zero-scale frame until
            // the overlay is cleared.
            AnimationSet set = new AnimationSet(true);
            set.setFillAfter(true);
            set.addAnimation(rotateAnimation);
            set.addAnimation(scaleAnimation);
            set.addAnimation(translateAnimation);

            set.setDuration(mAnimDuration);
            set.setInterpolator(new AnticipateInterpolator());
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Two starts: the first end leaves 1 and schedules nothing, and the second
                    // reaches 0 and clears 300 ms later unless another start cancels it.
                    if (--mFlying == 0)
                        mHandler.sendEmptyMessageDelayed(HANDLER_MSG_CLEAR_ANIM_VIEW, 300);
                    if (mListener != null)
                        mListener.onPickAnimFinish(item);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(set);
        }
    }
}
