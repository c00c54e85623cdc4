/*
 * Reports whether the package manager declares the given feature string as a system feature of the
 * device.
 */
package com.samsung.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PlatformUtils {
    public final static boolean isSamsungExperience(final Context context) {
        final PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature("com.samsung.feature.samsung_experience_mobile");
    }
}
