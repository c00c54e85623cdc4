/*
 * Records the latest update date for each favorite type. It tries an insert first and falls back
 * to updating the existing row's date.
 */
package com.samsung.common.provider.resolver;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

public class FavoriteResolver extends RadioMediaStore.FavoriteInfos {
    private final static Uri uri = RadioMediaStore.FavoriteInfos.getContentUri();

    public static void insertOrUpdate(Context context, String favoriteType, String update_date) {

        ContentValues values = new ContentValues();
        values.put("favorite_type", favoriteType);
        values.put("favorite_type_update_date", update_date);

        Uri rowid = context.getContentResolver().insert(uri, values);
        MLog.debug("FavoriteResolver", "insertOrUpdate", "rowid: " + rowid);

        // A null Uri from insert is taken to mean no row was added. The date is then updated on
        // rows whose favorite_type matches the bound argument, and the type itself is left
        // unchanged.
        if (rowid == null) {
            MLog.debug("FavoriteResolver", "insertOrUpdate", "update call");
            ContentValues updateValues = new ContentValues();
            updateValues.put("favorite_type_update_date", update_date);
            context.getContentResolver().update(uri, updateValues, "favorite_type" + " = ?",
                    new String[] {
                        favoriteType
                    });
        }
    }


}
