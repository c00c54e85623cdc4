/*
 * Retries a failing request with growing sleeps between attempts, returning the first successful
 * response or throwing ConnectException once attempts run out.
 */
package com.samsung.common.service.net;

import com.samsung.common.util.MLog;

import java.io.IOException;
import java.net.ConnectException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryPolicyInterceptor implements Interceptor {
    /**
     * Sleeps of 5, 15 and 30 seconds, indexed by the number of the attempt that just failed.
     */
    private static final int[] retryDelays = {5 * 1000, 15 * 1000, 30 * 1000};
    private static final int MAX_RETRY_COUNT = 3;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean responseOK = false;
        int tryCount = 0;

        Response response = null;

        // Runs while tryCount is at most 3, so there are up to four attempts, with sleeps after
        // the first three failures and none after the fourth.
        while (!responseOK && tryCount <= MAX_RETRY_COUNT) {
            try {
                response = chain.proceed(request);
                // isSuccessful is true only for 2xx codes, so any other status counts as a failed
                // attempt.
                responseOK = response.isSuccessful();
                MLog.debug("RetryPolicyInterceptor", "intercept", "Retry : " + tryCount + " responseOk : " + responseOK);
                if (!responseOK) {
                    // The failed response is closed before the next proceed so its connection is
                    // released.
                    response.close();
                }
            } catch (Exception e) {
                // An exception from proceed is swallowed and counted as a failed attempt.
                MLog.debug("RetryPolicyInterceptor", "RetryPolicyInterceptor", "Request is not successful - " + tryCount);
            } finally {
                if (!responseOK && (tryCount < retryDelays.length)) {
                    try {
                        Thread.sleep(retryDelays[tryCount]);
                    } catch (InterruptedException e) {
                        // An interrupted sleep is printed and the loop moves on to the next
                        // attempt.
                        e.printStackTrace();
                    }
                }
                tryCount++;
            }
        }

        // After four failed attempts, whether HTTP errors or exceptions, the caller sees only this
        // ConnectException.
        if (!responseOK) {
            throw new ConnectException("Not available network connection");
        }

        return response;
    }
}
