/*
 * AsyncTask that sends one RequestNTCommon over HTTP or HTTPS on a background thread and passes
 * the response stream to the request's dispatchResponse. onPreExecute fetches a progress listener
 * from MZUtils and starts it. doInBackground delegates to doRequest, and onPostExecute or
 * onCancelled ends the progress. The URL scheme picks the method: https sends a POST with a body,
 * and plain http sends a GET without one. Progress callbacks fire only when showProgress is true
 * and a listener was found.
 */
package com.brilavik.common.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.brilavik.common.MZUtils;
import com.brilavik.common.MzLog;
import com.brilavik.common.network.request.RequestNTCommon;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class Nt extends AsyncTask<Object, Object, Object> {

    /**
     * Read once at class load and used only to build the User-Agent header.
     */
    public static String osVersion = Build.VERSION.RELEASE;
    public static String deviceModel = Build.MODEL;

    private Context context;
    private Handler handler;
    /**
     * Defaults to true; calling setConnected(false) before execute makes doRequest skip the
     * network, cancel the task and call request.start().
     */
    private boolean connected = true;
    private boolean showProgress = false;
    private boolean verbose = false;
    /**
     * Assigned in onPreExecute, so it overwrites any listener set before execute.
     */
    private OnProgressbarListener progressListener;

    /**
     * @param ctx
     * @param handler
     * @param showProgress true 이면 progress display
     */
    public Nt(Context ctx, Handler handler, boolean showProgress, boolean verbose)
    {
        setContext(ctx);
        setHandler(handler);
        setShowProgress(showProgress);
        setVerbose(verbose);
    }

    @Override
    protected Object doInBackground(Object... objects)
    {
        // Only the first argument is used, and it must be a RequestNTCommon, or the cast throws.
        return doRequest((RequestNTCommon) objects[0]);
    }

    @Override
    protected void onPostExecute(Object o)
    {
        // o is the request that doRequest returned; this does not run when the task was cancelled.
        finishRequest((RequestNTCommon)o);
    }

    @Override
    protected void onProgressUpdate(Object... objects)
    {
        updateProgress((Integer[])objects);
    }

    /**
     * Performs the request in the background.
     * @return RequestNTCommon
     */
    protected RequestNTCommon doRequest(RequestNTCommon... requests)
    {
        // Open the connection, write the request body and hand the response over to the request.

        RequestNTCommon request = requests[0];

        // This checks only the flag set through setConnected, not the device's network state.
        if (isConnected())
        {
            if (!isCancelled())
            {
                OutputStream os = null;

                try
                {
                    // For https, SslConnect.init() runs before the connection opens, and
                    // SslConnect.hostnameVerifier replaces the default host check for this
                    // connection only.
                    HttpURLConnection con;
                    // HTTPS requests are sent as POST, plain HTTP as GET
                    if (request.getUrl().getProtocol().toLowerCase(Locale.getDefault()).equals("https"))
                    {
                        SslConnect.init();
                        HttpsURLConnection con2 = (HttpsURLConnection) request.getUrl().openConnection();

                        con2.setHostnameVerifier(SslConnect.hostnameVerifier);
                        con = con2;
                        setPostHeaders(con, request);
                    }
                    else
                    {
                        con = (HttpURLConnection) request.getUrl().openConnection();
                        setGetHeaders(con, request);
                    }

                    if(con != null)
                    {
                        // Only the POST setup sets doOutput, so only HTTPS requests write a body;
                        // getOutputStream must come before getResponseCode, because reading the
                        // response ends the request.
                        if (con.getDoOutput())
                        {
                            os = con.getOutputStream();
                            writeBody(request, os);
                        }

                        // getOutputStream has already connected a POST, so this call matters only
                        // for GET.
                        con.connect();

                        // Send the request
                        final int responseCode = con.getResponseCode();


                        // getResponseCode sends the request and blocks. Any 2xx such as 204 counts
                        // as success; because redirects are not followed, a 301 or 302 lands in
                        // the failure branch just as a 404 does.
                        if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < 300) // 200 ~ 299
                        {
                            if (!isCancelled())
                            {
                                MzLog.logTrace("HTTP_OK");
                                // Get the response data
                                InputStream is = con.getInputStream();

                                // The stream is closed as soon as dispatchResponse returns, so the
                                // request must finish reading it inside that call.
                                request.dispatchResponse(getContext(), is, getHandler(), isVerbose());

                                is.close();
                            }

                        }
                        else
                        {
                            if (!isCancelled())
                            {
                                MzLog.logTrace("HTTP_FAIL");
                                // A null stream is how the request learns that the call failed.
                                request.dispatchResponse(getContext(), null, getHandler(), isVerbose());
                            }
                        }
                        con.disconnect();
                    }
                    else
                    {
                        MzLog.logTrace("HTTP_FAIL");
                    }
                }
                catch (IOException io){
                    // An IOException such as a timeout or a refused connection cancels the task,
                    // so onCancelled runs instead of onPostExecute, and the request still receives
                    // a null stream.
                    if (!isCancelled())
                    {
                        cancel(true);
                        request.dispatchResponse(getContext(), null, getHandler(), isVerbose());
                        io.printStackTrace();
                    }
                }
                finally {
                    // Runs on both the success path and the exception path, so the body stream is
                    // always released once it was opened.
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        else
        {
            // Without a connection no dispatchResponse call is made; the request is notified
            // through request.start() instead.
            if (!isCancelled())
            {
                cancel(true);
                request.start();
                MzLog.logTrace("internet not support!");
                hideProgress();
            }
        }
        // The same request object comes back, and onPostExecute passes it to finishRequest.
        return request;
    }

    @Override
    protected void onPreExecute()
    {

        // The listener is looked up again on each execution, on the UI thread before
        // doInBackground; showProgress then calls onStart if the flag allows it.
        setProgressListener(MZUtils.getProgressbarListener(getContext()));
        showProgress();
        super.onPreExecute();
    }

    /**
     * @param r result for RequestNTCommon
     */
    protected void finishRequest(RequestNTCommon r)
    {
        hideProgress();
        super.onPostExecute(r);
    }

    protected void updateProgress(Integer... integer)
    {
        super.onProgressUpdate(integer);
    }

    /**
     * Hides the progress indicator when the task is cancelled.
     */
    @Override
    protected void onCancelled()
    {
        hideProgress();
        super.onCancelled();
    }

    private void writeBody(RequestNTCommon request, OutputStream os) throws IOException
    {
        // A null or empty body writes nothing. getBytes() uses the platform default charset, which
        // is UTF-8 on Android.
        if (request.getBody() != null && !request.getBody().equals(""))
        {
            os.write(request.getBody().getBytes());
            os.flush();
        }
    }

    /**
     * Configures a GET with no body. Timeouts come from the request, in milliseconds, and
     * redirects are off. The User-Agent reads "<model> <release> Android OS ExampleSDKVer=2.0".
     */
    private void setGetHeaders(HttpURLConnection con, RequestNTCommon request) throws ProtocolException
    {
        // Prepare header data
        String userAgent = new StringBuilder().append(deviceModel).append(" ").append(osVersion).append(" ")
                .append("Android OS").append(" ExampleSDKVer=").append(2.0).toString();

        // set up the connection properties
        con.setConnectTimeout(request.getConnectTimeout());
        con.setReadTimeout(request.getReadTimeout());
        con.setRequestMethod("GET");
        con.setDoOutput(false);
        con.setDoInput(true);
        con.setInstanceFollowRedirects(false);
        con.setRequestProperty("User-Agent", userAgent);
        con.setRequestProperty("Accept-Charset", "UTF-8");
        con.setRequestProperty("Content-Type", "application/json");
        con.setRequestProperty("Cache-Control", "no-cache");
    }


    /**
     * Identical to the GET setup except for the method and doOutput true, which is what makes
     * doRequest write the body.
     */
    private void setPostHeaders(HttpURLConnection con, RequestNTCommon request) throws ProtocolException
    {
        // Prepare header data
        String userAgent = new StringBuilder().append(deviceModel).append(" ").append(osVersion).append(" ")
                .append("Android OS").append(" ExampleSDKVer=").append(2.0).toString();

        // set up the connection properties
        con.setConnectTimeout(request.getConnectTimeout());
        con.setReadTimeout(request.getReadTimeout());
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setDoInput(true);
        con.setInstanceFollowRedirects(false);
        con.setRequestProperty("User-Agent", userAgent);
        con.setRequestProperty("Accept-Charset", "UTF-8");
        con.setRequestProperty("Content-Type", "application/json");
        con.setRequestProperty("Cache-Control", "no-cache");
    }

    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public boolean isConnected()
    {
        return connected;
    }

    public void setConnected(boolean connected)
    {
        this.connected = connected;
    }

    public Handler getHandler()
    {
        return handler;
    }

    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    public boolean isShowProgress()
    {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress)
    {
        this.showProgress = showProgress;
    }

    public boolean isVerbose()
    {
        return verbose;
    }

    public void setVerbose(boolean verbose)
    {
        this.verbose = verbose;
    }

    public Nt.OnProgressbarListener getProgressListener()
    {
        return progressListener;
    }

    public void setProgressListener(Nt.OnProgressbarListener progressListener)
    {
        this.progressListener = progressListener;
    }

    /**
     * Calls onStart only when showProgress is true and onPreExecute found a listener.
     */
    private void showProgress()
    {
        if (isShowProgress())
        {
            if(getProgressListener() != null)
            {
                getProgressListener().onStart();
            }
        }
    }

    /**
     * Reached from finishRequest, onCancelled and the no-connection path, so onEnd covers success,
     * failure and cancellation.
     */
    private void hideProgress()
    {
        if (isShowProgress())
        {
            if(getProgressListener() != null)
            {
                getProgressListener().onEnd();
            }
        }
    }

    /**
     * onStart fires before the request is sent, and onEnd fires when the task finishes or is
     * cancelled.
     */
    public interface OnProgressbarListener
    {
        void onStart();
        void onEnd();
    }
}
