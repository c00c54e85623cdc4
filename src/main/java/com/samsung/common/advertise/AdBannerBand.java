/*
 * Banner container that, on construction, takes a banner AdView from AdBannerLoader, becomes its
 * listener and adds it as its only child. A failure code from the ad hides the whole container.
 * Detaching from the window cancels the ad's request and drops the reference.
 */
package com.samsung.common.advertise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorretec.android.listner.AdListner;
import com.dorretec.android.view.AdView;
import com.samsung.common.util.MLog;

public class AdBannerBand extends AbsAdBannerView implements AdListner
{
	private AdView adView = null;
	
	public AdBannerBand(Context context)
	{
		super(context);
		initView();
	}	
	
    public AdBannerBand(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }
    
    private void initView()
    {    	    	
    	setOrientation(LinearLayout.VERTICAL);
    	setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    	
    	loadAd();    	
    }
    
    /**
     * Cancels any earlier ad before replacing it; when called from initView, adView is still null.
     * If the loader returns null, nothing is added and the container stays empty.
     */
    private void loadAd()
	{
    	if (adView != null)
		{
    		adView.cancelRequest();
    		MLog.debug("AdBannerBand", "resume", "release ad view");
		}
    	
    	adView = AdBannerLoader.getInstance().getBanner();
    	
    	if (adView != null)
    	{
    		adView.setAdListner(this);
    		addView(adView);
    	}
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		
		if (adView != null)
		{
			adView.cancelRequest();
			adView = null;
			MLog.debug("AdBannerBand", "onDetachedFromWindow", "release ad view");
		}
	}

	@Override
	public void onAdAvailable(View adView, boolean isChargeableAd)
	{
		// do nothing
	}

	@Override
	public void onAdResult(View adView, int errorCode)
	{
		switch (errorCode)
		{		
			// Only these eight codes hide the view. Any other code, including -1000, leaves it
			// visible, and nothing here shows it again after it is hidden.
			case -900:
			case -700:
			case -600:
			case -500:
			case -400:
			case -300:
			case -200:
			case -100:
				MLog.error("AdBannerBand", "onFailedToReceive", "Failed loading advertisement");
				setVisibility(GONE);
				break;				
		}		
	}
}
