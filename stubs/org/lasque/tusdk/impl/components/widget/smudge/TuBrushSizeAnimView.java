/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: a circle that grows or shrinks
 * from the old brush size to the new one, then hides.
 */
package org.lasque.tusdk.impl.components.widget.smudge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TuBrushSizeAnimView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float diameter;

    public TuBrushSizeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /** Sizes in dp. */
    public void changeSize(int fromSize, int toSize) {
        float density = getResources().getDisplayMetrics().density;
        ValueAnimator animator = ValueAnimator.ofFloat(fromSize * density, toSize * density);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                diameter = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });
        setVisibility(VISIBLE);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, diameter / 2, paint);
    }
}
