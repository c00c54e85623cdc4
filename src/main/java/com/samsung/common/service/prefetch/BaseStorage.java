/*
 * Works out how many bytes prefetching may still use, as the smaller of two limits: this storage's
 * own quota and the device's free space minus a fixed reserve. Subclasses supply the other
 * IStorage methods and reuse getSelection and getMaxSize. The selection string filters which
 * prefetch records count against the quota.
 */
package com.samsung.common.service.prefetch;

import android.content.Context;

import com.samsung.common.provider.dao.PrefetchInfoDAO;
import com.samsung.common.util.MLog;

import java.io.File;

public abstract class BaseStorage implements IStorage {
	
	private static final String TAG = BaseStorage.class.getSimpleName();

	/**
	 * Quota in bytes; PrefetchFactory passes 70% or 30% of the configured cache size.
	 */
	protected long maxSize;
	
	/**
	 * Filter handed to PrefetchInfoDAO.getTotalLenBytes so that only matching records count toward
	 * this storage's quota.
	 */
	private String selection;
	
	public BaseStorage(String select, int maxSize) {
		super();
		
		this.maxSize = maxSize;
		this.selection = select;		
	}
	
	protected String getSelection() {
		return selection;
	}	
		
	/**
	 * Max size allowed to store
	 * @return max size in bytes
	 */
	public long getMaxSize() {
		return maxSize;
	}
	
	@Override
	public long getAvailableSpace(Context context) {
		long available = 0;
		long device = 0;
		long total = 0;
	
		// A null context yields 0, which callers read as no space.
		if (context == null) {
			MLog.error(TAG, "getAvailableSpace", "context is null!!");
			return available;
		}

		File cachedir = new File(context.getCacheDir().getAbsolutePath());
		// Sums the lengths of the cache directory's top-level files whose names contain "___". The
		// total is only logged.
		int cacheSize = countCacheBytes(cachedir);

		total = PrefetchInfoDAO.getInstance().getTotalLenBytes(getSelection());
		// Example: quota 367001600 with 100000000 already recorded gives 267001600; this goes
		// negative once the records exceed the quota.
		available = getMaxSize() - total;
		// keep 500 MB of the device free
		device = cachedir.getFreeSpace() - 524288000L;

		MLog.info(TAG, "getAvailableSpace", "available - " + available + ", device - " + device
						+ ", cacheSize - " + cacheSize + ", total - " + total);

		// With 629145600 bytes free, device is 104857600, so the result above would be 104857600;
		// either term can be negative.
		return Math.min(available, device);
	}
	
	private int countCacheBytes(File directory) {
		int bytes = 0;
	    if (directory != null) {
	        File[] files = directory.listFiles();
	        if (files != null) {
	            for (File file : files) {
	            	String name = file.getName();
	            	if (name.contains("___")) { //only song files should be calculated
	            		bytes += file.length();
	            	}
	            }
	        }
	    }
	    return bytes;
	}
}
