/*
 * Declares a synchronized native effect between two bitmaps, backed by the BitmapEffect library
 * loaded when the class initializes.
 */
package com.samsung.radio.graphics.blur;

import android.graphics.Bitmap;

public class BitmapEffects {

    public synchronized native static void bitmapBlur(Bitmap sour, Bitmap result, int radius);

    static {
        System.loadLibrary("BitmapEffect");
    }

}
