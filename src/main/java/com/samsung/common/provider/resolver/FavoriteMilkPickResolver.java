package com.samsung.common.provider.resolver;

import android.content.Context;
import android.database.Cursor;

import com.samsung.common.provider.RadioMediaStore;

/**
 * <p>
 * This class handles the Favorite MilkPick music.
 * </p>
 */
public class FavoriteMilkPickResolver extends RadioMediaStore.FavoriteMilkPickListInfos {
    /**
     * Returns "1" when the given id is in the favorite list, otherwise "0".
     */
    public static String isFavorite(Context context, String mmsId) {
        // Returns a string flag rather than a boolean. isYes accepts "1".
        String isFavorite = "0";
        Cursor c =
                context.getContentResolver().query(RadioMediaStore.FavoriteMilkPickListInfos.getContentUri(), null,
                        "favorite_id" + " = ?", new String[] {
                            mmsId
                        }, null);
        try {
            // Any matching row counts, so duplicate ids still give "1".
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

}
