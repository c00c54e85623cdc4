/*
 * Filters Appboy push notifications by market and answers popup checks for push extras.
 * createNotification logs the payload and returns null when checkMarketRegion rejects the push;
 * otherwise it hands off to the SDK's default AppboyNotificationFactory. The market check compares
 * the "market" extra with the stored user country code, and it passes when either of them is
 * absent.
 */
package com.samsung.common.appboy;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import com.appboy.IAppboyNotificationFactory;
import com.appboy.configuration.XmlAppConfigurationProvider;
import com.appboy.push.AppboyNotificationFactory;
import com.samsung.common.preferences.Pref;
import com.samsung.common.util.MLog;

import java.util.Set;

public class RadioAppboyNotificationFactory implements IAppboyNotificationFactory {

	private static final String TAG = AppboyController.class.getSimpleName();
	/**
	 * Declared volatile so that the double-checked locking in getInstance publishes a fully built
	 * instance.
	 */
	private static volatile RadioAppboyNotificationFactory instance = null;

	public static RadioAppboyNotificationFactory getInstance() {
		if (instance == null) {
			synchronized (RadioAppboyNotificationFactory.class) {
				if ( instance == null ) {
					instance = new RadioAppboyNotificationFactory();
				}
			}
		}

		return instance;
	}


	boolean checkMarketRegion(Bundle uaExtras) {
		// With no Appboy extras there is nothing to match, so the push is allowed.
		if (uaExtras == null) return true;

		if (uaExtras.containsKey("market") ) {
			if (Pref.contains("com.samsung.radio.appboy.user.contrycode"))
			{
				String userCountryCode = Pref.getString("com.samsung.radio.appboy.user.contrycode", "");
				// Example: a stored "KR" with a market of "US" rejects the push; an empty stored
				// code rejects any non-empty market.
				if (userCountryCode.equals(uaExtras.getString("market")) == false) {
					MLog.error(TAG, "checkMarketRegion", " Country code is mismatched!!");
					MLog.error(TAG, "checkMarketRegion", " Appboy market : " + uaExtras.getString("market"));
					MLog.error(TAG, "checkMarketRegion", " User contry code : " + userCountryCode);
					return false;
				}
				MLog.debug(TAG, "checkMarketRegion", " Country code is matched : " + userCountryCode);
				MLog.debug(TAG, "checkMarketRegion", "appboyExtras="+describeBundle(uaExtras));
			}
		}
		return true;
	}


	@Override
	public Notification createNotification(XmlAppConfigurationProvider appConfigurationProvider, Context context, Bundle gcmExtras, Bundle uaExtras) {
		if (gcmExtras != null) {
			MLog.debug(TAG, "createNotification", "gcmExtras="+describeBundle(gcmExtras));
			MLog.debug(TAG, "createNotification", " cid = " + gcmExtras.getString("cid"));
		}

		// On a market mismatch this returns null, so no Notification is produced.
		if (checkMarketRegion(uaExtras) == false) return null;

		return AppboyNotificationFactory.getInstance().createNotification(appConfigurationProvider, context, gcmExtras, uaExtras);
	}

	public boolean hasDisplayOption(Bundle uaExtras) {
		if (uaExtras != null && uaExtras.containsKey("display_option")) {
			return true;
		}

		return false;
	}


	public boolean shouldDisplayPopup(Bundle uaExtras) {
		if (hasDisplayOption(uaExtras)) {
			// uaExtras is non-null here because hasDisplayOption already checked it.
			String displayOption = uaExtras.getString("display_option");
			MLog.info(TAG, "display_option : ", displayOption);
			// Both "popup" and "noti_popup" count; any other value, or no value, returns false.
			if ("popup".equals(displayOption) || "noti_popup".equals(displayOption)) {
				MLog.info(TAG, "checkDisplayPopup", "Push popup should be displayed");
				return true;
			}
		}
		return false;
	}


	/**
	 * Builds a log string such as "Bundle{ cid => 5; }Bundle"; a null bundle throws, because
	 * keySet is called on it directly.
	 */
	public String describeBundle(Bundle bundle) {

		Set<String> keys = bundle.keySet();
		String bundleString = "Bundle{";
		for (String key : keys) {
			bundleString += " " + key + " => " + bundle.get(key) + ";";
		}
		bundleString += " }Bundle";
		return bundleString;
	}

}
