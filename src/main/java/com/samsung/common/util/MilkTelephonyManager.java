/*
 * Process-wide wrapper that splits the network or SIM operator code into its country and network
 * parts.
 */
package com.samsung.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class MilkTelephonyManager {
    private static MilkTelephonyManager instance;
    private final TelephonyManager telephonyManager;

    private MilkTelephonyManager(Context context) {
        // Uses the application context, so the singleton keeps no activity.
        telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static synchronized MilkTelephonyManager getInstance(Context context) {
        if (instance == null) {
            instance = new MilkTelephonyManager(context);
        }
        return instance;
    }

    /**
     * The first three characters are the country part and the rest are the network part, so
     * "12345" gives "123" and "45", and "123456" gives "123" and "456". Null, or fewer than 5
     * characters, gives null from both.
     */
    private static String mcc(String operator) {
        return operator != null && operator.length() >= 5 ? operator.substring(0, 3) : null;
    }

    private static String mnc(String operator) {
        return operator != null && operator.length() >= 5 ? operator.substring(3) : null;
    }

    public String getMcc() {
        return mcc(telephonyManager.getNetworkOperator());
    }

    public String getMnc() {
        return mnc(telephonyManager.getNetworkOperator());
    }

    public String getMccFromSim() {
        return mcc(telephonyManager.getSimOperator());
    }

    public String getMncFromSim() {
        return mnc(telephonyManager.getSimOperator());
    }
}
