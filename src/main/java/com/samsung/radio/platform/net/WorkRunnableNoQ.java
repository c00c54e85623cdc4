/*
 * Runs one HTTP work item directly: run() calls dispatch() once, with no queue loop, no cancel
 * checks and no HttpManager bookkeeping. dispatch() opens the connection, copies headers and
 * writes POST data plus the optional callback's extra data. It then passes the response stream,
 * status code and header fields to the response callback, and any exception escaping dispatch goes
 * to handleHttpResponseException.
 */
package com.samsung.radio.platform.net;

import com.samsung.radio.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * WorkRunnableNoQ executes a single HttpRequest without going through the
 * shared work queue
 */
class WorkRunnableNoQ extends WorkRunnable {

    private static final String TAG = WorkRunnableNoQ.class.getSimpleName();

    public WorkRunnableNoQ(WorkItem aWorkItem) {
        super(aWorkItem);
    }

    /**
     * Replaces the looping run(), so nothing further is taken from the queue after this one item.
     */
    @Override
    public void run() {
        if (mCurrentWorkItem != null) {
            doWork(mCurrentWorkItem);
        }
    }

    /**
     * The parent's doWork is private, so this separate method is the one run() calls here.
     */
    private void doWork(WorkItem workItem) {

        try {
            dispatch(workItem);
        } catch (Exception ex) {
            if (workItem != null) {
                if (workItem.responseCallback != null) {
                    workItem.responseCallback.handleHttpResponseException(ex, workItem.request);
                }
            }
        }
    }

    private void dispatch(WorkItem workItem) throws IOException {
        
        InputStream in = null;
        
        final HttpRequest httpRequest = workItem.request;
        
        final URL url = httpRequest.getUrl();

        final HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        // Only the request's headers are copied; no Cookie header or Content-Type is added on this
        // path.
        Map<String, String> headers = httpRequest.getHeaders();
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        
        if (httpRequest instanceof HttpPostRequest) {
            HttpPostRequest postRequest = (HttpPostRequest) httpRequest;

            // this is a POST so lets do the POST outputStream stuff
            conn.setDoOutput(true);

            OutputStream out = conn.getOutputStream();

            byte[] postData = postRequest.getPostData();

            // send the basic postData
            if (postData != null && postData.length > 0) {
                out.write(postData);
            }

            // send any data with the object
            HttpPostDataRequestCallback requestCallback = postRequest.getPostDataRequestCallback();

            if (requestCallback != null) {
                requestCallback.sendHttpPostData(out, httpRequest);
            }
        }
        
        in = conn.getInputStream();

        // Exceptions thrown by handleHttpResponse are only logged here and are not passed to
        // handleHttpResponseException, whereas failures before this point, including error status
        // codes from getInputStream, are passed to it.
        if (workItem.responseCallback != null) {
            try {
                workItem.responseCallback.handleHttpResponse(in, conn.getResponseCode(),
                        conn.getHeaderFields(), httpRequest);
            } catch (Exception ex) { // continue if exception
                Logger.error(TAG, "dispatch", "Exception while calling handleHttpResponse()"
                        + ex);
            }
        }
    }

}
