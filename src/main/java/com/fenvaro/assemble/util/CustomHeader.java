/*
 * Pull-to-refresh header view that swaps its label as the pull crosses the header height, shows a
 * loading image during refresh, and resets when the list springs back. Its progress-range and
 * duration setters only store values in fields, and the pull, ready and finish callbacks leave the
 * view unchanged.
 */
package com.fenvaro.assemble.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvaro.assemble.interfaces.IHeaderView;

import selfie.app.camera.R;

/**
 * 类:自定义拉动刷新
 */

public class CustomHeader implements IHeaderView {
    private Context mContext;
    private View mView;
    private TextView mTextView;
    private ImageView icon;
    private ImageView image;

    private float mPullFrom = 0.0f;
    private float mPullTo = 0.0f;
    private float mRefreshFrom = 0.0f;
    private float mRefreshTo = 1.0f;

    private ObjectAnimator animator;
    private ValueAnimator valueAnimator;
    private int duration;//刷新动效时间

    /**
     * Inflates without a parent, so the container that calls getView supplies the layout params.
     * It starts in the idle state that reset restores: arrow icon visible, loading image hidden.
     */
    public CustomHeader(Context context) {
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.customheader, null);
        mTextView = (TextView) mView.findViewById(R.id.text);
        icon = (ImageView) mView.findViewById(R.id.arrow);
        image = (ImageView) mView.findViewById(R.id.image);
        icon.setImageResource(R.drawable.ic_camera_open);
        icon.setVisibility(View.VISIBLE);
        image.setVisibility(View.GONE);

        mTextView.setText(R.string.pulltorefresh);
    }

    @Override
    public View getView() {
        // 下拉刷新Header的根容器
        return mView;
    }

    @Override
    public void onPull(float fraction) {
        // 下拉过程回调，fraction指当前下拉距离占据Header容器高度的比例值，进度值在0~1之间。
    }


    @Override
    public void onReady() {

        // 下拉过程第一次达到Header容器高度时回调，常用来播放动画
    }

    /**
     * isInHeader true switches to the release prompt and false back to the pull prompt. Both arrow
     * helpers set the same drawable, so only the text visibly changes.
     */
    @Override
    public void onChange(boolean isInHeader) {
        // 根据下拉位置在Header容器内外变化进行回调，常用于箭头文字更换

        if (isInHeader) {
            mTextView.setText(R.string.release);
            arrowUp();
        } else {
            mTextView.setText(R.string.pulltorefresh);
            arrowDown();
        }


    }

    /**
     * The header stays in the loading state until onBackFinish calls reset; onRefreshFinish does
     * not change the view.
     */
    @Override
    public void onRefresh() {
        // 刷新开始回调，一般联系这个方法标志进入了刷新状态

            image.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
            mTextView.setText(R.string.loading);

    }

    @Override
    public void onRefreshFinish() {
        // 刷新结束回调

    }

    @Override
    public void onBackFinish() {
        // 下拉回弹到初始位置回调

        reset();
    }

    private void arrowDown() {
        icon.setImageResource(R.drawable.ic_camera_open);
    }

    private void arrowUp() {
        icon.setImageResource(R.drawable.ic_camera_open);
    }

    /**
     * Restores the constructed state and clears any rotation left on the icon.
     */
    private void reset() {

        mTextView.setText(R.string.pulltorefresh);
        image.setVisibility(View.GONE);
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.ic_camera_open);
        icon.setRotation(0f);


    }

    /**
     * 在下拉过程显示进度条，指定当前下拉距离从0~1过程进度条显示范围
     *
     * @param from
     * @param to
     */
    public void setPullProgressRange(float from, float to) {
        // from and to are stored as given; neither their order nor a 0 to 1 range is checked.
        mPullFrom = from;
        mPullTo = to;
    }

    /**
     * 在下拉过程显示进度条，指定进度条显示范围，指定内部结束当前下拉开始的比例
     *
     * @param from
     */
    public void setPullProgressToEnd(float from) {
        mPullFrom = from;
        mPullTo = 1.0f;
    }

    /**
     * 在下拉过程显示进度条，指定进度条显示固定值
     *
     * @param progress
     */
    public void setPullOriginProgress(float progress) {
        // Equal bounds pin the progress to one value, since culProgress then returns start for any
        // fraction.
        mPullFrom = progress;
        mPullTo = progress;
    }

    /**
     * 设置刷新动效执行范围
     */
    public void setRefreshProgressRange(float from, float to) {
        mRefreshFrom = from;
        mRefreshTo = to;
    }

    /**
     * 设置刷新动效起始比例
     */
    public void setRefreshProgressToEnd(float from) {
        // Both refresh bounds are set to from.
        mRefreshFrom = from;
        mRefreshTo = from;
    }

    /**
     * 设置刷新动效时间
     *
     * @param duration
     */
    public void setRefreshDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Linear interpolation between start and end: start 0.2, end 1.0 and fraction 0.5 give 0.2 +
     * 0.5 × 0.8 = 0.6.
     */
    private float culProgress(float start, float end, float fraction) {
        return start + fraction * (end - start);
    }
}
