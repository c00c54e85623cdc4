/*
 * Coalesces content-change notifications for URIs and delivers them on the main thread. notifyUri
 * replaces any pending message for an equal URI with a new one delayed 100 ms, so a burst of
 * changes ends in one ContentResolver notifyChange call. handleMessage forgets the URI's token and
 * sends that call. registerUri hands out rising match codes from a static counter shared by all
 * instances.
 */
package com.samsung.common.provider.dao;

import android.content.UriMatcher;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

public class DaoNotifyHandler extends Handler {
    private static final String logTag = DaoNotifyHandler.class.getSimpleName();
    private static final UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    private static final Object lock = new Object();
    private static int uriCodeCounter = 0;
    /**
     * Handler compares message objects by identity, so each equal URI maps to the first Uri object
     * posted for it; the entry lives until its message is delivered.
     */
    private final HashMap<Uri, Uri> pendingUris = new HashMap<Uri, Uri>();

    DaoNotifyHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.obj instanceof Uri) {
            synchronized (pendingUris) {
                // Removing the entry first means a later notifyUri starts a fresh token rather
                // than reusing one whose message has already run.
                pendingUris.remove(msg.obj);
            }
            internalNotifyUri((Uri) msg.obj);
        }
    }

    /**
     * Codes start at 1 and rise by one per call; the static lock keeps them unique across
     * instances, which the instance-level synchronized alone would not.
     */
    public synchronized int registerUri(String authority, String table) {
        synchronized (lock) {
            ++uriCodeCounter;
            uriMatcher.addURI(authority, table, uriCodeCounter);
            MLog.info(logTag, "registerUri", "added uri - " + uriCodeCounter);

            return uriCodeCounter;
        }
    }

    public void notifyUri(Uri uri) {
        // A URI that matches no registered path gets NO_MATCH (-1). Pending messages are told
        // apart by a shared instance per equal URI, so different URIs never cancel each other.
        final int matchedUri = uriMatcher.match(uri);

        synchronized (pendingUris) {
            Uri token = pendingUris.get(uri);
            if (token == null) {
                pendingUris.put(uri, uri);
                token = uri;
            }

            if (hasMessages(matchedUri, token)) {
                MLog.info(logTag, "notifyUri", "remove duplicated message. " + uri);
            }
            // Drops any pending notification for the same URI, so only the latest one within the
            // delay window is delivered.
            removeMessages(matchedUri, token);

            final Message msg = Message.obtain();
            msg.what = matchedUri;
            msg.obj = token;

            sendMessageDelayed(msg, 100);
        }
    }

    public void internalNotifyUri(Uri uri) {
        MilkApplication
                .getContext()
                .getContentResolver()
                .notifyChange(uri, null);
        MLog.info(logTag, "internalNotifyUri", "uri - " + uri);
    }

}
