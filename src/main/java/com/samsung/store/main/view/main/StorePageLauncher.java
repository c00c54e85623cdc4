package com.samsung.store.main.view.main;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.common.deeplink.DeepLinkManager;
import com.samsung.common.model.Artist;
import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkDialogLauncher;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.my.activity.SettingsActivity;
import com.samsung.radio.settings.SettingManager;
import com.samsung.store.common.popup.ArtistSelectPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Move activity
 *
 */
public class StorePageLauncher {
    /** TAG */
    public static final String TAG = StorePageLauncher.class.getSimpleName();

    /**
     * The Enum StorePageType.
     */
    public enum StorePageType {
        /** StorePageType BANNER. */
        BANNER("milk.store.banner"),
        /** StorePageType BANNER_SMALL. */
        BANNER_SMALL("milk.store.banner_small"),
        /** StorePageType TOP_CHART. */
        TOP_CHART("milk.store.top_chart"),
        /** StorePageType ALBUM. */
        ALBUM("milk.store.album"),
        /** StorePageType ARTIST. */
        ARTIST("milk.store.artist"),
        /** StorePageType NEW_RELEASE. */
        NEW_RELEASE("milk.store.new_release"),
        /** StorePageType PICK. */
        PICK("milk.store.pick"),
        /** StorePageType PICK_DETAIL. */
        PICK_DETAIL("milk.store.pick_detail"),
        /** StorePageType RADIOS. */
        RADIOS("milk.store.radios"),
        /** StorePageType RADIOS_DETAIL. */
        RADIOS_DETAIL("milk.store.radios_detail"),
        /** StorePageType VIDEO. */
        VIDEO("milk.store.video"),
        /** StorePageType VIDEO_PLAYER. */
        VIDEO_PLAYER("milk.store.video_player"),
        /** StorePageType COVER_ART. */
        COVER_ART("milk.store.cover_art"),
        /** StorePageType MUSIC_CATEGORY. */
        MUSIC_CATEGORY("milk.store.music_categorylist"),
        /** StorePageType MUSIC_CATEGORY_DETAIL. */
        MUSIC_CATEGORY_DETAIL("milk.store.category.category_detail"),;

        /** StorePageType Intent Action */
        private final String mAction;

        private StorePageType(String action) {
            mAction = action;
        }

        public String getAction() {
            return mAction;
        }
    }

    /**
     * Move the deeplink link url
     *
     * @param activity the based activity
     * @param linktype the link type
     * @param linkurl the link url
     * @return move success
     */
    public static boolean moveByDeepLink(Activity activity, StorePageType storePageType, String linktype, String linkurl) {
        // Both the link type and the url must be non-empty, or nothing is dispatched and false is
        // returned. The link type is only checked here and never passed on; the page type is only
        // logged.
        if(TextUtils.isEmpty(linktype)) {
            MLog.error(TAG, "move", "linkType is null");
            return false;
        }
        MLog.debug(TAG, "move", "page type:" + storePageType.toString());

        if(TextUtils.isEmpty(linkurl)) {
            MLog.error(TAG, "move", "linkUrl is null");
            return false;
        }
        MLog.debug(TAG, "move", "link url : " + linkurl);
        // The deep link is carried as the data Uri of a bare intent with no action, and
        // DeepLinkManager decides where it goes.
        Intent deepLinkIntent = new Intent();
        deepLinkIntent.setData(Uri.parse(linkurl));
        return DeepLinkManager.getInstance().handleDeepLink(activity, deepLinkIntent);
    }

    /**
     * Move to store page
     * @param context the app context
     * @param pageType the page type
     * @param contentId the page contentId
     * @param shouldCheckExplicit true if should check explicit
     * @return true if move success
     */
    public static boolean moveToPageChecked(Context context, StorePageType pageType, String contentId, boolean shouldCheckExplicit) {
        //Check explicit for video
        if (StorePageType.VIDEO_PLAYER.equals(pageType) && shouldCheckExplicit) {
            // Only an explicit type of 0 lets the video player open. Any other value shows the
            // "explicit_invalid" dialog with that value and returns false, with no navigation.
            int explicit = MilkUtils.getExplicitType(MilkServiceHelper.getInstance().getUser());
            switch (explicit) {
                case 0:
                    break;
                default:
                    MilkDialogLauncher.launchPage(context, "explicit_invalid",
                            String.valueOf(explicit));
                    return false;
            }
        }
        // Page types other than VIDEO_PLAYER, or calls with shouldCheckExplicit false, skip the
        // check and go straight to moveToPage.
        return moveToPage(context, pageType, contentId);
    }

    /**
     * Move to store page
     * @param context the app context
     * @param pageType the page type
     * @param contentId the page contentId
     * @return true if move success
     */
    public static boolean moveToPage(Context context, StorePageType pageType, String contentId) {
        // The target is resolved by the page type's action string, not by a class.
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context such as the application
        // context.
        Intent intent = new Intent(pageType.getAction());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("contentId", contentId);
        // If no activity handles the action, the exception is swallowed and false is returned, so
        // callers must use the return value.
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Move to music category list
     * @param context the context
     * @param genreList the genre list
     * @return true if move success
     */
    public static boolean moveMusicCategory(Context context, ArrayList<String> genreList) {
        // Receivers read the genre ids from the "genreIdList" extra; the list is passed as is,
        // null included.
        Intent intent = new Intent(StorePageType.MUSIC_CATEGORY.getAction());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("genreIdList", genreList);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Move to cover art page
     * @param context the context
     * @param contentId the content id
     * @return true or false
     */
    public static boolean moveCoverArt(Context context, String contentId) {
        // A single id is wrapped in a one-element list, so a null id still reaches the cover art
        // page as a list of size 1.
        ArrayList<String> list = new ArrayList<String>();
        list.add(contentId);
        return moveCoverArtList(context, list);
    }

    /**
     * Move to cover art page
     * @param context the context
     * @param contentIdList the content id list
     * @return true or false
     */
    public static boolean moveCoverArtList(Context context, ArrayList<String> contentIdList) {
        // A null or empty list returns false before any intent is built.
        if (null == contentIdList || contentIdList.size() == 0) {
            MLog.error(TAG, "moveCoverArt", "url is null or size 0");
            return false;
        }
        Intent intent = new Intent(StorePageType.COVER_ART.getAction());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Receivers read the list from the "contentLists" extra.
        intent.putExtra("contentLists", contentIdList);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Move to Radio box
     * @param context the context
     * @param radioBoxId the radio box id
     */
    public static boolean moveToRadioBox(Context context, String radioBoxId) {
        Intent intent = new Intent(StorePageType.RADIOS.getAction());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // MilkRadioActivity reads this id from the "radioBoxId" extra; an empty or null id makes
        // it load the default box.
        intent.putExtra("radioBoxId", radioBoxId);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Move to Single Artist or Artist selection Popup
     * @param context the context
     * @param fragmentManager the fragment manager
     * @param artistList the list
     * @return true if move success
     */
    public static boolean moveToArtists(Context context, FragmentManager fragmentManager,
            List<Artist> artistList) {
        // Returns true only when the selection popup is shown. A single artist opens the artist
        // page but still returns false, whether or not that launch succeeded.
        if (artistList == null || artistList.size() == 0) {
            return false;
        }
        if (artistList.size() > 1) {
            ArtistSelectPopup.show(fragmentManager, artistList);
        } else {
            Artist artist = artistList.get(0);
            moveToPage(context, StorePageType.ARTIST, artist.getArtistID());
            return false;
        }
        return true;
    }

    /**
     * Move to group page
     * @param context the context
     * @param pageType the page type
     * @param mainGroup the main group
     * @return true if move success
     */
    public static boolean moveToGroup(Context context, StorePageType pageType,
            StoreMainGroup mainGroup) {
        Intent intent = new Intent(pageType.getAction());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // The class loader is set so the StoreMainGroup parcelable can be rebuilt from this
        // bundle.
        bundle.setClassLoader(StoreMainGroup.class.getClassLoader());
        bundle.putParcelable("group", mainGroup);
        // The group parcelable is nested in a bundle under the same "group" key; getGroup reads it
        // back through the same two levels.
        intent.putExtra("group", bundle);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Get group by intent
     * @param intent the intent
     * @return the StoreMainGroup, or null
     */
    public static StoreMainGroup getGroup(Intent intent) {
        if (intent == null) {
            MLog.error(TAG, "getGroup", "intent is null");
            return null;
        }
        // Null is returned, with a log, when the intent or its "group" bundle is missing.
        Bundle bundle = intent.getBundleExtra("group");
        if (bundle == null) {
            MLog.error(TAG, "groupBundle", "intent is null");
            return null;
        }
        return (StoreMainGroup) bundle.getParcelable("group");
    }

    /**
     * Move to Wifi or Mobile data settings
     * @param context the context
     */
    public static void moveSettings(Context context) {
        if (NetworkUtils.isNetworkAvailable()) {
            // When a network is available, navigation happens only if the active type is 1 and the
            // app's "mobile_data" setting is false; then the app's own settings screen opens.
            // Otherwise nothing happens.
            if (NetworkUtils.getActiveNetworkType() == NetworkUtils.TYPE_MOBILE
                    && !SettingManager.getInstance(context).getBoolean(
                            "mobile_data", false)) {
                MLog.debug(TAG, "moveSettings", "move SettingsActivity");
                Intent intent = new Intent(context, SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            MLog.debug(TAG, "moveSettings", "move wifi setting");
            // With no network at all, the system Wi-Fi settings open. This call is not wrapped in
            // a try block, unlike the page launchers.
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
