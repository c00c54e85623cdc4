/*
 * Exposes the app's SharedPreferences to other components and processes through a content
 * provider. Each URI names the preferences file, the key and a type code as three path segments,
 * which every operation parses the same way. Reads return a one-column "value" cursor, and writes
 * are applied asynchronously through the editor.
 */
package com.samsung.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;

public class PreferenceProvider extends ContentProvider {
    public static final String AUTHORITY = "com.samsung.common.provider.preferences";

    /**
     * Type codes carried in the third segment. query treats TYPE_STRING and any unknown code
     * alike, reading them as strings.
     */
    private static final int TYPE_BOOLEAN = 1;
    private static final int TYPE_STRING = 2;
    private static final int TYPE_INT = 3;
    private static final int TYPE_LONG = 4;

    /**
     * buildUri("player", "repeat", TYPE_BOOLEAN) gives the path segments "player", "repeat" and
     * "1", which the methods below read back by position.
     */
    public static Uri buildUri(String prefsName, String key, int type) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY)
                .appendPath(prefsName).appendPath(key).appendPath(String.valueOf(type)).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private SharedPreferences getPreferences(Uri uri) {
        return getContext().getSharedPreferences(uri.getPathSegments().get(0), Context.MODE_PRIVATE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A URI with fewer than three segments, or a non-numeric type segment, throws. An absent
        // key yields the column with no rows, which is how a missing key differs from a stored
        // value.
        List<String> segments = uri.getPathSegments();
        String key = segments.get(1);
        int type = Integer.parseInt(segments.get(2));
        SharedPreferences prefs = getPreferences(uri);
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        if (!prefs.contains(key)) {
            return cursor;
        }
        Object value;
        switch (type) {
            case TYPE_BOOLEAN:
                // Booleans come back as 1 or 0.
                value = prefs.getBoolean(key, false) ? 1 : 0;
                break;
            case TYPE_INT:
                value = prefs.getInt(key, 0);
                break;
            case TYPE_LONG:
                value = prefs.getLong(key, 0);
                break;
            default:
                // Reading a key stored as another type this way throws ClassCastException, as
                // SharedPreferences getters do.
                value = prefs.getString(key, null);
                break;
        }
        cursor.addRow(new Object[]{value});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        String key = segments.get(1);
        int type = Integer.parseInt(segments.get(2));
        SharedPreferences.Editor editor = getPreferences(uri).edit();
        // The ContentValues must hold a "value" convertible to the given type. An unknown code
        // writes nothing, and the call still returns 1.
        switch (type) {
            case TYPE_BOOLEAN:
                editor.putBoolean(key, values.getAsBoolean("value"));
                break;
            case TYPE_INT:
                editor.putInt(key, values.getAsInteger("value"));
                break;
            case TYPE_LONG:
                editor.putLong(key, values.getAsLong("value"));
                break;
            case TYPE_STRING:
                editor.putString(key, values.getAsString("value"));
                break;
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        getPreferences(uri).edit().remove(uri.getPathSegments().get(1)).apply();
        return 1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert is the same write as update, and returns the given URI unchanged.
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
