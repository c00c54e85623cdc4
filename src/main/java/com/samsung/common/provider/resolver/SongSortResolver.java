/*
 * Persists a sort type for each song menu key in the SongSortInfos content URI and reads it back
 * with a fallback supplied by the caller. insertOrUpdate acts as an upsert: it tries an insert
 * first and updates the existing row when the provider returns no URI. getSortType returns the
 * stored value or the default.
 */
package com.samsung.common.provider.resolver;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

public class SongSortResolver extends RadioMediaStore.SongSortInfos {
    private static final Uri sortInfosUri;

    static {
        sortInfosUri = RadioMediaStore.SongSortInfos.getContentUri();
    }

    public static void insertOrUpdate(Context context, int menuKey, int sortType) {
        ContentValues values = new ContentValues();
        values.put("song_menu_key", Integer.valueOf(menuKey));
        values.put("song_sort_type", Integer.valueOf(sortType));
        Uri newUri = context.getContentResolver().insert(sortInfosUri, values);
        MLog.debug("SongSortResolver", "insertOrUpdate", "rowid: " + newUri);
        // Insert fails when the menu key already exists, so update instead
        if (newUri == null) {
            MLog.debug("SongSortResolver", "insertOrUpdate", "update call");
            ContentValues updateValues = new ContentValues();
            updateValues.put("song_sort_type", Integer.valueOf(sortType));
            // Only song_sort_type is changed, and rows are matched by the menu key bound as text.
            context.getContentResolver().update(sortInfosUri, updateValues, "song_menu_key = ?", new String[]{String.valueOf(menuKey)});
        }
    }

    public static int getSortType(Context context, int menuKey, int defaultSortType) {
        int sortType = defaultSortType;
        Cursor cursor = context.getContentResolver().query(sortInfosUri, null, "song_menu_key = ?", new String[]{String.valueOf(menuKey)}, null);
        // A null cursor, or no row for the key, leaves defaultSortType; for example, an unseen
        // menu key returns whatever the caller passed.
        if (cursor == null) {
            return sortType;
        }
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Only the first row is read if several share the key.
                sortType = cursor.getInt(cursor.getColumnIndex("song_sort_type"));
            }
        } finally {
            cursor.close();
        }
        return sortType;
    }
}
