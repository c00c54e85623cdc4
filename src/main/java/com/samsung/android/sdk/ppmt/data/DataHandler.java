/*
 * Does the storage side of data requests: each public method opens a DBHandler, writes, trims or
 * wipes rows, closes it, and then usually asks DataManager to schedule a send. Cumulative rows are
 * kept per type, and "start" timestamps are kept in the same way; each is bounded by deleting the
 * oldest row after an insert. Basic and custom key/value maps are upserted under the types "bs"
 * and "cs". addCumulativeData and upsertDAUData return without scheduling when DBHandler.open
 * gives null, but the two map upserts still request a send.
 */
package com.samsung.android.sdk.ppmt.data;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.sdk.ppmt.common.DeviceInfo;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.content.CardManager;
import com.samsung.android.sdk.ppmt.storage.DBHandler;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

import java.util.HashMap;
import java.util.Map;

public class DataHandler {
    private static final String TAG = DataHandler.class.getSimpleName();

    public static final String KEY_SDK_VERSION = "sdkv";
    public static final String KEY_PLATFORM = "pf";
    public static final String KEY_PLATFORM_VERSION = "osv";
    public static final String KEY_MODEL_NAME = "md";
    public static final String KEY_APP_VERSION = "appv";
    public static final String KEY_CC = "cc";
    public static final String KEY_SIM_MCC = "mcc";
    public static final String KEY_SIM_MNC = "mnc";
    public static final String KEY_NET_MCC = "nmcc";
    public static final String KEY_NET_MNC = "nmnc";
    /**
     * Per-type cap, checked after each insert: 31 rows triggers one delete, leaving 30. Only one
     * row goes per call, so a table already above 31 shrinks by one per insert.
     */
    private static final long CUMULATIVE_EACH_MAX_SAVE_COUNT = 30;

    /**
     * Reads the two extras that DataManager.saveCumulativeData puts on the intent. Missing either
     * one logs the problem and drops the request.
     */
    public static void addCumulativeData(Context context, Intent intent) {
        String type = intent.getStringExtra("cumulative_data_type");
        String data = intent.getStringExtra("cumulative_data_value");

        if (type == null || data == null) {
            Slog.e(TAG, "addCumulativeData error. type or data is null.");
            return;
        }

        DBHandler db = DBHandler.open(context);

        if (db == null) {
            Slog.e(TAG, "addCumulativeData error. db handler null.");
            return;
        }

        // The insert happens before the count, so the new row counts toward the cap and an oldest
        // row is deleted at once when it overflows.
        db.addCumulativeData(type, data);
        long dataCount = db.getCumulativeDataCount(type);

        if (dataCount > CUMULATIVE_EACH_MAX_SAVE_COUNT) {
            Slog.d(TAG, "oldest " + type + " data will be deleted. dataCount : " + dataCount);
            db.deleteOldestCumulativeData(type);
        }

        db.close();
        // Runs only after the database is closed, and uses the delayed (3 s) variant, so bursts of
        // saves can share one send.
        DataManager.requestSendCumulativeData(context);
    }

    /**
     * Shared by the basic and custom paths; type tags which key set the map belongs to. A null
     * handler is only logged, so the callers still go on to request a send.
     */
    private static void upsertUpdatedData(Context context, Map<String, String> map, String type) {
        DBHandler db = DBHandler.open(context);

        if (db == null) {
            Slog.e(TAG, "upsertUpdatedData error. db handler null.");
            return;
        }
        db.upsertUpdateData(map, type);
        db.close();
    }

    public static void upsertCustomData(Context context, Intent intent) {

        try {
            // The cast is unchecked, so a wrong extra type or any failure in the upsert lands in
            // the catch below. In that case the immediate send request is skipped.
            Map<String, String> map = (HashMap<String, String>) intent.getSerializableExtra("updated_data");
            upsertUpdatedData(context, map, "cs");
            DataManager.requestSendImmRegData(context);
        } catch (Exception e) {
            Slog.e(TAG, "upsertCustomData error. " + e.toString());
        }
    }

    /**
     * Builds a fresh map from DeviceInfo on every call and upserts it. isImmediately picks between
     * sending now and sending after DataManager's 3-second delay.
     */
    public static void upsertBasicData(Context context, boolean isImmediately) {

        Map<String, String> updatedMap = new HashMap<>();
        updatedMap.put(KEY_SIM_MNC, DeviceInfo.getSimMnc(context));
        updatedMap.put(KEY_NET_MNC, DeviceInfo.getNetMnc(context));
        updatedMap.put(KEY_PLATFORM, DeviceInfo.getPlatform());
        updatedMap.put(KEY_PLATFORM_VERSION, DeviceInfo.getPlatformVersion());
        updatedMap.put(KEY_MODEL_NAME, DeviceInfo.getModelName());
        updatedMap.put(KEY_APP_VERSION, DeviceInfo.getAppVersion(context));
        updatedMap.put(KEY_SDK_VERSION, DeviceInfo.getSdkVersion());
        upsertUpdatedData(context, updatedMap, "bs");
        if (isImmediately) {
            DataManager.requestSendImmRegData(context);
        } else {
            DataManager.requestSendRegData(context);
        }
    }

    public static void upsertDAUData(Context context, long ts) {

        DBHandler db = DBHandler.open(context);
        if (db == null) {
            return;
        }

        // Stored through the cumulative-reg call under "start" but counted and trimmed through the
        // start-specific calls. The same 30-row cap applies.
        db.addCumulativeRegData("start", Long.toString(ts));
        long dataCount = db.getStartDataCount();

        if (dataCount > CUMULATIVE_EACH_MAX_SAVE_COUNT) {
            Slog.d(TAG, "oldest start data will be deleted. dataCount : " + dataCount);
            db.deleteOldestStartData();
        }

        db.close();
        DataManager.requestSendImmRegData(context);
    }

    /**
     * The alarms and cards are cleared before the database is opened, so they are cleared even
     * when open fails. Preference settings are removed only after a successful wipe.
     */
    public static void deleteDbData(Context context) {
        PrefManager prefManager = PrefManager.getInstance(context);
        DataManager.clearDataRetryAlarm(context);
        CardManager.clearAllCard(context);

        DBHandler db = DBHandler.open(context);
        if (db == null) {
            return;
        }

        db.deleteDBData();
        db.close();
        prefManager.removePrefSettingData();
    }
}
