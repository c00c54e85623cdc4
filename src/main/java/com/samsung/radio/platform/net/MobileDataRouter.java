/*
 * Switches outgoing traffic onto a mobile network feature and adds host routes through it.
 * setUseOta enables or disables the "enableHIPRI" feature under mBigLock, and startOta and stopOta
 * block in waitConnected until connectivity broadcasts show the expected state or a deadline
 * passes. The registered receiver sets mActionReceived and notifies mLock, and waitForAction is
 * what sleeps on that lock between checks. routeOta turns OTA on and then asks the
 * ConnectivityManager for a route to each address the host name resolves to. Call destroy when
 * done so the receiver registered in the constructor is removed.
 */
package com.samsung.radio.platform.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.samsung.radio.log.Logger;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;

public class MobileDataRouter {

    private static final String TAG = MobileDataRouter.class.getSimpleName();
    private static final long MAX_WAIT_TIME_WIFI = 1000L;
    private static final long MAX_WAIT_TIME_MOBILE = 5000L;
    private static final long MAX_START_CONNECTING_TIME = 1000L;
    private static final long POST_CONNECT_DELAY = 1000L;
    private static final long POST_DISCONNECT_DELAY = 1000L;
    private static final long POST_ROUTE_DELAY = 1000L;
    private static final int CONNECTION_TYPE = 5;
    private static final boolean USE_HIPRI = true;
    private static final String PHONE_FEATURE_ENABLE_HIPRI = "enableHIPRI";

    private final Context mContext;
    private final ConnectivityManager mConnectivityManager;
    private final WifiManager mWifiManager;
    /**
     * Monitor shared by the broadcast receiver and waitForAction; mActionReceived is only read or
     * written while holding it.
     */
    private final Object mLock;
    private boolean mActionReceived;
    /**
     * Serializes setUseOta so that two callers cannot start or stop the feature at the same time.
     */
    private final Object mBigLock;
    /**
     * Network type that was active when OTA was requested; setUseOta(false) uses it to decide
     * whether stopOta is needed, and waitConnected checks it when disconnecting.
     */
    private int mSavedNetwork;
    private boolean mOtaEnabled;
    /**
     * Looked up once by reflection in the constructor; null means routeOta goes straight to the
     * int-address fallback.
     */
    private Method mRequestRouteToHostAddressMethod;

    public MobileDataRouter(Context context) {
        mLock = new Object();
        mActionReceived = false;
        mBigLock = new Object();
        mRequestRouteToHostAddressMethod = null;

        mContext = context;
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager no receiver is registered, which is why destroy repeats
        // this null check before unregistering.
        if (mConnectivityManager != null) {
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            mContext.registerReceiver(mBroadcastReceiver, intentfilter);
        }
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // getMethod throws NoSuchMethodException when the platform lacks
        // requestRouteToHostAddress(int, InetAddress), leaving the field null.
        try {
            mRequestRouteToHostAddressMethod = ConnectivityManager.class
                    .getMethod("requestRouteToHostAddress", new Class[]{
                            Integer.TYPE, InetAddress.class
                    });
            Logger.info(TAG, "MobileDataRouter", "requestRouteToHostAddress supported");
        } catch (NoSuchMethodException e) {
            Logger.info(TAG, "MobileDataRouter", "requestRouteToHostAddress Not supported");
            mRequestRouteToHostAddressMethod = null;
        }

    }

    public void destroy() {
        if (mConnectivityManager != null)
            mContext.unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds a log line listing every extra of the connectivity broadcast before waking
            // any waiter.
            StringBuilder builder = new StringBuilder();
            builder.append("onReceive()");
            Iterator iterator = intent.getExtras().keySet().iterator();
            do {
                if (!iterator.hasNext())
                    break;
                String s = (String) iterator.next();
                builder.append("\n  ");
                builder.append(s);
                builder.append(": ");
                builder.append(intent.getExtras().get(s));
            } while (true);
            Logger.verbose(TAG, "onReceive", builder.toString());
            synchronized (mLock) {
                mActionReceived = true;
                mLock.notifyAll();
            }
        }
    };

    /**
     * Waits on mLock until the receiver signals or until endTime, an absolute wall-clock time in
     * milliseconds. A wait that simply expires returns normally, so the caller's loop re-checks
     * state and the next call, with no time left, throws TimeoutException. An interrupt is also
     * reported as TimeoutException.
     */
    private void waitForAction(long endTime)
            throws TimeoutException {
        long timeLeft = endTime - System.currentTimeMillis();
        if (timeLeft <= 0L) {
            Logger.debug(TAG, "waitForAction", "timeout.");
            throw new TimeoutException();
        }
        synchronized (mLock) {
            if (!mActionReceived) {
                try {
                    mLock.wait(timeLeft);
                } catch (InterruptedException interruptedexception) {
                    Logger.debug(TAG, "waitForAction", "interrupted.");
                    throw new TimeoutException();
                }
                mActionReceived = false;
            }
        }
    }

    /**
     * Returns true when the requested state is in effect afterwards and false otherwise. With no
     * ConnectivityManager only turning OTA off can succeed. If the active network is already type
     * 0, nothing is started and success is just whether type 0 is connected. Otherwise the feature
     * is started only when type 0 is available. Any exception, such as getActiveNetworkInfo
     * returning null, is logged and yields false.
     */
    public boolean setUseOta(boolean useOta) {
        if (mConnectivityManager == null) {
            if (useOta) {
                return false;
            }
            return true;
        }
        try {
            synchronized (mBigLock) {
                if (useOta == mOtaEnabled) {
                    return true;
                }
                if (useOta) {
                    mSavedNetwork = getCurrentNetwork();
                    if (mSavedNetwork != 0) {
                        if (mConnectivityManager.getNetworkInfo(0).isAvailable()) {
                            mOtaEnabled = startOta();
                            return mOtaEnabled;
                        } else {
                            return false;
                        }
                    } else {
                        mOtaEnabled = mConnectivityManager.getNetworkInfo(0).isConnected();
                        return mOtaEnabled;
                    }
                }

                // The flag is cleared first; stopOta runs only when the saved network was not type
                // 0, the one case in which startOta was called.
                mOtaEnabled = false;
                if (mSavedNetwork != 0) {
                    stopOta();
                }
                return true;
            }
        } catch (Exception e) {
            Logger.warn(TAG, "setUseOta",
                    (new StringBuilder()).append("exception in setUseOta(").append(useOta)
                            .append(")").toString());

            return false;
        }
    }

    private int getCurrentNetwork() {
        return mConnectivityManager.getActiveNetworkInfo().getType();
    }

    /**
     * Returns true if at least one resolved address got a route. A failed setUseOta(true) or an
     * unresolvable host gives false without any route request.
     */
    public boolean routeOta(String address) {
        boolean ok = false;
        if (setUseOta(true)) {

            try {
                InetAddress ai[] = InetAddress.getAllByName(address);
                int i = 0;
                for (int j = ai.length; i < j; i++) {
                    InetAddress inetaddress = ai[i];
                    boolean doNotUse = false;
                    // Each address tries the reflective API first; a false result, an exception or
                    // a missing method marks it for the fallback below.
                    if (mRequestRouteToHostAddressMethod == null)
                        doNotUse = true;
                    if (!doNotUse) {
                        try {
                            Boolean result = (Boolean) mRequestRouteToHostAddressMethod.invoke(
                                    mConnectivityManager, new Object[] {
                                            Integer.valueOf(5), inetaddress
                                    });
                            if (result.booleanValue()) {
                                ok = true;
                            } else {
                                doNotUse = true;
                            }
                        } catch (Exception e) {
                            Logger.exception(TAG, "routeOta", "requestRouteToHostAddress threw an exception",
                                    e);
                            doNotUse = true;
                        }
                    }
                    // Fall back to the int-based API, packing the IPv4 bytes in reverse order
                    if (doNotUse && (inetaddress instanceof Inet4Address)) {
                        byte rawAddr[] = inetaddress.getAddress();
                        int inetAddr = 0x0 | rawAddr[3] & 0xff;
                        inetAddr = inetAddr << 8 | rawAddr[2] & 0xff;
                        inetAddr = inetAddr << 8 | rawAddr[1] & 0xff;
                        inetAddr = inetAddr << 8 | rawAddr[0] & 0xff;
                        // A successful fallback sets ok, and a failed one leaves any earlier
                        // success in place.
                        if (mConnectivityManager.requestRouteToHost(5, inetAddr) || ok)
                            ok = true;
                    }
                }

            } catch (UnknownHostException e) {
                Logger.exception(TAG, "routeOta", (new StringBuilder()).append("no route to host ")
                        .append(address).toString(), e);
            }
        }
        // After a successful route the thread pauses one second before returning; an interrupt
        // during this pause is ignored.
        if (ok)
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException interruptedexception1) {
            }
        return ok;
    }

    /**
     * endTime is a duration added to now, not an absolute time, and length is only logged. With
     * extraDelay true it waits for network type 5 to be connected, and gives up after
     * MAX_START_CONNECTING_TIME if that network is not even connecting. With extraDelay false it
     * waits for type 5 to be disconnected while the saved network is connected.
     */
    private boolean waitConnected(boolean extraDelay, long endTime, long length) {
        long now = System.currentTimeMillis();
        long startConnectingTime = now + MAX_START_CONNECTING_TIME;
        long endTime2 = now + endTime;

        boolean isReady;
        do
            try {
                NetworkInfo netInfo = mConnectivityManager.getNetworkInfo(CONNECTION_TYPE);
                boolean connected = netInfo != null && netInfo.isConnectedOrConnecting();
                long endTime3 = endTime2;
                if (extraDelay && !connected) {
                    endTime3 = Math.min(endTime2, startConnectingTime);
                    if (System.currentTimeMillis() >= endTime3) {
                        Logger.info(TAG, "waitConnected", (new StringBuilder()).append("(")
                                .append(extraDelay)
                                .append(") failed because not connecting").toString());
                        return false;
                    }
                }
                isReady = netInfo == null ? false : netInfo.isConnected();
                // Success means the connected state equals extraDelay: connected with extraDelay
                // true, or disconnected with extraDelay false.
                isReady = isReady == extraDelay;
                if (isReady && !extraDelay) {
                    isReady = mConnectivityManager.getNetworkInfo(mSavedNetwork).isConnected();
                }
                if (isReady) {
                    Logger.info(TAG, "waitConnected", (new StringBuilder()).append("(")
                            .append(extraDelay)
                            .append(") succeeded - sleeping for ").append(length)
                            .append(" millis").toString());
                    return true;
                }

                // Sleeps until a broadcast arrives or the deadline passes, then the loop reads the
                // network info again.
                waitForAction(endTime3);
            } catch (TimeoutException interruptedexception1) {
                Logger.info(TAG, "waitConnected", "Timeout trying to switch to OTA");
                return false;
            }
        while (true);
    }

    /**
     * Requests the feature and allows up to MAX_WAIT_TIME_MOBILE (5000 ms) for it to connect; on
     * failure the feature request is released again before returning false.
     */
    private boolean startOta() {
        Logger.warn(TAG, "startOta", "startOta()");
        mConnectivityManager.startUsingNetworkFeature(0, PHONE_FEATURE_ENABLE_HIPRI);
        boolean isRoutable = waitConnected(true, MAX_WAIT_TIME_MOBILE, POST_CONNECT_DELAY);
        if (!isRoutable)
            stopOta();
        boolean mOtaEnabled = isRoutable;

        Logger.info(TAG, "startOta", (new StringBuilder()).append("startOta() => ").append(mOtaEnabled)
                .toString());
        return mOtaEnabled;
    }

    private void stopOta() {
        Logger.warn(TAG, "stopOta", "stopOta()");
        mConnectivityManager.stopUsingNetworkFeature(0, PHONE_FEATURE_ENABLE_HIPRI);
        // Waits up to POST_DISCONNECT_DELAY for the switch back; the result is ignored, so stopOta
        // returns even if the saved network never reconnects.
        waitConnected(false, POST_DISCONNECT_DELAY, POST_DISCONNECT_DELAY);
        Logger.info(TAG, "stopOta", "stopOta() finished");

    }

    private boolean isWifiEnabled() {
        if (mWifiManager == null)
            return false;
        return mWifiManager.isWifiEnabled();
    }

    /**
     * Without a WifiManager this reports success only for a request to disable Wi-Fi.
     */
    private boolean setWifiEnabled(boolean wifiEnabled) {
        if (mWifiManager == null)
            return !wifiEnabled;
        return mWifiManager.setWifiEnabled(wifiEnabled);
    }

}
