/*
 * Fetches advertising ID info on a background thread and hands the result to a listener.
 * doInBackground calls AdvertisingIdClient.getAdvertisingIdInfo. onPostExecute then runs on the UI
 * thread and passes the result through deliverAdInfo to the listener.
 */
package com.dorretec.android.share;

import android.content.Context;
import android.os.AsyncTask;

import com.dorretec.android.listner.AdvertisingIdListener;
import com.dorretec.android.util.AdvertisingIdClient;
import com.brilavik.common.MzLog;

public class GetAdvertisingIdTask extends AsyncTask<Void, Void, AdvertisingIdClient.AdInfo>
{
    private Context             context;
    
    private AdvertisingIdListener listener;

    public GetAdvertisingIdTask(Context context, AdvertisingIdListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    protected AdvertisingIdClient.AdInfo doInBackground(Void... params)
    {
        AdvertisingIdClient.AdInfo adInfo = null;

        try
        {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        }
        catch (Exception e)
        {
             // Any failure only logs its message, so the task returns a null result and listeners
             // must handle null.
             MzLog.logInfo(e.getMessage());
        }

        return adInfo;
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    protected void onPostExecute(AdvertisingIdClient.AdInfo adInfo)
    {
        deliverAdInfo(adInfo);
    }

    /**
     * Subclasses can override this hook; it forwards the result, which may be null, to the
     * listener.
     */
    protected void deliverAdInfo(AdvertisingIdClient.AdInfo adInfo)
    {
        super.onPostExecute(adInfo);
        listener.onAdInfoReceived(adInfo);
    }
}
