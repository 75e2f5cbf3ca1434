/*
 * Checks BitmapUtil.rotateBitmapByDegree on a 4 by 2 bitmap with one red corner pixel, both for
 * the swapped size and for where the pixel lands.
 */
package com.fenvaro.assemble.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilTest {

    @Test
    public void aQuarterTurnMovesTheTopLeftCornerToTheTopRight() {
        Bitmap wide = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        wide.setPixel(0, 0, Color.RED);
        Bitmap turned = BitmapUtil.rotateBitmapByDegree(wide, 90);
        assertEquals(2, turned.getWidth());
        assertEquals(4, turned.getHeight());
        // A clockwise quarter turn maps (x, y) to (height - 1 - y, x), so the pixel at (0, 0) goes
        // to (2 - 1 - 0, 0) = (1, 0).
        assertEquals(Color.RED, turned.getPixel(1, 0));
    }
}
