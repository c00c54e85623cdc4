/*
 * Reads a floating feature string through SemFloatingFeature on API 24 and above, and through
 * FloatingFeatureSdlCompat on API 23 and below.
 */
package com.samsung.common.framework.compat;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.common.framework.SamsungSdk;

public class FloatingFeatureCompat {
  public static String getString(String features) {
    return SamsungSdk.isModernSdk ? SemFloatingFeature.getInstance().getString(features) : FloatingFeatureSdlCompat.getString(features);
  }
}
