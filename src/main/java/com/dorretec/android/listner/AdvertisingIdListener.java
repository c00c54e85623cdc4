/*
 * Callback that receives the advertising-ID info once it has been fetched.
 */
package com.dorretec.android.listner;

import com.dorretec.android.util.AdvertisingIdClient;

public interface AdvertisingIdListener {
	public void onAdInfoReceived(AdvertisingIdClient.AdInfo adInfo);
}
