/*
 * Runs queued HTTP work items on a background thread: run() passes each WorkItem to doWork() and
 * then asks HttpManager.processPendingWorkQueue for the next one, stopping when it returns null.
 * doWork() opens an HttpURLConnection for the request's URL and copies the headers and a joined
 * Cookie header onto it. It then writes a JSON POST body or a multipart file upload, and hands the
 * response stream, status code and header fields to the item's response callback. The request's
 * cancelled flag is checked between these stages, and a cancelled request returns without
 * notifying the callback. The outer finally disconnects the connection and tears down any OTA
 * router, and HttpManager.removeWorkInProgress runs even if that cleanup throws.
 */
package com.samsung.radio.platform.net;

import android.content.Context;

import com.samsung.radio.MusicRadioApp;
import com.samsung.radio.logging.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * WorkRunnable executes the HttpRequest in a background thread through a shared
 * work queue managed by HttpManager
 */
class WorkRunnable implements Runnable {

    private static final String TAG = WorkRunnable.class.getSimpleName();

    protected final boolean LOG_DEBUG = false;
    protected final boolean LOG_VERBOSE = true;

    private static final String HEADER_COOKIE = "Cookie";

    /**
     * The item currently being processed; run() replaces it after each pass with whatever
     * HttpManager returns, and WorkRunnableNoQ reads it directly.
     */
    protected WorkItem mCurrentWorkItem = null;

    /**
     * A null item makes run() skip its loop and exit without doing any work.
     */
    public WorkRunnable(WorkItem aWorkItem) {
        mCurrentWorkItem = aWorkItem;
    }

    @Override
    public void run() {
        // One builder is reused for every debug message, and setLength(0) empties it after each
        // log call so that messages do not pile up.
        StringBuilder crumbs = new StringBuilder();
        if (Logger.getLogLevel() == 3) {
            crumbs.append("Starting work loop on thread ").append(
                    Thread.currentThread().getId());
            Logger.debug(TAG, "run", crumbs.toString());
            crumbs.setLength(0);
        }

        // The loop ends only when processPendingWorkQueue hands back null, so one thread can serve
        // many queued items in turn.
        while (null!=mCurrentWorkItem) {
            try {
                if (Logger.getLogLevel() == 3) {
                    crumbs.append("New work in thread ").append(
                            Thread.currentThread().getId())
                            .append((mCurrentWorkItem.isSynchronous ? " sync"
                                            : " Async"));
                    Logger.debug(TAG, "run", crumbs.toString());
                    crumbs.setLength(0);
                }

                doWork(mCurrentWorkItem);

            } catch (Exception e) {
                // doWork catches exceptions from the network steps itself, so anything caught here
                // came from its exception handler, such as a throwing handleHttpResponseException,
                // or from its cleanup; it is logged and the loop carries on.
                Logger.error(TAG, "run",
                        "Exception in HttpResponseCallback.handleHttpResponseException() ?"
                                + e);
            } finally {
                // Runs even after an exception, so a failing item cannot stall the thread; the
                // finished item is passed in and the returned item becomes the next one to
                // process.
                mCurrentWorkItem = HttpManager
                        .processPendingWorkQueue(mCurrentWorkItem);
            }
        }

        if (Logger.getLogLevel() == 3) {
            crumbs.append("Stopping work loop on thread ")
                    .append(Thread.currentThread().getId())
                    .toString();
            Logger.debug(TAG, "run", crumbs.toString());
            crumbs.setLength(0);
        }
    }

    /**
     * Never lets an exception escape its outer catch: failures go to the response callback's
     * handleHttpResponseException unless the request is already cancelled, in which case they are
     * only logged.
     */
    private void doWork(WorkItem workItem) {
        if (null == workItem) {
            return;
        }

        if (Logger.getLogLevel() == 4) {
            StringBuilder crumbs = new StringBuilder();
            crumbs.append("Thread ").append(Thread.currentThread().getId());
            crumbs.append(" doWork ").append(getString(workItem));
            Logger.verbose(TAG, "doWork", crumbs.toString());
        }

        HttpURLConnection conn = null;
        MobileDataRouter routerForOta = null;
        try {

            // Set before any cancel check, so the item records its thread even when the request
            // returns early.
            workItem.thread = Thread.currentThread();

            HttpRequest httpRequest = workItem.request;
            // A missing or cancelled request ends here; the finally block still runs and removes
            // the item from work in progress.
            if (null == httpRequest || httpRequest.isCancelled()) {
                if (Logger.getLogLevel() == 4) {
                    long threadId = Thread.currentThread().getId();
                    Logger.verbose(TAG, "doWork", "Thread " + threadId + " doWork CANCEL BEFORE getUrl");
                }
                return;
            }

            URL url = httpRequest.getUrl();

            // Checked again after getUrl() so that a cancel arriving in the meantime stops before
            // any connection is opened; a null URL is also treated as a cancel, with no callback.
            if (null == url || httpRequest.isCancelled()) {
                if (Logger.getLogLevel() == 4) {
                    long threadId = Thread.currentThread().getId();
                    Logger.verbose(TAG, "doWork", "Thread " + threadId + " doWork CANCEL AFTER getUrl");
                }
                return;
            }

            if (Logger.getLogLevel() == 4) {
                long threadId = Thread.currentThread().getId();
                Logger.verbose(TAG, "doWork", "Thread " + threadId + " doWork BEFORE openConnection");
            }

            // For OTA requests a MobileDataRouter is set up for the URL's host before the
            // connection opens; the finally block switches it off and destroys it.
            if (httpRequest.getUseOta()) {
                Context ctxt = MusicRadioApp.getAppContext();
                routerForOta = new MobileDataRouter(ctxt.getApplicationContext());
                routerForOta.setUseOta(true);
                routerForOta.routeOta(url.getHost());
            }

            conn = (HttpURLConnection) url.openConnection();
            // Kept on the item while the connection is open, and cleared to null after disconnect
            // in the finally block.
            workItem.connection = conn;

            if (Logger.getLogLevel() == 4) {
                long threadId = Thread.currentThread().getId();
                Logger.verbose(TAG, "doWork", "Thread " + threadId + " doWork AFTER openConnection");
            }


            // add all headers to request
            Map<String, String> headers = httpRequest.getHeaders();
            // setRequestProperty replaces any earlier value, so the Cookie header built below
            // overrides a Cookie entry supplied in these headers.
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // add the cookies to the request
            Map<String, String> cookies = httpRequest.getCookies();
            if (cookies != null && cookies.size() > 0) {

                // Joins cookies as name=value pairs separated by "; ", in the map's iteration
                // order, with values left unencoded; for example {a=1, b=2} becomes "a=1; b=2".
                StringBuffer cookiesHeader = new StringBuffer();
                int index = 0;
                for (Map.Entry<String, String> entry : cookies.entrySet()) {
                    if (index > 0) {
                        cookiesHeader.append("; ");
                    }
                    String name = entry.getKey();
                    String cookieVal = entry.getValue();
                    cookiesHeader.append(name).append('=').append(cookieVal);
                    index++;
                }
                conn.setRequestProperty(HEADER_COOKIE, cookiesHeader.toString());
            }

            // A POST writes the raw postData bytes first and then lets the optional callback
            // append more to the same stream, so both end up in one request body.
            if (httpRequest instanceof HttpPostRequest) {

                HttpPostRequest postRequest = (HttpPostRequest) httpRequest;

                // this is a POST so lets do the POST outputStream stuff
                conn.setDoOutput(true);

                // The JSON content type is set for every POST, whatever the body actually holds.
                conn.setRequestProperty("Content-Type", "application/json");

                // Opening the output stream commits the request headers, so every
                // setRequestProperty call must happen before this line.
                OutputStream out = conn.getOutputStream();

                if (httpRequest.isCancelled()) {
                    if (Logger.getLogLevel() == 4) {
                        long threadId = Thread.currentThread().getId();
                        Logger.verbose(TAG, "doWork", "Thread " + threadId + " doWork CANCEL HttpPostRequest START");
                    }
                    return;
                };

                try {
                    byte[] postData = postRequest.getPostData();

                    // send the basic postData
                    if (postData != null && postData.length > 0) {
                        if (httpRequest.isCancelled()) {

                            if (Logger.getLogLevel() == 4) {
                                long threadId = Thread.currentThread()
                                        .getId();
                                Logger.verbose(
                                        TAG,
                                        "doWork",
                                        "Thread "
                                                + threadId
                                                + " doWork CANCEL HttpPostRequest"
                                                + " BEFORE write postData");
                            }
                            return;
                        }
                        out.write(postData);
                    }

                    // send any data with the object
                    HttpPostDataRequestCallback requestCallback = postRequest
                            .getPostDataRequestCallback();

                    if (requestCallback != null) {
                        if (httpRequest.isCancelled()) {

                            if (Logger.getLogLevel() == 4) {
                                long threadId = Thread.currentThread()
                                        .getId();
                                Logger.verbose(
                                        TAG,
                                        "doWork",
                                        "Thread "
                                                + threadId
                                                + " doWork CANCEL HttpPostRequest"
                                                + " BEFORE sendHttpPostData");
                            }

                            return;
                        }

                        requestCallback.sendHttpPostData(out, httpRequest);
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                    // Rethrown after the finally block has flushed and closed the stream, so it
                    // reaches the outer catch and then the response callback.
                    throw ignore;
                } finally {
                    // Closing the stream ends the request body; this also runs on the two cancel
                    // returns inside this try.
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                }
            } else if (httpRequest instanceof HttpMultipartRequest) {
                HttpMultipartRequest multipartRequest = (HttpMultipartRequest) httpRequest;

                // Builds a single part: the opening boundary, a Content-Disposition line naming
                // the file as the "logFile" field, a blank line, the file bytes, CRLF and the
                // closing "--*****--". The boundary must match the one in the Content-Type header.
                final String boundary = "*****";
                final String lineEnd = "\r\n";
                final String twoHyphens = "--";

                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "multipart/form-data;boundary="
                                + boundary);

                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

                try {
                    dos.writeBytes(twoHyphens + boundary + lineEnd);
                    String filePath = multipartRequest.getFilePath();
                    // With no file path, only the opening and closing boundaries are written,
                    // giving a part with no headers or content.
                    if (filePath !=null && !filePath.isEmpty()) {
                        File upFile = new File(filePath);
                        FileInputStream fIn = new FileInputStream(upFile);
                        dos.writeBytes("Content-Disposition: form-data; name=\"logFile\";filename=\"" + upFile.getName() + "\"" + lineEnd);
                        dos.writeBytes(lineEnd);
                        int bytesRead;
                        int maxBufferSize = 1024;

                        byte[] buffer = new byte[maxBufferSize];

                        // Copies the file in 1024-byte chunks until read returns -1 at end of
                        // file; for example, a 2500-byte file is written as 1024, 1024 and 452
                        // bytes.
                        bytesRead = fIn.read(buffer, 0, maxBufferSize);
                        // read file and write it into form...
                        while (bytesRead > 0) {
                            dos.write(buffer, 0, bytesRead);
                            bytesRead = fIn.read(buffer, 0, maxBufferSize);
                        }
                        if (fIn != null) {
                            fIn.close();
                        }
                    }

                    // closing boundary of the multipart form
                    dos.writeBytes(lineEnd);
                    dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                } catch (Exception ignore) {
                    ignore.printStackTrace();
                    throw ignore;
                } finally {
                    if (dos != null) {
                        dos.flush();
                        dos.close();
                    }
                }
            }

            // Checked after the body is sent but before the response is read, so a cancel during
            // an upload skips the callback.
            if (httpRequest.isCancelled()) {

                if (Logger.getLogLevel() == 4) {
                    long threadId = Thread.currentThread().getId();
                    Logger.verbose(TAG, "doWork", "Thread " + threadId
                            + " doWork CANCEL BEFORE response getInputStream");
                }

                return;
            }

            if (Logger.getLogLevel() == 4) {
                long threadId = Thread.currentThread().getId();
                Logger.verbose(TAG, "doWork", "Thread " + threadId
                        + " doWork BEFORE getInputStream response");
            }

            // the input stream is obtained before the cancel check below
            final InputStream in = conn.getInputStream();

            if (Logger.getLogLevel() == 4) {
                long threadId = Thread.currentThread().getId();
                Logger.verbose(TAG, "doWork", "Thread " + threadId
                        + " doWork AFTER getInputStream response");
            }

            // For error status codes HttpURLConnection throws from getInputStream, so those
            // responses reach handleHttpResponseException rather than handleHttpResponse. The
            // stream is closed in the finally block whether or not a callback exists.
            try {
                // send response to callback
                if (workItem.responseCallback != null) {

                    if (httpRequest.isCancelled()) {
                        if (Logger.getLogLevel() == 4) {
                            long threadId = Thread.currentThread().getId();
                            Logger.verbose(TAG, "doWork", "Thread " + threadId
                                    + " doWork CANCEL AFTER getInputStream response");
                        }
                        return;
                    }

                    if (Logger.getLogLevel() == 4) {
                        long threadId = Thread.currentThread().getId();
                        Logger.verbose(TAG, "doWork", "Thread " + threadId
                                + " doWork BEFORE handleHttpResponse");
                    }

                    // The callback must finish reading the stream before returning, because the
                    // stream is closed as soon as this call returns.
                    workItem.responseCallback.handleHttpResponse(in,
                            conn.getResponseCode(), conn.getHeaderFields(),
                            httpRequest);

                    if (Logger.getLogLevel() == 4) {
                        long threadId = Thread.currentThread().getId();
                        Logger.verbose(TAG, "doWork", "Thread " + threadId
                                + " doWork AFTER handleHttpResponse");
                    }
                }
            } finally {
                if (Logger.getLogLevel() == 4) {
                    long threadId = Thread.currentThread().getId();
                    Logger.verbose(TAG, "doWork", "Thread " + threadId
                            + " doWork FINALLY clause");
                }
                if (in != null) {
                    in.close();
                }
            }
        } catch (Exception e) {
            if (Logger.getLogLevel() == 4) {
                long threadId = Thread.currentThread().getId();
                Logger.verbose(TAG, "doWork", "Thread " + threadId + " doWork Exception" + e);
            }
            StringBuilder crumbs = new StringBuilder();
            // Exceptions on cancelled requests are only logged; otherwise the callback receives
            // the exception together with the original request.
            if (null!=workItem) {
                if ((null!=workItem.request) && (workItem.request.isCancelled())) {
                    if (Logger.getLogLevel() == 4) {
                        crumbs.append("Thread ")
                                .append(Thread.currentThread().getId())
                                .append(" exception ignored because request was already " +
                                        "cancelled for URL ")
                                .append(workItem.request.getUrl().toString());
                        Logger.debug(TAG, "doWork", crumbs.toString() + e);
                    }
                } else if (null!=workItem.responseCallback) {
                    if (Logger.getLogLevel() == 4) {
                        long threadId = Thread.currentThread().getId();
                        Logger.verbose(TAG, "doWork", "Thread " + threadId + " doWork BEFORE handleHttpResponseException " + getClassString(e));
                    }
                    workItem.responseCallback.handleHttpResponseException(e, workItem.request);
                    if (Logger.getLogLevel() == 4) {
                        long threadId = Thread.currentThread().getId();
                        Logger.verbose(TAG, "dowork", "Thread " + threadId + " doWork AFTER handleHttpResponseException");
                    }
                }
            }
        } finally {
            // The nested finally makes removeWorkInProgress run even if disconnect or router
            // teardown throws, so the item is not left marked as in progress.
            try {
                if (conn != null) {
                    conn.disconnect();
                    workItem.connection = null;
                }
                if (routerForOta != null) {
                    routerForOta.setUseOta(false);
                    routerForOta.destroy();
                }
            } finally {
                HttpManager.removeWorkInProgress(workItem);
            }
        }
    }

    /**
     * get string or "<NULL>" if null
     *
     * @param object
     *            to get string for
     * @return string of object or "<NULL>" when null
     */
    private static String getString(final Object object) {
        return getString(object, "<NULL>");
    }

    /**
     * get string or default string
     *
     * @param object
     *            to get string for
     * @param defaultString
     *            use if object is null
     * @return object string or when null defaultString
     */
    private static String getString(final Object object,
            final String defaultString) {
        return (object != null) ? object.toString() : defaultString;
    }

    /**
     * get the class name of an object or "<NULL>" when null
     *
     * @param object
     *            to get a class name for
     * @return object class name or "<NULL>" when null
     */
    private static String getClassString(final Object object) {
        return getClassString(object, "<NULL>");
    }

    /**
     * get the class name of an object
     *
     * @param object
     *            to get a class name for
     * @param defaultClassString
     *            to use when object is null
     * @return object class name or defaultClassString
     */
    private static String getClassString(final Object object,
            final String defaultClassString) {
        // Uses the simple name, so an IOException gives "IOException" without its package.
        return (object != null) ? object.getClass().getSimpleName()
                : defaultClassString;

    }
}
