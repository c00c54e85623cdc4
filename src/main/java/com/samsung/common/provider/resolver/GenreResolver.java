/*
 * Reads genre data through the Genres content URI. It can collect one column from every visible
 * genre whose type is other than 2, or find the first genre_id for a given name. It also holds a
 * raw SQL string that reads genre_is_visible for one genre_id bound to its single placeholder.
 */
package com.samsung.common.provider.resolver;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.provider.dao.GenreDAO;
import com.samsung.common.util.IOUtils;

import java.util.ArrayList;
import java.util.Collection;

public class GenreResolver extends RadioMediaStore.Genres {

    /**
     * Built once when the class loads, using the table name from the GenreDAO instance.
     */
    public static final String genreVisibleQuery = "SELECT " + "genre_is_visible" + " from "
                                                        + GenreDAO.getInstance().getTableName() + " WHERE " + "genre_id"
                                                        + " = ? ";

    /** Returns the values of the given column for all visible genres with a type other than 2, or null if none. */
    public static Collection<String> getGenreIds(Context context, String columnName) {
        Collection<String> genreIdList = null;
        Cursor cursor = null;
        Uri uri = getContentUri();
        String[] projection = new String[] {
            columnName
        };
        // This produces the selection genre_type not null AND genre_type != 2 AND genre_is_visible
        // = 1, with the numbers written inline.
        String selection = "genre_type" + " not null" + " AND " + "genre_type" + " != "
                + "2" + " AND " + "genre_is_visible" + " = " + "1";
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, null, null);
            if (cursor != null) {
                // An empty result leaves the list null rather than empty, so callers must check
                // for null.
                if (cursor.moveToFirst()) {
                    genreIdList = new ArrayList<String>();
                    String id = null;
                    do {
                        // Index 0 is used because the projection holds only the requested column.
                        id = cursor.getString(0);
                        genreIdList.add(id);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any values collected before a failure are discarded.
            genreIdList = null;
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return genreIdList;
    }

    public static String getGenreIdByName(Context context, String genreName) {
        Cursor cursor = null;
        String genreId = null;
        try {
            // If several genres share a name, only the first row the provider returns is used.
            cursor = context.getContentResolver().query(getContentUri(), new String[] {
                "genre_id"
            }, "genre_name" + " = ?", new String[] {
                genreName
            }, null);
            if (cursor != null && cursor.moveToFirst()) {
                genreId = cursor.getString(0);
                return genreId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // No match and a caught exception both end here with null.
        return null;
    }

}
