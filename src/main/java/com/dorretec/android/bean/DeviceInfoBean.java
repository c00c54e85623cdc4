/*
 * Reports device facts taken from Build, the default locale and the telephony service, either one
 * at a time by key or joined into a query-string fragment.
 */
package com.dorretec.android.bean;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class DeviceInfoBean {

	public String getValue(Context c, String key) {
		if ("model".equals(key)) {
			return Build.MODEL;
		} else if ("os".equals(key)) {
			return Build.VERSION.RELEASE;
		} else if ("lang".equals(key)) {
			return Locale.getDefault().getLanguage();
		} else if ("operator".equals(key)) {
			TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? "" : tm.getNetworkOperator();
		}
		return "";
	}

	public String getInfo() {
		// Spaces are removed from the model so the value stays one token, e.g. "AB 12" becomes
		// "AB12"; os and lang are appended as they are.
		return "model=" + Build.MODEL.replaceAll(" ", "") + "&os=" + Build.VERSION.RELEASE + "&lang=" + Locale.getDefault().getLanguage();
	}
}
