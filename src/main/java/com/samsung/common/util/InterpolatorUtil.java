/*
 * Builds cubic Bézier animation interpolators through the support library's
 * PathInterpolatorCompat: two fixed curves and one from caller control points (x1, y1, x2, y2).
 * Each call returns a new instance.
 */
package com.samsung.common.util;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

public class InterpolatorUtil {

    public static Interpolator getDefaultInterpolator() {
        return PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f);
    }

    public static Interpolator getVerticalMoveInterpolator() {
        return PathInterpolatorCompat.create(0.17f, 0.17f, 0.2f, 1.0f);
    }

    public static Interpolator createPathInterpolator(float x1, float y1, float x2, float y2) {
        return PathInterpolatorCompat.create(x1, y1, x2, y2);
    }
}
