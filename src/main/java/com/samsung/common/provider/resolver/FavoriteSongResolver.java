/*
 * Checks whether an id is in the favorite song list, answering with a "1"/"0" string. It also
 * interprets such flag strings as booleans.
 */
package com.samsung.common.provider.resolver;

import android.content.Context;
import android.database.Cursor;

import com.samsung.common.provider.RadioMediaStore;

/**
 * <p>
 * This class handles the Favorite song.
 * </p>
 */
public class FavoriteSongResolver extends RadioMediaStore.FavoriteSongListInfos {
    /**
     * Returns "1" when the given id is in the favorite song list, otherwise "0".
     */
    public static String isFavorite(Context context, String mmsId) {
        String isFavorite = "0";
        // The query runs outside the try, so an exception from it reaches the caller with no
        // cursor open.
        Cursor c =
                context.getContentResolver().query(RadioMediaStore.FavoriteSongListInfos.getContentUri(), null,
                        "favorite_id" + " = ?", new String[] {
                            mmsId
                        }, null);
        try {
            // Any number of matching rows above zero gives "1", so duplicate entries still count
            // as one favorite.
            if (c != null && 0 < c.getCount()) {
                isFavorite = "1";
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return isFavorite;
    }


    public static boolean isYes(String yes) {
        // Calling equals on the literals keeps a null argument false. "1", "y" and "Y" are true,
        // and "yes" is false.
        return "1".equals(yes) || "Y".equalsIgnoreCase(yes);
    }
}
