package com.samsung.radio.settings;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.samsung.common.util.MLog;

import java.util.List;

/**
 * @class SettingUtils
 * @describe util class for setting
 */
public final class SettingUtils extends Settings.NameValueTable {
    private static final String TAG = SettingUtils.class.getSimpleName();

    /**
     * @fn putValue
     * @brief insert a single setting value into the database.
     * @param resolver an application's ContentResolver
     * @param key setting key
     * @param value setting value
     */
    static void putValue(ContentResolver resolver, String key, String value) {
        // Key is appended as a path segment, giving setting/<key>, the only form the provider
        // matches.
        Uri uri = getUriFor(SettingProvider.CONTENT_URI, key);
        // Inherited NameValueTable helper, which inserts name and value through the resolver.
        putString(resolver, uri, key, value);
    }

    /**
     * @fn getValue
     * @brief get a single setting value from the database.
     * @param resolver an application's ContentResolver
     * @param key setting key
     */
    static String getValue(ContentResolver resolver, String key) {
        Cursor cursor = null;
        String value = null;
        Uri uri = getUriFor(SettingProvider.CONTENT_URI, key);

        try {
            cursor = resolver.query(uri, null, null, null, null);
            // A null cursor is returned as no value, the same as a missing row.
            if (cursor == null) return value;

            // Only the first row is read; the unique name column allows at most one.
            if (cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex("value"));
            }
        } finally {
            final boolean needClose = cursor != null;
            if (needClose) {
                cursor.close();
            }
        }

        return value;
    }

    /**
     * @fn registerObserver
     * @brief register the observer for changes under the setting content uri.
     * @param resolver an application's ContentResolver
     * @param observer ContentObserver passed when you register
     */
    static void registerObserver(ContentResolver resolver, ContentObserver observer) {
        // Descendants are included so changes to any setting/<key> URI are reported.
        resolver.registerContentObserver(SettingProvider.CONTENT_URI, true, observer);
    }

    /**
     * @fn unregisterObserver
     * @brief Stop the providing data on Setting.
     * @param resolver an application's ContentResolver
     * @param observer ContentObserver passed when you unregister
     */
    static void unregisterObserver(ContentResolver resolver, ContentObserver observer) {
        resolver.unregisterContentObserver(observer);
    }

    /**
     * @fn getKeyFromUri
     * @brief let you get the setting key for uri queried.
     * @param uri uri to query.
     */
    public static String getKeyFromUri(Uri uri) {
        final List<String> paths = uri.getPathSegments();
        // Expects at least two path segments, setting then key; a shorter path throws
        // IndexOutOfBoundsException.
        String key = paths.get(1);
        MLog.debug(TAG, "getKey", "getKey : " + key);
        return key;
    }
}
