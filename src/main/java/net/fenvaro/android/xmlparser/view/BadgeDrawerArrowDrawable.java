/*
 * Draws the superclass's drawer toggle icon and, while enabled, overlays a filled, anti-aliased
 * circle in its top-right corner, red until setBackgroundColor changes it. Both setters repaint
 * only when the value actually changes.
 */
package net.fenvaro.android.xmlparser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;

public class BadgeDrawerArrowDrawable extends DrawerArrowDrawable{
    private Paint backgroundPaint=new Paint();
    private boolean enabled=true;

    private static  final  float  SIZE_FACTOR=.30f;
    private  static final  float  HALF_SIZE_FACTOR=SIZE_FACTOR/2;
    public BadgeDrawerArrowDrawable(Context context) {
        super(context);
        backgroundPaint.setColor(Color.RED);
        backgroundPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (enabled){
        Rect bounds = getBounds();
        // HALF_SIZE_FACTOR is 0.15, so for 100x100 bounds the centre is at (85, 15) with radius
        // 15. The circle then touches the right and top edges.
        float x=bounds.width()*(1-HALF_SIZE_FACTOR);
        float y=bounds.height()*(SIZE_FACTOR/2);
        float radius=bounds.width()*HALF_SIZE_FACTOR;
            canvas.drawCircle(x,y,radius,backgroundPaint);
        }
    }

    public void setEnabled(boolean enabled){
        // Skipping equal values avoids needless invalidateSelf redraws.
        if (this.enabled!=enabled){
            this.enabled=enabled;
             invalidateSelf();
        }
    }
    public boolean isEnabled(){
        return this.enabled;
    }
    public void setBackgroundColor(int color){
        if (backgroundPaint.getColor()!=color){
            backgroundPaint.setColor(color);
            invalidateSelf();
        }

    }
    public  int getBackgroundColor(){
        return backgroundPaint.getColor();
    }

}
