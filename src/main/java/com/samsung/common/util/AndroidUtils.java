/*
 * Device and app queries: a cached version name, pixel conversion, and SIM and hover feature
 * checks.
 */
package com.samsung.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.samsung.radio.MilkApplication;

public class AndroidUtils {
    /**
     * Empty until initAppVersion succeeds; a failed lookup leaves the earlier value in place.
     */
    private static String appVersionName = "";

    public static void initAppVersion(Context context) {
        try {
            appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MLog.error("AndroidUtils", "initAppVersion", e.getMessage());
        }
    }

    public static String getAppVersionName() {
        return appVersionName;
    }

    /**
     * Scales by the system display density and rounds, so 3 dp at density 1.5 is 4.5, which rounds
     * to 5 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean hasWorkingSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only the ready state counts; absent, locked or unknown SIM states all return false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean hasHoverSupport() {
        return MilkApplication.getContext().getPackageManager().hasSystemFeature("com.sec.feature.hovering_ui");
    }

    /**
     * Missing settings read as 0, so devices without these keys report false.
     */
    public static boolean isFingerAirViewEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "finger_air_view", 0) == 1;
    }

    public static boolean isPenHoveringEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "pen_hovering", 0) == 1;
    }
}
