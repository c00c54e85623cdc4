/*
 * Defines a typed key/value store for strings, booleans, ints and longs. PrefImpl backs it with
 * one named SharedPreferences file, and each of its getters returns the given default when the key
 * is absent.
 */
package com.samsung.common.preferences;

public interface IPrefImpl {
    public void putString(final String key, final String value);

    public String getString(final String key, final String defValue);

    public void putBoolean(final String key, final boolean value);

    public boolean getBoolean(final String key, final boolean defValue);

    public void putInt(final String key, final int value);

    public int getInt(final String key, final int defValue);

    public void putLong(final String key, final long value);

    public long getLong(final String key, final long defValue);

    public void remove(final String key);

    public boolean contains(final String key);
}
