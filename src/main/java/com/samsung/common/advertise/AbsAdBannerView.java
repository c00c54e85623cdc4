/*
 * Base LinearLayout for ad containers. It holds the AdBannerListener that subclasses call when
 * their ad fails; setBannerListener sets it, and it is null until then.
 */
package com.samsung.common.advertise;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AbsAdBannerView extends LinearLayout
{	
	public AdBannerListener listener = null;
	
	public AbsAdBannerView(Context context)
    {
        super(context);
    }
	
	public AbsAdBannerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
	
	public void setBannerListener(AdBannerListener listener)
	{
		this.listener = listener;
	}
}
