/*
 * Turns SDK calls into background work and schedules uploads. The save methods build intents with
 * an "extra_action" whose other extras match what DataHandler reads, and start PpmtDataService, or
 * PpmtService for deregistration. Uploads are driven by three named CommonAlarmManager events:
 * updated data, tracking (cumulative) data and deregistration. The first two are armed only once
 * terms are agreed and AID, PType and PID are all non-empty; the dereg event is not gated. After
 * an attempt, the retry methods keep a per-event failure counter in PrefManager and re-arm the
 * event three minutes later, while initRetryCountAndAlarm clears a counter and cancels its event.
 */
package com.samsung.android.sdk.ppmt.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.PpmtData;
import com.samsung.android.sdk.ppmt.PpmtDataService;
import com.samsung.android.sdk.ppmt.PpmtIap;
import com.samsung.android.sdk.ppmt.PpmtLocation;
import com.samsung.android.sdk.ppmt.PpmtService;
import com.samsung.android.sdk.ppmt.common.CommonAlarmManager;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

import org.json.JSONObject;

public class DataManager {

    private static final String TAG = DataManager.class.getSimpleName();

    /**
     * Bundle key set to true on every alarm armed by the retry methods; first-time requests pass
     * null data instead.
     */
    public static final String IS_RETRY = "is_retry";

    /**
     * Delay for non-immediate requests: ts = now + 3 * 1000 ms.
     */
    private static final long SEND_DELAY_SECOND = 3;
    /**
     * A failure that brings the counter to 3 stops re-arming, so a run of failures schedules at
     * most two retries.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Retry spacing: now + 3 * 60 * 1000 = 180000 ms.
     */
    private static final long RETRY_TERM_MINUTES = 3;
    /**
     * Each ID names one alarm event, and clearDataRetryAlarm and initRetryCountAndAlarm cancel by
     * the same ID.
     */
    private static final String UPDATED_DATA_SEND_EVENT_ID = "updated_data_send_event";
    private static final String TRACKING_DATA_SEND_EVENT_ID = "tracking_data_send_event";
    private static final String DEREG_SEND_EVENT_ID = "dereg_send_event";

    /**
     * The location, IAP and app-action saves all go through here. Their type tags ("lo", "iap",
     * "app") are capped separately by DataHandler.
     */
    private static void saveCumulativeData(Context context, String type, String data) {
        Intent intent = new Intent(context, PpmtDataService.class);
        intent.setAction("com.samsung.android.sdk.ppmt.DATASERVICE_EVENTS");
        intent.putExtra("extra_action", "add_cumulative_data");
        intent.putExtra("cumulative_data_type", type);
        intent.putExtra("cumulative_data_value", data);
        context.startService(intent);
    }

    public static void save(Context context, PpmtLocation locationData) {
        saveCumulativeData(context, "lo", locationData.getData());
    }

    public static void save(Context context, PpmtIap iapData) {
        saveCumulativeData(context, "iap", iapData.getData());
    }

    /**
     * Package-private; the JSON object travels as its string form.
     */
    static void save(Context context, JSONObject actionData) {
        saveCumulativeData(context, "app", actionData.toString());
    }

    public static void saveNSendCustomData(Context context, PpmtData ppmtData) {
        Intent intent = new Intent(context, PpmtDataService.class);
        intent.setAction("com.samsung.android.sdk.ppmt.DATASERVICE_EVENTS");
        intent.putExtra("extra_action", "upsert_custom_data");
        // Read back under the same key as a HashMap in DataHandler.upsertCustomData.
        intent.putExtra("updated_data", ppmtData.getData());
        context.startService(intent);
    }

    public static void saveNSendImmBasicData(Context context) {
        Intent intent = new Intent(context, PpmtDataService.class);
        intent.setAction("com.samsung.android.sdk.ppmt.DATASERVICE_EVENTS");
        intent.putExtra("extra_action", "upsert_basic_data");
        // The only difference from saveNSendBasicData, which puts false, is this flag selecting an
        // immediate send.
        intent.putExtra("send_imm", true);
        context.startService(intent);
    }

    public static void saveNSendBasicData(Context context) {
        Intent intent = new Intent(context, PpmtDataService.class);
        intent.setAction("com.samsung.android.sdk.ppmt.DATASERVICE_EVENTS");
        intent.putExtra("extra_action", "upsert_basic_data");
        intent.putExtra("send_imm", false);
        context.startService(intent);
    }

    public static void saveNSendDAU(Context context) {
        Intent intent = new Intent(context, PpmtDataService.class);
        intent.setAction("com.samsung.android.sdk.ppmt.DATASERVICE_EVENTS");
        intent.putExtra("extra_action", "upsert_dau");
        // The timestamp is taken at call time, not when the service handles the intent.
        intent.putExtra("dau_ts", System.currentTimeMillis());
        context.startService(intent);
    }

    public static void requestSendRegData(Context context) {
        requestSendRegData(context, System.currentTimeMillis() + SEND_DELAY_SECOND * 1000);
    }

    public static void requestSendImmRegData(Context context) {
        requestSendRegData(context, System.currentTimeMillis());
    }

    /**
     * If any condition fails, no alarm is set and nothing is queued. Stored data then waits for a
     * later request that passes the check. ts is wall-clock milliseconds.
     */
    private static void requestSendRegData(Context context, long ts) {

        PrefManager prefManager = PrefManager.getInstance(context);
        if (prefManager.isTncAgreed()
                && !TextUtils.isEmpty(prefManager.getAID())
                && !TextUtils.isEmpty(prefManager.getPType())
                && !TextUtils.isEmpty(prefManager.getPID())) {

            CommonAlarmManager.setEvent(context, UPDATED_DATA_SEND_EVENT_ID, ts, "send_updated_data", null);
        }
    }

    public static void requestSendCumulativeData(Context context) {
        requestSendCumulativeData(context, System.currentTimeMillis() + SEND_DELAY_SECOND * 1000);
    }

    public static void requestSendImmCumulativeData(Context context) {
        requestSendCumulativeData(context, System.currentTimeMillis());
    }

    /**
     * Same gate as requestSendRegData, but arms the tracking event with the "send_collected_data"
     * action.
     */
    private static void requestSendCumulativeData(Context context, long ts) {

        PrefManager prefManager = PrefManager.getInstance(context);
        if (prefManager.isTncAgreed()
                && !TextUtils.isEmpty(prefManager.getAID())
                && !TextUtils.isEmpty(prefManager.getPType())
                && !TextUtils.isEmpty(prefManager.getPID())) {

            CommonAlarmManager.setEvent(context, TRACKING_DATA_SEND_EVENT_ID, ts, "send_collected_data", null);
        }
    }

    /**
     * Goes to PpmtService rather than the data service.
     */
    public static void deleteDataNSendDereg(Context context) {
        Intent intent = new Intent(context, PpmtService.class);
        intent.setAction("com.samsung.android.sdk.ppmt.SERVICE_EVENTS");
        intent.putExtra("extra_action", "send_dereg");
        context.startService(intent);
    }

    public static void deleteData(Context context) {
        Intent intent = new Intent(context, PpmtDataService.class);
        intent.setAction("com.samsung.android.sdk.ppmt.DATASERVICE_EVENTS");
        intent.putExtra("extra_action", "delete_dereg");
        context.startService(intent);
    }

    /**
     * Marks dereg as not done before arming, with no consent check, to fire now.
     */
    public static void sendDereg(Context context) {
        PrefManager prefManager = PrefManager.getInstance(context);
        prefManager.setDeregSendDone(false);
        CommonAlarmManager.setEvent(context, DEREG_SEND_EVENT_ID, System.currentTimeMillis(), "send_dereg", null);
    }

    /**
     * Cancels all three send events; DataHandler.deleteDbData calls this before wiping storage.
     */
    public static void clearDataRetryAlarm(Context context) {
        CommonAlarmManager.cancelEvent(context, UPDATED_DATA_SEND_EVENT_ID);
        CommonAlarmManager.cancelEvent(context, TRACKING_DATA_SEND_EVENT_ID);
        CommonAlarmManager.cancelEvent(context, DEREG_SEND_EVENT_ID);
    }

    /**
     * action matches the alarm action strings used in setEvent. Any other value does nothing.
     */
    public static void initRetryCountAndAlarm(Context context, String action) {
        switch (action) {
            case "send_updated_data":
                PrefManager.getInstance(context).removeUpdatedDataRetryCount();
                CommonAlarmManager.cancelEvent(context, UPDATED_DATA_SEND_EVENT_ID);
                break;
            case "send_collected_data":
                PrefManager.getInstance(context).removeCumulativeDataRetryCount();
                CommonAlarmManager.cancelEvent(context, TRACKING_DATA_SEND_EVENT_ID);
                break;
            case "send_dereg":
                PrefManager.getInstance(context).removeDeregRetryCount();
                CommonAlarmManager.cancelEvent(context, DEREG_SEND_EVENT_ID);
                break;
        }
    }

    /**
     * Trace with isFail true: a stored count of 0 becomes 1 and 2 becomes 3. At 1 or 2 the event
     * is re-armed; at 3 the method returns without an alarm. With isFail false the counter is
     * removed and the event is still re-armed 3 minutes ahead with IS_RETRY.
     */
    public static void retryCumulativeDataSend(Context context, boolean isFail) {
        int count = PrefManager.getInstance(context).getCumulativeDataRetryCount();

        if (isFail) {
            count++;
            PrefManager.getInstance(context).setCumulativeDataRetryCount(count);
            Slog.d(TAG, "Cumulative data sending Retry count : " + count);

            if (count >= MAX_RETRY_COUNT) {
                Slog.d(TAG, "send_collected_data Retry count : " + count + ". retry count is max count(MAX_RETRY_COUNT:" + MAX_RETRY_COUNT + ")");
                return;
            }
        } else {
            PrefManager.getInstance(context).removeCumulativeDataRetryCount();
        }

        Bundle data = new Bundle();
        data.putBoolean(IS_RETRY, true);
        CommonAlarmManager.setEvent(context, TRACKING_DATA_SEND_EVENT_ID, System.currentTimeMillis() + RETRY_TERM_MINUTES * 60 * 1000, "send_collected_data", data);
    }

    /**
     * Same counting and re-arming as retryCumulativeDataSend, applied to the updated-data counter
     * and event.
     */
    public static void retryUpdatedDataSend(Context context, boolean isFail) {
        int count = PrefManager.getInstance(context).getUpdatedDataRetryCount();

        if (isFail) {
            count++;
            PrefManager.getInstance(context).setUpdatedDataRetryCount(count);
            Slog.d(TAG, " Retry count : " + count);

            if (count >= MAX_RETRY_COUNT) {
                Slog.d(TAG, "Retry count : " + count + ". retry count is max count(MAX_RETRY_COUNT:" + MAX_RETRY_COUNT + ")");
                return;
            }
        } else {
            PrefManager.getInstance(context).removeUpdatedDataRetryCount();
        }

        Bundle data = new Bundle();
        data.putBoolean(IS_RETRY, true);
        CommonAlarmManager.setEvent(context, UPDATED_DATA_SEND_EVENT_ID, System.currentTimeMillis() + RETRY_TERM_MINUTES * 60 * 1000, "send_updated_data", data);
    }

    /**
     * Same pattern again for the dereg counter and event, reusing the "send_dereg" action that
     * sendDereg arms.
     */
    public static void retryDeregSend(Context context, boolean isFail) {
        int count = PrefManager.getInstance(context).getDeregRetryCount();

        if (isFail) {
            count++;
            PrefManager.getInstance(context).setDeregRetryCount(count);
            Slog.d(TAG, "dereg retry count : " + count);

            if (count >= MAX_RETRY_COUNT) {
                Slog.d(TAG, "Retry count : " + count + ". retry count is max count(MAX_RETRY_COUNT:" + MAX_RETRY_COUNT + ")");
                return;
            }
        } else {
            PrefManager.getInstance(context).removeDeregRetryCount();
        }

        Bundle data = new Bundle();
        data.putBoolean(IS_RETRY, true);
        CommonAlarmManager.setEvent(context, DEREG_SEND_EVENT_ID, System.currentTimeMillis() + RETRY_TERM_MINUTES * 60 * 1000, "send_dereg", data);
    }
}
