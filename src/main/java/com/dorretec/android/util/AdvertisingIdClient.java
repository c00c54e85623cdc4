/*
 * Wraps the Google Play services advertising-ID lookup and keeps only the ID string; any failure
 * of that lookup reaches the caller as an exception.
 */
package com.dorretec.android.util;

import android.content.Context;

public class AdvertisingIdClient {

	public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
		com.google.android.gms.ads.identifier.AdvertisingIdClient.Info info =
				com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
		return new AdInfo(info.getId());
	}

	public static class AdInfo {
		private final String id;

		AdInfo(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
