/*
 * Holds one shared MediaSessionCompat for the process and creates it lazily on first request.
 */
package com.samsung.common.service.utils;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

/**
 *
 * create MediaSession Instance
 *
 */
public class MediaSessionRadioUtils {
    private final static String TAG = MediaSessionRadioUtils.class.getSimpleName();
    private static MediaSessionCompat mediaSession;

    private MediaSessionRadioUtils() {
    }

    public synchronized static MediaSessionCompat getMediaSession(Context context) {
        if (mediaSession == null) {
            // Only the first caller's context is used; synchronized makes concurrent first calls
            // share one instance.
            mediaSession = new MediaSessionCompat(context, "com.sec.android.app.radio.session.PlayControl");
        }
        return mediaSession;
    }
}
