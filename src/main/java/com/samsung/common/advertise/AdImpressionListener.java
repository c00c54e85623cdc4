/*
 * Subscriber to AdBroadCastReceiver events; getKey() identifies it, and a duplicate key is
 * ignored.
 */
package com.samsung.common.advertise;

import com.samsung.common.advertise.AdPopupDlgFactory.ADPOPUP_TYPE;

public interface AdImpressionListener
{
	public String getKey();
    public void onPopupAdImage();

    public void onPopupClosed(ADPOPUP_TYPE type);
}
