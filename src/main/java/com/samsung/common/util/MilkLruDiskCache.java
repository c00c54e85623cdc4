/*
 * Disk cache for the image loader: files live in an images folder under the app cache directory,
 * are named by key hash code, and are capped at 50 MiB (52,428,800 bytes) in total.
 */
package com.samsung.common.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

import java.io.File;
import java.io.IOException;

public class MilkLruDiskCache extends LruDiskCache {
    private static final long CACHE_SIZE = 50 * 1024 * 1024;

    public MilkLruDiskCache(Context context) throws IOException {
        super(new File(context.getCacheDir(), "images"), new HashCodeFileNameGenerator(), CACHE_SIZE);
    }
}
