/*
 * Hosts the three-tab detail page for one music category (charts, albums, artists) and answers
 * Bixby states for it. newInstance packs the category type, id, tab titles, year list and year id
 * into arguments, onCreate reads them back, and bindViews hands them to the child tab fragments.
 * handleState moves the pager to the tab a state names and responds through IAManager only once
 * that tab reports ready. Category type 10 is treated as a genre and 11 as a year when choosing
 * the spoken screen parameter.
 */
package com.samsung.store.category.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.util.MLog;
import com.samsung.store.common.widget.TabHostViewPagerFragment;

import java.util.ArrayList;

public class MusicCategoryDetailTabHostFragment extends TabHostViewPagerFragment {

    private static final String TAG = "MusicCategoryDetailTabHostFragment";
    /**
     * The category type, id, year list and year id keys use the same strings as the intent extras
     * the list tab host sets when it opens a detail page.
     */
    private static final String KEY_CATEGORY_TYPE = "key_category_type";
    private static final String KEY_CATEGORY_ID = "key_category_id";
    private static final String KEY_TAB_TITLES = "key_tab_title_list";
    private static final String KEY_CATEGORY_YEAR_LIST = "key_category_year_list";
    private static final String KEY_CATEGORY_YEAR_ID = "key_category_year_id";
    
    private int categoryType;
    private String categoryId;
    /**
     * Titles for the charts, albums and artists tabs, read by position, so bindViews needs at
     * least three entries.
     */
    private ArrayList<String> tabTitles;
    
    private MusicCategoryDetailChartsFragment chartsFragment;
    private MusicCategoryDetailAlbumsFragment albumsFragment;
    private MusicCategoryDetailArtistFragment artistFragment;

    /**
     * Year names and the selected year id, passed only to the charts tab.
     */
    private String[] yearList;
    private String yearId;


    public static MusicCategoryDetailTabHostFragment newInstance(int categoryType, String categoryId, ArrayList<String> tabTitles, String[] yearList, String yearId) {
        MusicCategoryDetailTabHostFragment fragment = new MusicCategoryDetailTabHostFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_CATEGORY_TYPE, categoryType);
        args.putString(KEY_CATEGORY_ID, categoryId);
        args.putStringArrayList(KEY_TAB_TITLES, tabTitles);
        args.putStringArray(KEY_CATEGORY_YEAR_LIST, yearList);
        args.putString(KEY_CATEGORY_YEAR_ID, yearId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        // Without arguments every field keeps its default: type 0 and null id, titles, year list
        // and year id.
        if (argument != null) {
            this.categoryType = argument.getInt(KEY_CATEGORY_TYPE);
            this.categoryId = argument.getString(KEY_CATEGORY_ID);
            this.tabTitles = argument.getStringArrayList(KEY_TAB_TITLES);
            this.yearList = argument.getStringArray(KEY_CATEGORY_YEAR_LIST);
            this.yearId = argument.getString(KEY_CATEGORY_YEAR_ID);
        }
        MLog.info(TAG, "onCreate", "mCategoryType - " + categoryType);
        MLog.info(TAG, "onCreate", "mCategoryId - " + categoryId);
        // Joins the years with commas for one log line, e.g. {"1990", "1991"} gives "1990, 1991";
        // an empty array yields an empty string and logs Empty, and a null array logs nothing.
        if (yearList != null) {
            int length = yearList.length;
            String yearString = "";
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    yearString = yearString + yearList[i] + (i == (length - 1) ? "" : ", ");
                }
            }
            if (!TextUtils.isEmpty(yearString)) {
                MLog.info(TAG, "onCreate", "mYearList - " + yearString);
            } else {
                MLog.info(TAG, "onCreate", "mYearList -  Empty");
            }
        }
        MLog.info(TAG, "onCreate", "mYearId - " + yearId);
    }

    @Override
    protected void bindViews(View view) {
        // Tabs are added in a fixed order, so pager positions 0, 1 and 2 are charts, albums and
        // artists; handleState, sendPlayAllResponse and canGoBack rely on these positions.
        chartsFragment = MusicCategoryDetailChartsFragment.newInstance(categoryType, categoryId, false, yearList, yearId);
        addTab(tabTitles.get(0), chartsFragment, getFragmentManager());

        albumsFragment = MusicCategoryDetailAlbumsFragment.newInstance(categoryType, categoryId);
        addTab(tabTitles.get(1), albumsFragment, getFragmentManager());

        artistFragment = MusicCategoryDetailArtistFragment.newInstance(categoryType, categoryId);
        addTab(tabTitles.get(2), artistFragment, getFragmentManager());
    }

    @Override
    protected void dispatchTabSelected(TabLayout.Tab tab) {
        super.dispatchTabSelected(tab);
        // Selecting the last of the three tabs raises the offscreen limit to two, so the pager
        // keeps both other pages alive while it is shown.
        if (tab.getPosition() == 2) {
            viewPager.setOffscreenPageLimit(2);
        }
    }

    @Override
    protected void bindTabSupport(View rootView) {
        super.bindTabSupport(rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    /**
     * Play-all is handled only on the charts tab, where the Bixby timeout is extended by 60 before
     * playback starts; on any other tab a pending PlayAll state gets a not-played message and
     * response code 1.
     */
    private void sendPlayAllResponse() {
        int index = viewPager.getCurrentItem();
        if (index == 0) {
            IAManager.getInstance().extendTimeout(60);
            chartsFragment.playAll();
        } else {
            if (IAManager.getInstance().hasState()) {
                State state = IAManager.getInstance().getState();
                if (TextUtils.equals(state.getStateId(), "PlayAll")) {
                    MLog.info(getLogTag(), "playAll", "sendResponse with " + state.getStateId());
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayAll").addScreenParam("SucceedPlaying", "Valid", "no"), 0);
                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                }
            }
        }
    }
    
    /**
     * Indexes 0, 1 and 2 all report the charts tab's load state; any other index is never ready.
     */
    private boolean isTabReady(int index) {
        if (index == 0 || index == 1 || index == 2) {
            return chartsFragment.isLoadFinished();
        }
        return false;
    }
    
    /**
     * Each tab state first switches the pager, then responds with 0 only if the tab is ready; when
     * it is not, nothing is sent from here. On the last state a spoken message is requested with
     * GenreName for type 10 or Year for type 11, and none for other types.
     */
    public void handleState(State state) {
        String stateId = state.getStateId();
        MLog.info(TAG, "onStateReceived", "State ID : " + stateId + ", isLastState :" + state.isLastState());
        
        if (TextUtils.equals("MusicCategoryCharts", stateId)) {
            viewPager.setCurrentItem(0);
            if (isTabReady(0)) {
                if (state.isLastState()) {
                    if (categoryType == 10) {
                        IAManager.getInstance().requestNlg(new NlgRequestInfo("MusicCategoryCharts").addScreenParam("GenreName", "Valid", "yes"), 0);
                    } else if (categoryType == 11) {
                        IAManager.getInstance().requestNlg(new NlgRequestInfo("MusicCategoryCharts").addScreenParam("Year", "Valid", "yes"), 0);
                    }
                }
                IAManager.getInstance().respondIfCurrent(stateId, 0);
            }
        } else if (TextUtils.equals("MusicCategoryAlbums", stateId)) {

            viewPager.setCurrentItem(1);
            if (isTabReady(1)) {
                if (state.isLastState()) {
                    if (categoryType == 10) {
                        IAManager.getInstance().requestNlg(new NlgRequestInfo("MusicCategoryAlbums").addScreenParam("GenreName", "Valid", "yes"), 0);
                    } else if (categoryType == 11) {
                        IAManager.getInstance().requestNlg(new NlgRequestInfo("MusicCategoryAlbums").addScreenParam("Year", "Valid", "yes"), 0);
                    }
                }
                IAManager.getInstance().respondIfCurrent(stateId, 0);
            }
        } else if (TextUtils.equals("MusicCategoryArtists", stateId)) {

            viewPager.setCurrentItem(2);
            if (isTabReady(2)) {
                if (state.isLastState()) {
                    if (categoryType == 10) {
                        IAManager.getInstance().requestNlg(new NlgRequestInfo("MusicCategoryArtists").addScreenParam("GenreName", "Valid", "yes"), 0);
                    } else if (categoryType == 11) {
                        IAManager.getInstance().requestNlg(new NlgRequestInfo("MusicCategoryArtists").addScreenParam("Year", "Valid", "yes"), 0);
                    }
                }
                IAManager.getInstance().respondIfCurrent(stateId, 0);
            }
        } else if ("PlayAll".equals(stateId)) {
            sendPlayAllResponse();
        } else {
            IAManager.getInstance().respondIfCurrent(stateId, 1);
        }
    }

    /**
     * On the charts tab the charts fragment decides whether back may proceed; on other tabs, or
     * before the charts tab exists, back is always allowed.
     */
    public boolean canGoBack() {
        if (viewPager.getCurrentItem() == 0 && chartsFragment != null) {
            return chartsFragment.onBackPressed();
        }
        return true;
    }
}
