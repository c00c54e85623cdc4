/*
 * Draws a bitmap clipped to a rounded rectangle by filling that rectangle with a BitmapShader,
 * inset from the bounds by a fixed amount. The shader is scaled so the bitmap's height spans twice
 * the corner radius. The reported intrinsic and minimum sizes are always the constructor's width
 * and height. wrapRounded converts any other drawable through drawableToBitmap and returns null or
 * already rounded drawables as they are.
 */
package com.samsung.radio.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

/**
 * RoundedDrawable so you can have bitmap as drawable with rounded corners!
 */
public class RoundedDrawable extends Drawable {
    private static final String LOG_TAG = RoundedDrawable.class.getSimpleName();
    private final int width;
    private final int height;
    private final float radius;
    private final Paint paint;
    private final RectF roundRect = new RectF();
    private final BitmapShader shader;
    private final int inset;

    public RoundedDrawable(Bitmap bitmap, int width, int height, float radius, int inset) {
        this.width = width;
        this.height = height;
        this.radius = radius;
        // CLAMP repeats the bitmap's edge pixels wherever the rectangle extends past the scaled
        // image.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // scale the shader according radius to the passed bitmap
        int shaderSize = bitmap.getHeight();
        Matrix transform = new Matrix();
        // Example: a 200 px tall bitmap with radius 50 gives scale 0.5, so the image is drawn 100
        // px tall.
        float scale = (this.radius * 2) / shaderSize;
        transform.postScale(scale, scale);

        shader.setLocalMatrix(transform);
        paint = new Paint();
        paint.setAntiAlias(true);

        paint.setShader(shader);
        this.inset = inset;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Until bounds are set, roundRect stays empty and draw paints nothing. Inset 4 on 100x100
        // bounds gives a rectangle from 4 to 96.
        roundRect.set(inset, inset, bounds.width() - inset, bounds.height() - inset);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(roundRect, radius, radius, paint);

    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the corners outside the rounded rectangle are left
        // undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getMinimumWidth() {
        return width;
    }

    @Override
    public int getMinimumHeight() {
        return height;
    }

    /**
     * Wraps a drawable to his rounded-drawable if not already done
     */
    public static Drawable wrapRounded(Drawable drawable, int width, int height, int radius) {
        if (drawable != null && !(drawable instanceof RoundedDrawable)) {
            final Bitmap bitmap = drawableToBitmap(drawable);
            // If the drawable cannot be turned into a bitmap, the original is returned unwrapped.
            if (bitmap != null) {
                drawable = new RoundedDrawable(bitmap, width, height, radius, 0);
            }
        }
        return drawable;
    }

    /**
     * Creates a Bitmap that is the same size as the Drawable and has the Drawable drawn on it.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Some drawables have no intrinsic width - e.g. solid colours
            int width = Math.max(drawable.getIntrinsicWidth(), 2);
            int height = Math.max(drawable.getIntrinsicHeight(), 2);

            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
                Log.w(LOG_TAG, "Failed to create bitmap from drawable!");
            }
        }

        return bitmap;
    }
}
