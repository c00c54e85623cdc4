/*
 * Legacy path for FloatingFeatureCompat that looks up a feature string through the FloatingFeature
 * singleton.
 */
package com.samsung.common.framework.compat;

import com.samsung.android.feature.FloatingFeature;

public class FloatingFeatureSdlCompat {
  public static String getString(String features) {
    return FloatingFeature.getInstance().getString(features);
  }
}
