/*
 * Callback an ad container uses to ask its host to close it.
 */
package com.samsung.common.advertise;

public interface AdBannerListener
{
	public void onRequestDismiss();
}
