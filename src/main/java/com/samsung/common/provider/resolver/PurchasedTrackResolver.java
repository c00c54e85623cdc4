/*
 * Reads purchased-track rows from a content URI cached once in a static field. isDownloaded checks
 * a track's download_state, and getTrackId maps a local file reference back to its track id. Both
 * methods return a default (false or null) for a null argument, a null cursor or no matching row,
 * and they close the cursor in a finally block.
 */
package com.samsung.common.provider.resolver;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

public class PurchasedTrackResolver extends RadioMediaStore.PurchasedTracks {
    private static final Uri trackUri;

    static {
        trackUri = RadioMediaStore.PurchasedTracks.getContentUri();
    }

    public static boolean isDownloaded(Context context, String trackId) {
        int result = 0;
        if (trackId != null) {
            Cursor cursor = context.getContentResolver().query(trackUri, null, "track_id = ?", new String[]{trackId}, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // Only the first matching row is read; result stays 0 for a null id or
                        // when no row matches, and that is reported as not downloaded.
                        result = cursor.getInt(cursor.getColumnIndex("download_state"));
                        MLog.debug("PurchasedTrackResolver", "isDownloaded", "Download url : " + result);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // Download state 3 marks a completed download
        if (result == 3) {
            return true;
        }
        return false;
    }

    public static String getTrackId(Context context, String urn) {
        String result = null;
        if (urn != null) {
            // The same value is bound twice, so a match in either the 320k column or the standard
            // column is found.
            Cursor cursor = context.getContentResolver().query(trackUri, null, "local_track_ext_320k = ? OR local_track_ext = ?", new String[]{urn, urn}, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        result = cursor.getString(cursor.getColumnIndex("track_id"));
                        MLog.debug("PurchasedTrackResolver", "getTrackId", "MOD track id : " + result);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return result;
    }
}
