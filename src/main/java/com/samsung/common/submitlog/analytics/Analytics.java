/*
 * Turns app events into Google Analytics hits. Each public log method gets the tracker held by its
 * AnalyticsUtils and fills a screen-view or event builder from the caller's params map. It sets a
 * category, action, label, value and numbered custom dimensions and metrics, then sends the hit.
 * Page and click names come from the lookup tables in AnalyticsUtils, which also builds the &cd
 * and &cm keys. Private helpers derive the user-info string, the station category and the action
 * names and values for each event id. getInstance must run before any log method, because the
 * first getTracker call builds the tracker from the stored context.
 */
package com.samsung.common.submitlog.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.submitlog.SubmitBaseLog;
import com.samsung.common.submitlog.bigdata.BigDataUtil;
import com.samsung.common.util.MLog;

import java.util.HashMap;

public class Analytics extends SubmitBaseLog {
    private static final String TAG = Analytics.class.getSimpleName();
    /**
     * One helper per instance; since Analytics is kept as a single instance, every log method
     * reuses the Tracker this helper caches.
     */
    private AnalyticsUtils analyticsUtils = new AnalyticsUtils();
    /**
     * Static and overwritten by every getInstance call; it is read only when a log method asks
     * analyticsUtils for the tracker.
     */
    private static Context appContext;
    private static Analytics instance;

    /**
     * Creates the instance on the first call only, but replaces appContext every time.
     * AnalyticsUtils keeps its tracker after the first getTracker call, so a context passed later
     * does not change which tracker is used.
     */
    public static Analytics getInstance(Context context) {
        if(instance == null) {
            instance = new Analytics();
        }

        appContext = context;

        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private Analytics() {
    }
    public void onActivityStart(Activity activity) {

    }

    public void onActivityStop(Activity activity) {

    }

    public void setDefaultParams(HashMap<String, String> defaultParams) {

    }

    public void clearDefaultParams(HashMap<String, String> defaultParams) {

    }

    /**
     * Sends a screen view for obj, whose page id is looked up by its runtime class in
     * BigDataUtil.pageIdMap; a class with no id, or with an empty id, sends nothing.
     */
    public void logPage(Object obj, HashMap<String, String> params) {
        String bigDataPageId = BigDataUtil.pageIdMap.get(obj.getClass());
        if(TextUtils.isEmpty(bigDataPageId)) {
            return;
        }

        // Fetched before the activity check, so the tracker is created lazily even when this call
        // returns early.
        Tracker objTracker = analyticsUtils.getTracker(appContext);
        String pageName = analyticsUtils.getPageName(bigDataPageId);
        MLog.debug(TAG, "logPage", "Bigdata Page(" + bigDataPageId + ") Page Name " + pageName);

        // For objects derived from BaseAppCompatActivity this method stops after the debug line
        // and sends no hit.
        if(obj instanceof BaseAppCompatActivity) {
            MLog.debug(TAG, "logPage", "Page Name (" + pageName + ") will be logging in GA lib");
            return;
        }

        // Set on the tracker rather than the builder, so the screen name stays on the tracker for
        // later hits as well.
        objTracker.setScreenName(pageName);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        // Dimensions 8, 7, 10 and 14 are the common set also sent by logCustomPage and
        // logRunningNowEvent; dimension 8 holds the bracketed string from buildUserInfo.
        builder.set(analyticsUtils.getCustomDimension(8), buildUserInfo(params));
        builder.set(analyticsUtils.getCustomDimension(7), getValueOrNa(params, "WT.ct"));
        builder.set(analyticsUtils.getCustomDimension(10), getValueOrNa(params, "ServerCountryCode"));
        builder.set(analyticsUtils.getCustomDimension(14), getValueOrNa(params, "OfflineMode"));

        String userId = getValueOrNa(params, "UUID");
        // The user id goes on the tracker, so once set it rides on later hits too; a null, empty
        // or N/A (any case) value is skipped and leaves any earlier id in place.
        if(userId != null && !userId.isEmpty() && !userId.equalsIgnoreCase("N/A")) {
            objTracker.set("&uid", userId);
        }

        objTracker.send(builder.build());
    }

    /**
     * Like logPage, but takes the page id directly; an id with no entry in the page-name table
     * sends nothing.
     */
    public void logCustomPage(String pageId, String pageName, HashMap<String, String> params) {
        String analyticsPageName = analyticsUtils.getPageName(pageId);
        if(TextUtils.isEmpty(analyticsPageName)) {
            return;
        }

        Tracker objTracker = analyticsUtils.getTracker(appContext);
        MLog.debug(TAG, "logCustomPage", "Bigdata Page(" + pageId + ") Page Name " + analyticsPageName);
        objTracker.setScreenName(analyticsPageName);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        builder.set(analyticsUtils.getCustomDimension(8), buildUserInfo(params));
        builder.set(analyticsUtils.getCustomDimension(7), getValueOrNa(params, "WT.ct"));
        builder.set(analyticsUtils.getCustomDimension(10), getValueOrNa(params, "ServerCountryCode"));
        builder.set(analyticsUtils.getCustomDimension(14), getValueOrNa(params, "OfflineMode"));

        String userId = getValueOrNa(params, "UUID");
        if(userId != null && !userId.isEmpty() && !userId.equalsIgnoreCase("N/A")) {
            objTracker.set("&uid", userId);
        }
        objTracker.send(builder.build());
    }

    /**
     * Sends a fixed GearEvent / RunningNow event with a null label and no value, carrying only the
     * common dimensions.
     */
    public void logRunningNowEvent(HashMap<String, String> params) {
        Tracker objTracker = analyticsUtils.getTracker(appContext);

        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory("GearEvent");
        builder.setAction("RunningNow");
        builder.setLabel(null);
        builder.set(analyticsUtils.getCustomDimension(8), buildUserInfo(params));
        builder.set(analyticsUtils.getCustomDimension(7), getValueOrNa(params, "WT.ct"));
        builder.set(analyticsUtils.getCustomDimension(10), getValueOrNa(params, "ServerCountryCode"));
        builder.set(analyticsUtils.getCustomDimension(14), getValueOrNa(params, "OfflineMode"));

        String userId = getValueOrNa(params, "UUID");
        if(userId != null && !userId.isEmpty() && !userId.equalsIgnoreCase("N/A")) {
            objTracker.set("&uid", userId);
        }
        objTracker.send(builder.build());
    }

    /**
     * Fills the dimensions shared by the event methods: the common ones plus station, category and
     * genre. Dimension 1 joins name and id as Name_(ID), e.g. StationName Jazz and StationID 12
     * give Jazz_(12). Callers add their own dimensions after this call.
     */
    private void fillEventParams(HitBuilders.EventBuilder builder, HashMap<String, String> params) {

        builder.set(analyticsUtils.getCustomDimension(8), buildUserInfo(params));
        builder.set(analyticsUtils.getCustomDimension(7), getValueOrNa(params, "WT.ct"));
        builder.set(analyticsUtils.getCustomDimension(10), getValueOrNa(params, "ServerCountryCode"));

        builder.set(analyticsUtils.getCustomDimension(1), getValueOrNa(params, "StationName") + "_(" + getValueOrNa(params, "StationID") + ")");

        builder.set(analyticsUtils.getCustomDimension(2), getStationCategory(params));
        builder.set(analyticsUtils.getCustomDimension(9), getValueOrNa(params, "GenreName"));
        builder.set(analyticsUtils.getCustomDimension(14), getValueOrNa(params, "OfflineMode"));
    }


    /**
     * Sends a MusicVideoPlayEvent in which eventId 2207 or 2208 picks the action, value and
     * metric. Any other id gives action N/A, value 0 and no metric. The label and dimension 15
     * both hold VideoName (VideoID).
     */
    public void logMusicVideoPlayEvent(String eventId, HashMap<String, String> params) {
        Tracker objTracker = analyticsUtils.getTracker(appContext);

        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory("MusicVideoPlayEvent");
        builder.setAction(getVideoActionName(eventId));
        builder.setLabel(getValueOrNa(params, "VideoName") + " (" + getValueOrNa(params, "VideoID") + ")");

        // getVideoPlayValue returns an int, which is widened to the long that setValue takes.
        builder.setValue(getVideoPlayValue(eventId, params));
        fillEventParams(builder, params);

        builder.set(analyticsUtils.getCustomDimension(15), getValueOrNa(params, "VideoName") + " (" + getValueOrNa(params, "VideoID") + ")");

        // Metrics are set on the builder, so they go out with this hit only.
        if("2207".equalsIgnoreCase(eventId)) { // Video Play
            builder.set(analyticsUtils.getCustomMetric(7), "1"); // Video Play Count
        } else if("2208".equalsIgnoreCase(eventId)) { // Video play time
            builder.set(analyticsUtils.getCustomMetric(8), getValueOrNa(params, "VideoPlayTime")); // Video PlayTime
        }

        String userId = getValueOrNa(params, "UUID");
        if(userId != null && !userId.isEmpty() && !userId.equalsIgnoreCase("N/A")) {
            objTracker.set("&uid", userId);
        }
        objTracker.send(builder.build());
    }

    /**
     * Sends a play hit whose category depends on pageId: 1010 gives a station hit labelled with
     * the station, and any other page gives ModPlayEvent labelled with the track. For example,
     * pageId 1010, StationType 05 and eventId 2201 send SmartStationPlayEvent / PlayStation, with
     * the value parsed from TrackPlayTime and metric 5 set to 1.
     */
    public void logPlayEvent(String pageId, String eventId, HashMap<String, String> params) {
        Tracker objTracker = analyticsUtils.getTracker(appContext);

        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setAction(getTrackActionName(eventId));
        builder.setValue(getTrackPlayValue(eventId, params));
        if(TextUtils.equals(pageId, "1010")) {
            // Only the exact string 05 matches, because TextUtils.equals compares strings exactly;
            // unlike getStationCategory, a short form such as 5 is not accepted.
            if(TextUtils.equals(getValueOrNa(params, "StationType"), "05")) {
                MLog.debug(TAG, "logPlayEvent", "SmartStation Played");
                builder.setCategory("SmartStationPlayEvent");
            } else {
                builder.setCategory("PlayEvent");
            }
            builder.setLabel(getValueOrNa(params, "StationName") + " (" + getValueOrNa(params, "StationID") + ")"); // Title - Event Label
        } else {
            builder.setCategory("ModPlayEvent");
            builder.setLabel(getValueOrNa(params, "TrackName") + " (" + getValueOrNa(params, "TrackID") + ")");
        }

        fillEventParams(builder, params);

        // 2201 counts a station play and skips the track dimensions. Every other id sets track
        // dimensions 3 to 6, and only 2202, 2203 and 2204 add metrics. For example, 2204 sets
        // metric 4 to 1 and metric 3 to the play time.
        if("2201".equalsIgnoreCase(eventId)) { //Play Station
            builder.set(analyticsUtils.getCustomMetric(5), "1");
        } else {
            builder.set(analyticsUtils.getCustomDimension(4), getValueOrNa(params, "TrackAlbumName") + "_(" + getValueOrNa(params, "TrackAlbumID") + ")");
            builder.set(analyticsUtils.getCustomDimension(5), getValueOrNa(params, "TrackArtistName") + "_(" + getValueOrNa(params, "TrackArtistID") + ")");
            builder.set(analyticsUtils.getCustomDimension(3), getValueOrNa(params, "TrackName") + "_(" + getValueOrNa(params, "TrackID") + ")");
            builder.set(analyticsUtils.getCustomDimension(6), getValueOrNa(params, "TrackProviderType"));

            if("2202".equalsIgnoreCase(eventId)) { // Play Count
                builder.set(analyticsUtils.getCustomMetric(1), "1");
            } else if("2203".equalsIgnoreCase(eventId)) { //Play Time
                builder.set(analyticsUtils.getCustomMetric(2), getValueOrNa(params, "TrackPlayTime"));
            } else if("2204".equalsIgnoreCase(eventId)) { // Skip
                builder.set(analyticsUtils.getCustomMetric(4), "1");
                builder.set(analyticsUtils.getCustomMetric(3), getValueOrNa(params, "TrackPlayTime"));
            }
        }

        String userId = getValueOrNa(params, "UUID");
        if(userId != null && !userId.isEmpty() && !userId.equalsIgnoreCase("N/A")) {
            objTracker.set("&uid", userId);
        }
        objTracker.send(builder.build());
    }

    /**
     * Packs three flags as [subscription|promotion|account], in that order even though they are
     * read in a different order. Each empty or N/A value (any case) becomes n, so SubscriptionUser
     * y with the other two at N/A gives [y|n|n].
     */
    private String buildUserInfo(HashMap<String, String> params) {
        String subscriptionUser = getValueOrNa(params, "SubscriptionUser");
        String samsungAccount = getValueOrNa(params, "SamsungAccount");
        String promotion = getValueOrNa(params, "PromotionDevice");

        if(TextUtils.isEmpty(subscriptionUser) || subscriptionUser.equalsIgnoreCase("N/A")) {
            subscriptionUser = "n";
        }

        if(TextUtils.isEmpty(promotion) || promotion.equalsIgnoreCase("N/A")) {
            promotion = "n";
        }

        if(TextUtils.isEmpty(samsungAccount) || samsungAccount.equalsIgnoreCase("N/A")) {
            samsungAccount = "n";
        }

        return "[" + subscriptionUser + "|" + promotion + "|" + samsungAccount + "]";
    }

    /**
     * Maps StationType: empty gives N/A, 02 or 2 gives Personal, and any other value, including
     * the literal N/A, gives Genre.
     */
    private String getStationCategory(HashMap<String, String> params) {
        String category;
        String stationType = getValueOrNa(params, "StationType");
        if(stationType == null || stationType.isEmpty()) {
            category = "N/A";
        } else if(stationType.equalsIgnoreCase("02") || stationType.equalsIgnoreCase("2")) {
            category = "Personal";
        } else {
            category = "Genre";
        }
        return category;
    }

    /**
     * Value for video hits: 2207 gives 1, 2208 parses VideoPlayTime as an int, and a null, empty
     * or other id gives 0.
     */
    private int getVideoPlayValue(String eventId, HashMap<String, String> params) {
        int retVal = 0;
        if(eventId == null || eventId.isEmpty()) {
            return retVal;
        }

        if(TextUtils.equals(eventId, "2207")) {
            retVal = 1;
        } else if(TextUtils.equals(eventId, "2208")) {
            retVal = Integer.parseInt(getValueOrNa(params, "VideoPlayTime"));
        }

        return retVal;
    }

    /**
     * Value for play hits: 2202 and 2204 give 1, 2203 and 2201 parse TrackPlayTime as a long, and
     * anything else gives 0.
     */
    private Long getTrackPlayValue(String eventId, HashMap<String, String> params) {
        Long retVal = 0L;
        if(eventId == null || eventId.isEmpty()) {
            return retVal;
        }

        if(TextUtils.equals(eventId, "2202")) {
            retVal = 1L;
        } else if(TextUtils.equals(eventId, "2203")) {
            retVal = Long.parseLong(getValueOrNa(params, "TrackPlayTime"));
        } else if(TextUtils.equals(eventId, "2204")) {
            retVal = 1L;
        } else if(TextUtils.equals(eventId, "2201")) {
            retVal = Long.parseLong(getValueOrNa(params, "TrackPlayTime"));
        }

        return retVal;
    }

    /**
     * Action names that pair with getVideoPlayValue; ids other than 2207 and 2208 give N/A.
     */
    private String getVideoActionName(String eventId) {
        String retVal = "N/A";
        if(eventId == null || eventId.isEmpty()) {
            return retVal;
        }

        if(TextUtils.equals(eventId, "2207")) {
            retVal = "PlayVideo";
        } else if(TextUtils.equals(eventId, "2208")) {
            retVal = "PlayTime";
        }

        return retVal;
    }

    /**
     * Action names for the same ids that getTrackPlayValue handles; unknown ids give N/A.
     */
    private String getTrackActionName(String eventId) {
        String retVal = "N/A";
        if(eventId == null || eventId.isEmpty()) {
            return retVal;
        }

        if(TextUtils.equals(eventId, "2202")) {
            retVal = "PlayCount";
        } else if(TextUtils.equals(eventId, "2203")) {
            retVal = "PlayTime";
        } else if(TextUtils.equals(eventId, "2204")) {
            retVal = "PlaySkip";
        } else if(TextUtils.equals(eventId, "2201")) {
            retVal = "PlayStation";
        }

        return retVal;
    }

    /**
     * Sends a ShareEvent with value 1. With no deep-link command, the action is Just Share Click
     * and the label is the page name for pageId. Otherwise the action is the command and the label
     * is the platform.
     */
    public void logShareEvent(String pageId, HashMap<String, String> params) {
        String deepLinkCMD = getValueOrNa(params, "ShareDeepLinkCMD");
        String platform = getValueOrNa(params, "SharePlatform");

        Tracker objTracker = analyticsUtils.getTracker(appContext);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory("ShareEvent");

        // Unlike the user-id check, this compares N/A case-sensitively, so n/a counts as a real
        // command.
        if(TextUtils.isEmpty(deepLinkCMD) || TextUtils.equals(deepLinkCMD, "N/A")) {
            String pageName = analyticsUtils.getPageName(pageId);
            builder.setAction("Just Share Click");
            builder.setLabel(pageName);
        } else {
            builder.setAction(deepLinkCMD);
            builder.setLabel(platform);
        }

        builder.setValue(1L);

        fillEventParams(builder, params);

        // Track artist and track name dimensions are added after fillEventParams; the album
        // dimension 4 is not set for shares.
        builder.set(analyticsUtils.getCustomDimension(5), getValueOrNa(params, "TrackArtistName") + "_(" + getValueOrNa(params, "TrackArtistID") + ")");
        builder.set(analyticsUtils.getCustomDimension(3), getValueOrNa(params, "TrackName") + "_(" + getValueOrNa(params, "TrackID") + ")");
        builder.set(analyticsUtils.getCustomDimension(11), getValueOrNa(params, "SharePlatform"));
        builder.set(analyticsUtils.getCustomDimension(12), getValueOrNa(params, "ShareDeepLinkCMD"));
        builder.set(analyticsUtils.getCustomDimension(13), getValueOrNa(params, "ShareDeepLinkTargetName") + "_(" + getValueOrNa(params, "ShareDeepLinkTargetID") + ")");
        builder.set(analyticsUtils.getCustomDimension(14), getValueOrNa(params, "OfflineMode"));

        // This metric is set on the builder like the others, so it is sent with this hit only.
        builder.set(analyticsUtils.getCustomMetric(6), "1"); // Share Count

        String userId = getValueOrNa(params, "UUID");
        if(userId != null && !userId.isEmpty() && !userId.equalsIgnoreCase("N/A")) {
            objTracker.set("&uid", userId);
        }
        objTracker.send(builder.build());
    }

    /**
     * Sends a DormancyEvent with a fixed action, label and value 1, plus the track album, artist
     * and name dimensions and metric 9.
     */
    public void logDormancyEvent(String pageId, HashMap<String, String> params) {
        Tracker objTracker = analyticsUtils.getTracker(appContext);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory("DormancyEvent");
        builder.setAction("Dormancy");
        builder.setLabel("Dormancy");
        builder.setValue(1L);

        fillEventParams(builder, params);

        builder.set(analyticsUtils.getCustomDimension(9), getValueOrNa(params, "GenreName"));
        builder.set(analyticsUtils.getCustomDimension(4), getValueOrNa(params, "TrackAlbumName") + "_(" + getValueOrNa(params, "TrackAlbumID") + ")");
        builder.set(analyticsUtils.getCustomDimension(5), getValueOrNa(params, "TrackArtistName") + "_(" + getValueOrNa(params, "TrackArtistID") + ")");
        builder.set(analyticsUtils.getCustomDimension(3), getValueOrNa(params, "TrackName") + "_(" + getValueOrNa(params, "TrackID") + ")");

        builder.set(analyticsUtils.getCustomMetric(9), "1"); // Dormancy count

        String userId = getValueOrNa(params, "UUID");
        if(userId != null && !userId.isEmpty() && !userId.equalsIgnoreCase("N/A")) {
            objTracker.set("&uid", userId);
        }
        objTracker.send(builder.build());
    }

    /**
     * Sends a ClickEvent labelled with the page name and using the action from getClickEventName.
     * Unlike logPage, it does not return when either lookup finds nothing.
     */
    public void logClickEvent(String pageId, String eventId, HashMap<String, String> params) {
        String pageName = analyticsUtils.getPageName(pageId);
        String clickEventName = analyticsUtils.getClickEventName(pageId, eventId);

        Tracker objTracker = analyticsUtils.getTracker(appContext);

        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory("ClickEvent");
        builder.setAction(clickEventName);
        builder.setLabel(pageName);
        builder.setValue(1L);

        fillEventParams(builder, params);

        // Dimension 16 is added only when both PickName and PickID are non-empty.
        if(!TextUtils.isEmpty(getValueOrNa(params, "PickName")) && !TextUtils.isEmpty(getValueOrNa(params, "PickID"))) {
            builder.set(analyticsUtils.getCustomDimension(16), getValueOrNa(params, "PickName") + "_(" + getValueOrNa(params, "PickID") + ")");
        }

        String userId = getValueOrNa(params, "UUID");
        if(userId != null && !userId.isEmpty() && !userId.equalsIgnoreCase("N/A")) {
            objTracker.set("&uid", userId);
        }
        MLog.debug(TAG, "logClickEvent", "Screen (" + pageName + ") Click (" + clickEventName + ")");
        objTracker.send(builder.build());
    }

    /**
     * Sends a DevCustomEvent whose action and label depend on eventId. The on/off branches treat 1
     * as on and anything else, including a null params map, as off. Unknown ids get DevCustom for
     * both action and label, and no custom dimensions are set here.
     */
    public void logDevCustomEvent(String eventId, HashMap<String, String> params) {

        Tracker objTracker = analyticsUtils.getTracker(appContext);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();

        builder.setCategory("DevCustomEvent");

        if(TextUtils.equals(eventId, "BatteryEvent")) {
            builder.setAction("BatteryEvent");
            if(params != null && TextUtils.equals(params.get("BatteryOptimize"), "1")) {
                builder.setLabel("Battery Optimize On");
            } else {
                builder.setLabel("Battery Optimize Off");
            }
        } else if(TextUtils.equals(eventId, "PowerSavingModeEvent")) {
            builder.setAction("PowerSaveMode");
            if(params != null && TextUtils.equals(params.get("PowerSavingMode"), "1")) {
                builder.setLabel("Power save mode On");
            } else {
                builder.setLabel("Power save mode Off");
            }
        } else if(TextUtils.equals(eventId, "PowerSavingActioncEvent")) {
            builder.setAction("PowerSaveUserAction");
            if(params != null && TextUtils.equals(params.get("PowerSavingAction"), "1")) {
                builder.setLabel("Power Save Action On");
            } else {
                builder.setLabel("Power Save Action Off");
            }
        } else if(TextUtils.equals(eventId, "AddToSmartStationEvent")) {
            builder.setAction(params.get("StationName"));
            builder.setLabel("Add To SmartStation");
        } else if(TextUtils.equals(eventId, "SmartViewConnectEvent")) {
            builder.setAction(params.get("WT.ct"));
            builder.setLabel("Smart view is connected");
        } else if(TextUtils.equals(eventId, "BixbyEvent")) {
            // This id replaces the DevCustomEvent category with its own; with null params its
            // action and label stay unset.
            builder.setCategory("BixbyEvent");
            if(params != null) {
                builder.setAction(params.get("BixbyRuleID"));

                if(TextUtils.equals(params.get("BixbyRuleExecutedSuccessfully"), "1")) {
                    builder.setLabel("Rule is successfully executed");
                } else {
                    builder.setLabel("Rule is failed");
                }
            }
        } else {
            builder.setAction("DevCustom");
            builder.setLabel("DevCustom");
        }

        builder.setValue(1L);

        // Guarded because this method tolerates a null params map, unlike the other log methods.
        if(params != null) {
            String userId = getValueOrNa(params, "UUID");
            if(userId != null && !userId.isEmpty() && !userId.equalsIgnoreCase("N/A")) {
                objTracker.set("&uid", userId);
            }
        }

        objTracker.send(builder.build());
    }
}
