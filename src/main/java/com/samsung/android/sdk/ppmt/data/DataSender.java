/*
 * Reads pending rows from the local database, turns them into JSON request bodies and uploads
 * them, then deletes the sent rows on success or schedules a retry on failure. There are three
 * send paths. Cumulative location, in-app purchase and app usage rows go out through
 * TrackingRequest. Updated basic and custom values, plus start times, go out through
 * UploadRequest. The dereg path sends the mandatory values with the dereg flag set. Each path
 * opens DBHandler and closes it before returning. The cumulative and updated paths also stop early
 * when terms agreement is missing or the dereg state is set.
 */
package com.samsung.android.sdk.ppmt.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.sdk.ppmt.Ppmt;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.network.NetworkManager;
import com.samsung.android.sdk.ppmt.network.NetworkParameter;
import com.samsung.android.sdk.ppmt.network.NetworkResult;
import com.samsung.android.sdk.ppmt.network.ServerErrorCode;
import com.samsung.android.sdk.ppmt.network.request.TrackingRequest;
import com.samsung.android.sdk.ppmt.network.request.UploadRequest;
import com.samsung.android.sdk.ppmt.storage.DBHandler;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSender {

    /**
     * Top-level and per-section keys of the request bodies; KEY_START is also the row type that
     * getUpdatedDataBody reads from cumulative rows.
     */
    public static final String KEY_BASICS = "basics";
    public static final String KEY_CUSTOMS = "customs";
    public static final String KEY_DTS = "dts";
    public static final String KEY_UC = "uc";
    public static final String KEY_LOC = "loc";
    public static final String KEY_IAP = "iap";
    /**
     * Sent as the string "true" or "false", not as a JSON boolean.
     */
    public static final String KEY_DEREG = "deregi";
    public static final String KEY_START = "start";

    private static final String TAG = DataSender.class.getSimpleName();

    /**
     * One key/value pair tagged with a type; getUpdatedDataBody routes type "bs" into the basics
     * section and "cs" into the customs section, and ignores any other type.
     */
    public static class UpdateData implements Parcelable {
        public String mKey = "";
        public String mValue = "";
        public String mType = "";

        public static final Parcelable.Creator<UpdateData> CREATOR
                = new Parcelable.Creator<UpdateData>() {
            @Override
            public UpdateData createFromParcel(Parcel in) {
                return new UpdateData(in);
            }

            @Override
            public UpdateData[] newArray(int size) {
                return new UpdateData[size];
            }
        };

        public UpdateData(String key, String value, String type) {
            // a missing key also clears the value; the key itself is kept as given
            if(key == null) {
                value = "";
            }
            if(value == null) {
                value = "";
            }
            if(type == null) {
                type = "";
            }
            mKey = key;
            mValue = value;
            mType = type;
        }

        /**
         * Reads the fields in the same order writeToParcel writes them; changing one order without
         * the other swaps the fields.
         */
        protected UpdateData(Parcel in) {
            mKey = in.readString();
            mValue = in.readString();
            mType = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mKey);
            dest.writeString(mValue);
            dest.writeString(mType);
        }
    }

    /**
     * One stored row: mId is the database id used to bound deletion after a successful send, mType
     * is the row kind such as "start", and mData is the raw text that the body builders parse.
     */
    public static class CumulativeData {
        public long mId = -1;
        public String mType = "";
        public String mData = "";

        public CumulativeData(long id, String key, String objectData) {
            mId = id;
            mType = key;
            mData = objectData;
        }
    }

    /**
     * isRetry only changes logging and is forwarded to the retry scheduler, which receives it on
     * failure.
     */
    public static void sendCumulativeData(Context context, boolean isRetry) {
        if(!Ppmt.getTncAgreement(context)) {
            Slog.e(TAG, "cumulative data send. not initialized or tnc agreement is false.");
            return;
        }

        if(isRetry) {
            Slog.d(TAG, "retry send Cumulative data.");
        }

        DBHandler dbHandler = DBHandler.open(context);
        if(dbHandler == null) {
            Slog.e(TAG, "send cumulative data. db handler returns null.");
            return;
        }

        // All three lists are read before the dereg check, so the handler must be closed on every
        // early return below.
        final ArrayList<CumulativeData> lcData = dbHandler.getLocationSendDataList();
        final ArrayList<CumulativeData> iapData = dbHandler.getIapSendDataList();
        final ArrayList<CumulativeData> ucData = dbHandler.getAppUsageSendDataList();

        PrefManager prefManager = PrefManager.getInstance(context);
        boolean deregState = prefManager.getDeregState();
        if(deregState) {
            Slog.d(TAG, "sendCumulative data. dereg state.");
            dbHandler.close();
            return;
        }

        // Sizes are never negative, so this only passes when all three lists are empty.
        if(lcData.size() + iapData.size() + ucData.size() <= 0) {
            Slog.d(TAG, "there is no cumulative data to send.");
            dbHandler.close();
            return;
        }

        // The bodies are built even for empty lists, but each is added only when its list has
        // rows; an empty location list would otherwise add an empty "loc" object.
        final JSONObject locationDataBody = getLocationDataBody(lcData);
        final JSONObject iapDataBody = getIapDataBody(iapData);
        final JSONArray appUsageDataBody = getAppUsageDataArray(ucData);

        JSONObject jsonObject = new JSONObject();
        // A failed put is only logged, and the request still goes out with whatever keys were
        // already added.
        try {
            if(lcData.size() > 0) {
                jsonObject.put(KEY_LOC, locationDataBody);
            }

            if(iapData.size() > 0) {
                jsonObject.put(KEY_IAP, iapDataBody);
            }

            if(ucData.size() > 0) {
                jsonObject.put(KEY_UC, appUsageDataBody);
            }
        } catch (JSONException je) {
            Slog.w(TAG, "get cumulative data error. "+je.toString());
        }

        // The last element of each list is taken as its highest id, and -1 stands for an empty
        // list. For example, location ending at 12, no IAP rows and usage ending at 30 give lastId
        // 30, which is then passed to truncateCumulativeData.
        long lcLastId = -1;
        long iapLastId = -1;
        long ucLastId = -1;
        long lastId = -1;

        if(lcData.size() > 0) {
            lcLastId = lcData.get(lcData.size()-1).mId;
        }

        if(iapData.size() > 0) {
            iapLastId = iapData.get(iapData.size()-1).mId;
        }

        if(ucData.size() > 0) {
            ucLastId = ucData.get(ucData.size()-1).mId;
        }

        lastId = Math.max(lastId, lcLastId);
        lastId = Math.max(lastId, iapLastId);
        lastId = Math.max(lastId, ucLastId);

        TrackingRequest request = new
                TrackingRequest(context, jsonObject);
        NetworkResult result = NetworkManager.request(context, request, NetworkParameter.DEFAULT_TIMEOUT);
        // On success the sent rows are truncated and the "send_collected_data" retry state is
        // reset; on failure the rows stay in the database.
        if(result.isSuccess) {
            Slog.d(TAG, "cumulative data sending succeeded. Code:"+result.responseCode+", Message:"+result.responseMsg);
            dbHandler.truncateCumulativeData(lastId);
            DataManager.initRetryCountAndAlarm(context, "send_collected_data");
        } else {
            Slog.e(TAG, "cumulative data sending failed. Code:"+result.responseCode+", Message:"+result.responseMsg);
            // Invalid-data responses schedule no retry, so those rows wait for the next normal
            // send.
            if(needRetry(result.responseCode)) {
                DataManager.retryCumulativeDataSend(context, isRetry);
            }
        }


        dbHandler.close();
    }

   /**
    * Sends when either not-yet-sent mandatory rows or start rows exist, and marks both as done
    * only after the server accepts them.
    */
   public static void sendUpdatedData(Context context, boolean isRetry) {
        if(!Ppmt.getTncAgreement(context)) {
            Slog.e(TAG, "updated data send. not initialized or tnc agreement is false.");
            return;
        }

        if(isRetry) {
            Slog.d(TAG, "retry send updated data.");
        }

        DBHandler dbHandler = DBHandler.open(context);
        if(dbHandler == null) {
            Slog.e(TAG, "send updated data. db handler returns null.");
            return;
        }
        // Only gates the send; the rows actually sent are loaded later by getUpdateSendData.
        long sendYetMandatoryDataRows = dbHandler.getSendYetDataCount();
        final ArrayList<CumulativeData> cumulativeData = dbHandler.getCumulativeRegSendDataList(KEY_START);

        PrefManager prefManager = PrefManager.getInstance(context);
        boolean deregState = prefManager.getDeregState();
        if(deregState) {
            Slog.d(TAG, "sendCumulative data. dereg state.");
            dbHandler.close();
            return;
        }

        if(sendYetMandatoryDataRows <= 0 && cumulativeData.size() <= 0) {
            Slog.d(TAG, "there is no updated data to send.");
            dbHandler.close();
            return;
        }

        // Loaded after the emptiness and dereg checks, so no work is done when there is nothing to
        // send.
        final ArrayList<UpdateData> sendData = dbHandler.getUpdateSendData();
        final JSONObject jsonObject = getUpdatedDataBody(context, sendData, cumulativeData, false);
        // Null means building the body threw, so nothing is sent and no retry is scheduled.
        if(jsonObject == null) {
            Slog.e(TAG, "send updated data. body could not be built.");
            dbHandler.close();
            return;
        }
        UploadRequest request = new
                UploadRequest(context, jsonObject);
        NetworkResult result = NetworkManager.request(context, request, NetworkParameter.DEFAULT_TIMEOUT);
        if(result.isSuccess) {
            // The first-init flag is cleared only once an upload has been accepted.
            prefManager.setIsFirstInit(false);
            Slog.d(TAG, "updated data sending succeeded. Code:"+result.responseCode+", Message:"+result.responseMsg);
            dbHandler.sendDoneUpdateData(sendData);
            // Start rows are deleted up to the last row's id, the same way the cumulative path
            // bounds its truncation.
            if(cumulativeData.size() > 0) {
                long lastId = cumulativeData.get(cumulativeData.size()-1).mId;
                dbHandler.truncateCumulativeRegData(lastId);
            }
            DataManager.initRetryCountAndAlarm(context, "send_updated_data");
        } else {
            Slog.e(TAG, "updated data sending failed. Code:"+result.responseCode+", Message:"+result.responseMsg);
            if(needRetry(result.responseCode)) {
                DataManager.retryUpdatedDataSend(context, isRetry);
            }
        }
        dbHandler.close();
    }

    /**
     * The dereg-done preference makes this a one-time send. Unlike the other paths, terms
     * agreement is not checked here, and every failure schedules a retry whatever the response
     * code.
     */
    public static void sendDereg(Context context, boolean isRetry) {
        PrefManager prefManager = PrefManager.getInstance(context);
        boolean deregDone = prefManager.getDeregSendDone();
        if(deregDone) {
            // already send dereg. do nothing.
            return;
        }

        DBHandler dbHandler = DBHandler.open(context);
        if(dbHandler == null) {
            Slog.e(TAG, "send dereg. db handler returns null.");
            return;
        }

        final ArrayList<UpdateData> updateList = dbHandler.getUpdateSendMandatoryData();
        // The handler is closed right after the read, because on success this path writes nothing
        // back through it; deleteData does the cleanup.
        dbHandler.close();

        if(updateList == null) {
            Slog.e(TAG, "send dereg. mandatory data is null.");
            return;
        }

        final JSONObject jsonObject = getUpdatedDataBody(context, updateList, null, true);
        if(jsonObject == null) {
            Slog.e(TAG, "send dereg. body could not be built.");
            return;
        }
        UploadRequest request = new
                UploadRequest(context, jsonObject);
        NetworkResult result = NetworkManager.request(context, request, NetworkParameter.DEFAULT_TIMEOUT);
        if(result.isSuccess) {
            Slog.d(TAG, "dereg success.");
            DataManager.initRetryCountAndAlarm(context, "send_dereg");
            // The done flag is set before the data is deleted, so a later call returns at the
            // check above.
            prefManager.setDeregSendDone(true);
            DataManager.deleteData(context);
        } else {
            Slog.e(TAG, "dereg fail. Code:"+result.responseCode+", Message:"+result.responseMsg);
            DataManager.retryDeregSend(context, isRetry);
        }
    }

    /**
     * Produces {"basics":{...},"customs":{...},"dts":"...","start":[...]}. Basics always holds
     * deregi and customs always holds bAgreement, so both sections are always present.
     * JSONObject.put replaces existing keys, so a later row with the same key, including a "bs"
     * row keyed deregi, overwrites the earlier value. A null cumulativeData leaves out "start",
     * and any exception makes the method return null.
     */
    private static JSONObject getUpdatedDataBody(
            Context context, final ArrayList<UpdateData> updateList,
            final ArrayList<CumulativeData> cumulativeData, boolean isDereg) {
        JSONObject jsonObject = new JSONObject();
        JSONObject basicsJson = new JSONObject();
        JSONObject customsJson = new JSONObject();
        JSONArray startTimeArray = new JSONArray();
        try {
            basicsJson.put(KEY_DEREG, String.valueOf(isDereg));
            for(UpdateData data : updateList) {
                switch(data.mType) {
                    case "bs": {
                        basicsJson.put(data.mKey, data.mValue);
                    } break;

                    case "cs": {
                        customsJson.put(data.mKey, data.mValue);
                    } break;
                }
            }

            // Defaults are used only when no "cs" row supplied these keys; bAgreement defaults to
            // the string "false".
            if(!customsJson.has("bAgreement")) {
                customsJson.put("bAgreement", String.valueOf(false));
            }

            if(!customsJson.has("bAgreementDate")) {
                customsJson.put("bAgreementDate", PrefManager.getInstance(context).getPushAgreementTime());
            }

            if(basicsJson.length() > 0) {
                jsonObject.put(KEY_BASICS, basicsJson);
            }

            if(customsJson.length() > 0) {
                jsonObject.put(KEY_CUSTOMS, customsJson);
            }

            // Send time in epoch milliseconds, as a string.
            jsonObject.put(KEY_DTS, String.valueOf(System.currentTimeMillis()));

            if(cumulativeData == null) {
                return jsonObject;
            }

            // Only "start" rows are read; other types in this list are ignored.
            for(CumulativeData data : cumulativeData) {
                switch(data.mType) {
                    case "start": {
                        // A start row whose data is not a number is skipped.
                        try {
                            startTimeArray.put(Long.parseLong(data.mData));
                        } catch (NumberFormatException nfe) {
                            Slog.w(TAG, "skip malformed start row. "+nfe.toString());
                        }
                    } break;
                }
            }

            // Added whenever rows were given, so if every start row was malformed the array is
            // sent empty.
            if(cumulativeData.size() > 0) {
                jsonObject.put(KEY_START, startTimeArray);
            }

        } catch (Exception e) {
            Slog.e(TAG, "json parsing error. getUpdatedDataBody. "+e.toString());
            return null;
        }
        return jsonObject;
    }

    /**
     * Joins each row's mData with commas inside braces, so each row must hold one or more
     * "key":value members. For example, "a":1 and "b":2 become {"a":1,"b":2}. If any single row is
     * malformed, the rows are parsed one by one and the malformed rows are skipped.
     */
    private static JSONObject getLocationDataBody(final ArrayList<CumulativeData> locationData) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");

        final int sizeCount = locationData.size();

        CumulativeData data;
        // division starts empty so that the first fragment gets no leading comma.
        String division = "";
        for(int i=0; i<sizeCount; i++) {
            data = locationData.get(i);
            builder.append(division).append(data.mData);
            division = ",";
        }

        builder.append("}");
        JSONObject json;
        try {
            json =new JSONObject(builder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // A single bad fragment breaks the joined text, so the fallback keeps the rows that
            // still parse.
            json = parseRowsSeparately(locationData);
        }
        return json;
    }

    /**
     * Same joining as the location body, with the same skipping of malformed rows.
     */
    private static JSONObject getIapDataBody(final ArrayList<CumulativeData> iapData) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");

        final int sizeCount = iapData.size();

        CumulativeData data;
        String division = "";
        for(int i=0; i<sizeCount; i++) {
            data = iapData.get(i);
            builder.append(division).append(data.mData);
            division = ",";
        }

        builder.append("}");
        JSONObject json;
        try {
            json =new JSONObject(builder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            json = parseRowsSeparately(iapData);
        }

        return json;
    }

    /**
     * Wraps each row in braces on its own and merges its keys into one object. Because put
     * replaces values, a key seen again overwrites the earlier one: rows "a":1 and "a":2 give
     * {"a":2}.
     */
    private static JSONObject parseRowsSeparately(final ArrayList<CumulativeData> rows) {
        JSONObject json = new JSONObject();
        for(CumulativeData data : rows) {
            try {
                JSONObject row = new JSONObject("{" + data.mData + "}");
                Iterator<String> keys = row.keys();
                while(keys.hasNext()) {
                    String key = keys.next();
                    json.put(key, row.get(key));
                }
            } catch (JSONException je) {
                Slog.w(TAG, "skip malformed row. "+je.toString());
            }
        }
        return json;
    }

    /**
     * Each row must hold a complete JSON object. A null row becomes "", which fails to parse, so
     * null and malformed rows are skipped. The remaining rows keep their order.
     */
    private static JSONArray getAppUsageDataArray(final ArrayList<CumulativeData> appUsageData) {
        JSONArray array = new JSONArray();

        final int sizeCount = appUsageData.size();

        JSONObject json;
        CumulativeData data;
        for(int i=0; i<sizeCount; i++) {
            data = appUsageData.get(i);
            try {
                json = new JSONObject(data.mData == null ? "" : data.mData);
            } catch (JSONException je) {
                Slog.w(TAG, "getAppUsageDataArray json error. ");
                je.printStackTrace();
                continue;
            }
            array.put(json);
        }

        return array;
    }

    private static boolean needRetry(int code) {
        // Retry is skipped only for the two invalid-data codes, because resending the same rows
        // would be rejected again; network failures and any other codes retry.
        return !(code == ServerErrorCode.TRACKING_SERVER_INVALID_DATA_ERROR || code == ServerErrorCode.DATA_SERVER_INVALID_DATA_ERROR);
    }

}
