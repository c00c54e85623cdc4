/*
 * Static queries about the device, locale, telephony, installed app and power state, each read
 * fresh from the platform on every call. The MCC and MNC helpers split the operator string at
 * MCC_LENGTH, taking either the SIM operator or the registered network operator. getDeviceID picks
 * an identifier by phone type and records in PrefManager which source it came from. The methods
 * other than getDeviceID share no state.
 */
package com.samsung.android.sdk.ppmt.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.samsung.android.sdk.ppmt.storage.PrefManager;

import java.util.Locale;

public class DeviceInfo {
    private static final String TAG = DeviceInfo.class.getSimpleName();
    private static final int MCC_LENGTH = 3;
    public static final int SCREEN_TYPE_PHONE = 1;
    public static final int SCREEN_TYPE_TABLET = 2;

    /**
     * Returns SCREEN_TYPE_TABLET when the layout size is XLARGE, or when it is LARGE and
     * densityDpi equals DENSITY_TV. Every other case returns SCREEN_TYPE_PHONE, including a null
     * context or a missing WindowManager.
     */
    public static int getScreenType(Context context) {
        boolean xlarge = false;

        if (context != null) {
            // Masking keeps only the size bits of screenLayout, so it can be compared directly
            // with the SCREENLAYOUT_SIZE_* values.
            int screenSizeShiftedValue = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            if (windowManager != null) {
                // The display metrics are consulted only in the LARGE branch.
                windowManager.getDefaultDisplay().getMetrics(metrics);
                //SCREENLAYOUT_SIZE_XLARGE is available only after API 9
                @SuppressLint("InlinedApi")
                int ScreenLayout_Xlarge = Configuration.SCREENLAYOUT_SIZE_XLARGE;
                if (screenSizeShiftedValue == ScreenLayout_Xlarge) {
                    xlarge = true;
                } else if (screenSizeShiftedValue == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    if (metrics.densityDpi == DisplayMetrics.DENSITY_TV) {
                        xlarge = true;
                    }
                }
            }
        }
        //xlarge is treated as tablet.
        return xlarge ? SCREEN_TYPE_TABLET : SCREEN_TYPE_PHONE;
    }

    /**
     * Checks the directionality of the first character of the default locale's display name,
     * written in that locale's own language. An Arabic locale's name begins with an Arabic letter,
     * so the result is true; "English (United States)" begins with 'E', so the result is false.
     */
    public static boolean isArabicStyleLanguage() {
        boolean bRet = false;

        Locale locale = Locale.getDefault();
        if (null != locale) {
            String locale_str = locale.getDisplayName();
            char chr = locale_str.charAt(0);
            int oValue = Character.getDirectionality(chr);

            if (oValue == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || oValue == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC)
                bRet = true;
        }

        return bRet;
    }

    /**
     * Joins trimmed language and country with an underscore, e.g. "en_US"; a locale without a
     * country gives "en_".
     */
    public static String getLocale() {
        return Locale.getDefault().getLanguage().trim() + "_" + Locale.getDefault().getCountry().trim();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage().trim();
    }

    /**
     * The SIM operator string is MCC followed by MNC, so "310260" gives "310". Returns null unless
     * the SIM is ready and the string is longer than three characters.
     */
    public static String getSimMcc(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mMcc = null;

        if (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) {
            String networkOperator = telephonyManager.getSimOperator();
            if (!TextUtils.isEmpty(networkOperator)) {
                if (networkOperator.length() > MCC_LENGTH) {
                    mMcc = networkOperator.substring(0, MCC_LENGTH);
                }
            }
        }
        return mMcc;
    }

    /**
     * Takes everything after the MCC from the same SIM operator string, so "310260" gives "260",
     * under the same null conditions as getSimMcc.
     */
    public static String getSimMnc(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mMnc = null;

        if (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) {
            String networkOperator = telephonyManager.getSimOperator();
            if (!TextUtils.isEmpty(networkOperator)) {
                if (networkOperator.length() > MCC_LENGTH) {
                    mMnc = networkOperator.substring(MCC_LENGTH);
                }
            }
        }
        return mMnc;
    }

    /**
     * Reads the registered network operator rather than the SIM, and does not check SIM state.
     */
    public static String getNetMcc(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mMcc = null;

        String networkOperator = telephonyManager.getNetworkOperator();
        if (!TextUtils.isEmpty(networkOperator)) {
            if (networkOperator.length() > MCC_LENGTH) {
                mMcc = networkOperator.substring(0, MCC_LENGTH);
            }
        }
        return mMcc;
    }

    public static String getNetMnc(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mMnc = null;

        String networkOperator = telephonyManager.getNetworkOperator();
        if (!TextUtils.isEmpty(networkOperator)) {
            if (networkOperator.length() > MCC_LENGTH) {
                mMnc = networkOperator.substring(MCC_LENGTH);
            }
        }
        return mMnc;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getPlatform() {
        return "Android";
    }

    public static String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion() {
        return Constants.SDK_VERSION;
    }

    /**
     * Returns the app's versionName, or null when the package lookup fails.
     */
    public static String getAppVersion(Context context) {
        String appVersion = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appVersion;
    }

    /**
     * Defaults to true when context is null. isInteractive exists only from API 20, so older
     * releases use isScreenOn.
     */
    public static boolean isScreenOn(Context context) {
        boolean screenOn = true;
        if (context != null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                //PowerManager.isInteractive is available from API 20.
                screenOn = powerManager.isInteractive();
            } else {
                screenOn = powerManager.isScreenOn();
            }
        }
        return screenOn;
    }

    /**
     * The result depends on phone type. CDMA and GSM use the telephony device id and record type
     * "i". A phone without a radio uses Build.SERIAL with type "s", falling back to the Wi-Fi MAC
     * with type "m" when the serial is empty. Any other phone type returns null and records
     * nothing; context must not be null.
     */
    public static String getDeviceID(Context context) {
        String did = null;

        final TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        final int phoneType = telephonyManager.getPhoneType();

        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_CDMA:
            case TelephonyManager.PHONE_TYPE_GSM:
                try {
                    did = telephonyManager.getDeviceId();
                } catch (Exception e) {
                    Slog.e(TAG, "Failed to generate PPMT ID : Exception occured when get DID");
                    // Breaking here returns null and skips recording a device-id type, so the
                    // stored type stays as before.
                    break;
                }
                PrefManager.getInstance(context).setDeviceIDType("i");
                break;
            case TelephonyManager.PHONE_TYPE_NONE:
                did = Build.SERIAL;

                PrefManager.getInstance(context).setDeviceIDType("s");

                if (TextUtils.isEmpty(did)) {
                    did = getMacAddress(context);
                    // Overwrites the "s" type just stored, even when getMacAddress itself returns
                    // null.
                    PrefManager.getInstance(context).setDeviceIDType("m");
                }
                break;
            default:
                did = null;
                break;
        }

        return did;
    }


    /**
     * Returns null when ACCESS_WIFI_STATE is not granted or there is no connection info.
     */
    private static String getMacAddress(Context context) {
        String macAddress = null;
        if (context.getPackageManager().checkPermission(
                Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName())
                != PackageManager.PERMISSION_GRANTED) {
            return macAddress;
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null) {
            return macAddress;
        }

        macAddress = connectionInfo.getMacAddress();
        return macAddress;
    }
}
