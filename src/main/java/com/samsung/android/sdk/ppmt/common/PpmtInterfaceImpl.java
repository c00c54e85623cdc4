/*
 * Static entry points that turn SDK calls into stored preferences, DataManager sends and intents
 * to PpmtDataService. Most state lives in PrefManager: app ID, push token and type, terms
 * agreement, deregistration flags and a lazily generated PPMT ID, so several methods read what
 * others wrote. Sending basic data waits until an app ID, a push token and type, terms agreement
 * and a PPMT ID all exist, so whichever of init, setPushToken or setTncAgreement fills the last
 * gap triggers it. While deregistered, init and incoming pushes only resend the deregistration
 * instead of normal work.
 */
package com.samsung.android.sdk.ppmt.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.Ppmt;
import com.samsung.android.sdk.ppmt.PpmtData;
import com.samsung.android.sdk.ppmt.PpmtDataService;
import com.samsung.android.sdk.ppmt.data.DataManager;
import com.samsung.android.sdk.ppmt.storage.DBHandler;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

public class PpmtInterfaceImpl {

	private static final String TAG = PpmtInterfaceImpl.class.getSimpleName();

	/**
	 * Stores the app ID and country first, because getPpmtID and later sends read them from
	 * preferences.
	 */
	public static void init(Context context, String appID, String countryISO) {
		PrefManager prefManager = PrefManager.getInstance(context);

		prefManager.setAID(appID);
		prefManager.setCountryIso(countryISO);

		boolean isDeregistered = prefManager.getDeregState();
		boolean isAgree = prefManager.isTncAgreed();

		Slog.d(TAG, "initialize. tncAgree : " + isAgree + ", dereg : " + isDeregistered);

		// A deregistered install does no normal work here; it only retries the deregistration send
		// if an earlier attempt has not been marked done.
		if(isDeregistered) {
			if(!prefManager.getDeregSendDone()) {
				DataManager.sendDereg(context);
			}
		} else {
			requestIncompletePushEvents(context);

			// This also generates and stores the PPMT ID on the first run; without one, nothing is
			// sent yet.
			if (TextUtils.isEmpty(getPpmtID(context, appID))) {
				return;
			}

			if (isAgree && !TextUtils.isEmpty(prefManager.getPID()) && !TextUtils.isEmpty(prefManager.getPType())) {
				DataManager.saveNSendBasicData(context);
				DataManager.requestSendImmCumulativeData(context);
			}
		}
	}

	/**
	 * Any push_type other than Ppmt.PUSH_TYPE_SPP is stored as "gcm". push_id must be non-null,
	 * since equals is called on it.
	 */
	public static void setPushToken(Context context, int push_type, String push_id) {
		Slog.d(TAG, "setPushToken. type:" + push_type);

        // save push_id and push_type
        String pushType = "gcm";
        if (push_type == Ppmt.PUSH_TYPE_SPP) {
            pushType = "spp";
		}

		PrefManager prefManager = PrefManager.getInstance(context);

		String currentPID = prefManager.getPID();
        // An unchanged type and token pair returns before any write or send, so repeated
        // registrations with the same token do nothing.
        if (pushType.equals(prefManager.getPType()) && push_id.equals(currentPID)) {
			return;
		}

        prefManager.setPID(push_id);
        prefManager.setPType(pushType);
			
		if (TextUtils.isEmpty(getPpmtID(context, prefManager.getAID()))) {
			return;
		}

		if (!prefManager.isTncAgreed()) {
			return;
		}

		if (TextUtils.isEmpty(prefManager.getAID())) {
			return;
		}

		// The immediate basic-data send only happens while PrefManager reports first init; later
		// token changes are only stored.
		if (PrefManager.getInstance(context).isFirstInit()) {
			DataManager.saveNSendImmBasicData(context);
		}
    }

    public static String getPushToken(Context context) {
    	return PrefManager.getInstance(context).getPID();
    }

	/**
	 * Returns -1 when no type is stored or the stored type is neither "spp" nor "gcm", compared
	 * without case.
	 */
	public static int getPushType(Context context) {
		int ret = -1;
		String pushType = PrefManager.getInstance(context).getPType();

		if (!TextUtils.isEmpty(pushType)) {
			if ("spp".equalsIgnoreCase(pushType)) {
				ret = Ppmt.PUSH_TYPE_SPP;
			} else if ("gcm".equalsIgnoreCase(pushType)) {
				ret = Ppmt.PUSH_TYPE_GCM;
			}
		}
		return ret;
	}

	public static void setTncAgreement(Context context, boolean isAgree) {
		Slog.d(TAG, "setTncAgree - " + isAgree);

		PrefManager prefManager = PrefManager.getInstance(context);

		// check dereg
		if(isAgree) {
			if(prefManager.getDeregState()) {
				DataManager.initRetryCountAndAlarm(context, "send_dereg");
				prefManager.setDeregState(false);
			}
		}

		// Only a real change is stored and acted on; the guards below then require app ID, push
		// type, push token and PPMT ID, and data is sent only when the new value is agreement.
		if(prefManager.isTncAgreed() != isAgree) {
			// update
			prefManager.setTncAgreed(isAgree);

			if (TextUtils.isEmpty(prefManager.getAID())) {
				return;
			}

			if(TextUtils.isEmpty(prefManager.getPType())) {
				return;
			}

			if(TextUtils.isEmpty(prefManager.getPID())) {
				return;
			}

			if (TextUtils.isEmpty(getPpmtID(context, prefManager.getAID()))) {
				return;
			}

			if (!isAgree) {
				return;
			}

			if (PrefManager.getInstance(context).isFirstInit()) {
				DataManager.saveNSendImmBasicData(context);
			}
		}
	}

	public static void setUserId(Context context, String userId) {
		// A null user ID is stored as an empty string.
		String uid = (userId == null) ? "" : userId;
		PrefManager.getInstance(context).setUID(uid);
	}

	public static void appStarted(Context context) {
		Slog.d(TAG, "app started");

		DataManager.saveNSendDAU(context);
	}

	public static void deregistration(Context context) {
		Slog.d(TAG, "deregister");

		PrefManager prefManager = PrefManager.getInstance(context);
		boolean isDeregisterd = prefManager.getDeregState();
		// Repeat calls while already deregistered do nothing. Under first init only the data is
		// deleted; otherwise the send-done flag is cleared, so init and messageReceived keep
		// retrying the deregistration until it is set again.
		if(!isDeregisterd) {
			// set dereg state
			prefManager.setDeregState(true);
			if (prefManager.isFirstInit()) {
				DataManager.deleteData(context);
			} else {
				prefManager.setDeregSendDone(false);
				DataManager.deleteDataNSendDereg(context);
			}
		}
	}

	public static boolean isTncAgreed(Context context) {
		return PrefManager.getInstance(context).isTncAgreed();
	}

	public static void setMarketingAgree(Context context, boolean value) {
			PpmtData data = new PpmtData.Builder()
                    .setData("bAgreement", String.valueOf(value))
                    .build();
            data.send(context);
			PrefManager.getInstance(context).setPushAgreementTime(System.currentTimeMillis());
	}

	/**
	 * Returns false when the database cannot be opened; the handler is closed after a successful
	 * read.
	 */
	public static boolean getMarketingAgree(Context context) {
		boolean ret = false;
		DBHandler handler = DBHandler.open(context);
		if (handler == null) {
			Slog.e(TAG, "getMarketingAgree db handler null.");
			return ret;
		}

		ret = handler.getMarketingAgree();
		handler.close();

		return ret;
	}

	public static void messageReceived(Context context, Intent msgIntent, int type) {
		String push_type;
		String appData;
		// The payload extra key depends on the push type: "appData" for SPP, "ppmt" for any other
		// type.
		if (type == Ppmt.PUSH_TYPE_SPP) {
			push_type = "spp";
			appData = msgIntent.getStringExtra("appData");
		} else {
			push_type = "gcm";
			appData = msgIntent.getStringExtra("ppmt");
		}

		PrefManager prefManager = PrefManager.getInstance(context);
		// A push arriving while deregistered is dropped and triggers another deregistration send
		// instead.
		if(prefManager.getDeregState()) {
			Slog.d(TAG, "messageReceived on dereg state.");
			DataManager.sendDereg(context);
			return;
		}

		Slog.d(TAG, "messageReceived. type:" + type);
	
		// All service requests share one action; the "extra_action" extra selects what
		// PpmtDataService does with each.
		Intent intent = new Intent(context, PpmtDataService.class);
		intent.setAction("com.samsung.android.sdk.ppmt.DATASERVICE_EVENTS");
		intent.putExtra("extra_action", "handle_push");
		intent.putExtra("push_type", push_type);
		intent.putExtra("appdata", appData);
		context.startService(intent);
	}

	public static void appUpdated(Context context) {
		Intent intent = new Intent(context, PpmtDataService.class);
		intent.setAction("com.samsung.android.sdk.ppmt.DATASERVICE_EVENTS");
		intent.putExtra("extra_action", "handle_app_update");
		context.startService(intent);
	}

	private static void requestIncompletePushEvents(Context context) {
		Intent intent = new Intent(context, PpmtDataService.class);
		intent.setAction("com.samsung.android.sdk.ppmt.DATASERVICE_EVENTS");
		intent.putExtra("extra_action", "handle_incomplete_events");
		intent.putExtra("boot_comp", false);
		context.startService(intent);
	}

	public static void feedback(Context context, String messageID, String feedback) {
		Slog.d(TAG, "[" + messageID + "] custom feedback added. " + feedback);

		Intent intent = new Intent(context, PpmtDataService.class);
		intent.setAction("com.samsung.android.sdk.ppmt.DATASERVICE_EVENTS");
		intent.putExtra("extra_action", "custom_fb");
		intent.putExtra("mid", messageID);
		intent.putExtra("event", feedback);
		context.startService(intent);
	}

	/**
	 * Compares the byte length in the platform default charset, not the character count, so
	 * multibyte text reaches the limit sooner.
	 */
	public static boolean isValidPIDBoundary(String push_id) {
		return (push_id.getBytes().length <= Constants.PID_MAX_LENGTH) ? true : false;
	}

	/**
	 * Returns the stored ID, or generates, stores and returns one; an empty generated value
	 * becomes null and nothing is stored, so generation is tried again on the next call.
	 */
	private static String getPpmtID(Context context, String app_id) {
		String ppmt_id = PrefManager.getInstance(context).getPpmtID();
		if (TextUtils.isEmpty(ppmt_id)) {
			ppmt_id = genPpmtID(DeviceInfo.getDeviceID(context), context, app_id);
			if (!TextUtils.isEmpty(ppmt_id)) {
				PrefManager.getInstance(context).setPpmtID(ppmt_id);
			} else {
				ppmt_id = null;
			}
		}

		return ppmt_id;
	}

	/**
	* Create PPMT ID.
    * @param did Device ID
    * @return PPMT ID.
    */
	private static String genPpmtID(String did, Context c, String app_id) {
		String id = null;
		String secId = null;
		if (TextUtils.isEmpty(did) || TextUtils.isEmpty(app_id)) {
			return id;
		}

		StringBuffer sb = new StringBuffer();
		// The key string is app_id four times; encodeWithKey needs at least 32 bytes from it, so
		// an app_id of 8 ASCII characters gives exactly 32, and shorter ones make encoding fail.
		sb.append(app_id).append(app_id).append(app_id).append(app_id);

		secId = SecurityUtil.encodeWithKey(did, sb.toString());

		String idType = PrefManager.getInstance(c).getDeviceIDType();
		// No ID is produced while the device ID type is empty; otherwise that type prefixes the
		// hex text.
		if (!TextUtils.isEmpty(idType)) {
			id = idType + secId;
		}

		return id;
	}
}
