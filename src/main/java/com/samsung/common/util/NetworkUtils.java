/*
 * Reports the active network and whether the app may use it. Connection state comes from
 * ConnectivityManager, and an app setting decides whether mobile data is allowed. isNetworkUsable
 * combines the two, and many methods here are plain aliases of these checks.
 */
package com.samsung.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.samsung.radio.MilkApplication;
import com.samsung.radio.settings.SettingManager;

public class NetworkUtils {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_WIFI = 2;

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static int getActiveNetworkType() {
        NetworkInfo info = getActiveNetworkInfo(MilkApplication.getContext());
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as TYPE_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }

    public static int getNetworkType() {
        return getActiveNetworkType();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isNetworkConnected(MilkApplication.getContext());
    }

    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    public static boolean isConnected() {
        return isNetworkConnected();
    }

    /**
     * Same as isNetworkUsable, so unlike isConnected it also applies the mobile data setting.
     */
    public static boolean isOnline() {
        return isNetworkUsable();
    }

    public static boolean isWifiConnected() {
        return getActiveNetworkType() == TYPE_WIFI;
    }

    public static boolean isMobileNetwork() {
        return getActiveNetworkType() == TYPE_MOBILE;
    }

    public static boolean isMobileDataBlocked() {
        // The setting defaults to false, so mobile data counts as blocked until
        // setMobileDataEnabled stores true.
        return !SettingManager.getInstance(MilkApplication.getContext()).getBoolean("mobile_data", false);
    }

    public static boolean isMobileDataAvailable() {
        // True whenever the active network is not mobile, including when there is no network at
        // all.
        return !isMobileNetwork() || !isMobileDataBlocked();
    }

    public static boolean isNetworkRestricted() {
        return isMobileNetwork() && isMobileDataBlocked();
    }

    public static boolean isNetworkUsable() {
        // On mobile with the setting off, the network is restricted and so unusable; on Wi-Fi it
        // is usable whatever the setting.
        return isNetworkAvailable() && !isNetworkRestricted();
    }

    public static boolean isNetworkUnusable() {
        return !isNetworkUsable();
    }

    public static boolean isRoaming(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.isNetworkRoaming();
    }

    public static void setMobileDataEnabled(Context context, boolean enabled) {
        SettingManager.getInstance(context).putBoolean("mobile_data", enabled);
    }

    public static void openUrl(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is added even though an activity starts the intent; if no app can view the URL,
        // startActivity throws ActivityNotFoundException to the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
