/*
 * Draws an oval ring stroked with a rotated sweep gradient that runs magenta, cyan, blue and back
 * to magenta. The constructors take size, rotation and stroke from resources when given the -1 or
 * NaN sentinels. setupRing then builds the paint, gradient and inset oval. colorAt maps an angle
 * on the ring to an interpolated color, and toBitmap renders the ring at its intrinsic size.
 */
package com.samsung.radio.graphics.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.samsung.radio.R;

public class RainbowRingDrawable extends ShapeDrawable {

    /**
     * The last color repeats the first so the sweep has no seam where it wraps around.
     */
    private final static int[] gradientColors = new int[] { 0xFFFF00C6, // magenta
            0xFF00EAFF, // cyan
            0xFF0F14FF, // blue
            0xFFFF00C6, // magenta
    };

    /**
     * Only the sweep gradient uses these stops; colorAt spaces the four colors evenly by array
     * index.
     */
    private static final float[] gradientPositions = new float[] { 0, .34f, .62f, 1 };

    private SweepGradient sweepGradient;

    private float rotation;

    public RainbowRingDrawable(Context context) {
        // use dimension-values
        this(context, -1, -1, Float.NaN, -1);
    }

    public RainbowRingDrawable(Context context, int width, int height, float rotation, int strokeWidth) {
        final Resources resources = context.getResources();

        // A value of -1 (NaN for rotation) means the default comes from resources.
        if (width == -1) {
            width = resources.getDimensionPixelSize(R.dimen.mashup_icon_size);
        }
        if (height == -1) {
            height = resources.getDimensionPixelSize(2131361927);
        }
        if (Float.isNaN(rotation)) {
            rotation = resources.getInteger(R.integer.background_cover_rotation);
        }
        if (strokeWidth == -1) {
            strokeWidth = resources.getDimensionPixelSize(R.dimen.mashup_background_stroke_width);
        }

        setupRing(resources, width, height, rotation, strokeWidth);
    }

    private void setupRing(final Resources resources, int width, int height, float rotation, final int strokeWidth) {
        final Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        // Centred on the setup size. The shader factory below returns this same gradient for any
        // size, so its centre and rotation stay fixed to that size.
        sweepGradient = new SweepGradient(width / 2f, height / 2f, gradientColors, gradientPositions);

        final Matrix mat = new Matrix();
        this.rotation = rotation;
        mat.postRotate(rotation, width / 2f, height / 2f);
        sweepGradient.setLocalMatrix(mat);

        setShaderFactory(new ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return sweepGradient;
            }
        });

        setBounds(0, 0, width, height);
        setIntrinsicWidth(width);
        setIntrinsicHeight(height);
        setShape(new OvalShape() {
            @Override
            protected void onResize(float width, float height) {
                // Insets the oval by half the stroke so the stroke stays inside the bounds: width
                // 100 with stroke 10 gives an oval from 5 to 95.
                rect().set(strokeWidth / 2f, strokeWidth / 2f, width - strokeWidth / 2f, height - strokeWidth / 2f);
            }

        });
    }

    /**
     * Linear blend rounded to the nearest int: a 0, b 255 and factor 0.5 give round(127.5) + 0 =
     * 128.
     */
    private int interpolate(int a, int b, float factor) {
        return Math.round((b - a) * factor) + a;
    }

    /**
     * Returns the color from the gradient-array for the given rotation-angle
     */
    public int colorAt(final float angle) {
        int color;
        // Angle relative to the ring's rotation, as a fraction of a turn. One turn is added back
        // once, so angles down to rotation - 360 wrap into 0..1, while lower ones fall to the
        // first color.
        float target = (angle - rotation) / 360;
        if (target < 0) {
            target++;
        }
        if (target <= 0) {
            color = RainbowRingDrawable.gradientColors[0];

        } else if (target >= 1) {
            color = RainbowRingDrawable.gradientColors[RainbowRingDrawable.gradientColors.length - 1];
        } else {
            // Example: rotation 90 and angle 45 give -0.125, then 0.875, times 3 = 2.625, so index
            // 2 (blue) blends 62.5% toward the final magenta.
            target *= RainbowRingDrawable.gradientColors.length - 1;

            final int index = (int) (target);
            target = target - index; // distance into the specific color
            final int source = RainbowRingDrawable.gradientColors[index];
            final int destination = RainbowRingDrawable.gradientColors[index + 1];

            final int alpha = interpolate(Color.alpha(source), Color.alpha(destination), target);
            final int red = interpolate(Color.red(source), Color.red(destination), target);
            final int green = interpolate(Color.green(source), Color.green(destination), target);
            final int blue = interpolate(Color.blue(source), Color.blue(destination), target);

            color = Color.argb(alpha, red, green, blue);
        }
        return color;
    }

    public Bitmap toBitmap() {
        // setBounds resizes the oval shape, so the stroke inset matches the bitmap size.
        final Bitmap bm = Bitmap.createBitmap(getIntrinsicWidth(), getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bm);
        setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        draw(canvas);
        return bm;
    }
}
