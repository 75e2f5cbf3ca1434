package fz.com.gridlibrary.grid;

import android.graphics.Rect;
import android.view.View;

/**
 * A grid cell that GridEditView moves, rotates and scales with the user's gestures.
 */
public interface ItemController {
    /**
     * Each call acts on the view passed in, which is the cell being changed.
     */
    void translate(View view, float distanceX, float distanceY);

    void rotate(View view, float degrees);

    void scale(View view, float scale);

    float getScaleTimes();

    int getType();

    Rect getExHintRect();
}
