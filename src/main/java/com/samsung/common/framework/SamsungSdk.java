/*
 * Splits devices at API 23: that level or lower is legacy, anything newer is modern.
 */
package com.samsung.common.framework;

import android.os.Build;

public class SamsungSdk {
  public static final boolean isLegacySdk = Build.VERSION.SDK_INT <= Build.VERSION_CODES.M;
  public static final boolean isModernSdk = !isLegacySdk;
}
