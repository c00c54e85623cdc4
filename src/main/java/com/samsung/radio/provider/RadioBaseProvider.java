/*
 * Abstract ContentProvider base whose default onCreate reports failure by returning false.
 */
package com.samsung.radio.provider;

import android.content.ContentProvider;

public abstract class RadioBaseProvider extends ContentProvider{
    @Override
    public boolean onCreate() {
        return false;
    }
}
