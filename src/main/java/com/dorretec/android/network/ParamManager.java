/*
 * Builds the query strings sent with ad requests. Each public builder starts from the same prefix
 * made by common and then adds its own request-specific pairs, so every request carries the same
 * publisher, user, advertising-ID and device fields. The prefix reads the stored advertising ID
 * and location flag through ShareUtil with the held context, and takes coordinates from TraceGPS,
 * so tracking must already have produced a fix for a location to appear.
 */
package com.dorretec.android.network;

import android.content.Context;

import com.dorretec.android.share.ShareUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ParamManager {

	private Context context;

	public ParamManager(Context context) {
		this.context = context;
	}

	public String getBannerParam(String age, String email, String account, String gender, String publisher, String media, String section, String mediaType, String parcelValue) {
		return common(age, email, account, gender, publisher, media, section) + "&media_type=" + mediaType + "&parcel=" + enc(parcelValue);
	}

	public String getSspParam(String age, String email, String account, String gender, String publisher, String media, String section, String mediaType, String requestParam) {
		return common(age, email, account, gender, publisher, media, section) + "&media_type=" + mediaType + "&req=" + enc(requestParam);
	}

	public String getEndParams(String age, String email, String account, String gender, String publisher, String media, String section, String placement, String dataType) {
		// Here placement, like media_type in the other builders, is appended as given; only the
		// final value passes through enc.
		return common(age, email, account, gender, publisher, media, section) + "&placement=" + placement + "&data_type=" + enc(dataType);
	}

	public String makeParams(String age, String email, String account, String gender, String publisher, String media, String section, String mediaType, String sdkType) {
		return common(age, email, account, gender, publisher, media, section) + "&media_type=" + mediaType + "&sdk_type=" + enc(sdkType);
	}

	public String buildParams(String age, String email, String account, String gender, String adUnitId, String adUnitSub, String vcode, String publisher, String media, String section, String sdkType) {
		return common(age, email, account, gender, publisher, media, section) + "&unit_id=" + enc(adUnitId) + "&unit_sub=" + enc(adUnitSub) + "&vcode=" + enc(vcode) + "&sdk_type=" + enc(sdkType);
	}

	private String common(String age, String email, String account, String gender, String publisher, String media, String section) {
		ShareUtil shareUtil = ShareUtil.getInstance();
		// The leading "?" makes the result a complete query part that can go straight after a base
		// URL, e.g. "?publisher=p1&media=m1&...".
		StringBuilder sb = new StringBuilder("?");
		// The fields are always written in this order; a null field still appears, with an empty
		// value.
		sb.append("publisher=").append(enc(publisher))
				.append("&media=").append(enc(media))
				.append("&section=").append(enc(section))
				.append("&age=").append(enc(age))
				.append("&gender=").append(enc(gender))
				.append("&account=").append(enc(account))
				.append("&email=").append(enc(email))
				.append("&adid=").append(enc(shareUtil.loadAdId(context)))
				.append("&").append(shareUtil.getDeviceInfo());
		// Coordinates are added only when the stored flag is exactly "1" and TraceGPS holds a fix;
		// otherwise lat and lng are left out entirely.
		if ("1".equals(shareUtil.getLocationFlag(context)) && TraceGPS.lastLocation != null) {
			sb.append("&lat=").append(TraceGPS.lastLocation.getLatitude())
					.append("&lng=").append(TraceGPS.lastLocation.getLongitude());
		}
		return sb.toString();
	}

	/**
	 * Null becomes an empty value, so a missing field yields "name=" rather than "name=null";
	 * URLEncoder turns spaces into "+", e.g. "a b" gives "a+b", and an encoding failure also
	 * yields an empty value.
	 */
	private static String enc(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
