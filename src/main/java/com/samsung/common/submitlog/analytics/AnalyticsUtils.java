/*
 * Supplies Analytics with its Google Analytics tracker, the readable names for page and
 * click-event ids, and the &cd and &cm parameter keys for custom dimensions and metrics. The
 * tracker is built on the first getTracker call on an instance and then returned from the field.
 * Both name tables are static maps filled by static initializers when the class loads, so every
 * instance shares them. Each lookup is a plain map read, so an id missing from a table yields
 * null.
 */
package com.samsung.common.submitlog.analytics;

import com.samsung.radio.R;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.samsung.common.util.MLog;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtils {
    private static final String TAG = AnalyticsUtils.class.getSimpleName();
    /**
     * Null until getTracker first runs; it belongs to each instance, unlike the two static tables.
     */
    private Tracker tracker;
    /**
     * Protected and static, so subclasses and the package share one mutable table. Keys are mostly
     * numeric page ids held as strings, plus text keys such as history.
     */
    protected static Map<String, String> pageNames = new HashMap<>();
    /**
     * Click-event names keyed by event id; getClickEventName reads this table and may override the
     * result.
     */
    protected static Map<String, String> eventNames = new HashMap<>();

    /**
     * Builds the tracker from the global_tracker XML resource through the GoogleAnalytics instance
     * for this context, setting the library logger's level first.
     */
    private Tracker createTracker(Context context) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        analytics.getLogger().setLogLevel(0);
        return analytics.newTracker(R.xml.global_tracker);
    }

    /**
     * Returns null for ids not in pageNames; logCustomPage relies on that empty result to skip
     * sending.
     */
    public String getPageName(String pageId) {
        return pageNames.get(pageId);
    }

    /**
     * Looks up eventId first, then overrides 2130: on page 1060 it becomes the detail-pick PlayAll
     * name, and on any other page the top-chart one. So pageId matters only for 2130, and any
     * other id missing from the table gives null.
     */
    public String getClickEventName(String pageId, String eventId) {
        String clickEventName;

        clickEventName = eventNames.get(eventId);

        if(TextUtils.equals(eventId, "2130")) {
            if(TextUtils.equals(pageId, "1060")) {
                clickEventName = "Click Milk Detail Pick - PlayAll";
            } else {
                clickEventName = "Click Store Main - TopChart PlayAll";
            }
        }

        return clickEventName;
    }

    /**
     * Lazily creates and caches the tracker. The context is used only on the first call, and later
     * calls return the same tracker whatever context they pass.
     */
    public Tracker getTracker(Context context) {
        if(tracker == null) {
            tracker = createTracker(context);
        }

        return tracker;
    }

    /**
     * For example, index 8 gives &cd8, the key that Analytics sets on its builders.
     */
    public String getCustomDimension(int index) {
        return buildParamName("&cd", index);
    }
    public String getCustomMetric(int index) {
        return buildParamName("&cm", index);
    }

    /**
     * Joins prefix and index, e.g. (&cm, 7) gives &cm7. An index below 1 logs an error and returns
     * the empty string instead of a key.
     */
    private String buildParamName(String id, int index) {
        String param = "";
        if(index < 1) {
            MLog.error(TAG, "getParam", "index out of range for " + id + " (" + index + ")");
        } else {
            param = id + index;
        }
        return param;
    }

    static {
        // Runs once at class load, before any lookup can happen. The value stored for 2130 is
        // never returned, because getClickEventName always overrides that id.
        eventNames.put("2111", "Click Event in Main Page");
        eventNames.put("2112", "Click Subscription in Main Page");
        eventNames.put("2143", "Click MILK Search in Main Page");
        eventNames.put("2137", "Click Banner");
        eventNames.put("2106", "Click Store Main - TopChart");
        eventNames.put("2130", "Click Store Main - TopChart PlayAll");
        eventNames.put("2107", "Click Store Main - New Release");
        eventNames.put("2108", "Click Store Main - Milk's Pick");
        eventNames.put("2109", "Click Store Main - Radio");
        eventNames.put("2113", "Click Store Main - Video");
        eventNames.put("2115", "Click Store Main - Milk's Pick Item");
        eventNames.put("2110", "Click Store Main - Radio Station item");
        eventNames.put("2120", "Click Favorite Menu");
        eventNames.put("2138", "Click UnFavorite Menu");
        eventNames.put("2121", "Click Block Song Menu");
        eventNames.put("2122", "Click Add to MyStation Menu");
        eventNames.put("2124", "Click Cancel Subscription");
        eventNames.put("2125", "Click Continue Subscription");
        eventNames.put("2126", "Click Download Song");
        eventNames.put("2127", "Click Show Lyric");
        eventNames.put("2129", "Click Add to Playlist");
        eventNames.put("2131", "Click Artist Detail");
        eventNames.put("2147", "Click Album Detail");
        eventNames.put("2134", "Click Current Playlist");
        eventNames.put("2128", "Click Create Station by artist");
        eventNames.put("2114", "Click Show MusicVideo");
        eventNames.put("2117", "Click Rewind");
        eventNames.put("2118", "Click Forward");
        eventNames.put("2119", "Click Seek");
        eventNames.put("2146", "Click show drop station list");
        eventNames.put("2141", "Click Play Radio Station");
        eventNames.put("2142", "Click Pause Radio Station");
        eventNames.put("2144", "Click Customise Dial Menu");
        eventNames.put("2123", "Click Remove Station From MyStaiton Menu");
        // Key 2129 was already put above; HashMap keeps this later value, so lookups return Click
        // Add to My Playlist Menu.
        eventNames.put("2129", "Click Add to My Playlist Menu");
        eventNames.put("2204", "Click Next Track Radio Station");
        eventNames.put("2133", "Click Previous Track Radio Station");
        eventNames.put("2140", "Click Radio Station in Dial");
        eventNames.put("2135", "Click Contextual Menu");
        eventNames.put("2116", "Click SleepTimer option item");
        eventNames.put("2145", "Click Go Setting");
        eventNames.put("2101", "Click Go Premium");
        eventNames.put("2102", "Click Go My Favorite");
        eventNames.put("2103", "Click Go OnDevice");
        eventNames.put("2104", "Click Go My Purchased Songs");
        eventNames.put("2139", "Click Go My Playlist");
        eventNames.put("2136", "Click Add to Playlist in MyTab");
        eventNames.put("2105", "Click Go My Stations");
        eventNames.put("2132", "Click MyStation Item");
        eventNames.put("2148", "Click Radio History Item");
        eventNames.put("2149", "Click MILK Pick items Play");
        eventNames.put("2150", "Click Just For You Banner");
        eventNames.put("2151", "Click Install Samsung Pay");
        eventNames.put("2152", "Click Edit");
        eventNames.put("sound_alive", "Click SoundAlive");
    }

    static {
        // The second static block runs after the event-name block, in source order. Text keys such
        // as the music-category ones sit beside the numeric ids, so callers must pass these exact
        // strings.
        pageNames.put("1010", "Radio Main Page");
        pageNames.put("1014", "MY Main Page");
        pageNames.put("1012", "STORE Main Page");
        pageNames.put("1018", "MILK Search (Result – Songs)");
        pageNames.put("1020", "MILK Search (Result – Albums)");
        pageNames.put("1022", "MILK Search (Result – Artists)");
        pageNames.put("1024", "MILK Search (Result – Milks Pick)");
        pageNames.put("1026", "MILK Search (Result – Station)");
        pageNames.put("1028", "MILK Search (Result – MusicVideo)");
        pageNames.put("1030", "MILK Search (Result – Lyric)");
        pageNames.put("1032", "MILK Search (Result – OnDevice)");
        pageNames.put("1034", "MILK Search (Recommends)");
        pageNames.put("1036", "Lyric Main Page");
        pageNames.put("1038", "share");
        pageNames.put("1040", "MILK share 2nd");
        pageNames.put("1042", "Customise Dial Page");
        pageNames.put("1044", "MILK Station Drop list");
        pageNames.put("1046", "Top chart_Real time");
        pageNames.put("1048", "Top chart_Daily");
        pageNames.put("1050", "Top chart_Weekly");
        pageNames.put("1052", "New releases_All");
        pageNames.put("1054", "New releases_Domestic");
        pageNames.put("1056", "New releases_International");
        pageNames.put("1058", "MILK’s Picks");
        pageNames.put("1060", "MILK’s Pick_Detail page");
        pageNames.put("1062", "MILK Radios");
        pageNames.put("1064", "Music videos_All");
        pageNames.put("1066", "Music videos_Domestic");
        pageNames.put("1068", "Music videos_International");
        pageNames.put("1070", "Full player");
        pageNames.put("1072", "Full player Lylics");
        pageNames.put("1074", "Song detail popup");
        pageNames.put("1076", "Current Playlist");
        pageNames.put("1078", "Current Playlist_Edit");
        pageNames.put("1080", "MusicVideo Player");
        pageNames.put("1082", "Album detail");
        pageNames.put("1084", "Album detail_Album Cover");
        pageNames.put("1086", "Album detail_Details");
        pageNames.put("1088", "Artist detail_Songs");
        pageNames.put("1090", "Artist detail_Albums");
        pageNames.put("1092", "Artist detail_Related artist");
        pageNames.put("1094", "Artist detail_Music videos");
        pageNames.put("1096", "Artist detail_edit");
        pageNames.put("1100", "Download cart_Subscription");
        pageNames.put("1102", "Download cart_Individual");
        pageNames.put("1104", "Downliad Queue");
        pageNames.put("1106", "Setting");
        pageNames.put("1108", "Setting - Streaming audio quality");
        pageNames.put("1110", "Setting - Downloading audio quality");
        pageNames.put("1112", "Setting - Playlist ordering");
        pageNames.put("1114", "Setting - Cashing data");
        pageNames.put("1116", "Setting - Sleep timer");
        pageNames.put("1118", "Setting - Linked accounts");
        pageNames.put("1120", "Setting - Manage downloading device");
        pageNames.put("1122", "Setting - About MILK");
        pageNames.put("1124", "Setting - Help");
        pageNames.put("1126", "Event");
        pageNames.put("1128", "Dormancy popup");
        pageNames.put("1130", "Purchased Songs");
        pageNames.put("1132", "Playlist");
        pageNames.put("1134", "Playlist-Detail");
        pageNames.put("1136", "My station");
        pageNames.put("1138", "My Station - Edit");
        pageNames.put("1142", "Favorite - Songs");
        pageNames.put("1144", "Favorite - Artist");
        pageNames.put("1146", "Favorite – Milk’s Pick");
        pageNames.put("1148", "Favorite - Albums");
        pageNames.put("1150", "On Device - Songs");
        pageNames.put("1152", "On Device - Albums");
        pageNames.put("1154", "On Device - Artist");
        pageNames.put("1158", "On Device – Album Detail");
        pageNames.put("1160", "On Device – Artist Song");
        pageNames.put("1162", "On Device – Artist Album");
        pageNames.put("1164", "On Device - Folders");
        pageNames.put("1166", "On Device – Folders Detail");
        pageNames.put("1172", "My Premium - Subscription");
        pageNames.put("1174", "My Premium - Coupons");
        pageNames.put("1176", "My Premium - Products");
        pageNames.put("1178", "My Premium – Subscription Detail");
        // A text key rather than a numeric id, so callers pass the string history to get Radio
        // History.
        pageNames.put("history", "Radio History");
        pageNames.put("1180", "Recommand SamsungPay Popup");
        pageNames.put("1168", "MusicCategory - Genre Tab");
        pageNames.put("1170", "MusicCategory - Period Tab");
        pageNames.put("music_category_detail_genre_chart", "MusicCategory Genre Detail - Chart Tab");
        pageNames.put("music_category_detail_period_chart", "MusicCategory Period Detail - Chart Tab");
        pageNames.put("music_category_detail_genre_album", "MusicCategory Genre Detail - Album Tab");
        pageNames.put("music_category_detail_period_album", "MusicCategory Period Detail - Album Tab");
        pageNames.put("music_category_detail_genre_artist", "MusicCategory Genre Detail - Artist Tab");
        pageNames.put("music_category_detail_period_artist", "MusicCategory Period Detail - Artist Tab");

    }
}
