package fz.com.gridlibrary.grid;

import android.graphics.Canvas;

/**
 * An editor that can draw its result into a canvas, as the collage is saved.
 */
public interface BaseEditor {
    /**
     * The caller supplies the canvas; GridEditActivity.save passes one backed by a bitmap of the
     * grid view's size.
     */
    void drawToCanvas(Canvas canvas);
}
