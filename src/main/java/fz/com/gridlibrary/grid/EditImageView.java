/*
 * A grid cell image that gestures move, rotate, scale and mirror by post-multiplying the matrix
 * from getImageMatrix and then calling invalidate, with running totals of scale and translation.
 * Each onDraw rebuilds mPath from the cell's FixedItemParam: a polygon clips the canvas to its
 * shape, anything else records the view's bounds. getHintArea hands back that path, so it reflects
 * the last draw.
 */
package fz.com.gridlibrary.grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class EditImageView extends ImageView implements ItemController {
    private static final String TAG = "EditImageView";
    private int height = 0;
    final private int type = 1;
    private int width = 0;
    private Matrix mMatrix;
    /**
     * Copy of the image matrix taken after the first draw; later draws leave it as it is.
     */
    private Matrix mOriginalMatrix;
    private  Rect          mHintRect      = new Rect();
    private Path mPath;
    private FixedItemParam mParam;
    private float mScaleTimes = 1.0f;
    /**
     * Summed translation in pixels; mirror adds the view width to the x total.
     */
    private float moveXCount = 0;
    private float moveYCount = 0;

    public EditImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParam(FixedItemParam param) {
        mParam = param;
    }

    /**
     * The hit area in parent coordinates; a polygon's stored path is left as drawn and a shifted
     * copy of it is returned.
     */
    public Path getHintArea() {
        // The polygon is built from this view's own size, so shifting by left and top puts it in
        // the same parent coordinates as the rectangle path.
        if (mParam != null && "polygon".equals(mParam.getShader())) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(getLeft(), getTop());
            Path path = new Path();
            mPath.transform(matrix, path);
            return path;
        }
        return mPath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mParam != null && "polygon".equals(mParam.getShader())) {
            mPath = new Path();
            mPath = mParam.getClipPath(getWidth(), getHeight());
            // From API 28 clipPath allows only intersect and difference ops for apps targeting
            // that level, so inner mode uses DIFFERENCE there and XOR before it, hiding the image
            // inside the polygon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if(mParam.isModeInner())
                    canvas.clipPath(mPath, Region.Op.DIFFERENCE);
                else
                    canvas.clipPath(mPath);
            } else {
                if(mParam.isModeInner())
                    canvas.clipPath(mPath, Region.Op.XOR);
                else
                    canvas.clipPath(mPath);
            }
        } else {
                // Other shaders do no clipping; the hit path is just the view's bounds in parent
                // coordinates.
                mPath = new Path();
                RectF rectF = new RectF();
                rectF.left = getLeft();
                rectF.top = getTop();
                rectF.right = rectF.left + getWidth();
                rectF.bottom = rectF.top + getHeight();
            mPath.addRect(rectF, Path.Direction.CW);
        }
        super.onDraw(canvas);

        if (mOriginalMatrix == null) {
            mOriginalMatrix = new Matrix(this.getImageMatrix());
        }
    }


    @Override
    public void translate(View view, float distanceX, float distanceY) {
        mMatrix = this.getImageMatrix();
        mMatrix.postTranslate(distanceX, distanceY);
        moveXCount += distanceX;
        moveYCount += distanceY;
        invalidate();
    }

    @Override
    public void rotate(View view, float rotate) {
        width = this.getWidth();
        height = this.getHeight();
        // A NaN angle would turn every matrix entry into NaN, so it is skipped.
        if (!Float.isNaN(rotate)) {
            mMatrix = this.getImageMatrix();
            // Rotation and scaling pivot on the view centre.
            mMatrix.postRotate(rotate, width / 2, height / 2);
            invalidate();
        }
    }

    @Override
    public void scale(View view, float scale) {
        mScaleTimes *= scale;
        width = this.getWidth();
        height = this.getHeight();
        mMatrix = this.getImageMatrix();
        // width / 2 is integer division, so a width of 101 pivots at 50.
        mMatrix.postScale(scale, scale, width / 2,
                height / 2);
        invalidate();
    }

    @Override
    public float getScaleTimes() {
        return mScaleTimes;
    }

    @Override
    public int getType() {
        return type;
    }

    public void mirror() {
        width = this.getWidth();
        height = this.getHeight();
        mMatrix = this.getImageMatrix();
        // Flipping x sends pixel 10 of a 200-wide view to -10; the shift by the width brings it
        // back to 190.
        mMatrix.postScale(-1, 1);
        mMatrix.postTranslate(width, 0);
        moveXCount += width;
        moveYCount += 0;
        invalidate();
    }

    @Override
    public Rect getExHintRect() {
        // The same Rect instance is refilled and returned on each call.
        getHitRect(mHintRect);
        return mHintRect;
    }
}
