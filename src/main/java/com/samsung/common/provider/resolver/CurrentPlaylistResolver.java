/*
 * Counts rows of the current playlist that are either in download state '3', or of track type '3'
 * with a non-null media_data. It returns 0 when the query yields no cursor or throws.
 */
package com.samsung.common.provider.resolver;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.common.provider.RadioMediaStore;

public final class CurrentPlaylistResolver extends RadioMediaStore.CurrentPlaylist {
    /** playlist table uri */
    private final static Uri uri = RadioMediaStore.CurrentPlaylist.getContentUri();

    public static int getCurrentPlaylistCount(Context context) {
        Cursor c = null;
        try {
            // The parentheses bind the AND inside the OR, so a row matches through either branch.
            c = context.getContentResolver().query(uri, null,
                    "download_state = '3'" + " OR " + "("
                            + "track_type = '3'"
                            + " AND " + "media_data"
                            + " is not null)", null, null);
            if (c != null) {
                return c.getCount();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            // The cursor is closed in every case, including after an exception.
            if (c != null) {
                c.close();
            }
        }
    }

}
