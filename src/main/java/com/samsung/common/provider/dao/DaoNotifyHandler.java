package com.samsung.common.provider.dao;

import android.content.UriMatcher;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

/**
 * Coalesces change notifications on the main thread. Repeated notifies for the same URI within 100
 * ms collapse into one ContentResolver call.
 */
public class DaoNotifyHandler extends Handler {
    private static final String logTag = DaoNotifyHandler.class.getSimpleName();
    private static final UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    private static final Object lock = new Object();
    private static int uriCodeCounter = 0;

    DaoNotifyHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.obj instanceof Uri) {
            internalNotifyUri((Uri) msg.obj);
        }
    }

    /**
     * Codes are shared static state, start at 1 and increase with every registration, including
     * repeats of the same path.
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
        // A URI that matches no registered path gets NO_MATCH (-1). All such URIs share one
        // message code and can cancel each other's pending notification.
        final int matchedUri = uriMatcher.match(uri);

        if (hasMessages(matchedUri)) {
            MLog.info(logTag, "notifyUri", "remove duplicated message. " + uri);
        }
        // Drops any pending notification with the same code, so only the latest URI within the
        // delay window is delivered.
        removeMessages(matchedUri);

        final Message msg = Message.obtain();
        msg.what = matchedUri;
        msg.obj = uri;

        sendMessageDelayed(msg, 100);
    }

    public void internalNotifyUri(Uri uri) {
        MilkApplication
                .getContext()
                .getContentResolver()
                .notifyChange(uri, null);
        MLog.info(logTag, "internalNotifyUri", "uri - " + uri);
    }

}
