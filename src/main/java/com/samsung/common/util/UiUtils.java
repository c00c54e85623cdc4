/*
 * Static helpers for UI state and screen measures. They cover whether this app's task is in front
 * with the screen unlocked, dp and px conversion, screen size and tablet detection, theme and
 * resource dimensions, and a Hangul check. isUiOnTop and isActivityOnTop share one check sequence:
 * a null context, an active keyguard restricted-input mode or a missing top task each give false.
 * The tablet test builds on getScreenWidth, getScreenHeight and getDensity.
 */
package com.samsung.common.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import java.util.List;
import java.util.regex.Pattern;

public class UiUtils {
    private static final String TAG = UiUtils.class.getSimpleName();

    /**
     * Returns true only when the top activity of the most recent task has a package name that
     * contains this app's package name as a substring.
     */
    public static boolean isUiOnTop(Context context) {
        if (context == null) {
            MLog.error(TAG, "isUiOnTop", "context is null! so can't check ui is on top");
            return false;
        } else if (((KeyguardManager) context.getSystemService("keyguard")).inKeyguardRestrictedInputMode()) {
            return false;
        } else {
            // Asks for at most one task. An empty list makes get(0) throw, which is caught and
            // leaves runningTaskInfo null, giving false.
            List runningTasks = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1);
            ActivityManager.RunningTaskInfo runningTaskInfo = null;
            if (runningTasks != null) {
                try {
                    runningTaskInfo = (ActivityManager.RunningTaskInfo) runningTasks.get(0);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            return (runningTaskInfo == null || runningTaskInfo.topActivity == null || !runningTaskInfo.topActivity.getPackageName().contains(context.getPackageName())) ? false : true;
        }
    }

    public static Bitmap getDefaultAlbumArtBitmap(Context context) {
        Bitmap bitmap = null;
        try {
            // Returns null when decoding throws, so callers must handle a null bitmap.
            return BitmapFactory.decodeResource(context.getResources(), 2130837824);
        } catch (Exception e) {
            MLog.error(TAG, "getDefaultAlbumArtBitmap", "SprDrawable - Exception occurs");
            return bitmap;
        }
    }

    /**
     * Like isUiOnTop, but additionally requires that the top activity's class name exactly equals
     * className.
     */
    public static boolean isActivityOnTop(Context context, String className) {
        if (context == null) {
            MLog.error(TAG, "isActivityOnTop", "context is null! so can't check ui is on top");
            return false;
        } else if (((KeyguardManager) context.getSystemService("keyguard")).inKeyguardRestrictedInputMode()) {
            return false;
        } else {
            List runningTasks = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1);
            ActivityManager.RunningTaskInfo runningTaskInfo = null;
            if (runningTasks != null) {
                try {
                    runningTaskInfo = (ActivityManager.RunningTaskInfo) runningTasks.get(0);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            if (runningTaskInfo == null || runningTaskInfo.topActivity == null) {
                return false;
            }
            // Logs the comparison at error level on every call that gets this far.
            MLog.error(TAG, "isActivityOnTop", className + " ==?" + runningTaskInfo.topActivity.getClassName());
            if (runningTaskInfo.topActivity.getPackageName().contains(context.getPackageName()) && className.equals(runningTaskInfo.topActivity.getClassName())) {
                return true;
            }
            return false;
        }
    }

    public static float dpToPx(float dp, Context context) {
        // densityDpi divided by the 160 dpi baseline gives the scale. At 480 dpi, 10 dp becomes 30
        // px.
        return context.getResources().getDisplayMetrics().densityDpi / 160.0f * dp;
    }

    public static float pxToDp(float px, Context context) {
        // Uses densityDpi, as dpToPx does, so the two conversions invert each other.
        return pxToDpForDensity(px, (float) context.getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * dpi is a density value. For example, 30 px at 480 dpi gives 10 dp.
     */
    public static float pxToDpForDensity(float px, float dpi) {
        return px / (dpi / 160.0f);
    }

    public static float getDensity(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        // Logical density scale of the default display. For example, 2.0 means one dp is two
        // pixels.
        return displayMetrics.density;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static boolean isDeviceTablet(Context context) {
        if (context == null) {
            return false;
        }
        // Converts pixels to dp using the display density. Example: 1600 x 2560 px at density 2.0
        // is 800 x 1280 dp. The shorter side, 800, exceeds 768, so the device counts as a tablet.
        float screenWidth = ((float) getScreenWidth(context)) / getDensity(context);
        float screenHeight = ((float) getScreenHeight(context)) / getDensity(context);
        MLog.debug(TAG, "isDeviceTablet", "widthDp : " + screenWidth + ", heightDp : " + screenHeight);
        if (Math.min(screenWidth, screenHeight) > 768.0f) {
            return true;
        }
        return false;
    }

    public static int getActionBarHeight(Context context) {
        TypedValue typedValue = new TypedValue();
        // Resolves a theme attribute and converts its dimension to pixels, returning 0 when the
        // theme does not define it.
        return context.getTheme().resolveAttribute(16843499, typedValue, true) ? TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics()) : 0;
    }

    public static int getResourceDimensionPixelSize(Context context) {
        // Pixel size of a dimension resource, rounded as Resources.getDimensionPixelSize does.
        return context.getResources().getDimensionPixelSize(2131362567);
    }

    public static boolean isHangul(String str) {
        // Matches when any character is a Hangul compatibility consonant or vowel, or a
        // precomposed syllable. A null str throws from matcher.
        if (Pattern.compile(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*").matcher(str).matches()) {
            MLog.debug("Utils", "isHangul", "return true");
            return true;
        }
        MLog.debug("Utils", "isHangul", "return false");
        return false;
    }
}
