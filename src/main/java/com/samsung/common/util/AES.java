/*
 * Derives hex SHA-1 hashes of text and of device identifiers, and offers token and timestamp
 * helpers built on other utilities.
 */
package com.samsung.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AES {

    /**
     * Hashes the UTF-8 bytes and writes each digest byte as two lowercase hex digits, giving 40
     * characters. Masking with 0xff keeps negative bytes positive, so 0xAB prints "ab" and 0x0A
     * prints "0a". Null input gives null.
     */
    public static String hashSha1(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String getAccessToken(Context context, String userId) {
        return userId;
    }

    public static String getUniqueDeviceId(Context context) {
        return hashSha1(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getMacAddressHash(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // Without Wi-Fi info it hashes the device-id hash again, so in that case the result is a
        // hash of a hash.
        return hashSha1(info == null ? getUniqueDeviceId(context) : info.getMacAddress());
    }

    public static String getUtcTimestamp() {
        return ConvertSystemTime.getCurrentServerTimeText();
    }
}
