/*
 * Singleton that builds analytics records and posts them as Messages to SubmitLogMsgHandler. A
 * shared map of common parameters (device, OS, app version, account flags) is seeded in the
 * constructor and later changed by updateUserInfo and logAppStart. buildCommonParams copies that
 * map and adds values read at call time, such as time, network and carrier. The log methods wrap
 * those params in a SubmitDeliverContext tagged with a type code, set msg.what to the same code,
 * set arg1 to 1 online or 0 offline (offline also sets WT.ct to "off"), and post it. getInstance
 * creates the object and configures BigDataUtil and the handler; release clears the shared map and
 * drops the singleton.
 */
package com.samsung.common.submitlog;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.deeplink.common.DeepLinkSeed;
import com.samsung.common.model.UserInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.submitlog.bigdata.BigDataUtil;
import com.samsung.common.util.AES;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkTelephonyManager;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.common.util.PermissionCheckUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SubmitLog {
    private static String TAG = SubmitLog.class.getSimpleName();
    /**
     * Single shared instance, created lazily by getInstance and set back to null by release.
     */
    private static SubmitLog instance;
    /**
     * Helper for device and network values; the constructor, getInstance and buildCommonParams
     * each recreate it when null, because release sets it to null.
     */
    private static SubmitLogUtil util;
    /**
     * Page id that logClickEvent falls back to when its caller passes null.
     */
    private static String defaultPageId;

    /**
     * Options passed to SubmitLogMsgHandler; getInstance assigns both on every call, so these
     * initial values hold only until then.
     */
    private static boolean bigDataEnabled = true;
    private static boolean handlerEnabled = false;

    /**
     * Fallback for TheFirstDate when no device register date is stored in preferences.
     */
    private static String defaultRegisterDate = "1970.01.01";

    private Context context;
    /**
     * Parameters shared by every record; null after clear, which is why buildCommonParams,
     * updateUserInfo and logAppStart check it for null before use.
     */
    private HashMap<String, String> commonParams;

    /**
     * Seeds commonParams with device values and signed-out defaults; updateUserInfo and
     * logAppStart overwrite the account and entry keys later.
     */
    private SubmitLog(Context context) {
        // Keeps the application context rather than the caller's, since the singleton lives longer
        // than any Activity that created it.
        this.context = context.getApplicationContext();
        if (util == null) {
            util = new SubmitLogUtil();
        }

        commonParams = new HashMap<>();

        String deviceUniqueId = null;
        // DUID is read only when the first phone-state permission is granted; any exception is
        // ignored and leaves DUID unset, and buildCommonParams tries again later.
        try {
            if (PermissionCheckUtil.hasPermission(this.context, PermissionCheckUtil.Permissions.phoneStatePermissions[0])) {
                deviceUniqueId = MilkUtils.getUniqueId();
            }
        } catch (Exception e){
        }
        // A null or empty id is not stored, so the DUID key stays absent rather than empty;
        // buildCommonParams and logAppStart test for exactly that.
        if (!TextUtils.isEmpty(deviceUniqueId)) {
            commonParams.put("DUID", deviceUniqueId);
        }

        commonParams.put("WT.dm", util.getDeviceModel());
        commonParams.put("WT.os", util.getOsVersion());
        commonParams.put("WT.av", util.getAppVersion(this.context));
        commonParams.put("Platform", "Android");
        // Defaults until logAppStart or updateUserInfo replace them: entry point 999, empty UUID,
        // and every account flag "n".
        commonParams.put("EntryPoint", "999");
        commonParams.put("UUID", "");
        commonParams.put("SubscriptionUser", "n");
        commonParams.put("PromotionDevice", "n");
        commonParams.put("SamsungAccount", "n");
    }

    /**
     * Creates the singleton on the first call; later calls keep the existing instance but still
     * pass the new context to BigDataUtil and the handler.
     */
    public static SubmitLog getInstance(Context context) {
        if (instance == null) {
            instance = new SubmitLog(context);
        }
        if (util == null) {
            util = new SubmitLogUtil();
        }

        // Only the second pair of assignments takes effect, so each call leaves big data and the
        // handler both enabled.
        bigDataEnabled = true;
        handlerEnabled = false;

        bigDataEnabled = true;
        handlerEnabled = true;

        // BigDataUtil.initialize runs on every getInstance call, not only when the instance is
        // first created.
        if (bigDataEnabled) {
            BigDataUtil.initialize(context);
        }

        // The options are pushed to the handler on every call, after BigDataUtil is set up.
        SubmitLogMsgHandler.getInstance(context).setOptions(bigDataEnabled, handlerEnabled);
        return instance;
    }

    /**
     * After this, buildCommonParams starts from an empty map, so records from this instance carry
     * only the per-call keys; BigDataUtil is released only when big data is enabled.
     */
    public void clear() {
        commonParams.clear();
        commonParams = null;

        if (bigDataEnabled) {
            BigDataUtil.release();
        }
    }

    /**
     * Clears and drops both the singleton and the helper; the next getInstance builds them again
     * from scratch.
     */
    public static void release() {
        if (instance != null) {
            instance.clear();
            instance = null;
        }

        if (util != null) {
            util = null;
        }
    }

    /**
     * Returns a fresh copy of the common map plus values read now, so callers may add or remove
     * keys without touching the shared map. Example: if DUID was missing at construction and
     * permission has since been granted, it is filled here and stays in commonParams for later
     * records.
     */
    private HashMap<String, String> buildCommonParams(){
        // Fills DUID lazily through AES.getUniqueDeviceId once permission exists; the constructor
        // used MilkUtils.getUniqueId instead.
        if (commonParams != null && TextUtils.isEmpty(commonParams.get("DUID"))) {
            if (PermissionCheckUtil.hasPermission(context, PermissionCheckUtil.Permissions.phoneStatePermissions[0])) {
                String deviceUniqueId = AES.getUniqueDeviceId(context);
                commonParams.put("DUID", deviceUniqueId);
            }
        }

        // When commonParams is null after clear, this empty map is used, so only the per-call keys
        // below are present.
        HashMap<String, String> params = new HashMap<>();
        if (commonParams != null) {
            // A shallow clone is enough because keys and values are immutable strings.
            params = (HashMap<String, String>) commonParams.clone();
        }

        // release may have set util to null while a caller still holds this instance.
        if (util == null) {
            util = new SubmitLogUtil();
        }
        String mnc = MilkTelephonyManager.getInstance(context).getMnc();
        String mcc = MilkTelephonyManager.getInstance(context).getMcc();

        params.put("WT.g_co", util.getNetworkCountryIso(context));
        // WT.ets is the current time in epoch milliseconds, taken once for each record.
        params.put("WT.ets", String.valueOf(System.currentTimeMillis()));
        params.put("WT.tz", util.getTimeZoneName());
        params.put("WT.ct", util.getNetworkType(context));
        params.put("WT.dc", util.getNetworkOperatorName2(context));
        // Null carrier codes become empty strings, so MNC and MCC are always present.
        params.put("MNC", mnc == null ? "" : mnc);
        params.put("MCC", mcc == null ? "" : mcc);
        params.put("ServerCountryCode", "KR");

        return params;
    }

    /**
     * Replaces the account keys in commonParams, from userInfo when given and with signed-out
     * defaults otherwise; SamsungAccount is then recomputed from the account name in both cases.
     * Exceptions are printed and swallowed, which can leave the map only partly updated.
     */
    public void updateUserInfo(UserInfo userInfo) {
        try {
            if (commonParams != null) {
                if (userInfo != null) {
                    String promotion = userInfo.getPromtion();
                    // A missing user id is stored as "NotSigned", the same value the null-user
                    // branch uses.
                    String uuid = userInfo.mUserId;
                    if (uuid == null) {
                        uuid = "NotSigned";
                    }
                    commonParams.remove("UUID");
                    commonParams.remove("SubscriptionUser");
                    commonParams.remove("PromotionDevice");
                    commonParams.remove("SamsungAccount");
                    // TheFirstDate is removed and replaced only when userInfo is given; the null
                    // branch keeps any earlier value.
                    commonParams.remove("TheFirstDate");
                    commonParams.put("UUID", uuid);
                    commonParams.put("SubscriptionUser", userInfo.getIsSubscriptionUser() ? "y" : "n");
                    // Promotion is "y" only for the exact string "1"; null or any other value
                    // gives "n".
                    commonParams.put("PromotionDevice", TextUtils.equals(promotion, "1") ? "y" : "n");
                    commonParams.put("TheFirstDate", userInfo.getDeviceRegisterDate());
                } else {
                    commonParams.remove("UUID");
                    commonParams.remove("SubscriptionUser");
                    commonParams.remove("PromotionDevice");
                    commonParams.remove("SamsungAccount");
                    commonParams.put("UUID", "NotSigned");
                    commonParams.put("SubscriptionUser", "n");
                    commonParams.put("PromotionDevice", "n");
                }
                // SamsungAccount was removed in both branches, so this step always puts it back,
                // "y" only for a non-empty account name.
                String samsungAccountName = MilkUtils.getSamsungAccountName();
                if (TextUtils.isEmpty(samsungAccountName)) {
                    commonParams.put("SamsungAccount", "n");
                } else {
                    commonParams.put("SamsungAccount", "y");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a page view only when the page's class has both a page id and an event id registered in
     * BigDataUtil and the registered event id equals logAction exactly (case-sensitive); in every
     * other case nothing is sent. Example: a class registered with event id X is logged when
     * called with X and skipped when called with anything else.
     */
    public void logPage(Object page, String logAction) {
        if (page == null) {
            return;
        }
        // Lookup uses the exact runtime class, so a subclass needs its own entries in both maps.
        String pageId = BigDataUtil.pageIdMap.get(page.getClass());
        String functionName = BigDataUtil.eventIdMap.get(page.getClass());

        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(functionName))  {
            return;
        }

        if (TextUtils.equals(functionName, logAction)) {
            MLog.debug(TAG, "logPage", "page: " + pageId + ", logAction: " + logAction);

            setCurrentPage(pageId);

            try {
                HashMap<String, String> params = buildCommonParams();

                // The same code, 2100, tags both the context and msg.what.
                SubmitDeliverContext submitData = new SubmitDeliverContext(2100);
                submitData.setParams(params);
                submitData.setPage(page);

                Message msg = new Message();
                msg.what = 2100;

                // check offline mode
                msg.arg1 = 1;
                // Offline records get arg1 0 and WT.ct "off" in place of the connection type;
                // online records keep arg1 1 and the value from buildCommonParams.
                if (!NetworkUtils.isNetworkAvailable()) {
                    submitData.getParams().remove("WT.ct");
                    submitData.getParams().put("WT.ct", "off");
                    msg.arg1 = 0;
                }
                msg.obj = submitData;

                // Any exception before this call prints the trace and drops the record without
                // posting.
                SubmitLogMsgHandler.getInstance(context).postMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like logPage but with explicit ids and no class lookup or action check; the record has no
     * page object and uses type 2102.
     */
    public void logPageCustom(String pageId, String eventId) {
        MLog.debug(TAG, "logPageCustom", "pageId: " + pageId + ", eventId: " + eventId);

        setCurrentPage(pageId);

        try {
            HashMap<String, String> params = buildCommonParams();

            SubmitDeliverContext submitData = new SubmitDeliverContext(2102);
            submitData.setParams(params);
            submitData.setPageId(pageId);
            submitData.setEventId(eventId);

            Message msg = new Message();
            msg.what = 2102;

            // check offline mode
            msg.arg1 = 1;
            if (!NetworkUtils.isNetworkAvailable()) {
                submitData.getParams().remove("WT.ct");
                submitData.getParams().put("WT.ct", "off");
                msg.arg1 = 0;
            }
            msg.obj = submitData;

            SubmitLogMsgHandler.getInstance(context).postMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentPage(String pageId){
    }

    private String getDefaultPageId() {
        return defaultPageId;
    }


    /**
     * Turns a playback broadcast into a record: common params plus the genre, station and track
     * extras, sent as a track event whose event id depends on the action. The intent must be
     * non-null; a null or empty action returns before anything is built, and an unmatched action
     * builds params but sends nothing.
     */
    public void logIntent(boolean logIsOffline, Intent intent) {
        final String intentAction = intent.getAction();

        if (intentAction == null || intentAction.isEmpty()) {
            return;
        }
        // getStringExtra returns null for missing extras, and those nulls are put into params as
        // is, so the keys are present with null values.
        String genreName = intent.getStringExtra("GenreName");
        String genreId = intent.getStringExtra("GenreId");

        String stationId = intent.getStringExtra("StationID");
        String stationName = intent.getStringExtra("StationName");
        String stationType = intent.getStringExtra("StationType");

        String trackName = intent.getStringExtra("TrackName");
        String trackId = intent.getStringExtra("TrackID");
        String trackAlbumId = intent.getStringExtra("TrackAlbumID");
        String trackAlbumName = intent.getStringExtra("TrackAlbumName");
        String trackArtistId = intent.getStringExtra("TrackArtistID");
        String trackArtistName = intent.getStringExtra("TrackArtistName");
        String trackProviderType = intent.getStringExtra("TrackProviderType");
        // A missing play time defaults to 0 and is sent as "0".
        int trackPlayTime = intent.getIntExtra("TrackPlayTime", 0);
        String offlineMode = intent.getStringExtra("OfflineMode");

        HashMap<String, String> params = buildCommonParams();
        params.put("GenreName", genreName);
        params.put("GenreId", genreId);
        params.put("StationID", stationId);
        params.put("StationName", stationName);
        params.put("StationType", stationType);

        params.put("TrackID", trackId);
        params.put("TrackName", trackName);
        params.put("TrackAlbumID", trackAlbumId);
        params.put("TrackAlbumName", trackAlbumName);
        params.put("TrackArtistID", trackArtistId);
        params.put("TrackArtistName", trackArtistName);

        params.put("TrackPlayTime", String.valueOf(trackPlayTime));
        params.put("TrackProviderType", trackProviderType);
        // OfflineMode defaults to "n" when absent or empty.
        params.put("OfflineMode", TextUtils.isEmpty(offlineMode) ? "n" : offlineMode);

        // Refreshes the shared account keys, but params was already copied above, so the update
        // reaches only later records.
        UserInfo userInfo = SamsungLogin.getInstance().getUserInfo();
        if (userInfo != null) {
            updateUserInfo(userInfo);
        }

        // Page id is "1010" when the caller reports offline, otherwise "1012".
        String pageName = logIsOffline ? "1010" : "1012";

        // Actions are compared case-insensitively; start, end, skip and station start map to event
        // ids 2202, 2203, 2204 and 2201.
        if (intentAction.equalsIgnoreCase("com.samsung.radio.submitlog.START_PLAY_TRACK")) {
            MLog.debug(TAG, "logIntent", "Page(" + pageName +") intentAction : INTENT_LOG_START_PLAY_TRACK");
            logTrackEvent(pageName, "2202", params);
        } else if (intentAction.equalsIgnoreCase("com.samsung.radio.submitlog.ENDED_PLAY_TRACK")) {
            MLog.debug(TAG, "logIntent", "Page(" + pageName +") intentAction : INTENT_LOG_ENDED_PLAY_TRACK");
            logTrackEvent(pageName, "2203", params);
        } else if (intentAction.equalsIgnoreCase("com.samsung.radio.submitlog.SKIP_PLAY_TRACK")) {
            MLog.debug(TAG, "logIntent", "Page(" + pageName +") intentAction : INTENT_LOG_SKIP_PLAY_TRACK");
            logTrackEvent(pageName, "2204", params);
        } else if (intentAction.equalsIgnoreCase("com.samsung.radio.submitlog.START_PLAY_STATION")) {
            MLog.debug(TAG, "logIntent", "Page(" + pageName +") intentAction : INTENT_LOG_START_PLAY_STATION");
            logTrackEvent(pageName, "2201", params);
        } else if (intentAction.equalsIgnoreCase("com.samsung.radio.service.gear_is_running_now")) {
            // The gear_is_running_now action sends the same params through logGearStatus instead
            // of as a track event.
            logGearStatus(params);
        }

    }

    /**
     * Sends type 2800 with the given ids. When extras is given, that map itself becomes the
     * params, so the caller's map is modified, and common keys overwrite extras with the same
     * name.
     */
    public void logPlayEvent(String pageId, String eventId, HashMap<String, String> extras) {
        MLog.debug(TAG, "logPlayEvent", "pageId: " + pageId + ", eventId: " + eventId);

        try {
            HashMap<String, String> params = null;
            if (extras == null) {
                params = buildCommonParams();
            } else {
                params = extras;
                params.putAll(buildCommonParams());
            }

            SubmitDeliverContext submitData = new SubmitDeliverContext(2800);
            submitData.setParams(params);
            submitData.setPageId(pageId);
            submitData.setEventId(eventId);

            Message msg = new Message();
            msg.what = 2800;

            // check offline mode
            msg.arg1 = 1;
            if (!NetworkUtils.isNetworkAvailable()) {
                submitData.getParams().remove("WT.ct");
                submitData.getParams().put("WT.ct", "off");
                msg.arg1 = 0;
            }
            msg.obj = submitData;

            SubmitLogMsgHandler.getInstance(context).postMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as logPlayEvent with type 2200; its caller logIntent already merged common keys
     * into the params, so putAll here replaces them with a second, fresh set, including a newer
     * WT.ets.
     */
    private void logTrackEvent(String pageId, String eventId, HashMap<String, String> extras) {
        MLog.debug(TAG, "logPlayEvent", "pageId: " + pageId + ", eventId: " + eventId);

        try {
            HashMap<String, String> params = null;
            if (extras == null) {
                params = buildCommonParams();
            } else {
                params = extras;
                params.putAll(buildCommonParams());
            }

            SubmitDeliverContext submitData = new SubmitDeliverContext(2200);
            submitData.setParams(params);
            submitData.setPageId(pageId);
            submitData.setEventId(eventId);

            Message msg = new Message();
            msg.what = 2200;

            // check offline mode
            msg.arg1 = 1;
            if (!NetworkUtils.isNetworkAvailable()) {
                submitData.getParams().remove("WT.ct");
                submitData.getParams().put("WT.ct", "off");
                msg.arg1 = 0;
            }
            msg.obj = submitData;

            SubmitLogMsgHandler.getInstance(context).postMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the app-start record (type 100) only when the phone-state permission is granted;
     * otherwise it only logs that. Params are copied on the calling thread, then completed and
     * posted on a new thread, so the DUID wait below does not block the caller.
     */
    public void logAppStart(final String entry, final String pageId) {
        MLog.debug(TAG, "logAppStart", "entry : " + entry + ", pageId : " + pageId);

        if (!PermissionCheckUtil.hasPermission(context, PermissionCheckUtil.Permissions.phoneStatePermissions[0])) {
            MLog.debug(TAG, "logAppStart", "Permission is not allowed");
        } else {
            try {
                final HashMap<String, String> cloneParams = buildCommonParams();
                // The entry point is also written to commonParams so later records carry it; a
                // null or empty entry keeps the previous value, initially 999.
                if (entry != null && !entry.isEmpty() && commonParams != null) {
                    commonParams.remove("EntryPoint");
                    commonParams.put("EntryPoint", entry);
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // If DUID is missing, reads it up to 5 times, sleeping 500 ms before each
                        // read; a non-empty value is stored when the following pass begins.
                        String deviceUniqueId = cloneParams.get("DUID");
                        if (TextUtils.isEmpty(deviceUniqueId)) {
                            MLog.debug(TAG, "logAppStart", "deviceUniqueId is empty");
                            for (int i = 0; i < 5; i++) {
                                try {
                                    MLog.debug(TAG, "logAppStart", "try to get unique deviceId i - " + i);
                                    if (!TextUtils.isEmpty(deviceUniqueId)) {
                                        cloneParams.put("DUID", deviceUniqueId);
                                        break;
                                    }
                                    Thread.sleep(500);
                                    deviceUniqueId = AES.getUniqueDeviceId(context);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Applied to the copy as well, since it was made before commonParams
                        // received the new entry.
                        if (entry != null && !entry.isEmpty()) {
                            cloneParams.remove("EntryPoint");
                            cloneParams.put("EntryPoint", entry);
                        }
                        // TheFirstDate comes from the stored register date, or defaultRegisterDate
                        // when none is saved.
                        cloneParams.put("TheFirstDate", Pref.getString("com.samsung.radio.bigdata.device_register_date", defaultRegisterDate));

                        SubmitDeliverContext submitData = new SubmitDeliverContext(100);
                        submitData.setEntry(entry);
                        submitData.setPageId(pageId);
                        submitData.setParams(cloneParams);

                        Message msg = new Message();
                        msg.what = 100;

                        // check offline mode
                        msg.arg1 = 1;
                        // OfflineMode is rebuilt from network state, replacing any earlier value:
                        // "n" when offline and "y" when online.
                        submitData.getParams().remove("OfflineMode");
                        if (!NetworkUtils.isNetworkAvailable()) {
                            submitData.getParams().remove("WT.ct");
                            submitData.getParams().put("WT.ct", "off");
                            submitData.getParams().put("OfflineMode", "n");
                            msg.arg1 = 0;
                        } else {
                            submitData.getParams().put("OfflineMode", "y");
                        }
                        msg.obj = submitData;
                        SubmitLogMsgHandler.getInstance(context).postMessage(msg);
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the app-finish record (type 101) on the calling thread, with the current common params
     * and the stored register date.
     */
    public void logAppFinish(String pageId) {
        MLog.debug(TAG, "logAppFinish", "pageId : " + pageId);
        try {
            HashMap<String, String> params = buildCommonParams();

            SubmitDeliverContext submitData = new SubmitDeliverContext(101);
            submitData.setParams(params);
            submitData.setPageId(pageId);

            // Changes after setParams still reach the record, because the context holds this same
            // map.
            params.put("TheFirstDate", Pref.getString("com.samsung.radio.bigdata.device_register_date", defaultRegisterDate));

            Message msg = new Message();
            msg.what = 101;

            // check offline mode
            msg.arg1 = 1;
            submitData.getParams().remove("OfflineMode");
            if (!NetworkUtils.isNetworkAvailable()) {
                submitData.getParams().remove("WT.ct");
                submitData.getParams().put("WT.ct", "off");
                submitData.getParams().put("OfflineMode", "n");
                msg.arg1 = 0;
            } else {
                submitData.getParams().put("OfflineMode", "y");
            }
            msg.obj = submitData;
            SubmitLogMsgHandler.getInstance(context).postMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a click record (type 2300). Extras override common keys of the same name, and
     * OfflineMode is then rebuilt from network state, so any OfflineMode given in extras is
     * discarded.
     */
    public void logClickEvent(String pageId, String eventId, HashMap<String, String> extras) {
        // A null page id falls back to defaultPageId; an empty one is kept.
        if (pageId == null) {
            pageId = getDefaultPageId();
        }
        MLog.debug(TAG, "logClickEvent", "pageId: " + pageId + ", eventId: " + eventId);

        try {
            HashMap<String, String> params = buildCommonParams();
            if (extras != null && extras.size() > 0) {
                // Merge order is the reverse of logPlayEvent: here extras win over common keys.
                params.putAll(extras);
            }
            SubmitDeliverContext submitData = new SubmitDeliverContext(2300);
            submitData.setParams(params);
            submitData.setPageId(pageId);
            submitData.setEventId(eventId);

            Message msg = new Message();
            msg.what = 2300;

            // check offline mode
            msg.arg1 = 1;
            submitData.getParams().remove("OfflineMode");
            if (!NetworkUtils.isNetworkAvailable()) {
                submitData.getParams().remove("WT.ct");
                submitData.getParams().put("WT.ct", "off");
                submitData.getParams().put("OfflineMode", "n");
                msg.arg1 = 0;
            } else {
                submitData.getParams().put("OfflineMode", "y");
            }
            msg.obj = submitData;

            SubmitLogMsgHandler.getInstance(context).postMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as logClickEvent with type 2400; the deep-link seed list goes into the context as
     * its page object.
     */
    public void logShareEvent(String pageId, String eventId, HashMap<String, String> extras, ArrayList<DeepLinkSeed> deepLinkSeeds) {
        MLog.debug(TAG, "logShareEvent", "pageId: " + pageId + ", eventId: " + eventId);

        try {
            HashMap<String, String> params = buildCommonParams();
            if (extras != null && extras.size() > 0) {
                params.putAll(extras);
            }
            SubmitDeliverContext submitData = new SubmitDeliverContext(2400);
            submitData.setParams(params);
            submitData.setPage(deepLinkSeeds);
            submitData.setPageId(pageId);
            submitData.setEventId(eventId);

            Message msg = new Message();
            msg.what = 2400;

            // check offline mode
            msg.arg1 = 1;
            submitData.getParams().remove("OfflineMode");
            if (!NetworkUtils.isNetworkAvailable()) {
                submitData.getParams().remove("WT.ct");
                submitData.getParams().put("WT.ct", "off");
                submitData.getParams().put("OfflineMode", "n");
                msg.arg1 = 0;
            } else {
                submitData.getParams().put("OfflineMode", "y");
            }
            msg.obj = submitData;

            SubmitLogMsgHandler.getInstance(context).postMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends type 2600 with extras merged over the common params; no page or event id is set, so
     * both read back as empty strings.
     */
    public void logGearStatus(HashMap<String, String> extras) {
        try {
            HashMap<String, String> params = buildCommonParams();
            if (extras != null && extras.size() > 0) {
                params.putAll(extras);
            }
            SubmitDeliverContext submitData = new SubmitDeliverContext(2600);
            submitData.setParams(params);

            Message msg = new Message();
            msg.what = 2600;

            // check offline mode
            msg.arg1 = 1;
            if (!NetworkUtils.isNetworkAvailable()) {
                submitData.getParams().remove("WT.ct");
                submitData.getParams().put("WT.ct", "off");
                msg.arg1 = 0;
            }
            msg.obj = submitData;

            SubmitLogMsgHandler.getInstance(context).postMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Sends type 2900 with extras merged over the common params and with fixed page id 1010 and
     * event id 2209.
     */
    public void logDefaultPageEvent(HashMap<String, String> extras) {
        try {
            HashMap<String, String> params = buildCommonParams();
            if (extras != null && extras.size() > 0) {
                params.putAll(extras);
            }
            SubmitDeliverContext submitData = new SubmitDeliverContext(2900);
            submitData.setParams(params);
            submitData.setPageId("1010");
            submitData.setEventId("2209");

            Message msg = new Message();
            msg.what = 2900;

            // check offline mode
            msg.arg1 = 1;
            if (!NetworkUtils.isNetworkAvailable()) {
                submitData.getParams().remove("WT.ct");
                submitData.getParams().put("WT.ct", "off");
                msg.arg1 = 0;
            }
            msg.obj = submitData;

            SubmitLogMsgHandler.getInstance(context).postMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends type 3000 with extras merged over the common params and only an event id; the page id
     * reads back as an empty string.
     */
    public void logGenericEvent(String eventId, HashMap<String, String> extras) {
        try {
            HashMap<String, String> params = buildCommonParams();
            if (extras != null && extras.size() > 0) {
                params.putAll(extras);
            }

            SubmitDeliverContext submitData = new SubmitDeliverContext(3000);
            submitData.setParams(params);
            submitData.setEventId(eventId);

            Message msg = new Message();
            msg.what = 3000;

            // check offline mode
            msg.arg1 = 1;
            if (!NetworkUtils.isNetworkAvailable()) {
                submitData.getParams().remove("WT.ct");
                submitData.getParams().put("WT.ct", "off");
                msg.arg1 = 0;
            }
            msg.obj = submitData;

            SubmitLogMsgHandler.getInstance(context).postMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
