package com.fenvaro.assemble.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilTest {

    @Test
    public void rotatesAQuarterTurnAndKeepsTheSameBitmapForNoTurn() {
        Bitmap wide = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        Bitmap turned = BitmapUtil.rotateBitmapByDegree(wide, 90);
        assertEquals(2, turned.getWidth());
        assertEquals(4, turned.getHeight());
        assertSame(turned, BitmapUtil.rotateBitmapByDegree(turned, 0));
    }
}
