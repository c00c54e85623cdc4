/*
 * Builds the prefetch components: the inventory and manager singletons, and storage objects whose
 * quotas come from the cache-size preference. Each storage call reads the preference again and
 * returns a new object.
 */
package com.samsung.common.service.prefetch;

import android.content.Context;

import com.samsung.common.preferences.Pref;
import com.samsung.common.service.playback.buffer.PlaybackBufferFactory;

/**
 * 
 * Appropriate prefetch module, should be used 
 * 
 */
public class PrefetchFactory {

	public static IPrefetchInventory getInventory(Context context) {
		return PrefetchInventory.getInstance(context);
	}
	
	public static IPrefetchManager getManager(Context context) {
		return PrefetchManager.getInstance(context);
	}

	public static IStorage getPrefetchStorage() {
        // The value is in megabytes; the default is 500.
        int pref = Pref.getInt("com.samsung.radio.settings.cachesize", 500);
        int total = pref * 1024 * 1024;
		// Divides before multiplying: 524288000 / 10 * 7 = 367001600 bytes for the default 500.
		int size = total / 10 * 7; //prefetch = 70% of the whole cache size
		
		
		// The basic storage is used when previous play is disabled; otherwise the advanced variant
		// is used.
		IStorage storage = (PlaybackBufferFactory.isPreviousPlayDisabled()) ?
				new PrefetchStorage("(is_offline_track=0 OR is_offline_track is null) AND (track_type=0 OR track_type is null)", size) :
					new PrefetchStorageAdvanced("(is_offline_track=0 OR is_offline_track is null) AND (track_type=0 OR track_type is null)", size, true);
				
		return storage;
	}	
	
	public static IStorage getSmallPrefetchStorage() {
        int pref = Pref.getInt("com.samsung.radio.settings.cachesize", 500);
        int total = pref * 1024 * 1024;
        // With the default 500: 524288000 / 10 * 3 = 157286400 bytes.
        int size = total / 10 * 3; //prefetch = 30% of the whole cache size
		
		IStorage storage = (PlaybackBufferFactory.isPreviousPlayDisabled()) ?
				new PrefetchStorage("(is_offline_track=0 OR is_offline_track is null) AND (track_type=0 OR track_type is null)", size) :
					new PrefetchStorageAdvanced("is_current_track=0 AND (is_offline_track=0 OR is_offline_track is null) AND (track_type=0 OR track_type is null)", size, true);
		
		return storage;
	}	
	
}
