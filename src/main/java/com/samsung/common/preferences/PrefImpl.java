/*
 * Implements IPrefImpl on one SharedPreferences file chosen by name at construction, with no
 * ContentProvider in between. Every call looks the file up again through the held Context. Writes
 * go through an editor committed with apply, and reads return the caller's default when the key is
 * absent.
 */
package com.samsung.common.preferences;

import android.content.Context;

public class PrefImpl implements IPrefImpl {

    /**
     * Held for the whole lifetime of this object and used for every lookup, so whatever Context is
     * passed in stays reachable as long as this object does.
     */
    private Context context;
    /**
     * Name of the SharedPreferences file; two PrefImpl objects given the same name read and write
     * the same data.
     */
    private String prefName;

    public PrefImpl(Context context, String prefName) {
        this.context = context;
        this.prefName = prefName;
    }

    @Override
    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes them to disk in the background, so
        // a getString right after this sees the new value even before it is saved.
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply();
    }

    @Override
    public String getString(String key, String defValue) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .getString(key, defValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, value)
                .apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }

    @Override
    public void putInt(String key, int value) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .edit()
                .putInt(key, value)
                .apply();
    }

    @Override
    public int getInt(String key, int defValue) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .getInt(key, defValue);
    }

    @Override
    public void putLong(String key, long value) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .edit()
                .putLong(key, value)
                .apply();
    }

    @Override
    public long getLong(String key, long defValue) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .getLong(key, defValue);
    }

    @Override
    public void remove(String key) {
        // Removing a missing key is a no-op, and contains reports false afterwards.
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .edit()
                .remove(key)
                .apply();
    }

    @Override
    public boolean contains(String key) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .contains(key);
    }
}
