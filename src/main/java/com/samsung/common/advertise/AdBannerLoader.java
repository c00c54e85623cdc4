/*
 * Process-wide pool of ad views for three ad kinds. Each cache method builds one view, gives it a
 * distinct Integer tag, registers this loader as its listener and queues it. The get methods hand
 * out queued views and skip any whose tag onAdResult has put in failedTags. preloadAds fills the
 * interstitial and ending queues ahead of time; banners are built on demand in getBanner.
 */
package com.samsung.common.advertise;

import android.view.View;
import android.widget.LinearLayout;

import com.dorretec.android.listner.AdListner;
import com.dorretec.android.view.AdInterstitialView;
import com.dorretec.android.view.AdView;
import com.dorretec.android.view.EndingAdView;
import com.samsung.common.util.MLog;
import com.samsung.common.util.PerformanceChecker;
import com.samsung.radio.MilkApplication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class AdBannerLoader implements AdListner
{
	public static AdBannerLoader instance = new AdBannerLoader();

	public Queue<AdView> bannerQueue = new LinkedList<AdView>();
	public Queue<AdInterstitialView> interstitialQueue = new LinkedList<AdInterstitialView>();
	public Queue<EndingAdView> endingQueue = new LinkedList<EndingAdView>();

	// tags of ad views whose load failed; such views are skipped when taken from a queue
	public List<Integer> failedTags = new ArrayList<Integer>();

	/**
	 * Shared by all three ad kinds, so tags differ across queues; nextTag returns the current
	 * value and then increments it, so the first view gets tag 0.
	 */
	private static int tagCounter = 0;

	public static AdBannerLoader getInstance()
	{
		return instance;
	}

	private int nextTag()
	{
		return tagCounter++;
	}

	public void preloadAds()
	{
		PerformanceChecker.getInstance().getElapsedTime(1);

		cacheInterstitial();
		cacheEndingAd();

		MLog.debug("AdViewCacher", "", "init performance : " + PerformanceChecker.getInstance().getElapsedTime(1));
	}

	// ///////////////////////////////////////////////////////////////
	// FOR BANNER

	private void cacheBanner()
	{	
		AdView banner = new AdView(MilkApplication.getContext(), 0, 0, 1);
		banner.setAdInfo("PUBLISHER_ID", "MEDIA_ID", "BANNER_SECTION_ID");

		banner.setAdListner(this);
		banner.setLoaction(false);
		banner.setTag(nextTag());
		banner.startRefresh();

		bannerQueue.add(banner);
		MLog.debug("AdViewCacher", "", "createBanner queue size : " + bannerQueue.size());
	}

	// //////////////////////////////////////////////////////////////////
	// FOR ENDING AD
	private void cacheEndingAd()
	{
		EndingAdView adView = new EndingAdView(MilkApplication.getContext());
		adView.setAdInfo("PUBLISHER_ID", "MEDIA_ID", "ENDING_SECTION_ID");

		adView.setAdListner(this);
		adView.placement = 1;

		adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		adView.setTag(nextTag());
		adView.requestAd();
		
		adView.setBackgroundResource(2131689774);
		
		endingQueue.add(adView);
	}

	// //////////////////////////////////////////////////////////////////
	// FOR INTERSTITIAL

	private void cacheInterstitial()
	{
		AdInterstitialView interstitial = new AdInterstitialView(MilkApplication.getContext());
		interstitial.setAdTarget("PUBLISHER_ID", "MEDIA_ID", "INTERSTITIAL_SECTION_ID");

		interstitial.setAdListner(this);

		interstitial.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		interstitial.setTag(nextTag());

		interstitialQueue.add(interstitial);
	}

	/**
	 * Always queues a fresh banner first, then returns the oldest queued banner not marked as
	 * failed. Failed ones are dropped and their tags removed; getTag() is an Object, so the
	 * List.remove(Object) overload removes the matching value, not an index.
	 */
	public AdView getBanner()
	{
		cacheBanner();

		AdView banner;
		while (!bannerQueue.isEmpty())
		{
			banner = bannerQueue.poll();
			if (!failedTags.contains(banner.getTag()))
			{
				return banner;
			}
			else
			{
				failedTags.remove(banner.getTag());
			}
		}

		return null;
	}

	/**
	 * Tops the queue up so it holds at least two ads. Unlike the other getters, the last queued ad
	 * is returned even if it failed. With [A(failed), B], A is dropped and its tag cleared, then B
	 * is returned because the queue is empty after polling it.
	 */
	public EndingAdView getEndingAd()
	{
		if (endingQueue.isEmpty())
		{
			cacheEndingAd();
		}
		cacheEndingAd();

		EndingAdView endingAd;
		while (endingQueue != null && !endingQueue.isEmpty())
		{
			endingAd = endingQueue.poll();
			if (!failedTags.contains(endingAd.getTag()) || endingQueue.isEmpty())
			{
				return endingAd;
			}
			else
			{
				failedTags.remove(endingAd.getTag());
			}
		}

		return null;
	}

	/**
	 * Same top-up as getEndingAd, but a failed view is always skipped, so the result is null when
	 * every queued interstitial has failed.
	 */
	public AdInterstitialView getInterstitial()
	{
		if (interstitialQueue.isEmpty())
		{
			cacheInterstitial();
		}
		cacheInterstitial();

		AdInterstitialView interstitial;
		while (interstitialQueue != null && !interstitialQueue.isEmpty())
		{
			interstitial = interstitialQueue.poll();
			if (!failedTags.contains(interstitial.getTag()))
			{
				return interstitial;
			}
			else
			{
				failedTags.remove(interstitial.getTag());
			}
		}

		return null;
	}

	@Override
	public void onAdAvailable(View adView, boolean isChargeableAd)
	{
		MLog.debug("AdViewCacher", "", "onChargeableBannerType AD changed :" + isChargeableAd);
	}

	@Override
	public void onAdResult(View adView, int errorCode)
	{
		// The listed codes, -1000 included, record the view's Integer tag so the getters skip it
		// later; a view without an Integer tag is not recorded. Any other code cancels the
		// request, but only for AdView banners.
		switch (errorCode)
		{
		case -1000:
		case -900:
		case -700:
		case -600:
		case -500:
		case -400:
		case -300:
		case -200:
		case -100:
			MLog.error("AdViewCacher", "onFailedToReceive", "banner load error : " + errorCode);

			if (adView.getTag() != null && adView.getTag() instanceof Integer)
			{
				failedTags.add((Integer) adView.getTag());
			}

			break;

		default:
			if (adView instanceof AdView)
			{
				((AdView) adView).cancelRequest();
			}
			break;
		}
	}

}
