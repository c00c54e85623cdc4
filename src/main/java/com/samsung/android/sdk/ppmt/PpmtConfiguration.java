package com.samsung.android.sdk.ppmt;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.storage.PrefManager;

/**
 * The {@code PpmtConfiguration} class provides configuration functions
 * such as sound, vibration, small notification icon.
 *
 */
public class PpmtConfiguration {
    /**
     * Kept in memory only, not in PrefManager, so it falls back to 0 after the process restarts.
     */
    static private int mSmallIconId = 0;

    /**
     * Set {@link Uri} of notification sound.
     *
     * @param context the application context
     * @param sound the {@code Uri} of sound data. It must not be {@code null}.
     *
     * @throws NullPointerException if context or sound is null
     *
     * @see PpmtConfiguration#getSound(Context)
     * @see PpmtConfiguration#getSoundEnabled(Context)
     * @see PpmtConfiguration#setSoundEnabled(Context, boolean)
     *
     */
    public static void setSound(Context context, Uri sound) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (sound == null) {
            throw new NullPointerException("sound uri is null");
        }

        // Stored as a string; getSound parses it back with Uri.parse.
        String soundStr = sound.toString();
        PrefManager.getInstance(context.getApplicationContext()).setSoundUriString(soundStr);
    }

    /**
     * Get {@link Uri} of notification sound which is previously set
     * through {@link PpmtConfiguration#setSound(Context, Uri)}.
     * If no sound URI is previously saved, return {@code null}.
     *
     * @param context the application context
     * @return the {@code Uri} of sound data
     *
     * @throws NullPointerException if context is null
     *
     * @see PpmtConfiguration#setSound(Context, Uri)
     * @see PpmtConfiguration#getSoundEnabled(Context)
     * @see PpmtConfiguration#setSoundEnabled(Context, boolean)
     */
    public static Uri getSound(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        String soundCardUriStr = PrefManager.getInstance(context.getApplicationContext()).getSoundUriString();

        // Both a missing value and an empty one come back as null.
        return TextUtils.isEmpty(soundCardUriStr) ? null : Uri.parse(soundCardUriStr);
    }

    /**
     * Set whether notification sound will be used.
     * @param context the application context
     * @param enabled Set {@code true} to enable, {@code false} to disable.
     *
     * @throws NullPointerException if context is null
     *
     * @see PpmtConfiguration#setSound(Context, Uri)
     * @see PpmtConfiguration#getSound(Context)
     * @see PpmtConfiguration#getSoundEnabled(Context)
     */
    public static void setSoundEnabled(Context context, boolean enabled) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        PrefManager.getInstance(context.getApplicationContext()).setSoundEnabled(enabled);
    }

    /**
     * Check whether notification sound is enabled or not.
     * @param context the application context
     * @return {@code true} if notification sound is enabled,
     *         {@code false} if notification sound is disabled
     *
     * @throws NullPointerException if context is null
     *
     * @see PpmtConfiguration#setSound(Context, Uri)
     * @see PpmtConfiguration#getSound(Context)
     * @see PpmtConfiguration#setSoundEnabled(Context, boolean)
     */
    public static boolean getSoundEnabled(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        return PrefManager.getInstance(context.getApplicationContext()).getSoundEnabled();
    }

    /**
     * Set vibration pattern for notification.
     *
     * <p>
     * Refer to Android documentation for vibration pattern.
     * </p>
     *
     * @param context the application context
     * @param pattern an array of longs of times for which to turn the vibrator on
     *                or off in milliseconds. It must not be {@code null}.
     *
     * @throws NullPointerException if context or pattern is null
     *
     * @see PpmtConfiguration#getVibrate(Context)
     * @see PpmtConfiguration#getVibrateEnabled(Context)
     * @see PpmtConfiguration#setVibrateEnabled(Context, boolean)
     */
    public static void setVibrate(Context context, long[] pattern) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (pattern == null) {
            throw new NullPointerException("vibrate pattern is null");
        }

        // Saved without checking length or sign; getVibrate returns whatever PrefManager holds.
        PrefManager.getInstance(context.getApplicationContext()).setVibratePattern(pattern);
    }

    /**
     * Get the previously set vibration pattern for notification.
     *
     * @param context the application context
     * @return an array of longs of times for which to turn the vibrator on
     *         or off in milliseconds
     *
     * @throws NullPointerException if context is null
     *
     * @see PpmtConfiguration#setVibrate(Context, long[])
     * @see PpmtConfiguration#getVibrateEnabled(Context)
     * @see PpmtConfiguration#setVibrateEnabled(Context, boolean)
     */
    public static long[] getVibrate(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        return PrefManager.getInstance(context.getApplicationContext()).getVibratePattern();
    }

    /**
     * Set whether notification vibration will be used.
     *
     * @param context the application context
     * @param enabled Set {@code true} to enable, {@code false} to disable.
     *
     * @throws NullPointerException if context is null
     *
     * @see PpmtConfiguration#setVibrate(Context, long[])
     * @see PpmtConfiguration#getVibrate(Context)
     * @see PpmtConfiguration#getVibrateEnabled(Context)
     */
    public static void setVibrateEnabled(Context context, boolean enabled) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        PrefManager.getInstance(context.getApplicationContext()).setVibrateEnabled(enabled);
    }

    /**
     * Check whether notification vibration is enabled or not.
     *
     * @param context the application context
     * @return {@code true} if notification vibration is enabled,
     *         {@code false} if notification vibration is disabled
     *
     * @throws NullPointerException if context is null
     *
     * @see PpmtConfiguration#setVibrate(Context, long[])
     * @see PpmtConfiguration#getVibrate(Context)
     * @see PpmtConfiguration#setVibrateEnabled(Context, boolean)
     */
    public static boolean getVibrateEnabled(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        return PrefManager.getInstance(context.getApplicationContext()).getVibrateEnabled();
    }

    /**
     * <p>Set small icon id for notification.</p>
     *
     * @param smallIconId the id of small icon in application resource,
     *                    typically the value generated from R class asset.
     *
     * @see PpmtConfiguration#getNotifSmallIcon()
     */
    public static void setNotifSmallIcon(int smallIconId) {
        // Any int is accepted, including 0; there is no resource check here.
        mSmallIconId = smallIconId;
    }

    /**
     * Get the small icon id which is previously set before
     * by calling {@link PpmtConfiguration#setNotifSmallIcon(int)}.
     *
     * @return the icon id which is previously set by {@link PpmtConfiguration#setNotifSmallIcon(int)},
     *         or {@code 0} if it was not previously set
     *
     * @see PpmtConfiguration#setNotifSmallIcon(int)
     */
    public static int getNotifSmallIcon() {
        return mSmallIconId;
    }

}
