/*
 * Connects app events to the Ppmt SDK by initialising and starting it, passing on push tokens and
 * push consent, and turning profile data, page visits, genre picks and purchases into PpmtData or
 * PpmtIap records that are built and sent straight away. Every method is static and keeps no state
 * of its own. The only shared inputs are the application.json properties, read through
 * RadioProperties, and the prefetch flag, read through Pref. initPpmt is the only method that
 * calls Ppmt.init. Incoming push bundles come back through onMessageReceived.
 */
package com.samsung.common.ppmt;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.samsung.android.sdk.ppmt.Ppmt;
import com.samsung.android.sdk.ppmt.PpmtConfiguration;
import com.samsung.android.sdk.ppmt.PpmtData;
import com.samsung.android.sdk.ppmt.PpmtIap;
import com.samsung.android.sdk.ppmt.network.NetworkParameter;
import com.samsung.common.gcm.RegistrationIntentService;
import com.samsung.common.model.UserInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.preferences.RadioProperties;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PpmtController extends PpmtConstants {

    public static void initPpmt(Context context) {
        MLog.debug(PpmtController.class.getSimpleName(), "initPPMT", "");
        // The server address comes from the ppmtserver entry of application.json when it is
        // present. Otherwise the current NetworkParameter.PPMT_SERVER stays as the default. The
        // assignment happens before Ppmt.init is called.
        NetworkParameter.PPMT_SERVER = RadioProperties.get(context.getResources()).optString("ppmtserver", NetworkParameter.PPMT_SERVER);
        Ppmt.init(
                context,
                "YOUR_PPMT_APP_ID",
                "KOR"
        );
        // Custom small icon image
        PpmtConfiguration.setNotifSmallIcon(R.drawable.app_bluetooth_noti);
    }

    public static void startPpmt(Context context) {
        MLog.debug(PpmtController.class.getSimpleName(), "startPPMT", "from : " + context.toString());
        // Push registration is started before the SDK is told that the terms are agreed and before
        // the app start is reported.
        context.startService(new Intent(context, RegistrationIntentService.class));
        Ppmt.setTncAgreement(context, true);
        // SDK debug output follows the app log level: DEBUG, INFO and WARN turn it on, and any
        // other level, including VERBOSE and ERROR, turns it off.
        switch (MLog.getLogLevel()) {
            case Log.DEBUG:
            case Log.INFO:
            case Log.WARN:
                Ppmt.setDebug(true);
                break;
            default:
                Ppmt.setDebug(false);
                break;
        }
        Ppmt.appStarted(context);
    }

    public static void setPushAgreement(Context context, boolean agreement) {
        MLog.debug(PpmtController.class.getSimpleName(), "setPushAgreement", "agreement : " + agreement);
        Ppmt.setMktPushAgreement(context, agreement);

        // Only an opt-in is timestamped; withdrawing consent updates the SDK flag but sends no
        // ma_agree_date record.
        if (agreement) {
            // This is whole seconds since the epoch; integer division drops the milliseconds, so
            // 1234567 ms becomes 1234.
            Long curTime = System.currentTimeMillis() / 1000L;
            String timestamp = curTime.toString();
            MLog.debug(PpmtController.class.getSimpleName(), "setPushAgreement", " agree timestamp : " + timestamp);

            final PpmtData.Builder builder = new PpmtData.Builder();
            builder.setData("ma_agree_date", timestamp);
            PpmtData ppmtData = builder.build();
            ppmtData.send(context);
        }
    }

    public static void setPushToken(Context context, final String pushToken) {
        MLog.debug(PpmtController.class.getSimpleName(), "setPushToken", "token : " + pushToken);
        Ppmt.setPushToken(context, 2, pushToken);
    }

    public static void setUserProfile(Context context, UserInfo userInfo) {
        Ppmt.setUserId(context, userInfo.getUserId()); // User Id

        PpmtData.Builder builder = new PpmtData.Builder();
        // A user type of "-1" reports only user_type_e as Device. Email and birthday are sent for
        // all other user types.
        if ("-1".equals(userInfo.getUserType())){
            builder.setData("user_type_e", "Device");
        } else {
            builder.setData("email", userInfo.getEmail()); // Email Id
            String birthday = formatBirthday(userInfo.getBirthday());
            // formatBirthday returns an empty string when the birthday is missing or cannot be
            // parsed, and in that case the key is left out rather than sent empty.
            if (!TextUtils.isEmpty(birthday)) {
                builder.setData("birthday", birthday);
            }
            builder.setData("user_type_e", getUserType(userInfo));
        }

        PpmtData data = builder.build();
        data.send(context);
        MLog.debug(PpmtController.class.getSimpleName(), "setUserProfileBySA", "userid : " + userInfo.getUserId());
    }

    public static void moveToPage(Context context, int section) {
        Long curTime = System.currentTimeMillis() / 1000L;
        String timestamp = curTime.toString();
        final PpmtData.Builder builder = new PpmtData.Builder();

        // Each known section writes a last-used timestamp in seconds under its own key: 0 is
        // store, 1 is radio, 2 is my, and 10 is event.
        if (section == 0) {
            builder.setData("store_last_used", timestamp);
        } else if (section == 1) {
            builder.setData("radio_last_used", timestamp);
        } else if (section == 2) {
            builder.setData("my_last_used", timestamp);
        } else if (section == 10) {
            builder.setData("event_last_used", timestamp);
        } else {
            // Unknown sections are logged and nothing is sent, so a new page needs its own branch
            // here.
            MLog.error(PpmtController.class.getSimpleName(), "moveToPage", "unknown page : " + section);
            return;
        }

        PpmtData ppmtData = builder.build();
        ppmtData.send(context);
    }

    public static void changeGenre(Context context, Cursor selectedCursor) {
        // Genre changes are dropped while the prefetch flag is set, and because the default is
        // true, an unset flag also blocks the report.
        if (Pref.getBoolean("com.samsung.radio.prefetch.manager.prefetch_is_requesting", true)) {
            MLog.debug("PpmtController", "chagneGenre", "prefetch has not finished yet");
            return;
        }

        ArrayList<String> selectedGenre = new ArrayList<String>();
        // A null or empty cursor gives an empty list, so an empty p_selected_genre value is still
        // sent. The cursor ends up past its last row and is left open for the caller.
        if (selectedCursor != null && selectedCursor.moveToFirst()) {
            do {
                String genreName = selectedCursor.getString(selectedCursor.getColumnIndex("genre_name"));
                selectedGenre.add(genreName);
            } while (selectedCursor.moveToNext());
        }

        // Names are joined with the pilcrow sign U+00B6, so ["Jazz", "Rock"] becomes "Jazz¶Rock".
        final String delim = "\u00B6";
        String result = TextUtils.join(delim, selectedGenre);
        final PpmtData.Builder builder = new PpmtData.Builder();
        builder.setData("p_selected_genre", result);
        final PpmtData data = builder.build();
        data.send(context);

        MLog.debug("PpmtController", "chagneGenre", result);
    }

    /**
     * Both flags equal to "1" gives Streaming_MP3, only downloadableUser gives MP3, only
     * subscriptionUser gives Streaming, and neither gives Free. The combined case is tested first
     * because either single-flag branch would otherwise take it.
     */
    private static String getUserType(UserInfo userInfo) {
        String userType = "Free";
        if ("1".equals(userInfo.downloadableUser) && "1".equals(userInfo.subscriptionUser)) {
            userType = "Streaming_MP3";
        } else if ("1".equals(userInfo.downloadableUser)) {
            userType = "MP3";
        } else if ("1".equals(userInfo.subscriptionUser)) {
            userType = "Streaming";
        }
        return userType;
    }

    private static String formatBirthday(String birthday) {
        String ret = "";
        // Expects a 14-digit yyyyMMddHHmmss string, parsed in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        try {
            if (!TextUtils.isEmpty(birthday)) {
                // The parsed time is turned into whole seconds since the epoch and returned as a
                // decimal string. A ParseException leaves the result empty.
                long timeInMilisec = dateFormat.parse(birthday).getTime() / 1000L;
                ret = Long.valueOf(timeInMilisec).toString();
            }
        } catch (ParseException e) {

        }
        return ret;
    }

    public static void purchaseProduct(Context context, String jsonString) {

        try {
            JSONObject jsonObj = new JSONObject(jsonString);

            // Only the first productInfoList entry is reported. An empty array or any missing key
            // throws a JSONException, which is caught below, and then nothing is sent.
            JSONArray productInfoList = jsonObj.getJSONArray("productInfoList");
            JSONObject dataObj = productInfoList.getJSONObject(0);
            String orderId = dataObj.getString("productID");
            // productName arrives Base64-encoded and is decoded with default flags.
            String itemName = new String(Base64.decode(dataObj.getString("productName"), 0));
            String priceValue = dataObj.getString("amount");
            String currencySymbol = jsonObj.getString("currency");
            String paymentId = jsonObj.getString("paymentMethod");

            MLog.debug("PpmtController", "purchaseProduct", "productName :" + itemName);

            // The transaction time is the device clock at the moment of reporting, not a value
            // taken from the JSON.
            long transactionTimeMs = System.currentTimeMillis();
            // 구매 정보를 PPMT SDK를 이용해서 전달합니다.
            PpmtIap.Builder iapBuilder = new PpmtIap.Builder();
            iapBuilder.set(
                    orderId,
                    itemName,
                    priceValue,
                    currencySymbol,
                    paymentId,
                    transactionTimeMs
            );

            PpmtIap iap = iapBuilder.build();
            iap.send(context);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // CallBacks

    public static void onMessageReceived(Context context, Bundle extras) {
        MLog.debug("PpmtController", "onMessageReceived", extras.toString());
        // Only bundles with a non-empty ppmt extra reach the SDK, and their extras are copied into
        // a new Intent because messageReceived takes an Intent.
        if(!TextUtils.isEmpty(extras.getString("ppmt"))) {
        final Intent receivedMessage = new Intent();
        receivedMessage.putExtras(extras);
        Ppmt.messageReceived(context, receivedMessage, 2);
        } else {
            MLog.debug("PpmtController", "onMessageReceived", "this push is not from PPMT");
        }
    }
}
