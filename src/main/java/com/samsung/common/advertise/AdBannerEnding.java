/*
 * Container for an ending ad: on construction it takes an EndingAdView from AdBannerLoader,
 * listens to it and adds it as a child. When the ad reports a failure code, it posts a short toast
 * and asks its AdBannerListener to dismiss whatever hosts it.
 */
package com.samsung.common.advertise;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorretec.android.listner.AdListner;
import com.dorretec.android.view.EndingAdView;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

public class AdBannerEnding extends AbsAdBannerView implements AdListner
{
	private EndingAdView endingAdView = null;
	
	/**
	 * Created on the constructing thread, so posted toasts run on that thread's Looper.
	 */
	Handler handler = new Handler();
	
	public AdBannerEnding(Context context)
	{
		super(context);
		initView();
	}
	
	public AdBannerEnding(Context context, AttributeSet attrs)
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
	
	private void loadAd()
	{
		MLog.debug("AdBannerEnding", "resume", "called");
		
		endingAdView = AdBannerLoader.getInstance().getEndingAd();
		
		MLog.debug("AdBannerEnding", "resume", "adView : " + endingAdView);
		
		if (endingAdView != null)
		{
			endingAdView.setAdListner(this);
			addView(endingAdView);
			MLog.debug("AdBannerEnding", "resume", "resume : " + endingAdView.getTag());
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
		MLog.info("AdBannerEnding", "onFailedToReceive tag :" + adView.getTag(), "errorCode : " + errorCode);
		
		// Only these eight codes count as a failure here; -1000, which AdBannerLoader also records
		// as a failure, does nothing in this view. The listener is expected to have been set
		// through setBannerListener before such a code arrives.
		switch (errorCode)
		{
		    case -900:
		    case -700:
		    case -600:
		    case -500:
		    case -400:
		    case -300:
		    case -200:
		    case -100:
		        handler.post(new Runnable() {
		            @Override
		            public void run() {
		                Toast.makeText(MilkApplication.getContext(), 2131296415, Toast.LENGTH_SHORT).show();
		               }
		        });
		        listener.onRequestDismiss();
		        break;   
		}	
	}
}
