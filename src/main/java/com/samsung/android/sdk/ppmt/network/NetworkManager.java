/*
 * Sends HTTP requests and CDN file downloads through one shared Volley queue, and turns every
 * outcome into a NetworkResult carrying either an HTTP status or an InternalErrorCode.
 * downloadResource and request follow the same steps. Each checks its arguments, builds a Volley
 * request subclass, turns off caching and retries, enqueues it, then blocks on a RequestFuture for
 * up to the timeout in seconds. Any exception from those steps goes to handleVolleyException,
 * which maps the exception, or the cause wrapped inside an ExecutionException, to a result code.
 */
package com.samsung.android.sdk.ppmt.network;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.samsung.android.sdk.ppmt.common.FileIOUtils;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.exception.PpmtInternalException;
import com.samsung.android.sdk.ppmt.network.request.NetworkJSonRequest;
import com.samsung.android.sdk.ppmt.network.request.NetworkRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Handler for Peppermint data transfer<br>
 * with target server and cdn.
 */
public class NetworkManager {
    private static final String TAG = NetworkManager.class.getSimpleName();
    /**
     * Built on first use and then reused by every later call from either public method.
     */
    private static RequestQueue requestQueue = null;

    /**
     * Builds the queue from the application context rather than the caller's context, so the
     * static field keeps no reference to a short-lived context.
     */
    private static RequestQueue getRequestQueue(Context ctx) {
        if(requestQueue == null) {
            requestQueue = Volley.newRequestQueue(
                    ctx.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Writes the body fetched from url to destDir/fileName and reports success with HTTP_OK once
     * the file is written; timeout is in seconds, and zero is accepted while negative is rejected.
     */
    public static NetworkResult downloadResource(
            Context context,
            String url,
            String fileName,
            String destDir,
            int timeout) {

        NetworkResult networkResult;

        // A null context, any empty string or a negative timeout returns INTERNAL_PARAMETER_ERROR
        // without enqueuing anything.
        if(context == null ||
                TextUtils.isEmpty(url) ||
                TextUtils.isEmpty(fileName) ||
                TextUtils.isEmpty(destDir) ||
                timeout < 0) {
            Slog.e(TAG, "download resource fail. invalid params");
            networkResult = new NetworkResult(false, InternalErrorCode.INTERNAL_PARAMETER_ERROR );
        }
        else {
            Slog.d(TAG, "resource download starts. " + url);
            RequestFuture<File> future = RequestFuture.newFuture();
            // The future serves as both listener and error listener, so a delivered File completes
            // get() and a VolleyError makes get() throw an ExecutionException wrapping that error.
            Request<File> request = new CDNVolleyRequest(url, fileName, destDir, future, future);
            // The socket timeout is timeout*1000 ms, for example 60 gives 60000 ms, which matches
            // the future's own wait of 60 seconds.
            request.setShouldCache(false);
            // no retries, backoff multiplier 1
            request.setRetryPolicy(new DefaultRetryPolicy(
                            timeout*1000, 0, 1.0F));

            getRequestQueue(context).add(request);
            try {
                // The returned File is ignored, because the caller already knows the path; only
                // the absence of an exception matters, and a wait past the limit throws
                // TimeoutException, which maps to INTERNAL_TIMEOUT.
                future.get(timeout, TimeUnit.SECONDS);
                Slog.d(TAG, "resource download success");
                networkResult = new NetworkResult(true, HttpURLConnection.HTTP_OK);
            } catch (Exception e) {
                networkResult = handleVolleyException(e);
            }
        }

        return networkResult;
    }

    /**
     * Sends a NetworkRequest and returns the response body as the result message on success.
     */
    public static NetworkResult request(Context context, NetworkRequest request, int timeout){
        NetworkResult networkResult;

        if(context == null ||
                request == null ||
                timeout < 0) {
            Slog.e(TAG, "request fail. invalid params");
            networkResult = new NetworkResult(false, InternalErrorCode.INTERNAL_PARAMETER_ERROR);
        }
        else {
            RequestFuture<String> future = RequestFuture.newFuture();

            try {
                String serverUrl = request.getServerUrl();
                String requestBody = request.getRequestBody();
                Slog.d(TAG, "request. url : " + serverUrl + ", body:" + requestBody);

                Request<String> volleyRequest = null;
                // Picks the encoding: a gzip-enabled JSON request sends compressed bytes, other
                // JSON requests go through JsonRequest, and every other request sends a plain
                // UTF-8 string body.
                if(request instanceof NetworkJSonRequest) {
                    if (((NetworkJSonRequest)request).isGzipEnabled()) {
                        byte[] body = FileIOUtils.compress(request.getRequestBody());
                        volleyRequest = new GzipJsonUtf8VolleyRequest(request.getRequestMethod(),
                                request.getServerUrl(), body, future, future);
                    } else {
                        volleyRequest = new JsonUtf8VolleyRequest(request.getRequestMethod(),
                                request.getServerUrl(), request.getRequestBody(), future, future);
                    }
                } else {
                    volleyRequest = new StringUtf8VolleyRequest(request.getRequestMethod(),
                            request.getServerUrl(), request.getRequestBody(), future, future);
                }

                volleyRequest.setShouldCache(false);

                // no retries, backoff multiplier 1
                volleyRequest.setRetryPolicy(new DefaultRetryPolicy(
                                timeout*1000, 0, 1.0F));

                getRequestQueue(context).add(volleyRequest);
                // Blocks for up to timeout seconds; only a successful delivery reaches the next
                // line with a response string.
                String response = future.get(timeout, TimeUnit.SECONDS);
                Slog.d(TAG, "request success. " + response);
                networkResult = new NetworkResult(true, HttpURLConnection.HTTP_OK, response);
            } catch (PpmtInternalException.InvalidDataException e) {
                Slog.e(TAG, "request fail. invalid request body");
                networkResult = new NetworkResult(false, InternalErrorCode.INTERNAL_PARAMETER_ERROR);
            } catch (Exception e) {
                networkResult = handleVolleyException(e);
            }
        }

        return networkResult;
    }

    /**
     * The order of checks matters. Timeouts are tested before the general ExecutionException
     * branch, so a wrapped TimeoutError still gives INTERNAL_TIMEOUT, and NoConnectionError is
     * tested before its Volley superclass NetworkError.
     */
    private static NetworkResult handleVolleyException(Exception e){
        NetworkResult networkResult;
        if(e instanceof InterruptedException) {
            Slog.e(TAG, "request fail. interruption occurs");
            networkResult = new NetworkResult(false, InternalErrorCode.INTERNAL_INTERRUPTED);
        }
        else if(e instanceof TimeoutException | e instanceof TimeoutError
                | (e instanceof ExecutionException && e.getCause() instanceof TimeoutError)) {
            Slog.e(TAG, "request fail. timeout");
            networkResult = new NetworkResult(false, InternalErrorCode.INTERNAL_TIMEOUT);
        }
        else if(e instanceof ExecutionException) {
            if(e.getCause() instanceof AuthFailureError){
                Slog.e(TAG, "request fail. auth fail error");
                networkResult = new NetworkResult(false, InternalErrorCode.INTERNAL_AUTH_FAIL_ERROR);
            }
            else if(e.getCause() instanceof NoConnectionError){
                Slog.e(TAG, "request fail. no network connection");
                networkResult = new NetworkResult(false, InternalErrorCode.INTERNAL_NETWORK_NOT_AVAILABLE);
            }
            else if(e.getCause() instanceof NetworkError) {
                Slog.e(TAG, "request fail. network error");
                networkResult = new NetworkResult(false, InternalErrorCode.INTERNAL_NETWORK_ERROR);
            }
            else if(e.getCause() instanceof ParseError) {
                Slog.e(TAG, "request fail. invalid server response");
                networkResult = new NetworkResult(false, InternalErrorCode.INTERNAL_SERVER_RESPONSE_ERROR);
            }
            else if(e.getCause() instanceof ServerError) {
                // Returns the server's own status code rather than an internal code; for example,
                // a 560 response gives code 560 and a message ending in ". server message : " plus
                // the body, decoded with the platform default charset.
                ServerError serverError = (ServerError)e.getCause();
                NetworkResponse response = serverError.networkResponse;
                Slog.e(TAG,"request fail. error - "+ response.statusCode);
                String responseString = "";
                if(response.data != null)
                    responseString = new String(response.data);
                networkResult = new NetworkResult(
                                    false, response.statusCode, e.getMessage()+ ". server message : "+ responseString);
            }
            else if(e.getCause() instanceof CDNVolleyRequest.DiscFullError){
                Slog.e(TAG, "request fail. not enough memory");
                networkResult = new NetworkResult(false, InternalErrorCode.INTERNAL_DISC_FULL);
            }
            else{
                Slog.e(TAG, "request fail. unknown error - " + e.getMessage());
                networkResult = new NetworkResult(false, InternalErrorCode.INTERNAL_UNKNOWN_EXCEPTION, e.getMessage());
            }
        }
        else{
            Slog.e(TAG,"request fail. unknown error - "+ e.getMessage());
            networkResult = new NetworkResult(false, InternalErrorCode.INTERNAL_UNKNOWN_EXCEPTION, e.getMessage());
        }
        return networkResult;
    }

    /**
     * A GET request that writes the response bytes to disk inside parseNetworkResponse, which
     * Volley runs off the delivery thread, and then delivers the resulting File.
     */
    private static class CDNVolleyRequest extends Request<File>{
        protected final String TAG = CDNVolleyRequest.class.getSimpleName();

        /**
         * 102400 bytes, used as the size estimate when the data length is negative.
         */
        private final int DEFAULT_RESOURCE_SIZE = 1024*100;
        private final double SPARE_MEMORY_FACTOR = 2.5;

        private Response.Listener<File> mListener;
        private String mFileName;
        private String mFileDest;


        public CDNVolleyRequest(String url, String fileName, String fileDestPath, Response.Listener<File> listener, Response.ErrorListener errorListener) {
            // method 0 is GET
            super(0, url, errorListener);
            this.mListener = listener;
            this.mFileName = fileName;
            this.mFileDest = fileDestPath;
        }

        @Override
        protected Response<File> parseNetworkResponse(NetworkResponse response) {
            int resourceSize = response.data.length < 0 ? DEFAULT_RESOURCE_SIZE : response.data.length;
            // Requires free space strictly greater than 2.5 times the body size; a 102400-byte
            // body needs more than 256000 bytes free on the data partition, otherwise
            // DiscFullError is returned.
            Response<File> finalResponse;

            // To Check if Enough Memory is Available to Write Downloaded Resource.
            if(getAvailableStorage() <= resourceSize*SPARE_MEMORY_FACTOR)
                finalResponse = Response.error(new DiscFullError());
            else {
                try {
                    // Returns null when the directory cannot be created, and that null is
                    // delivered as an error.
                    File file = generateZipFile(response.data);
                    if (file == null)
                        finalResponse = Response.error(new VolleyError("fail to make dirs"));
                    else
                        finalResponse = Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
                } catch (IOException e) {
                    // A write failure becomes a plain VolleyError carrying the IOException
                    // message.
                    finalResponse = Response.error(new VolleyError(e.getMessage()));
                }
            }
            return finalResponse;
        }

        /**
         * Creates missing parent directories, then writes the whole array, replacing any existing
         * file; it returns null only when mkdirs fails, and the finally block closes the stream
         * even if the write throws.
         */
        private File generateZipFile(byte[] data) throws IOException {
            FileOutputStream stream = null;
            File file = null;
            try {
                File dir = new File(mFileDest);

                if (!dir.exists()) {
                    boolean bDirCreated = dir.mkdirs();

                    if (!bDirCreated) {
                        Slog.d(TAG, "fail to make dirs");
                        return null;
                    }
                }

                // The path is joined with "/", so destDir should not already end in a separator
                // for a clean path.
                file = new File(mFileDest + "/" + mFileName);
                Slog.d(TAG, "File : " + file.getAbsolutePath());

                stream = new FileOutputStream(file);
                stream.write(data, 0, data.length);

            }
            finally {
                if(stream != null)
                    stream.close();
            }
            return file;
        }


        /**
         * Returns the free bytes as available blocks times block size. Before API 18 it uses the
         * int getters, and from API 18 on it uses the long variants; the product is computed as
         * long in both cases.
         */
        @SuppressWarnings("deprecation")
        private long getAvailableStorage() {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

            long blockSize, blockCount;
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSize();
                blockCount = stat.getAvailableBlocks();
            }
            else{
                blockSize = stat.getBlockSizeLong();
                blockCount = stat.getAvailableBlocksLong();
            }

            return blockCount * blockSize;
        }


        @Override
        protected void deliverResponse(File response) {
            // Passes the File to the RequestFuture, which completes the caller's blocked get().
            mListener.onResponse(response);
        }

        /**
         * A marker type that handleVolleyException matches with instanceof; it adds no fields.
         */
        public class DiscFullError extends VolleyError {
        }

    }


    /**
     * Sends a string body encoded as UTF-8, with StringRequest's default content type and string
     * response parsing.
     */
    private static class StringUtf8VolleyRequest extends StringRequest {

        private static final String PROTOCOL_CHARSET = "utf-8";
        private final String mRequestBody;

        public StringUtf8VolleyRequest(int method, String url, String reqBody,
                                       Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            mRequestBody = reqBody;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            byte[] body = null;
            try {
                // A null body means the request is sent without a body.
                body = mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
            } catch (UnsupportedEncodingException e) {
                // nothing to do
            }

            // Java guarantees UTF-8 is supported, so the catch branch does not run in practice; if
            // it did, body would stay null.
            return body;
        }
    }

    /**
     * Lets JsonRequest send the JSON string with its JSON content type, and returns the raw
     * response text instead of a parsed object.
     */
    private static class JsonUtf8VolleyRequest extends JsonRequest<String> {

        public JsonUtf8VolleyRequest(int method, String url, String jsonRequest,
                                     Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, jsonRequest, listener, errorListener);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String jsonString;

            try {
                // Decodes using the charset from the Content-Type header, and falls back to the
                // platform default if that charset is unsupported.
                jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                jsonString = new String(response.data);
            }

            return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    /**
     * Sends an already-compressed byte array unchanged while declaring a JSON UTF-8 content type;
     * responses are parsed as in StringRequest.
     */
    private static class GzipJsonUtf8VolleyRequest extends StringRequest {
        private final String PROTOCOL_CONTENT_TYPE =
                String.format("application/json; charset=%s", "utf-8");
        private final byte[] mRequestBody;

        public GzipJsonUtf8VolleyRequest(int method, String url, byte[] body,
                                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            mRequestBody = body;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return mRequestBody;
        }

        /**
         * Overridden so that the older POST path in Volley reports the same content type as
         * getBodyContentType.
         */
        @Override
        public String getPostBodyContentType() {
            return getBodyContentType();
        }

        @Override
        public String getBodyContentType() {
            return PROTOCOL_CONTENT_TYPE;
        }

    }

}
