package com.samsung.android.sdk.ppmt;

import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.data.UsageManager;

/**
 * Collects application usage data per screen.
 * <p>
 * Call startSession() and endSession() as a pair for each screen.
 */
public class PpmtUsageData {
    /**
     * Starts a usage session for the given screen. Must have pairing method
     * {@linkplain PpmtUsageData#endSession(String pageUrl)}.
     * 
     * @param pageUrl String to internally classify pages. Not allowed to be null or empty.
     * @throws NullPointerException when pageUrl is null or empty.
     */
    public static void startSession(String pageUrl) {
        // Null and empty are rejected alike, and both throw NullPointerException rather than
        // IllegalArgumentException, as the public contract documents.
        if (TextUtils.isEmpty(pageUrl)) {
            throw new NullPointerException("screenid is null");
        }

        UsageManager.getInstance().save(pageUrl);
    }

    /**
     * Ends a usage session for the given screen. Must have pairing method
     * {@linkplain PpmtUsageData#startSession(String pageUrl)}.
     * 
     * @param pageUrl String to internally classify pages. Not allowed to be null or empty.
     * @throws NullPointerException when pageUrl is null or empty.
     */
    public static void endSession(String pageUrl) {
        // The same check as startSession keeps the pair symmetric for callers; apart from this
        // check, ending a session does nothing and records no data.
        if (TextUtils.isEmpty(pageUrl)) {
            throw new NullPointerException("screenid is null");
        }
    }
}
