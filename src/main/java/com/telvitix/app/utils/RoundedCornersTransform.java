/*
 * A Glide bitmap transformation that returns the image with rounded corners, drawn through a
 * shader onto a new bitmap of the same size.
 */
package com.telvitix.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角变换
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private final int radius;

    /**
     * @param radius corner radius in pixels
     */
    public RoundedCornersTransform(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The source's own size is used and outWidth and outHeight are ignored, so the image is
        // not scaled here.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A bitmap from Glide's pool is reused when one of this size and config is free; otherwise
        // a new one is created.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source pixels at their own positions inside the rounded rectangle;
        // nothing is drawn outside the corners.
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is part of the id, so Glide caches results for different radii separately;
        // for example, radius 8 and radius 12 give different keys.
        return getClass().getName() + radius;
    }
}
