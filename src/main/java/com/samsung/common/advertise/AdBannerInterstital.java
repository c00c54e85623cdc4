/*
 * Container for an interstitial ad: on construction it takes an AdInterstitialView from
 * AdBannerLoader, listens to it and adds it as a child. On a failure code it posts a short toast
 * and asks its AdBannerListener to dismiss the dialog hosting it.
 */
package com.samsung.common.advertise;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorretec.android.listner.AdListner;
import com.dorretec.android.view.AdInterstitialView;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

public class AdBannerInterstital extends AbsAdBannerView implements AdListner
{
	private AdInterstitialView interstitialAdView = null;
	
	Handler handler = new Handler();
	
	public AdBannerInterstital(Context context)
	{
		super(context);
		initView();
	}
	
	public AdBannerInterstital(Context context, AttributeSet attrs)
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
	 * If the loader returns null, the container stays empty and this view never becomes a
	 * listener, so its onAdResult is not called.
	 */
	private void loadAd()
	{
		MLog.debug("AdBannerInterstital", "resume", "called");
		
		interstitialAdView = AdBannerLoader.getInstance().getInterstitial();
		
		if (interstitialAdView != null)
		{
			interstitialAdView.setAdListner(this);
			addView(interstitialAdView);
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
		    case -900:
		    case -700:
		    case -600:
		    case -500:
		    case -400:
		    case -300:
		    case -200:
		    case -100:
		        // The toast is posted so it runs on the Looper of the thread that built this view,
		        // while the dismiss request right after runs at once on the calling thread.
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
