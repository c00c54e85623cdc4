/*
 * Routes broadcast intents by their action together with a string extra "EXTRA_STR_ACTION".
 * Broadcasts whose action equals this app's package name start or stop BigDataUrgentSendService.
 * Register and deregister result broadcasts set the flag in BigDataRegistration. Availability
 * broadcasts on the remaining filter are only logged. An intent with no action, no extras, or an
 * empty EXTRA_STR_ACTION is logged and dropped before any branch runs.
 */
package com.samsung.radio.submitlog.bigdata.send;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.radio.logging.Logger;
import com.samsung.radio.submitlog.bigdata.BigDataRegistration;

public class BigDataLogBroadcastReceiver extends BroadcastReceiver{
    private static final String tag = BigDataLogBroadcastReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null || (intent.getAction() == null)) {
		    
			Logger.info(tag, "onReceive", "Invailid Params" );
			return;
		}
		
		Logger.info(tag, "onReceive", "onReceive. recieve broadcast msg - action : " + intent.getAction());
		Bundle bundle = intent.getExtras(); 
		
		
		if(bundle == null) {
		    Logger.info(tag, "onReceive", "onReceive. But Bundle is null and Action: " + intent.getAction());
			return;
		}
		
		String extra_str_action = bundle.getString("EXTRA_STR_ACTION");
		if(extra_str_action == null || extra_str_action.isEmpty()) {
			Logger.info(tag, "onReceive", "EXTRA_STR_ACTION is null");
			return;
		} 
		
		// A missing key yields 0, and no BigDataRegiEvent constant has that value, so fromInt
		// reports it as UNKNOWN.
		int extra_result = bundle.getInt("EXTRA_RESULT_CODE");
		String extra_str = bundle.getString("EXTRA_STR");


		// Checks run in order, and the first action that matches wins; an action matching none of
		// the four does nothing.
		if(intent.getAction().equals(context.getPackageName())) {
			Logger.info(tag, "onReceive", "recieve broadcast msg - extra : " + extra_str_action);
		
			if(extra_str_action.equals("ACTION_START_ULOG")) {
			    Logger.info(tag, "onReceive", "intent extra : ACTION_START_URGENT_LOG");
			    Intent urgentLogSendService = new Intent(context, BigDataUrgentSendService.class);
			    urgentLogSendService.setAction("StartUrgent");
			    context.startService(urgentLogSendService);
			} else if(extra_str_action.equals("ACTION_STOP_ULOG")) {
			    Logger.info(tag, "onReceive", "intent extra : ACTION_STOP_URGENT_LOG");

			    Intent intent4Service = new Intent(context, BigDataUrgentSendService.class);
				intent4Service.setAction("StopUrgent");	
			    
			    // Unlike the start branch, the stop request goes out as a one-shot PendingIntent
			    // that is sent at once; a cancelled intent is only printed.
			    PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent4Service, PendingIntent.FLAG_ONE_SHOT);
				try {
					pendingIntent.send();
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}
			}
		}
		else if(intent.getAction().equals("com.samsung.radio.REGISTER_FILTER")) {
			if(extra_str_action.equals("ACTION_RESULT_REGISTER")) {
				// Both success (100) and already-registered (200) mark the app as registered;
				// every other code, including 0 from a missing extra, clears the flag.
				if(extra_result == BigDataRegiEvent.RESULT_SUCCESS.value() ||
						extra_result == BigDataRegiEvent.RESULT_ALREADY_REGISTERED.value()) {
					BigDataRegistration.setRegistered(true);
				} else  {
					BigDataRegistration.setRegistered(false);
				}
				Logger.info(tag, "onReceive", "regi result : " + BigDataRegiEvent.fromInt(extra_result).toString() + "msg : " + extra_str);
				
			} else {
			    // A register broadcast with any other sub-action only logs, and the registration
			    // flag is left as it was.
			    Logger.info(tag, "onReceive", "regi result : " + BigDataRegiEvent.fromInt(extra_result).toString() + "msg : " + extra_str);
			}
		} 
		else if(intent.getAction().equals("com.samsung.radio.DEREGISTER_FILTER")) {
			// Deregistration clears the flag whatever the result code; any other sub-action on
			// this filter is ignored.
			if(extra_str_action.equals("ACTION_RESULT_DEREGISTER")) {
				BigDataRegistration.setRegistered(false);
				Logger.info(tag, "onReceive", "deregi result : " + BigDataRegiEvent.fromInt(extra_result).toString() + "msg : " + extra_str);
			} 
		} 
		else if (intent.getAction().equals("com.samsung.radio.DLC_FILTER")) {
			Logger.info(tag, "onReceive", "recieve broadcast msg - extra : " + extra_str_action);

			// Only "available" and "unavailable" are logged; other values pass without output.
			if(extra_str_action.equals("available")) {
				Logger.info(tag, "onReceive", "on Receive Log Availalbe");
			} else if(extra_str_action.equals("unavailable")) {
				Logger.info(tag, "onReceive", "on Receive Log Unavailalbe");
			}
		} 
	}
}
