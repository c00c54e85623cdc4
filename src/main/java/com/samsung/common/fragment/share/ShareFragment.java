/*
 * Shows a share picker whose targets come from a fixed list of built-in social apps plus every
 * installed activity that accepts plain-text ACTION_SEND, all indexed in snsInfoMap. onAttach
 * builds that list and map and must run before onCreateView, because bindViews reads both to fill
 * three recent-app shortcuts and a hidden grid. Every click path goes through requestShareData,
 * which starts a ShareDataConstructor; its onShareDataComplete callback hands the data to the
 * matching sharer, dismisses the fragment and logs the event. Recency is stored in Pref under a
 * fixed prefix plus the activity name. A package broadcast only sets a flag, and onResume then
 * closes the picker.
 */
package com.samsung.common.fragment.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.samsung.common.activity.ShareActivity;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.deeplink.common.DeepLinkSeed;
import com.samsung.common.feature.share.ShareCountry;
import com.samsung.common.feature.share.ShareCountryKR;
import com.samsung.common.model.share.ShareData;
import com.samsung.common.model.share.SnsInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.share.Facebook;
import com.samsung.common.share.Instagram;
import com.samsung.common.share.KakaoTalk;
import com.samsung.common.share.Line;
import com.samsung.common.share.MoreItem;
import com.samsung.common.share.ShareDataConstructor;
import com.samsung.common.share.Twitter;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.radio.fragment.BaseServiceFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ShareFragment extends BaseServiceFragment implements ShareDataConstructor.OnShareDataResultListener {
    /**
     * Built-in item ids, created in this order by createSnsInfo (1000 KakaoTalk, 1004 Facebook,
     * 1001 Twitter, 1002 Line). isTargetActivity uses the same ids to drop matching system
     * activities, so each of these apps appears once.
     */
    private static final int[] shareItemIds = {1000, 1004, 1001, 1002};
    /**
     * Set by PackageBroadcastReceiver when a listed package is removed or changed; read and
     * cleared in onResume.
     */
    private boolean pendingRefresh = false;
    protected PackageManager packageManager;
    protected Handler handler;
    private ImageView shortcutIconFirst, shortcutIconSecond, shortcutIconThird;
    protected ImageView closeButton;
    protected ImageView moreButton;
    protected GridView shareGrid;
    private View rootView;
    private View loadingView;
    private PackageBroadcastReceiver packageReceiver;
    /**
     * Keyed by package name, or by activity name for non-special activities of special packages.
     * The values are the same objects as in the adapter list, and getMostRecentlyUsedApps writes
     * their mRecentTime. A later put with an existing key replaces the map entry, but the list
     * keeps both objects.
     */
    protected Map<String, SnsInfo> snsInfoMap;
    protected BaseAdapter chooserAdapter;
    private ShareCountry shareCountry;
    

    public ShareFragment() {
        super();
        // The country rules supply the default shortcut packages used when nothing has been shared
        // yet, and are passed on to ShareDataConstructor.
        this.shareCountry = new ShareCountryKR();
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.packageManager = activity.getPackageManager();
        this.handler = new Handler();
        // The map must exist before getDefaultShareApps runs on the next lines, because that
        // method also fills it.
        this.snsInfoMap = new HashMap<String, SnsInfo>();
        
        Intent target = new Intent(Intent.ACTION_SEND);
        target.setType("text/plain");

        List<ResolveInfo> activities = packageManager.queryIntentActivities(target, 0);
        List<SnsInfo> snsInfoList = getDefaultShareApps();
        
        String packageName;
        String packageLabel;
        String activityName;
        ResolveInfo info;

        // Activities that duplicate a built-in item are skipped. The rest become generic item
        // 1005, or 1012 when the package is com.sina.weibo.
        for ( int i = 0; i < activities.size(); i++ ) {
        	info = activities.get(i);
        	packageName = info.activityInfo.packageName;
        	packageLabel = (info.loadLabel(packageManager) != null) ? info.loadLabel(packageManager).toString() : null;
        	activityName = info.activityInfo.name;
        	
            if (isTargetActivity(packageName, activityName)) {
            	continue;
            }

            int snsItem = 1005;
            if ("com.sina.weibo".equals(packageName)) {
                snsItem = 1012;
            }

            SnsInfo snsInfo = new SnsInfo(
                    snsItem, 
                    info.loadIcon(packageManager),
                    packageName, 
                    packageLabel,
                    info.activityInfo.name,
                    0L);

            snsInfoList.add(snsInfo);
            
            // Special packages expose several share activities, so those are keyed by activity
            // name to keep them apart. Their one listed special activity is keyed by package name
            // instead, e.g. com.tencent.mm.ui.tools.ShareImgUI is stored under com.tencent.mm.
            if (isSpecialPackage(packageName) && ! isSpecialActivity(activityName)) {
                snsInfoMap.put(activityName, snsInfo);
            }
            else {
                snsInfoMap.put(packageName, snsInfo);
            }
        }

        // Built-in items come first in the list, followed by the system activities in query order.
        chooserAdapter = new ChooserAdapter(activity, snsInfoList);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroyView, so it lives only as
        // long as the view. Package broadcasts carry package: URIs, so without the data scheme the
        // filter would match nothing.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        packageReceiver = new PackageBroadcastReceiver();
        getActivity().registerReceiver(packageReceiver, filter);
        rootView = inflater.inflate(R.layout.share_picker, container, false);
        bindViews(rootView);
        setupListeners();
        // Focus works in touch mode because setupListeners, called just above, made the root
        // focusable in touch mode.
        rootView.requestFocus();
        return rootView;
    }



    public void onStart() {
        super.onStart();
        SubmitLog.getInstance(getActivity().getApplicationContext()).logPage(this, "1");
    }



    public void onResume() {
        super.onResume();
        // The list built in onAttach may now name a removed app, so the picker closes instead of
        // rebuilding it.
        if (pendingRefresh) {
            pendingRefresh = false;
            dismissSelf();
        }
    }



    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(packageReceiver);
    }



    protected void bindViews(View v) {
        closeButton = (ImageView) v.findViewById(R.id.share_close_fragment);
        moreButton = (ImageView) v.findViewById(R.id.share_more_button);
        shortcutIconFirst = (ImageView) v.findViewById(R.id.share_first_shortcut);
        shortcutIconSecond = (ImageView) v.findViewById(R.id.share_second_shortcut);
        shortcutIconThird = (ImageView) v.findViewById(R.id.share_third_shortcut);
        loadingView = v.findViewById(R.id.cu_loading_view);

        // Up to three shortcuts are filled. Slots beyond the list size, or whose entry lacks an
        // icon or package, keep their layout defaults.
        List<SnsInfo> shortcutInfoList = getMostRecentlyUsedApps();
        ImageView[] shortcutIcons = { shortcutIconFirst, shortcutIconSecond, shortcutIconThird };

        for (int i = 0; i < shortcutIcons.length && i < shortcutInfoList.size(); i++) {
        	ImageView icon = shortcutIcons[i];
        	SnsInfo snsInfo = shortcutInfoList.get(i);
            
            if (snsInfo.mAppIcon != null && snsInfo.mAppPackageName != null) {
                icon.setImageDrawable(snsInfo.mAppIcon);
                // The tag follows the same rule as the snsInfoMap key in onAttach, so the click
                // handler's lookup by tag finds the same entry.
                if (isSpecialPackage(snsInfo.mAppPackageName) && ! isSpecialActivity(snsInfo.mActivityName)) {
                    icon.setTag(R.id.share_alternative_id_tags, snsInfo.mActivityName);
                }
                else {
                    icon.setTag(R.id.share_alternative_id_tags, snsInfo.mAppPackageName);
                }
                icon.setContentDescription(snsInfo.mAppLabel);
                icon.setVisibility(View.VISIBLE);
            }
        }

        shareGrid = (GridView) v.findViewById(R.id.share_gird_view);
        shareGrid.setAdapter(chooserAdapter);
    }



    /**
     * Dismiss share fragment
     */
    private void dismissSelf() {
        // popBackStack throws IllegalStateException once the activity state has been saved; that
        // case is logged and ignored.
        try {
            getFragmentManager().popBackStack();
        }
        catch (IllegalStateException e) {
            MLog.debug("ShareFragment", "dismissSelf", "IllegalStateException occurs. Do nothing!");
        }
    }

    
    
    private boolean isSpecialPackage(String packageName) {
        return "com.twitter.android".equals(packageName)
                || "com.tencent.mm".equals(packageName)
                || "com.google.android.apps.docs".equals(packageName);
    }

    
    
    private boolean isSpecialActivity(String activityName) {
        return "com.twitter.android.composer.ComposerActivity".equals(activityName) 
        		|| "com.tencent.mm.ui.tools.ShareImgUI".equals(activityName)
                || "com.google.android.apps.docs.app.SendTextToClipboardActivity".equals(activityName);
    }


    
    /**
     * Return shareable SNS items sorted by used time
     */
    private List<SnsInfo> getMostRecentlyUsedApps() {
        // Entries are kept in descending mRecentTime order by inserting at the point binarySearch
        // reports. For example, with times [500, 300], a new time 400 gives a return of -2 and is
        // inserted at index 1. An equal time returns a non-negative index, so that entry is not
        // added.
        final List<SnsInfo> selectedActivities = new LinkedList<SnsInfo>();
        final Comparator<SnsInfo> comparator = new Comparator<SnsInfo>() {
            public int compare(SnsInfo lObject, SnsInfo rObject) {
                return compareRecency(lObject, rObject);
            }



            public int compareRecency(SnsInfo lhs, SnsInfo rhs) {
                return lhs.mRecentTime > rhs.mRecentTime ? -1 : (lhs.mRecentTime < rhs.mRecentTime) ? 1 : 0;
            }

        };
       
        for (SnsInfo info : snsInfoMap.values()) {
            if (info == null) continue;
            
            // Built-in items use their package name as activity name, so their key is the prefix
            // plus the package name.
            long time = Pref.getLong("com.samsung.radio.share.recents" + info.mActivityName, 0L);
            // A missing or non-positive time means the target was never used, and it is left out.
            if (time <= 0) continue;
            
            info.mRecentTime = time;

            int index = Collections.binarySearch(selectedActivities, info, comparator);
            if (index < 0) {
                selectedActivities.add(-index - 1, info);
            }
        }
        
        MLog.debug("ShareFragment", "getMostRecentlyUsedApps", "Recently used app size : " + selectedActivities.size());
        // With no history, the country's target packages seed the shortcuts in array order and
        // their times are written as serverTime - i. With server time 10000, the first package
        // gets 10000 and the second 9999, so the next call returns the same order.
        if (selectedActivities.isEmpty()) {
            long time = getRadioService().getServerTime();
            String[] packageNames = shareCountry.getTargetPackages();
            
            for (int i = 0; packageNames.length > i; i++) {
                
                String pn = packageNames[i];
                // A package absent from the map, meaning neither built-in nor found by the query,
                // is skipped.
                if (snsInfoMap.containsKey(pn) == false) continue;

                SnsInfo info = snsInfoMap.get(pn);
                selectedActivities.add(info);
                Pref.putLong("com.samsung.radio.share.recents" + info.mActivityName, time - i);
            }
        }
        else {
        	// The result is trimmed to the first three through a subList view. The seeding branch
        	// above returns its list without trimming; bindViews uses at most three entries either
        	// way.
        	if (selectedActivities.size() > getMaxRecentAppCount()) {
        	    return selectedActivities.subList(0, getMaxRecentAppCount());
        	}
        }
        
        return selectedActivities;
    }

    
    
    /**
     * Generate default share item list.
     */
    private List<SnsInfo> getDefaultShareApps() {
        List<SnsInfo> infoList = new ArrayList<SnsInfo>();
        
        if (shareItemIds == null || shareItemIds.length == 0) {
            return infoList;
        }

        // createSnsInfo never returns null, so each id here adds one entry to both the list and
        // the map, keyed by package name.
        for (int item : shareItemIds) {
            SnsInfo itemInfo = createSnsInfo(item);
            if (itemInfo != null) {
                infoList.add(itemInfo);
                snsInfoMap.put(itemInfo.mAppPackageName, itemInfo);
            }
        }

        return infoList;
    }



    private int getMaxRecentAppCount() {
        return 3;
    }



    /**
     * Set listener for all UI elements 
     */
    private void setupListeners() {
        rootView.setFocusableInTouchMode(true);
        
        View[] shortcuts = {
                shortcutIconFirst, shortcutIconSecond, shortcutIconThird
        };
        
        for (View shortcut : shortcuts) {
            if(shortcut != null) {
                shortcut.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The tag was set in bindViews. A tag missing from snsInfoMap throws
                        // IllegalStateException from the click handler.
                        String idTag = (String) v.getTag(R.id.share_alternative_id_tags);
                        
                        if (!snsInfoMap.containsKey(idTag)) {
                            throw new IllegalStateException("Could not find ResolveInfo for package name and package name-label pair");
                        }

                    	SnsInfo info = snsInfoMap.get(idTag);
                        // Shortcut clicks pass trigger "1038" and grid clicks pass "1040"; the
                        // trigger is only forwarded to ShareDataConstructor and logShareEvent.
                        requestShareData("1038", info);
                    }
                });
            }
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onCloseClicked();
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onMoreClicked();
            }
        });

        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SnsInfo info = (SnsInfo) parent.getItemAtPosition(position);
                if (info != null) {
                    requestShareData("1040", info);
                }
            }
        });
    }



    private void onCloseClicked() {
        MLog.debug("ShareFragment", "onClickCloseBtn", "Close button is clicked, dismissing share picker");
        // Closing finishes the whole hosting activity, while dismissSelf only pops this fragment.
        getActivity().finish();
    }



    private void onMoreClicked() {
        View[] views = { 
                moreButton, 
                shortcutIconFirst, shortcutIconSecond, shortcutIconThird
        };
        
        for (View v : views) {
            // INVISIBLE rather than GONE keeps the hidden views' space in the layout while the
            // grid is shown.
            v.setVisibility(View.INVISIBLE);
        }
        
        shareGrid.setVisibility(View.VISIBLE);
        SubmitLog.getInstance(getActivity().getApplicationContext()).logPageCustom("1040", "0102");
    }

    
    
    /**
     * Built-in items use the package name as activity name. An id outside the switch still yields
     * an SnsInfo, with null package, label and icon and an empty activity name.
     */
    private SnsInfo createSnsInfo(int type) {
        String packageName = null;
        String activityName = "";
        String label = null;
        Drawable icon = null;
        
        switch (type) {
            case 1004:
                packageName = "com.facebook.katana";
                activityName = "com.facebook.katana";
                label = Facebook.getShareLabel();
                icon = Facebook.getIcon();
                break;
                
            case 1001:
                packageName = "com.twitter.android";
                activityName = "com.twitter.android";
                label = Twitter.getName();
                icon = Twitter.getIcon();
                break;
                
            case 1000:
                packageName = "com.kakao.talk";
                activityName = "com.kakao.talk";
                label = KakaoTalk.getName();
                icon = KakaoTalk.getIcon();
                break;
                
            case 1002:
                packageName = "jp.naver.line.android";
                activityName = "jp.naver.line.android";
                label = Line.getName();
                icon = Line.getIcon();
                break;
                
            case 1006:
                packageName = "com.instagram.android";
                activityName = "com.instagram.android";
                label = Instagram.getName();
                icon = Instagram.getIcon();
                break;
        }

        return new SnsInfo(type, icon, packageName, label, activityName, 0L);
    }

    
    
    /**
     * Twitter is handled apart: only its ComposerActivity is dropped, replaced by built-in item
     * 1001, and its other activities stay. Any other package is dropped if it equals, ignoring
     * case, a built-in id's package. For example, com.kakao.talk matches 1000, but
     * com.instagram.android stays, since 1006 is not in shareItemIds.
     */
    private boolean isTargetActivity(String packageName, String activityName) {
        if (shareItemIds == null || shareItemIds.length == 0) {
            return false;
        }
        
        for (int itemid : shareItemIds) {
            if(packageName.equalsIgnoreCase("com.twitter.android")) {
                if ("com.twitter.android.composer.ComposerActivity".equalsIgnoreCase(activityName)){
                    return true;
                }
            }
            else if (packageName.equalsIgnoreCase(getPackageNameForItem(itemid))) {
                return true;
            }
        }

        return false;
    }

    
    
    /**
     * Unknown ids map to an empty string, which matches only an empty package name in
     * isTargetActivity.
     */
    private String getPackageNameForItem(int item) {
        String pkgName = "";
        switch (item) {
            case 1000:
                pkgName = "com.kakao.talk";
                break;
            case 1002:
                pkgName = "jp.naver.line.android";
                break;
            case 1001:
                pkgName = "com.twitter.android";
                break;
            case 1004:
                pkgName = "com.facebook.katana";
                break;
            case 1006:
                pkgName = "com.instagram.android";
                break;
        }
        return pkgName;
    }

    private class PackageBroadcastReceiver extends BroadcastReceiver {
        public PackageBroadcastReceiver() {
            super();
        }



        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            // For a URI such as package:com.example.app, this yields com.example.app.
            String receivedPackageName = data.getEncodedSchemeSpecificPart();

            // Only map entries keyed by package name can match. Entries keyed by activity name
            // never set the flag.
            if (snsInfoMap.containsKey(receivedPackageName)) {
                pendingRefresh = true;
            }
        }
    }



    /*
     * Request share data for the selected item
     */
    private void requestShareData(final String trigger, SnsInfo info) {
        // Without arguments nothing happens. Otherwise the loading view stays visible until
        // onShareDataComplete hides it.
        if (shareCountry == null) return;
        
        Bundle args = getArguments();
        if (args == null) return;
        
        
        int sharedType = args.getInt("SHARED_TYPE");
        loadingView.setVisibility(View.VISIBLE);
    	// The constructor is given this fragment as its listener, and the result comes back
    	// through onShareDataComplete.
    	new ShareDataConstructor(trigger, info, sharedType, args, this, shareCountry);
        // Recency is written when the share is requested, not when it completes, so even an
        // unfinished share moves the target to the front next time.
        Pref.putLong("com.samsung.radio.share.recents" + info.mActivityName, getRadioService().getServerTime());
    }

    

    /*
     * Share called from ShareDataConstructor 
     */
    @Override
    public void onShareDataComplete(final String trigger, ShareData data, SnsInfo snsInfo) {
        
        Activity activity = getActivity();
        // If the fragment was detached before the data arrived, nothing is shared and the loading
        // view is left as is.
        if(activity == null) return;

        switch (snsInfo.mShareItem) {
            case 1000:
                KakaoTalk kakao = new KakaoTalk(activity);
                kakao.share(data);
                break;
            case 1001:
                Twitter twitter = new Twitter(activity);
                twitter.share(data);
                // After a Twitter share, the host ShareActivity has its back key disabled for 1000
                // ms.
                if (activity instanceof ShareActivity) {
                    ((ShareActivity) activity).disableBackKey(1000L);
                }
                break;
            case 1004:
                Facebook facebook = new Facebook(activity);
                facebook.share(data);
                break;
            case 1002:
                Line line = new Line(activity);
                line.share(data);
                break;
            case 1006:
                Instagram instagram = new Instagram(activity);
                instagram.share(data);
                break;
            case 1005:
            case 1012:
                MoreItem more = new MoreItem(activity);
                // Generic system targets, including Weibo, are launched by an explicit component
                // built from the package and activity stored at query time.
                more.share(data, new ComponentName(snsInfo.mAppPackageName, snsInfo.mActivityName));
                break;
        }

        // The loading view is hidden and the fragment dismissed before logging, so logging happens
        // after the picker is gone.
        loadingView.setVisibility(View.GONE);
        dismissSelf();
        logShareEvent(trigger, data, snsInfo);
    }

    
    
    /*
     * Check for utf-8 decoded text, if decoding fails, return as is
     */
    private String decodeUrl(String urlData){
        // A null input is returned as null. Only UnsupportedEncodingException is caught here;
        // other decode errors reach the caller.
        String value = urlData;
        if(value != null){
            try {
                value = URLDecoder.decode(urlData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return value;
    }
    
    
    
    /**
     * { seedId1, seedName1, encodedSeedValue1} @ {seedId2, seedName2, encodedSeedValue2} @ ...
     */
    private void parseDeepLinkSeeds(ArrayList<DeepLinkSeed> seedList, String seeds) {
        if (seeds == null || seeds.isEmpty()) return;
        
        // Fields within a group are split on commas. For example, "a,b,c%20d@e,f" adds the seed
        // (a, b, "c d"), while the second group has only two fields, throws on vars[2] and is
        // dropped by the empty catch.
        String[] seedGroups = seeds.split("@");
        
        for (int i = 0; i < seedGroups.length; i++) {
            String[] vars = seedGroups[i].split(",");
            try {
                DeepLinkSeed seed = new DeepLinkSeed();
                seed.seedId = vars[0];
                seed.seedName = vars[1];
                seed.seedValue = decodeUrl(vars[2]);
                
                seedList.add(seed);
            } catch (Exception e) {
            }
        }
    }
    
    
    
    /**
     * The whole URL is decoded first, then everything after the first "deeplink=" is returned. For
     * example, "x%3Fdeeplink%3Dabc" decodes to "x?deeplink=abc" and yields "abc".
     */
    private String extractDeeplink(String encodedUrl) {
        String deeplink = null;
        try {
            String decodedUrl = URLDecoder.decode(encodedUrl, "UTF-8");
            int index = decodedUrl.indexOf("deeplink=");
            deeplink = decodedUrl.substring("deeplink=".length() + index);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return deeplink;
    }
    
    
    
    /*
     * Log the share event
     */
    private void logShareEvent(String trigger, ShareData data, SnsInfo snsInfo) {
        // Every failure inside is caught and printed, so logging never interrupts a completed
        // share. An event is sent only when a deeplink can be extracted.
        try {
            if (data == null) {
                MLog.debug("ShareFragment", "loggingSNSClick", "sharedata is empty");
                return;
            }

            ArrayList<DeepLinkSeed> seedList = new ArrayList<DeepLinkSeed>();
            String url = data.getDeeplinkUrl();
            if (TextUtils.isEmpty(url)) {
                MLog.debug("ShareFragment", "loggingSNSClick", "deeplink is empty");
            }
            else {
                String deeplink = extractDeeplink(url);
                
                if (!TextUtils.isEmpty(deeplink)) {
                    Uri uri = Uri.parse(deeplink);
                    String seeds = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.SEED_LIST, uri);
                    parseDeepLinkSeeds(seedList, seeds);
    
                    HashMap<String, String> paramMap = new HashMap<String, String>();
    
                    paramMap.put("SharePlatform", getPlatformName(snsInfo));
    
                    String cmdValue = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.ACTION, uri);
                    // For example, action "play" with a multi-seed station gives "Share cmd(play
                    // multi-seed)". Seed types not listed leave just "Share cmd(play)".
                    String cmdFullValue = "Share cmd(" + cmdValue;
                    if (data.getSeedType() == ShareData.SHARE_TYPE_MY_STATION_MULTI_SEED) {
                        cmdFullValue += " multi-seed";
                    } else if (data.getSeedType() == ShareData.SHARE_TYPE_MY_STATION_ARTIST_SEED) {
                        cmdFullValue += " artist-seed";
                    } else if (data.getSeedType() == ShareData.SHARE_TYPE_MY_STATION_SONG_SEED) {
                        cmdFullValue += " track-seed";
                    }
    
                    cmdFullValue += ")";
                    paramMap.put("ShareDeepLinkCMDAction", cmdValue);
                    paramMap.put("ShareDeepLinkCMD", cmdFullValue);
                    paramMap.put("ShareDeepLinkTargetID", data.getTrackID());
                    paramMap.put("ShareDeepLinkTargetName", data.getTrackName());
                    paramMap.put("GenreId", data.getGenreID());
                    paramMap.put("GenreName", data.getGenreName());
                    paramMap.put("StationID", data.getStationID());
                    paramMap.put("StationName", data.getStationName());
                    paramMap.put("StationType", data.getStationType());
    
                    paramMap.put("TrackArtistID", DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.ARTIST_ID, uri));
                    paramMap.put("TrackArtistName", DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.ARTIST, uri));
                    paramMap.put("TrackID", DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.TRACK_ID, uri));
                    paramMap.put("TrackName", DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.TRACK, uri));
                    SubmitLog.getInstance(getActivity().getApplicationContext()).logShareEvent(trigger, "2205", paramMap, seedList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    
    private String getPlatformName(SnsInfo snsInfo) {
        // Generic targets (1005) and any id not listed keep "ETC".
        String platformName = "ETC";
                
        switch (snsInfo.mShareItem) {
            case 1000:
                platformName = "KakaoTalk";
                break;
                
                case 1001:
                    platformName = "Twitter";
                    break;
                    
                case 1002:
                    platformName = "LINE";
                    break;
                    
                case 1012:
                    platformName = "Weibo";
                    break;
                    
                case 1006:
                    platformName = "Instagram";
                    break;
                    
                case 1004:
                    platformName = "FaceBook";
                    break;
        }
        
        return platformName;
    }
}
