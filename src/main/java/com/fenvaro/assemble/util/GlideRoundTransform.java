/*
 * Glide transformation that center-crops the source to the requested size. The crop is then
 * painted through a clamped BitmapShader as a rounded rectangle into an ARGB_8888 bitmap, taken
 * from the pool or newly made. getId includes the radius, so results with different radii are
 * cached apart.
 */
package com.fenvaro.assemble.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops to the target size (it replaces centerCrop in a Glide request) and rounds the corners
 * by the given radius in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float radius;

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        // Converted with the system display density: at density 3.0, 8 dp gives a 24 px radius.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // centerCrop can return the source bitmap itself, which the recycle check below allows
        // for.
        Bitmap cropped = TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight);
        Bitmap result = pool.get(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            // A pooled bitmap may hold old pixels; erasing it keeps the area outside the rounded
            // corners transparent.
            result.eraseColor(Color.TRANSPARENT);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), radius, radius, paint);
        // Only the intermediate crop is handed back to the pool, or recycled if the pool refuses
        // it; the source bitmap is never released here.
        if (cropped != toTransform && !pool.put(cropped)) {
            cropped.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // The radius is rounded, so 24.4 px and 24.0 px give the same id, the class name followed
        // by 24.
        return getClass().getName() + Math.round(radius);
    }
}
