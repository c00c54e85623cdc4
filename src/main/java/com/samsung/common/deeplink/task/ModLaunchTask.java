/*
 * Opens store pages named by the link's target: pick lists and details, radio boxes, grouped
 * chart, new-release and video pages, artist and album pages, or the download cart. The
 * constructor reads every id any target might need. isValid checks the ids the chosen target
 * depends on. execute routes to StorePageLauncher, or for the cart launches CartActivity through
 * MilkUIWorker. Grouped pages are described by a StoreMainGroup from buildGroup, which adds one
 * StoreMainMoreType per sub-list through buildMoreType.
 */
package com.samsung.common.deeplink.task;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.model.store.StoreMainMoreType;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.store.cart.CartActivity;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.ArrayList;

/**
 * The Class ModLaunchTask.
 */
public class ModLaunchTask extends DeepLinkTask {

    /** The Constant TAG. */
    private static final String TAG = ModLaunchTask.class.getSimpleName();

    /** The target. */
    private String target;

    /** The target id. */
    private String targetId;

    /** The realtime id. */
    private String realtimeId;

    /** The daily id. */
    private String dailyId;

    /** The weekly id. */
    private String weeklyId;

    /** The all id. */
    private String allId;

    /** The domestic id. */
    private String domesticId;

    /** The international id. */
    private String internationalId;

    /** The allNewId. */
    private String allNewId;

    /** The allHotId. */
    private String allHotId;

    /** The domesticNewId. */
    private String domesticNewId;

    /** The domesticHotId. */
    private String domesticHotId;

    /** The internationalNewId. */
    private String internationalNewId;

    /** The internationalHotId. */
    private String internationalHotId;

    /** The radiobox id. */
    private String radioboxId;

    /** The track list. */
    private String trackList;


    /**
     * Instantiates a new mod launch task.
     *
     * @param activity the activity
     * @param uri the uri
     */
    public ModLaunchTask(Activity activity, Uri uri) {
        super(activity, uri);

        // Every field is filled regardless of target. Later code reads only the subset the
        // resolved target uses, so the rest may stay null.
        target = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.TARGET, uri);
        targetId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.TARGET_ID, uri);
        realtimeId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.REALTIME_ID, uri);
        dailyId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.DAILY_ID, uri);
        weeklyId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.WEEKLY_ID, uri);
        allId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.ALL_ID, uri);
        domesticId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.DOMESTIC_ID, uri);
        internationalId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.INTERNATIONAL_ID, uri);
        allNewId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.ALL_NEW_ID, uri);
        allHotId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.ALL_HOT_ID, uri);
        domesticNewId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.DOMESTIC_NEW_ID, uri);
        domesticHotId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.DOMESTIC_HOT_ID, uri);
        internationalNewId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.INTERNATIONAL_NEW_ID, uri);
        internationalHotId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.INTERNATIONAL_HOT_ID, uri);
        radioboxId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.RADIOBOX_ID, uri);
        trackList = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.TRACK_LIST, uri);
    }

    @Override
    public boolean isValid() {
        DeepLinkConstant.TargetType targetType = DeepLinkConstant.TargetType.getTargetType(target);

        // Starts as true, so a target that getTargetType cannot map leaves the result true. Only
        // mapped types get specific checks.
        boolean isValid = true;

        if (targetType != null) {
            switch (targetType) {
                case MILK_PICK_DETAIL:
                case ARTIST:
                case ALBUM:
                    isValid = !TextUtils.isEmpty(targetId);
                    break;
                case TOP_CHART:
                    // A top chart needs all three sub-list ids, because buildGroup("2", ...) makes
                    // one more type per id. For example, realtimeId "a", dailyId "b" and weeklyId
                    // "" fails even though two ids are set.
                    isValid = !TextUtils.isEmpty(realtimeId) && !TextUtils.isEmpty(dailyId)
                            && !TextUtils.isEmpty(weeklyId);
                    break;
                case NEW_RELEASE:
                    isValid = !TextUtils.isEmpty(allId) && !TextUtils.isEmpty(domesticId)
                            && !TextUtils.isEmpty(internationalId);
                    break;
                case MUSIC_VIDEO:
                    // All six ids must be non-empty, matching the six more types buildGroup makes
                    // for group "6".
                    isValid = !TextUtils.isEmpty(allNewId) && !TextUtils.isEmpty(allHotId)
                            && !TextUtils.isEmpty(domesticNewId) && !TextUtils.isEmpty(domesticHotId)
                            && !TextUtils.isEmpty(internationalNewId) && !TextUtils.isEmpty(internationalHotId);
                    break;
                case MILK_PICK:
                case MILK_RADIO:
                    // These targets need no id to be valid.
                    isValid = true;
                    break;
                case DOWNLOAD_CART:
                    isValid = !TextUtils.isEmpty(trackList);
                    break;
                default:
                    // Mapped types with no route in execute are rejected.
                    isValid = false;
                    break;
            }
        }

        return isValid;
    }

    @Override
    public void execute() {
        // The toast request is issued before routing, for every target, including ones that do not
        // map.
        MilkUIWorker.getInstance().showToast("com.samsung.mod.intent.action.LAUNCH_MOD");

        DeepLinkConstant.TargetType targetType = DeepLinkConstant.TargetType.getTargetType(target);
        if (targetType != null) {
            switch (targetType) {
            // PICK
            case MILK_PICK:
                // Casting null fixes the argument's static type as StoreMainGroup, which picks
                // that moveToGroup signature.
                StorePageLauncher.moveToGroup(activity, StorePageLauncher.StorePageType.PICK, (StoreMainGroup) null);
                break;
            case MILK_PICK_DETAIL:
                StorePageLauncher.moveToPage(activity, StorePageLauncher.StorePageType.PICK_DETAIL, targetId);
                break;
            case MILK_RADIO:
                StorePageLauncher.moveToRadioBox(activity, radioboxId);
                break;
            case TOP_CHART:
                // Group "2" carries the realtime, daily and weekly ids as three more types.
                // targetId becomes the group's own display id and may be null, since isValid does
                // not require it here.
                StoreMainGroup topChartGroup = buildGroup("2", targetId);
                StorePageLauncher.moveToGroup(activity, StorePageLauncher.StorePageType.TOP_CHART, topChartGroup);
                break;
            case NEW_RELEASE:
                StoreMainGroup newMusicGroup = buildGroup("3", targetId);
                StorePageLauncher.moveToGroup(activity, StorePageLauncher.StorePageType.NEW_RELEASE, newMusicGroup);
                break;
            case MUSIC_VIDEO:
                StoreMainGroup VideoGroup = buildGroup("6", targetId);
                StorePageLauncher.moveToGroup(activity, StorePageLauncher.StorePageType.VIDEO, VideoGroup);
                break;
            case ARTIST:
                StorePageLauncher.moveToPage(activity, StorePageLauncher.StorePageType.ARTIST, targetId);
                break;
            case ALBUM:
                StorePageLauncher.moveToPage(activity, StorePageLauncher.StorePageType.ALBUM, targetId);
                break;
            case DOWNLOAD_CART:
                Bundle argBundle = new Bundle();
                // The raw trackList string goes to the cart unsplit, under the "contentId" key.
                argBundle.putString("contentId", trackList);
                MilkUIWorker.getInstance().launchActivity(CartActivity.class, argBundle);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Builds the group.
     *
     * @param displayGroup the display group
     * @param displayId the display id
     * @return the store main group
     */
    private StoreMainGroup buildGroup(String displayGroup, String displayId) {

        // The more-type list depends on displayGroup. "2" gives display types 2, 3, 4 with the
        // realtime, daily and weekly ids. "3" gives 20, 21, 22 with the all, domestic and
        // international ids. "6" gives 40 to 45 with the six video ids. Any other value leaves the
        // list empty.
        StoreMainGroup storeGroup = new StoreMainGroup();
        ArrayList<StoreMainMoreType> moreTypeList = new ArrayList<StoreMainMoreType>();

        // Calling equals on the literal avoids a NullPointerException when displayGroup is null.
        if ("2".equals(displayGroup)) {
            moreTypeList.add(buildMoreType(displayGroup, "2", realtimeId));
            moreTypeList.add(buildMoreType(displayGroup, "3", dailyId));
            moreTypeList.add(buildMoreType(displayGroup, "4", weeklyId));
        } else if ("3".equals(displayGroup)) {
            moreTypeList.add(buildMoreType(displayGroup, "20", allId));

            moreTypeList.add(buildMoreType(displayGroup, "21", domesticId));
            moreTypeList.add(buildMoreType(displayGroup, "22",
                    internationalId));
        } else if ("6".equals(displayGroup)) {
            moreTypeList.add(buildMoreType(displayGroup, "40", allNewId));
            moreTypeList.add(buildMoreType(displayGroup, "41", allHotId));
            moreTypeList.add(buildMoreType(displayGroup, "42", domesticNewId));
            moreTypeList.add(buildMoreType(displayGroup, "43", domesticHotId));
            moreTypeList.add(buildMoreType(displayGroup,
                    "44", internationalNewId));
            moreTypeList.add(buildMoreType(displayGroup,
                    "45", internationalHotId));
        }


        // Every more type repeats this same displayGroup value, so the group and its entries share
        // one code.
        storeGroup.setDisplayGroup(displayGroup);
        storeGroup.setDisplayId(displayId);
        storeGroup.setMoreTypeList(moreTypeList);

        return storeGroup;
    }


    /**
     * Builds the more type.
     *
     * @param displayGroup the display group
     * @param displayType the display type
     * @param displayId the display id
     * @return the store main more type
     */
    private StoreMainMoreType buildMoreType(String displayGroup, String displayType, String displayId) {
        // Builds one entry from the values given. buildGroup passes the fields as read, so
        // displayId may be null or empty when validation was bypassed.
        StoreMainMoreType moreType = new StoreMainMoreType();
        moreType.setDisplayGroup(displayGroup);
        moreType.setDisplayType(displayType);
        moreType.setDisplayId(displayId);

        return moreType;
    }

    @Override
    public String getTag() {
        return TAG;
    }

}
