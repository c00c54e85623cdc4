/*
 * Static entry point for analytics logging. initialize creates one shared BigDataSender and
 * registers it unless a stored preference says registration already happened; release unregisters
 * it and drops it. Each log method builds one event type, copies the params into it and sends it
 * through the shared sender, and the send does nothing while no sender exists. lastScreenInfo
 * carries the most recent screen between calls. logPage and logPageCustom update it, and every
 * screen, play, share, dormancy and button event uses its page id as the referrer, or "" when
 * nothing is remembered.
 */
package com.samsung.common.submitlog.bigdata;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.common.activity.FullPlayerActivity;
import com.samsung.common.deeplink.common.DeepLinkSeed;
import com.samsung.common.dialog.DormancyDialog;
import com.samsung.common.fragment.CurrentPlaylistFragment;
import com.samsung.common.fragment.PlayerLyricFragment;
import com.samsung.common.fragment.share.ShareFragment;
import com.samsung.common.preferences.Pref;
import com.samsung.common.submitlog.bigdata.send.BigDataSender;
import com.samsung.common.util.MLog;
import com.samsung.my.activity.AboutActivity;
import com.samsung.my.activity.AudioQualityActivity;
import com.samsung.my.activity.EditStationActivity;
import com.samsung.my.activity.HelpActivity;
import com.samsung.my.activity.LinkedAccountsActivity;
import com.samsung.my.activity.ManageDevicesActivity;
import com.samsung.my.activity.PlaylistActivity;
import com.samsung.my.activity.PlaylistDetailActivity;
import com.samsung.my.activity.PurchasedTrackActivity;
import com.samsung.my.activity.SettingsActivity;
import com.samsung.my.activity.SubscriptionDetailActivity;
import com.samsung.my.fragment.MyTabFragment;
import com.samsung.my.ondevice.activity.OnDeviceAlbumDetailActivity;
import com.samsung.radio.activity.MyStationsActivity;
import com.samsung.radio.dialog.CachingDataDialog;
import com.samsung.radio.dialog.DownloadQualityDialog;
import com.samsung.radio.dialog.PlayListOrderingDialog;
import com.samsung.radio.dialog.RadioResetCustomizeDialDialog;
import com.samsung.radio.dialog.RedirectSamsungPayInstallDialog;
import com.samsung.radio.dialog.SleepTimerDialog;
import com.samsung.radio.fragment.DialFragment;
import com.samsung.radio.fragment.LyricsFragment;
import com.samsung.store.album.AlbumDetailActivity;
import com.samsung.store.download.view.DownloadQueueFragment;
import com.samsung.store.main.view.main.StoreFragment;
import com.samsung.store.milkradio.MilkRadioActivity;
import com.samsung.store.pick.detail.PickDetailActivity;
import com.samsung.store.pick.list.PickListActivity;
import com.samsung.store.videoplayer.FullScreenVideoPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BigDataUtil {

    final private static String TAG = BigDataUtil.class.getSimpleName();
    /**
     * Null until initialize runs, and null again after release.
     */
    private static BigDataSender sender = null;
    /**
     * In-memory copy of the preference "com.samsung.radio.bigdata.register"; release resets only
     * this copy.
     */
    private static boolean registered = false;
    /**
     * Screen recorded by the last logPage or logPageCustom call; its pageId becomes the referrer
     * of the next event.
     */
    private static BigDataScreenInfo lastScreenInfo = null;

    /**
     * Looked up by the exact runtime class in logPage, so a subclass of a listed screen gets a
     * null page id.
     */
    public static Map<Class<?>, String> pageIdMap = new HashMap<Class<?>, String>();
    public static Map<Class<?>, String> eventIdMap = new HashMap<Class<?>, String>();


    static {
        // Page id by screen class
        pageIdMap.put(DialFragment.class, "1010");
        pageIdMap.put(MyTabFragment.class, "1014");
        pageIdMap.put(StoreFragment.class, "1012");
        pageIdMap.put(LyricsFragment.class, "1036");
        pageIdMap.put(ShareFragment.class, "1038");
        pageIdMap.put(RadioResetCustomizeDialDialog.class, "1042");
        pageIdMap.put(PickListActivity.class, "1058");
        pageIdMap.put(PickDetailActivity.class, "1060");
        pageIdMap.put(MilkRadioActivity.class, "1062");
        pageIdMap.put(FullPlayerActivity.class, "1070");
        pageIdMap.put(PlayerLyricFragment.class, "1072");
        pageIdMap.put(CurrentPlaylistFragment.class, "1076");
        pageIdMap.put(FullScreenVideoPlayerActivity.class, "1080");
        pageIdMap.put(AlbumDetailActivity.class, "1082");
        pageIdMap.put(DownloadQueueFragment.class, "1104");
        pageIdMap.put(SettingsActivity.class, "1106");
        pageIdMap.put(AudioQualityActivity.class, "1108");
        pageIdMap.put(DownloadQualityDialog.class, "1110");
        pageIdMap.put(PlayListOrderingDialog.class, "1112");
        pageIdMap.put(CachingDataDialog.class, "1114");
        pageIdMap.put(SleepTimerDialog.class, "1116");
        pageIdMap.put(LinkedAccountsActivity.class, "1118");
        pageIdMap.put(ManageDevicesActivity.class, "1120");
        pageIdMap.put(AboutActivity.class, "1122");
        pageIdMap.put(HelpActivity.class, "1124");
        pageIdMap.put(PurchasedTrackActivity.class, "1130");
        pageIdMap.put(PlaylistActivity.class, "1132");
        pageIdMap.put(PlaylistDetailActivity.class, "1134");
        pageIdMap.put(MyStationsActivity.class, "1136");
        pageIdMap.put(EditStationActivity.class, "1138");
        pageIdMap.put(OnDeviceAlbumDetailActivity.class, "1158");
        pageIdMap.put(SubscriptionDetailActivity.class, "1178");
        pageIdMap.put(DormancyDialog.class, "1128");
        pageIdMap.put(RedirectSamsungPayInstallDialog.class, "1180");

        // Event id by screen class
        eventIdMap.put(DialFragment.class, "2");
        // The same classes appear in pageIdMap. DialFragment, MyTabFragment and StoreFragment get
        // "2", and every other class gets "1".
        eventIdMap.put(MyTabFragment.class, "2");
        eventIdMap.put(StoreFragment.class, "2");
        eventIdMap.put(LyricsFragment.class, "1");
        eventIdMap.put(ShareFragment.class, "1");
        eventIdMap.put(RadioResetCustomizeDialDialog.class, "1");
        eventIdMap.put(PickListActivity.class, "1");
        eventIdMap.put(PickDetailActivity.class, "1");
        eventIdMap.put(MilkRadioActivity.class, "1");
        eventIdMap.put(FullPlayerActivity.class, "1");
        eventIdMap.put(PlayerLyricFragment.class, "1");
        eventIdMap.put(CurrentPlaylistFragment.class, "1");
        eventIdMap.put(FullScreenVideoPlayerActivity.class, "1");
        eventIdMap.put(AlbumDetailActivity.class, "1");
        eventIdMap.put(DownloadQueueFragment.class, "1");
        eventIdMap.put(SettingsActivity.class, "1");
        eventIdMap.put(AudioQualityActivity.class, "1");
        eventIdMap.put(DownloadQualityDialog.class, "1");
        eventIdMap.put(PlayListOrderingDialog.class, "1");
        eventIdMap.put(CachingDataDialog.class, "1");
        eventIdMap.put(SleepTimerDialog.class, "1");
        eventIdMap.put(LinkedAccountsActivity.class, "1");
        eventIdMap.put(ManageDevicesActivity.class, "1");
        eventIdMap.put(AboutActivity.class, "1");
        eventIdMap.put(HelpActivity.class, "1");
        eventIdMap.put(PurchasedTrackActivity.class, "1");
        eventIdMap.put(PlaylistActivity.class, "1");
        eventIdMap.put(PlaylistDetailActivity.class, "1");
        eventIdMap.put(MyStationsActivity.class, "1");
        eventIdMap.put(EditStationActivity.class, "1");
        eventIdMap.put(OnDeviceAlbumDetailActivity.class, "1");
        eventIdMap.put(SubscriptionDetailActivity.class, "1");
        eventIdMap.put(DormancyDialog.class, "1");
        eventIdMap.put(RedirectSamsungPayInstallDialog.class, "1");

    }

    /**
     * An existing sender is reused. registerSpp runs on each call until the registered flag turns
     * true, either from the stored preference or through setRegistered.
     */
    public static void initialize(Context context) {
    	if (sender == null) {
    		sender = new BigDataSender(context);
    	}
    	
    	if (registered == false) {
			// The preference is read only while the in-memory flag is false, so a stored true is
			// picked up once and then kept.
			registered = Pref.getBoolean("com.samsung.radio.bigdata.register", false);
    	}
    	
		if (registered == false) {
			sender.registerSpp();
		}
    }

    /**
     * The preference is left unchanged, so the next initialize reads it again and may skip
     * registration.
     */
    public static void release() {
        if (sender != null) {
            sender.unregister();
            sender = null;
        }
        registered = false;
    }
    
    /**
     * Updates the flag and persists it, so a later initialize in a new process sees the same
     * value.
     */
    public static void setRegistered(boolean registered) {
    	BigDataUtil.registered = registered;
    	Pref.putBoolean("com.samsung.radio.bigdata.register", BigDataUtil.registered);
    }

    /**
     * Sends a custom event with event id "0100"; a null params map sends nothing.
     */
    public static void logCustomEvent(String pageId, HashMap<String,String> params) {
        if (params == null) {
            return;
        }
        
        IBigData event = new BigDataCustomEvent(pageId, "0100");
        event.addParams(params);
        // With a null sender, before initialize or after release, nothing is sent.
        event.send(sender);
    }

    /**
     * Sends a custom event with event id "0101", then unregisters the sender. The sender field and
     * the registered flag stay as they were.
     */
    public static void logCustomEventAndFlush(String pageId, HashMap<String,String> params) {
        if (params != null) {
            IBigData event = new BigDataCustomEvent(pageId, "0101");
            event.addParams(params);
            event.send(sender);
        }
        // The sender is unregistered even when params is null; nothing is done if there is no
        // sender.
        if (sender != null) {
            sender.unregister();
        }
    }

    /**
     * The page id comes from pageIdMap by the page's class, and the event id is always "0102". For
     * example, logging DialFragment and then SettingsActivity sends page "1106" with referrer
     * "1010". A null page throws at getClass.
     */
    public static void logPage(Object page, HashMap<String,String> params) {
        MLog.debug(TAG, "logPage", "Start Logging Page => " + page.getClass().getSimpleName());
        BigDataScreenInfo info = new BigDataScreenInfo(pageIdMap.get(page.getClass()), "0102");
        if ( info != null && params != null ) {
            IBigData event;

            // The referrer is the previous screen's page id, which is null when that screen's
            // class was not in pageIdMap.
            if ( lastScreenInfo != null )
                event = new BigDataScreenViewEvent(lastScreenInfo.pageId, info.pageId, info.eventId);
            else
                event = new BigDataScreenViewEvent("", info.pageId, info.eventId);

            MLog.debug(TAG, "logPage", "pageId: " + info.pageId + ", eventId: " + info.eventId);

            event.addParams(params);
            event.send(sender);
        }

        // Recorded even when params is null and nothing was sent, so the next event still names
        // this page as its referrer.
        if ( info != null )
            lastScreenInfo = info;
    }

    public static void logPageCustom(String pageId, String eventId, HashMap<String,String> params) {

        // A null page or event id clears the remembered screen, so the next event gets an empty
        // referrer.
        if ( (pageId == null || eventId == null)) {
            lastScreenInfo = null;
            return;
        }

        MLog.debug(TAG, "logPageCustom", "pageId: " + pageId + ", eventId: " + eventId);
        // These category detail pages send nothing and leave the remembered screen unchanged.
        if ("music_category_detail_genre_chart".equals(pageId) ||
                "music_category_detail_period_chart".equals(pageId) ||
                "music_category_detail_genre_album".equals(pageId) ||
                "music_category_detail_period_album".equals(pageId) ||
                "music_category_detail_genre_artist".equals(pageId) ||
                "music_category_detail_period_artist".equals(pageId)) {
            return;
        }

        IBigData event;

        if ( lastScreenInfo != null )
            event = new BigDataScreenViewEvent(lastScreenInfo.pageId, pageId, eventId);
        else
            event = new BigDataScreenViewEvent("", pageId, eventId);

        // A null params map is ignored by addParams, so the event still goes out with empty
        // fields.
        event.addParams(params);
        event.send(sender);

        if (pageId != null)
            lastScreenInfo = new BigDataScreenInfo(pageId, eventId);
    }

    /**
     * Play events use the remembered screen as their referrer but never change it.
     */
    public static void logPlay(String pageId, String eventId, HashMap<String,String> params) {
        if ((pageId == null || eventId == null))
            return;

        IBigData event;
        if (lastScreenInfo != null) {
            event = new BigDataPlayEvent(lastScreenInfo.pageId, pageId, eventId);
        }
        else {
            event = new BigDataPlayEvent("", pageId, eventId);
        }
        event.addParams(params);
        event.send(sender);
    }

    public static void logShare(String pageId, String eventId, HashMap<String,String> params, ArrayList<DeepLinkSeed> seeds) {
        // Besides null ids, the page id "history" is skipped; the remembered screen is only read
        // here.
        if (pageId == null || eventId == null || TextUtils.equals(pageId, "history"))
            return;

        IBigData event;
        if (lastScreenInfo != null) {
            event = new BigDataShareEvent(lastScreenInfo.pageId, pageId, eventId, seeds);
        }
        else {
            event = new BigDataShareEvent("", pageId, eventId, seeds);
        }
        event.addParams(params);
        event.send(sender);
    }

    /**
     * Follows the same referrer rule as logPlay, with the dormancy payload layout.
     */
    public static void logDormancy(String pageId, String eventId, HashMap<String,String> params) {
        if ((pageId == null || eventId == null))
            return;

        IBigData event;
        if (lastScreenInfo != null) {
            event = new BigDataDormancyEvent(lastScreenInfo.pageId, pageId, eventId);
        }
        else {
            event = new BigDataDormancyEvent("", pageId, eventId);
        }
        event.addParams(params);
        event.send(sender);
    }

    /**
     * Sends code 3000 through BigDataButtonClickEvent; the remembered screen is only read.
     */
    public static void logButtonClick(String pageId, String eventId, HashMap<String, String> params) {
        if ((pageId == null || eventId == null))
            return;

        IBigData event;
        if (lastScreenInfo != null) {
            event = new BigDataButtonClickEvent(lastScreenInfo.pageId, pageId, eventId);
        } else {
            event = new BigDataButtonClickEvent("", pageId, eventId);
        }
        event.addParams(params);
        event.send(sender);
    }
}
