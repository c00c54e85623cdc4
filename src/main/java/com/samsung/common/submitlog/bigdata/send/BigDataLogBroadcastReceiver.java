/*
 * Routes status broadcasts by their action. An action equal to the app's package name starts or
 * stops the urgent send service. The register, deregister and DLC filter actions carry results
 * from the push client. Every branch reads its command from the bundle extra EXTRA_STR_ACTION, so
 * an intent without extras or without that string is logged and ignored. Registration results
 * update the shared flag in BigDataUtil, which is the only state this receiver changes; the DLC
 * branch only logs.
 */
package com.samsung.common.submitlog.bigdata.send;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.common.submitlog.bigdata.BigDataUtil;
import com.samsung.common.util.MLog;

public class BigDataLogBroadcastReceiver
        extends BroadcastReceiver
{
    private static final String TAG = BigDataLogBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String packageName;
        String registerFilter;
        String deregisterFilter;
        String dlcFilter;
        Bundle bundle;
        String str_action;
        int result_code;
        String msg;

        //If some exceptional cases
        if (intent == null || intent.getAction() == null)
        {
            MLog.debug(TAG, "onReceive", "Invailid Params");
            return;
        }

        MLog.debug(TAG, "onReceive", "onReceive. recieve broadcast msg - action : " + intent.getAction());

        // The three filter names are rebuilt on every call from the package name, so they match
        // only when the sender registered with the same prefix; for example, the fallback gives
        // com.samsung.radio.REGISTER_FILTER.
        packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName) == true)
        {
            // Fall back to the default package name
            packageName = "com.samsung.radio";
        }
        registerFilter = String.format("%s.REGISTER_FILTER", packageName);
        deregisterFilter = String.format("%s.DEREGISTER_FILTER", packageName);
        dlcFilter = String.format("%s.DLC_FILTER", packageName);

        bundle = intent.getExtras();
        if (bundle == null) // 번들이 비어있을 수 있당
        {
            MLog.debug(TAG, "onReceive", "onReceive. But Bundle is null and Action: " + intent.getAction());
            return;
        }

        str_action = bundle.getString("EXTRA_STR_ACTION");
        if (str_action == null || str_action.isEmpty())
        {
            MLog.debug(TAG, "onReceive", "EXTRA_STR_ACTION is null");
            return;
        }
        // getInt returns 0 when EXTRA_RESULT_CODE is absent. That value is neither success code
        // below and is decoded as UNKNOWN in the log text.
        result_code = bundle.getInt("EXTRA_RESULT_CODE");
        msg = bundle.getString("EXTRA_STR");

        if (intent.getAction().equals(context.getPackageName()))
        {
            MLog.debug(TAG, "onReceive", "recieve broadcast msg - extra : " + str_action );
            if (str_action.equals("ACTION_START_ULOG"))
            {
                MLog.debug(TAG, "onReceive", "intent extra : ACTION_START_URGENT_LOG");
                // Starting is a direct startService call with the action StartUrgent;
                // BigDataUrgentSendService decides what that action does.
                Intent in = new Intent(context, BigDataUrgentSendService.class);
                in.setAction("StartUrgent");
                context.startService(in);
            }
            else if (str_action.equals("ACTION_STOP_ULOG"))
            {
                MLog.debug(TAG, "onReceive", "intent extra : ACTION_STOP_URGENT_LOG");
                //intent to stop
                Intent in = new Intent(context, BigDataUrgentSendService.class);
                in.setAction("StopUrgent");
                // Stopping goes through a one-shot PendingIntent for the same service with the
                // action StopUrgent. send() delivers it as a service start, and a cancelled intent
                // only prints its stack trace.
                PendingIntent pendingIntent = PendingIntent.getService(context, 0, in,
                        PendingIntent.FLAG_ONE_SHOT);
                if (pendingIntent != null)
                {
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (intent.getAction().equals(registerFilter)) // SPP Client returns result about registration
        {
            if (str_action.equals("ACTION_RESULT_REGISTER"))
            {
                // 100: success, 200: already registered
                if (result_code == 100 || result_code == 200)
                {
                    BigDataUtil.setRegistered(true);
                }
                else
                {
                    BigDataUtil.setRegistered(false);
                }
                MLog.debug(TAG, "onReceive", "regi result : "+ BigDataRegiEvent.fromInt(result_code).toString() + "msg : " + msg);
            }
            else
            {
                // Other commands on the register action only log the decoded code and leave the
                // registration flag as it is.
                MLog.debug(TAG, "onReceive", "regi result : "+ BigDataRegiEvent.fromInt(result_code).toString() + "msg : " + msg);
            }
        }
        else if (intent.getAction().equals(deregisterFilter)) // SPP Client returns result about deregistration
        {
            if (str_action.equals("ACTION_RESULT_DEREGISTER"))
            {
                // The flag is cleared for any deregistration result, without looking at
                // result_code.
                BigDataUtil.setRegistered(false);
                MLog.debug(TAG, "onReceive", "deregi result : "+ BigDataRegiEvent.fromInt(result_code).toString() + "msg : " + msg);
            }
        }
        else if (intent.getAction().equals(dlcFilter))
        {
            MLog.debug(TAG, "onReceive", "recieve broadcast msg - extra : " + str_action );
            // These two states are only logged; sending is neither paused nor resumed here.
            if (str_action.equals("available"))
            {
                MLog.debug(TAG, "onReceive", "on Receive Log Availalbe" );
            }
            else if (str_action.equals("unavailable"))
            {
                MLog.debug(TAG, "onReceive", "on Receive Log Unavailalbe");
            }
        }

        return;
    }

}
