/*
 * For every request, fails fast when the network is unavailable, adds language, app-version and
 * OS-version headers, and passes the request on. For any response with status 400 or above, it
 * reports an error log through ServerErrLogWorker, unless the request was itself an error-log
 * upload.
 */
package com.samsung.common.service.net;

import android.os.Build;

import com.samsung.common.model.ErrorLog;
import com.samsung.common.service.worker.ServerErrLogWorker;
import com.samsung.common.util.AndroidUtils;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.MilkApplication;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TransportInterceptor implements Interceptor {
    private static final String tag = TransportInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Throws ConnectException before proceed, so no request is sent without a usable network.
        checkNetworkAvailable();

        // The header uses the locale's three-letter ISO 639-2 code in upper case, so English gives
        // "ENG". addHeader appends, so any existing header of the same name is kept.
        final Locale locale = MilkApplication.getContext().getResources().getConfiguration().locale;

        // add "clientLangCode", "appVersion", "osVersion" in header
        Request newRequest = request.newBuilder().addHeader("clientLangCode",
                locale.getISO3Language().toUpperCase()).
                addHeader("appVersion", AndroidUtils.getAppVersionName()).
                addHeader("osVersion", String.valueOf(Build.VERSION.SDK_INT)).
                build();

        MLog.debug(tag, "intercept", "request - " + newRequest);

        Response response = chain.proceed(newRequest);

        MLog.debug(tag, "intercept", "response - " + response);

        // Paths with a serverErrLog segment are skipped so that a failed error-log upload does not
        // trigger another report. For example, a 503 on /api/x yields ErrorLog("/api/x",
        // "responseCode : 503", null).
        if (response.code() >= 400 && !response.request().url().pathSegments().contains("serverErrLog")) {
            String reqUrl = response.request().url().encodedPath();
            String resInfo = "responseCode : " + response.code();
            ErrorLog errLog = new ErrorLog(reqUrl, resInfo, null);

            ServerErrLogWorker serverErrLogWorker = new ServerErrLogWorker(MilkApplication.getContext(), -1, 0, errLog, null);
            // The worker is invoked inline, before the response is returned to the caller.
            serverErrLogWorker.doWork2();
        }

        return response;
    }

    /**
     * Checks run in order: no network throws a ConnectException with no message, and a present but
     * unusable network throws one with "Mobile data network error".
     */
    protected static void checkNetworkAvailable() throws ConnectException {
        if (!NetworkUtils.isNetworkAvailable()) {
            throw new ConnectException();
        } else if (NetworkUtils.isNetworkUnusable()) {
            throw new ConnectException("Mobile data network error");
        }
    }
}
