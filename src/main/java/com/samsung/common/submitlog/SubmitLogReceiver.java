/*
 * Reacts to a broadcast by posting a message with what -1000 and arg1 1 to the shared
 * SubmitLogMsgHandler, but only when NetworkUtils reports the network available.
 */
package com.samsung.common.submitlog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;

public class SubmitLogReceiver extends BroadcastReceiver {
    private final static String TAG = SubmitLogReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        MLog.debug(TAG, "onReceive", "Network is changed");
        if (NetworkUtils.isNetworkAvailable()) {

            Message msg = new Message();
            // network changed notification
            msg.what = -1000;
            msg.arg1 = 1;
            SubmitLogMsgHandler.getInstance(context).postMessage(msg);

        }
    }
}
