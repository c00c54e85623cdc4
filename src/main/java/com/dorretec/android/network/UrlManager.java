/*
 * Lazily created singleton that builds endpoint URLs by appending a fixed path to the public
 * static HOST. The Context arguments are not read, so every URL depends only on HOST at the moment
 * of the call.
 */
package com.dorretec.android.network;

import android.content.Context;

public class UrlManager {

	/**
	 * Public and mutable, so assigning it changes every URL returned afterwards.
	 */
	public static String HOST = "http://ad.adnetwork.example";

	private static UrlManager instance = null;

	public static UrlManager getInstance() {
		if (instance == null) {
			instance = new UrlManager();
		}
		return instance;
	}

	public String getBannerUrl(Context context) {
		return HOST + "/banner";
	}

	public String getImageBannerUrl(Context context) {
		return HOST + "/image_banner";
	}

	public String getSspUrl(Context context) {
		return HOST + "/ssp";
	}

	public String getRequestUrl(Context context) {
		return HOST + "/interstitial";
	}

	public String getMovieUrl(Context context) {
		return HOST + "/movie";
	}

	public String getEndUrl(Context context) {
		return HOST + "/end";
	}

	public String getInitInfoUrl(Context context) {
		return HOST + "/init_info";
	}

	public String getPkgTargetUrl(Context context) {
		return HOST + "/pkg_target";
	}
}
