/*
 * Asks an update-check server about a package and reports the answer through a listener.
 * checkUpdate starts a worker thread that builds a GET URL from a configurable server base, the
 * package id, the installed version code, the device model and the SDK level. It reads the whole
 * tag-based reply and pulls out three values with a regex. Any failure is logged and the defaults
 * zero, zero and null are reported instead, so the listener is called once per request whether or
 * not it succeeded.
 */
package com.samsung.common.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.net.Uri;

import com.samsung.common.util.IOUtils;
import com.samsung.common.util.MLog;

import com.samsung.common.preferences.RadioProperties;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SingleAppMarketUpdateChecker implements IAppMarketUpdateChecker {

    private static final String TAG = "SingleAppMarketUpdateChecker";
    private static final String UPDATE_CHECK_SERVER = "https://apps.market.example";

    private static SingleAppMarketUpdateChecker instance;

    private final Context context;

    /**
     * Stores the application context rather than the given one, so the singleton holds no
     * activity; later calls ignore their context argument.
     */
    public static synchronized SingleAppMarketUpdateChecker getInstance(Context context) {
        if (instance == null) {
            instance = new SingleAppMarketUpdateChecker(context.getApplicationContext());
        }
        return instance;
    }

    private SingleAppMarketUpdateChecker(Context context) {
        this.context = context;
    }

    @Override
    public void checkUpdate(final OnRequestResultListener listener, final boolean useMainThread, final String packageName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int resultCode = 0;
                int deployedCode = 0;
                String versionName = null;
                HttpURLConnection connection = null;
                InputStream in = null;
                try {
                    // A server value from RadioProperties overrides the built-in base when
                    // present.
                    Uri uri = Uri.parse(RadioProperties.get(context.getResources()).optString("updatecheckserver", UPDATE_CHECK_SERVER) + "/stub/stubUpdateCheck.as").buildUpon()
                            .appendQueryParameter("appId", packageName)
                            .appendQueryParameter("versionCode", String.valueOf(getVersionCode(packageName)))
                            .appendQueryParameter("deviceId", Build.MODEL)
                            .appendQueryParameter("sdkVer", String.valueOf(Build.VERSION.SDK_INT))
                            .build();
                    connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    // Ten-second connect and read limits bound how long the worker thread can
                    // block.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int n;
                    // Copies until read returns -1 at end of stream; the reply is decoded as UTF-8
                    // only once it is complete.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    String body = out.toString("UTF-8");
                    resultCode = parseInt(find(body, "resultCode"));
                    deployedCode = parseInt(find(body, "versionCode"));
                    versionName = find(body, "versionName");
                } catch (Exception e) {
                    MLog.error(TAG, "checkUpdate", "failed - " + e);
                } finally {
                    IOUtils.closeQuietly(in);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                final int result = resultCode;
                final int deployed = deployedCode;
                final String name = versionName;
                Runnable deliver = new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestResult(result, deployed, name);
                    }
                };
                // With useMainThread false, the listener runs on this worker thread, so it must
                // not touch views in that case.
                if (useMainThread) {
                    new Handler(Looper.getMainLooper()).post(deliver);
                } else {
                    deliver.run();
                }
            }
        }).start();
    }

    private int getVersionCode(String packageName) {
        try {
            // A package that is not installed reports version code 0 to the server.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Returns the trimmed text of the first tag pair with this name, so "<resultCode> 2
     * </resultCode>" gives "2". A missing tag gives null, and so does a value containing '<'.
     */
    private static String find(String body, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(body);
        return m.find() ? m.group(1).trim() : null;
    }

    /**
     * Null or non-numeric text becomes 0, so the listener cannot tell a missing tag from an
     * explicit 0.
     */
    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
