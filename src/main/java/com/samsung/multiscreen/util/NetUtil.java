package com.samsung.multiscreen.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.MulticastLock;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;

/**
 * This class provides network-specific functionality for gaining access
 * to and leveraging local area network resources.
 */
public class NetUtil {

    /**
     * Returns the {@code InetAddress} object for the currently
     * connected device.
     *
     * @param context the context
     * @return the {@code InetAddress} object for the currently
     * connected device.
     */
    public static InetAddress getLocalAddress(Context context) {
        // May be null if the Wi-Fi address could not be formatted.
        String ipAddress = getIpAddressString(context);
        InetAddress localAddress = null;
        try {
            localAddress = InetAddress.getByName(ipAddress);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return localAddress;
    }

    /**
     * Returns the current IP address as a String.
     *
     * @param context the context
     * @return the String representation of the current IP address
     */
    public static String getIpAddressString(Context context) {
        // Reads the address from the Wi-Fi connection only, so other interfaces are not
        // considered.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
            ip = Integer.reverseBytes(ip);
        }
        // The byte array keeps octet order, most significant first.
        byte[] ipByteArray = BigInteger.valueOf(ip).toByteArray();
        // Stays null if the bytes cannot form an address.
        String ipString = null;
        try {
            ipString = InetAddress.getByAddress(ipByteArray).getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ipString;
    }

    /**
     * Acquires a multicast lock.
     */
    public static MulticastLock acquireMulticastLock(Context context, String tag) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        MulticastLock multicastLock = wifiManager.createMulticastLock(tag);
        multicastLock.setReferenceCounted(true);
        multicastLock.acquire();
        return multicastLock;
    }

    /**
     * Releases a multicast lock.
     */
    public static void releaseMulticastLock(MulticastLock multicastLock) {
        // Accepts null and locks that are no longer held. Each call drops one reference.
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
    }
}
