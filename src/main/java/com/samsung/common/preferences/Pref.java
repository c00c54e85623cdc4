/*
 * Reads and writes the app's preferences through PreferenceProvider URIs rather than through
 * SharedPreferences, so each call becomes a ContentResolver query, update or delete. Each URI
 * carries the file name, the key and a numeric code that the getter and setter of one type share:
 * 1 for boolean, 2 for string, 3 for int and 4 for long. remove uses the string code. Getters keep
 * their default when the provider returns no row and close every cursor they open. All state comes
 * from the application context held by MilkApplication.
 */
package com.samsung.common.preferences;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.common.provider.PreferenceProvider;
import com.samsung.radio.MilkApplication;

/**
 * @class Pref
 * @brief A SharedPreferences like interface that uses PreferenceProvider to insulate the client from incremental changes.
 */
public class Pref {

    /**
     * Gets the preferences name based on application context's package name.
     * @param context - Context
     * @return a string form of the preferences name
     */
    private static String getPrefsName(Context context) {
        // The package name plus "_preferences", which is the name Android gives a package's
        // default shared preferences.
        return context.getPackageName() + "_preferences";
    }

    /**
     * Tests if the preference key exists
     * @param key - preference key
     * @return boolean
     */
    public static boolean contains(String key) {
        // Unlike every other method here, contains opens the SharedPreferences file directly and
        // does not go through PreferenceProvider.
        SharedPreferences pref = getContext().getSharedPreferences(getPrefsName(getContext()), Context.MODE_PRIVATE);
        return pref.contains(key);
    }

    /**
     * Removes the preference
     * @param key - preference key
     */
    public static void remove(String key){
        // The delete uses the same code 2 URI that getString and putString build for this key.
        Uri uri = PreferenceProvider.buildUri(getPrefsName(getContext()), key, 2);
        getContext().getContentResolver().delete(uri, null, null);
    }

    /**
     * Gets the corresponding value of the key as String
     * @param key - preference key
     * @param defValue - string - the default value if key value is null
     * @return - the value as string; defValue if the key value is null
     */
    public static String getString(String key, String defValue) {
        String keyValue = defValue;
        Uri uri = PreferenceProvider.buildUri(getPrefsName(getContext()), key, 2);
        Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);

        // A null cursor or an empty result leaves defValue as the answer.
        if (cursor != null && cursor.moveToFirst()) {
            keyValue = cursor.getString(cursor.getColumnIndex("value"));
        }
        // The cursor is closed on both the hit path and the miss path; a null cursor is ignored by
        // closeCursor.
        closeCursor(cursor);
        return keyValue;
    }

    /**
     * Gets the corresponding value of key as a boolean
     * @param key - preference key
     * @param defValue - boolean. The default value if key value is null
     * @return boolean - the value as a boolean; defValue if the key's value is null
     */
    public static boolean getBoolean(String key, boolean defValue) {
        // Booleans are read back as integers. The default is encoded as 1 or 0 so that it passes
        // through the same final comparison, and only a stored 1 reads as true; any other number,
        // such as 2, reads as false.
        int keyValue = (defValue ? 1 : 0);
        Uri uri = PreferenceProvider.buildUri(getPrefsName(getContext()), key, 1);

        Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            keyValue = cursor.getInt(cursor.getColumnIndex("value"));
        }
        closeCursor(cursor);
        return keyValue == 1;
    }

    /**
     * Gets the corresponding value of key as a integer
     * @param key - preference key
     * @param defValue - integer - the default value if key value is null
     * @return - the value as integer; defValue if the key's value is null
     */
    public static int getInt(String key, int defValue) {
        int keyValue = defValue;
        Uri uri = PreferenceProvider.buildUri(getPrefsName(getContext()), key, 3);
        Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);
        // As with the other getters, the value is read from the "value" column of the first row
        // only.
        if (cursor != null && cursor.moveToFirst()) {
            keyValue = cursor.getInt(cursor.getColumnIndex("value"));
        }
        closeCursor(cursor);
        return keyValue;
    }

    /**
     * Gets the corresponding value of key as a long
     * @param key - preference key
     * @param defValue - long - the default value if key value is null
     * @return long - the value as long; defValue if the key's value is null
     */
    public static long getLong(String key, long defValue) {
        long keyValue = defValue;
        Uri uri = PreferenceProvider.buildUri(getPrefsName(getContext()), key, 4);
        Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            keyValue = cursor.getLong(cursor.getColumnIndex("value"));
        }
        closeCursor(cursor);
        return keyValue;
    }

    /**
     * Stores a key and boolean value
     * @param key - preference key
     * @param value - boolean - the value of the key
     */
    public static void putBoolean(String key, boolean value) {
        // Writes use update rather than insert, and the key is repeated inside the ContentValues
        // next to the value. The boolean is put as a Boolean, while getBoolean reads it back with
        // getInt.
        Uri uri = PreferenceProvider.buildUri(getPrefsName(MilkApplication.getContext()), key, 1);

        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);

        getContext().getContentResolver().update(uri, values, null, null);
    }

    /**
     * Stores a key and integer value
     * @param key - preference key
     * @param value - integer - the value of the key
     */
    public static void putInt(String key, int value) {
        Uri uri = PreferenceProvider.buildUri(getPrefsName(MilkApplication.getContext()), key, 3);

        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        getContext().getContentResolver().update(uri, values, null, null);
    }

    /**
     * Stores a key and long value
     * @param key - preference key
     * @param value - long - the value of the key
     */
    public static void putLong(String key, long value) {
        Uri uri = PreferenceProvider.buildUri(getPrefsName(MilkApplication.getContext()), key, 4);

        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);

        getContext().getContentResolver().update(uri, values, null, null);
    }

    /**
     * Stores a key and String value
     * @param key - preference key
     * @param value - String - the value of the key
     */
    public static void putString(String key, String value) {
        // A null value is passed straight into the ContentValues, and PreferenceProvider decides
        // what is stored for it.
        Uri uri = PreferenceProvider.buildUri(getPrefsName(MilkApplication.getContext()), key, 2);

        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);

        getContext().getContentResolver().update(uri, values, null, null);
    }

    /**
     * Gets the application context
     * @return Context
     */
    private static Context getContext() {
        return MilkApplication.getContext();
    }

    /**
     * Closes the open cursor
     * @param cursor - Cursor - the open cursor object
     */
    public static void closeCursor(Cursor cursor) {
        // Does nothing for a null or already closed cursor, so callers can pass in whatever query
        // returned.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
