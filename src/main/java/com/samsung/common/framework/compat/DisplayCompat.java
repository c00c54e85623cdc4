/*
 * Fills outSize with the screen size: from API 17 the real size including system decorations,
 * before that the getSize size that leaves them out.
 */
package com.samsung.common.framework.compat;

import android.graphics.Point;
import android.os.Build;
import android.view.Display;

public class DisplayCompat {
  public static void getDisplaySize(Display display, Point outSize) {
    final int sdk = Build.VERSION.SDK_INT;
    if (sdk > 16) {
      display.getRealSize(outSize);
    } else {
      display.getSize(outSize);
    }
  }
}
