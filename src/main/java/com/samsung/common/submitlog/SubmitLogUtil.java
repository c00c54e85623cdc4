/*
 * Reads device and network details from Android system services: carrier name, network country,
 * time zone, connection type, model, OS release and app version name. Each method queries the
 * system afresh; only getNetworkType keeps state, remembering the last type it found.
 */
package com.samsung.common.submitlog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.samsung.common.util.MLog;

import java.util.TimeZone;

public class SubmitLogUtil {

    /**
     * Fallback for getNetworkType; starts as "mobile" and is replaced by each non-empty type name
     * found.
     */
    private String lastNetworkType = "mobile";

    public String getNetworkOperatorName2(Context context) {
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager.getNetworkOperatorName();
        // Maps the percent-encoded form of the carrier name to its plain form, ignoring case.
        if (operator.equalsIgnoreCase("AT%26T"))
            operator = "AT&T";

        return operator;
    }

    public String getNetworkCountryIso(Context context) {
        TelephonyManager tmanager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns "NA" when the telephony service is not available.
        String iso = (tmanager == null) ? "NA" : tmanager.getNetworkCountryIso();
        return iso;
    }

    public String getTimeZoneName() {
        return TimeZone.getDefault().getDisplayName();
    }

    /**
     * Returns the active network's type name, or the remembered one when there is no active
     * network. Example: a first call with no active network returns "mobile"; after a call on
     * Wi-Fi returns "WIFI", a later call with no network also returns "WIFI".
     */
    public String getNetworkType(Context context) {
        String networkType = null;
        if (this.lastNetworkType != null && !this.lastNetworkType.isEmpty())
            networkType = this.lastNetworkType;

        ConnectivityManager connectionManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectionManager.getActiveNetworkInfo() != null)
            networkType = connectionManager.getActiveNetworkInfo().getTypeName();

        if (networkType != null && !networkType.isEmpty())
            this.lastNetworkType = networkType;

        return networkType;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getAppVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        String appVersion = null;

        try {
            appVersion = pm.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MLog.error("SubmitLogUtil", "getAppVersion", "getAppVersion: name not found", e);
        }

        return appVersion;
    }
}
