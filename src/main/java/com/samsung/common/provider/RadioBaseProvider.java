/*
 * Abstract ContentProvider base whose onCreate always reports that loading failed.
 */
package com.samsung.common.provider;

import android.content.ContentProvider;

public abstract class RadioBaseProvider extends ContentProvider {
    
    @Override
    public boolean onCreate() {
    	return false;
    }
}
