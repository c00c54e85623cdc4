/*
 * Forwards push broadcasts to Ppmt.messageReceived, tagging them as GCM when the action is the
 * c2dm RECEIVE action, or as SPP when the "msg" extra is "ppmt". Other intents and null inputs are
 * ignored.
 */
package com.samsung.android.sdk.ppmt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PpmtPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && context != null) {
            if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
                Ppmt.messageReceived(context, intent, Ppmt.PUSH_TYPE_GCM);
            } else if ("ppmt".equals(intent.getStringExtra("msg"))) {
                Ppmt.messageReceived(context, intent, Ppmt.PUSH_TYPE_SPP);
            }
        }
    }
}
