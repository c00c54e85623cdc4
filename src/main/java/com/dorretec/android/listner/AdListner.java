/*
 * Callbacks for an ad becoming available, with its chargeable flag, and for its result code.
 */
package com.dorretec.android.listner;

import android.view.View;

public interface AdListner {
	public void onAdAvailable(View adView, boolean isChargeableAd);

	public void onAdResult(View adView, int resultCode);
}
