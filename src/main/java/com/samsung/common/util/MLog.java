/*
 * Static logging front end over android.util.Log that prints every message under one fixed tag,
 * with the caller's tag and method name in brackets. A single number gates output: a message
 * prints when its level is at most logLevel, so a higher logLevel adds more verbose output. Error
 * messages add the app version name and a string resource, and the three-argument form also adds
 * whether the app is in the foreground. Profiling pairs startProfiling and endProfiling calls by
 * the hash code of a tag string and keeps start times in a shared SparseArray.
 */
package com.samsung.common.util;

import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

public class MLog {
    private static final String LOG_TAG = "MusicRadio";
    private static boolean enabled = true;
    /**
     * Nothing in this class sets this to true, so while it stays false both profiling methods do
     * nothing.
     */
    private static boolean profilingEnabled = false;
    /**
     * Keyed by tag.hashCode(), so two tags with equal hash codes share a slot and overwrite each
     * other's start time.
     */
    private static final SparseArray<Long> profileStartTimes = new SparseArray<Long>();
    // Higher values enable more verbose output: 0 error, 1 warn, 2 info, 3 debug, 4 verbose, 5 trace
    private static int logLevel = 2;

    public static int getLogLevel() {
        return logLevel;
    }

    /**
     * Clears pending profiling starts as well, so endProfiling for a start made before this call
     * logs nothing.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
        profileStartTimes.clear();

        Log.i(LOG_TAG, "setLogLevel : level - " + level);
    }

    public static void verbose(String tag, String tag2, String msg) {
        if (isLoggable(4)) {
            android.util.Log.v(LOG_TAG, "[" + tag + "] " + tag2 + " >> " + msg);
        }
    }

    public static void debug(String tag, String tag2, String msg) {
        if (isLoggable(3)) {
            android.util.Log.d(LOG_TAG, "[" + tag + "] " + tag2 + " >> " + msg);
        }
    }

    public static void info(String tag, String tag2, String msg) {
        if (isLoggable(2)) {
            android.util.Log.i(LOG_TAG, "[" + tag + "] " + tag2 + " >> " + msg);
        }
    }

    public static void warn(String tag, String tag2, String msg) {
        if (isLoggable(1)) {
            android.util.Log.w(LOG_TAG, "[" + tag + "] " + tag2 + " >> " + msg);
        }
    }

    /**
     * The version, resource string and foreground flag are looked up before the level check. If
     * the foreground check throws, it is reported as false. Output has the form "[tag] tag2 >> msg
     * [VersionCode : <version><resource>] [RunningInForeground : <flag>]".
     */
    public static void error(String tag, String tag2, String msg) {
        String versionCode = AndroidUtils.getAppVersionName();
        String queaNameTag = MilkApplication.getContext().getString(R.string.quea_name_tag);
        boolean result = false;
        try {
            result = MilkApplication.isForeground();
        } catch(Exception e) {
            e.printStackTrace();
        }

        if (isLoggable(0)) {

            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append("[");
            msgBuilder.append(tag);
            msgBuilder.append("] ");
            msgBuilder.append(tag2);
            msgBuilder.append(" >> ");
            msgBuilder.append(msg);
            msgBuilder.append(" [VersionCode : ");
            msgBuilder.append(versionCode);
            msgBuilder.append(queaNameTag);
            msgBuilder.append("]");
            msgBuilder.append(" [RunningInForeground : ");
            msgBuilder.append(result);
            msgBuilder.append("]");
            android.util.Log.e(LOG_TAG, msgBuilder.toString());
        }
    }

    /**
     * Passes the Throwable to Log.e so its stack trace is printed, and leaves out the foreground
     * field.
     */
    public static void error(String tag, String tag2, String msg, Throwable t) {
        String versionCode = AndroidUtils.getAppVersionName();
        String queaNameTag = MilkApplication.getContext().getString(R.string.quea_name_tag);
        if (isLoggable(0)) {
            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append("[");
            msgBuilder.append(tag);
            msgBuilder.append("] ");
            msgBuilder.append(tag2);
            msgBuilder.append(" >> ");
            msgBuilder.append(msg);
            msgBuilder.append(" [VersionCode : ");
            msgBuilder.append(versionCode);
            msgBuilder.append(queaNameTag);
            msgBuilder.append("]");

            android.util.Log.e(LOG_TAG, msgBuilder.toString(), t);
        }
    }

    /**
     * Level 5 goes out through Log.v like verbose, but only when logLevel is at least 5.
     */
    public static void trace(String tag, String tag2, String msg) {
        if (isLoggable(5)) {
            android.util.Log.v(LOG_TAG, "[" + tag + "] " + tag2 + " >> " + msg);
        }
    }

    public static void startProfiling(String tag) {
        if (profilingEnabled) {
            long startTime = android.os.SystemClock.elapsedRealtime();
            android.util.Log.v("Performance", "[" + tag + "] profiling start. time - "
                    + startTime);
            profileStartTimes.put(tag.hashCode(), startTime);
        }
    }

    /**
     * Logs the milliseconds since the matching start and removes the entry; a start at 10,000 and
     * an end at 10,250 log "it takes 250 ms.". Without a matching start, nothing is logged.
     * elapsedRealtime is not affected by changes to the wall clock.
     */
    public static void endProfiling(String tag, String str) {
        if (profilingEnabled && tag != null) {
            Long startTime = profileStartTimes.get(tag.hashCode());
            if (startTime != null) {
                long endTime = SystemClock.elapsedRealtime();
                android.util.Log.v(
                        "Performance",
                        "[" + tag + "] profiling end. time - " + endTime
                                + ". it takes " + (endTime - startTime)
                                + " ms." + " " + str);
                profileStartTimes.remove(tag.hashCode());
            }
        }
    }

    /**
     * With the default level 2, error (0), warn (1) and info (2) pass, while debug (3), verbose
     * (4) and trace (5) do not.
     */
    public static boolean isLoggable(int level) {
        return logLevel >= level;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isProfilingEnabled() {
        return profilingEnabled;
    }
}
