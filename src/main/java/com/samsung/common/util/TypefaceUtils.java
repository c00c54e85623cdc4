/*
 * Returns the light sans-serif typeface, falling back to the default sans-serif typeface when
 * creating it throws.
 */
package com.samsung.common.util;

import android.graphics.Typeface;

public class TypefaceUtils {
    public static Typeface getSansSerifLight() {
        Typeface typeface = Typeface.SANS_SERIF;
        try {
            return Typeface.create("sans-serif-light", Typeface.NORMAL);
        } catch (Exception e) {
            MLog.info("TypefaceUtils", "sansSerifLight", "There isn't sans-serif-light on device");
            return typeface;
        }
    }
}
