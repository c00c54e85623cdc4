package com.samsung.common.service.prefetch;

import android.content.Context;

/**
 * 
 * Provide details about current state of space available for prefetching
 * 
 */
public interface IStorage {
	
	/**
	 * How much space really available
	 * @param context
	 */
	long getAvailableSpace(Context context);
	
	/**
	 * How much space really required
	 * @param context
	 * @param required
	 */
	long getRequiredSpace(Context context, long required);
	
	/**
	 * How much other space we have not counted
	 * @param context
	 * @param required
	 */
	long getFreeSpace(Context context, long required);
	
	/**
	 * How much we still need to evict space to store required
	 * @param context
	 * @param required
	 */
	long getEvictionSize(Context context, long required);	
	
}
