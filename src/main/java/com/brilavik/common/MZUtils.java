/*
 * Static helpers over a Context: one returns it as the progress-bar listener when it implements
 * that interface (otherwise null), the other checks for an active, connected network.
 */
package com.brilavik.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brilavik.common.network.Nt;

public class MZUtils
{
    public static Nt.OnProgressbarListener getProgressbarListener(Context context)
    {
        return context instanceof Nt.OnProgressbarListener ? (Nt.OnProgressbarListener) context : null;
    }

    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both end in false instead of
        // throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
