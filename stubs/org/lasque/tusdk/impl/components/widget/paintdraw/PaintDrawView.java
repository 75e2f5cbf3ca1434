/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the paint tool's canvas. It
 * shows the image and keeps the strokes drawn on it by touch, with undo and redo; strokes past the
 * undo limit are drawn into the image for good.
 */
package org.lasque.tusdk.impl.components.widget.paintdraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.lasque.tusdk.modules.view.widget.smudge.BrushSize;

import java.util.ArrayList;
import java.util.List;

public class PaintDrawView extends ImageView {

    /** Told after each stroke, undo or redo how many steps can be undone and redone. */
    public interface PaintDrawViewDelegate {
        void onRefreshStepStatesWithHistories(int historyLength, int redoLength);
    }

    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Stroke(int color, float width) {
            paint.setColor(color);
            paint.setStrokeWidth(width);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }
    }

    private final List<Stroke> history = new ArrayList<Stroke>();
    private final List<Stroke> redos = new ArrayList<Stroke>();
    private Bitmap original;
    private Bitmap image;
    private Stroke current;
    private float lastX, lastY;
    private boolean showingOriginal;
    private PaintDrawViewDelegate delegate;
    private float minDistance;
    private float brushScale = 1;
    private int maxUndoCount = Integer.MAX_VALUE;
    private BrushSize.SizeType brushSize = BrushSize.SizeType.MediumBrush;
    private int paintColor = Color.RED;

    public PaintDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        original = bitmap;
        // A null bitmap throws here, unlike ImageView, whose setImageBitmap takes null and clears
        // the image.
        image = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        history.clear();
        redos.clear();
        super.setImageBitmap(image);
        refresh();
    }

    public void setDelegate(PaintDrawViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setMinDistance(float minDistance) {
        this.minDistance = minDistance;
    }

    public void setBrushScale(float brushScale) {
        this.brushScale = brushScale;
    }

    public void setMaxUndoCount(int maxUndoCount) {
        this.maxUndoCount = maxUndoCount;
    }

    public void setBrushSize(BrushSize.SizeType brushSize) {
        this.brushSize = brushSize;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public void undo() {
        if (history.isEmpty()) return;
        redos.add(history.remove(history.size() - 1));
        refresh();
    }

    public void redo() {
        if (redos.isEmpty()) return;
        history.add(redos.remove(redos.size() - 1));
        refresh();
    }

    /** While true the image shows as it came in, without the strokes. */
    public void showOriginal(boolean show) {
        if (original == null) return;
        showingOriginal = show;
        super.setImageBitmap(show ? original : image);
    }

    /** The image with every stroke kept drawn into it. */
    public Bitmap getResultImage() {
        if (image == null) return null;
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        for (Stroke stroke : history) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null || showingOriginal) return false;
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] values = new float[9];
                getImageMatrix().getValues(values);
                float width = brushSize.getValue() * brushScale * 2
                        * getResources().getDisplayMetrics().density;
                current = new Stroke(paintColor, width / values[Matrix.MSCALE_X]);
                current.path.moveTo(point[0], point[1]);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null
                        && Math.hypot(event.getX() - lastX, event.getY() - lastY) >= minDistance) {
                    current.path.lineTo(point[0], point[1]);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current == null) break;
                current.path.lineTo(point[0], point[1]);
                history.add(current);
                current = null;
                redos.clear();
                if (history.size() > maxUndoCount) {
                    Stroke oldest = history.remove(0);
                    new Canvas(image).drawPath(oldest.path, oldest.paint);
                }
                refresh();
                break;
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showingOriginal) return;
        canvas.save();
        canvas.concat(getImageMatrix());
        for (Stroke stroke : history) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        if (current != null) canvas.drawPath(current.path, current.paint);
        canvas.restore();
    }

    private void refresh() {
        invalidate();
        if (delegate != null) delegate.onRefreshStepStatesWithHistories(history.size(), redos.size());
    }
}
