/*
 * Callback for integer-typed events raised by an interstitial ad view.
 */
package com.dorretec.android.listner;

import com.dorretec.android.view.AdInterstitialView;

public interface AdInterstitalListener {
	public void onInterstitialEvent(AdInterstitialView adView, int type);
}
