/*
 * Builds one tab per chart type and routes voice-assistant states from IAManager to the visible
 * tab. newInstance packs the tab types into the arguments and onCreate reads them back. bindViews
 * turns each non-banner type into a page and records its TopChartFragment in tabFragments, keyed
 * by display type. onStateReceived, getScreenStates and handleBackPressed map the current
 * ViewPager page to a display type by position (0 to "2", 1 to "3", 2 to "4"). They therefore rely
 * on bindViews having added those types in that order.
 */
package com.samsung.store.topchart;

import com.samsung.radio.R;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.store.StoreMainMoreType;
import com.samsung.common.util.MLog;
import com.samsung.my.dialog.PlaylistAddDialog;
import com.samsung.store.common.widget.TabHostViewPagerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class TopChartTabHostFragment extends TabHostViewPagerFragment {

    /**
     * Tab types exactly as passed to newInstance, including any banner entries that bindViews
     * skips.
     */
    private ArrayList<StoreMainMoreType> tabTypes;
    /**
     * Tab fragments keyed by display type; a duplicate type replaces the earlier entry here
     * although both still get a tab. Filled by bindViews and emptied in onDestroy.
     */
    private HashMap<String, TopChartFragment> tabFragments;

    public static TopChartTabHostFragment newInstance(List<StoreMainMoreType> tabTypes) {

        TopChartTabHostFragment fragment = new TopChartTabHostFragment();
        Bundle args = new Bundle();

        // Copied into an ArrayList because putParcelableArrayList accepts only that type; the key
        // must match the one onCreate reads.
        ArrayList<StoreMainMoreType> tabTypeList = new ArrayList<>();
        tabTypeList.addAll(tabTypes);
        args.putParcelableArrayList("key_more_type_list", tabTypeList);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            tabTypes = args.getParcelableArrayList("key_more_type_list");
        }

        // Created here so the map exists before bindViews fills it and the state handlers read it.
        tabFragments = new HashMap<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the references to the tab fragments when the host is destroyed.
        tabFragments.clear();
    }

    @Override
    protected void bindViews(View contentView) {

        for (StoreMainMoreType tabType : tabTypes) {

            // Display type "10" is a banner entry and gets no tab, so it takes no page and the
            // chart tabs keep consecutive positions.
            if ("10".equals(tabType.getDisplayType())) {
                MLog.error(getLogTag(), "setupTabs", "banner type!!");
                continue;
            }

            MLog.debug(
                    getLogTag(),
                    "setupTabs",
                    "displayid: " + tabType.getDisplayId() + ", displayType: " + tabType
                            .getDisplayType() + ", displaytitle : " + tabType.getDisplayTitle()
            );
            // Only the real-time type "2" passes true as the third argument.
            TopChartFragment fragment =
                    TopChartFragment
                            .newInstance(tabType.getDisplayId(), tabType.getDisplayType(), "2".equals(tabType.getDisplayType()));

            // Keyed by display type so the state handlers can find the fragment for the page they
            // mapped.
            tabFragments.put(tabType.getDisplayType(), fragment);

            // Pages are added in list order, which fixes the page index each display type ends up
            // at.
            addTab(getTabTitle(tabType), fragment, getFragmentManager());
        }
    }

    // display types: "2" real-time, "3" daily, "4" weekly
    protected String getTabTitle(StoreMainMoreType tabType) {

        String title = null;
        if (TextUtils.equals("2", tabType.getDisplayType())) {
            title = getString(R.string.realtime);
        } else if (TextUtils.equals("3", tabType.getDisplayType())) {
            title = getString(R.string.daily);
        } else if (TextUtils.equals("4", tabType.getDisplayType())) {
            title = getString(R.string.weekly);
        } else {
            // Any other type uses the title carried by the type itself.
            title = tabType.getDisplayTitle();
        }

        return title;
    }

    @Override
    protected void dispatchTabSelected(TabLayout.Tab tab) {
        super.dispatchTabSelected(tab);

        // When the third tab (index 2) is selected, an offscreen limit of 2 keeps pages 0 and 1
        // attached too, so all three chart pages stay alive.
        if(tab.getPosition() == 2) {
            viewPager.setOffscreenPageLimit(2);
        }
    }

    /**
     * True only when the tab for this type has finished loading; a null or empty type gives false.
     * The type must have an entry in tabFragments.
     */
    private boolean hasTabItems(String displayType) {
        if(!TextUtils.isEmpty(displayType)) {
            return tabFragments.get(displayType).isLoadFinished();
        } else {
            return false;
        }
    }

    private void playAllForTab(String displayType) {

        if(!TextUtils.isEmpty(displayType)) {
            // The assistant timeout is extended by 60 before the play-all is handed to the tab
            // fragment.
            final int BIXBY_TIMEOUT_EXTENSION_TIME = 60;
            IAManager.getInstance().extendTimeout(BIXBY_TIMEOUT_EXTENSION_TIME);
            tabFragments.get(displayType).playAllByBixby();
        } else {

            // With an empty type, this replies only if the pending state is still PlayAll: it
            // requests a prompt with SucceedPlaying set to "no", then responds with code 1.
            if (IAManager.getInstance().hasState()) {

                State state = IAManager.getInstance().getState();

                if (TextUtils.equals(state.getStateId(), "PlayAll")) {
                    MLog.info(getLogTag(), "playAllByBixby", "sendResponse with " + state.getStateId());
                    NlgRequestInfo nlg = new NlgRequestInfo("PlayAll").addScreenParam("SucceedPlaying", "Valid", "no");
                    IAManager.getInstance().requestNlg(nlg, 0);
                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                }
            }
        }
    }

    /**
     * Same pattern as playAllForTab without the timeout extension or prompt: delegate when a type
     * is given, otherwise answer a pending SelectAll with code 1.
     */
    private void selectAllForTab(String displayType) {

        if(!TextUtils.isEmpty(displayType)) {
            tabFragments.get(displayType).selectAll();
        } else {
            if (IAManager.getInstance().hasState()) {

                State state = IAManager.getInstance().getState();

                if (TextUtils.equals(state.getStateId(), "SelectAll")) {
                    MLog.info(getLogTag(), "selectAllBixby", "sendResponse with " + state.getStateId());
                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                }
            }
        }
    }

    /**
     * Delegates to the tab's addToPlaylist; with an empty type it answers a pending AddToPlaylist
     * state with code 1.
     */
    private void addToPlaylistForTab(String displayType) {

        if(!TextUtils.isEmpty(displayType)) {
            tabFragments.get(displayType).addToPlaylist();
        } else {
            if (IAManager.getInstance().hasState()) {

                State state = IAManager.getInstance().getState();

                if (TextUtils.equals(state.getStateId(), "AddToPlaylist")) {
                    MLog.info(getLogTag(), "selectAllBixby", "sendResponse with " + state.getStateId());
                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                }
            }
        }
    }

    /**
     * Delegates to the tab's downloadTracks; with an empty type it answers a pending
     * DownloadBasket state with code 1.
     */
    private void downloadBasketForTab(String displayType) {

        if(!TextUtils.isEmpty(displayType)) {
            tabFragments.get(displayType).downloadTracks();
        } else {
            if (IAManager.getInstance().hasState()) {

                State state = IAManager.getInstance().getState();

                if (TextUtils.equals(state.getStateId(), "DownloadBasket")) {
                    MLog.info(getLogTag(), "selectAllBixby", "sendResponse with " + state.getStateId());
                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                }
            }
        }
    }

    /**
     * RealTime, Daily and Weekly switch the pager to pages 0, 1 and 2. If that tab has loaded,
     * they respond with 0 and request the matching prompt only for the last state. Otherwise they
     * just extend the timeout by 60 and send no response here. Action states act on the current
     * page's fragment, and the playlist states go to the open PlaylistAddDialog. Any other state,
     * or a page outside 0–2, gets code 1.
     */
    public void onStateReceived(State state) {
        final String stateId = state.getStateId();

        MLog.info("TopChartTabHostFragment", "onStateReceived", "State ID : " + stateId + ", isLastState : " + state.isLastState());
        if ("RealTime".equals(stateId)) {

            viewPager.setCurrentItem(0, true);
            // For example, while the real-time list is still loading isLoadFinished is false, so
            // no response is sent and only the timeout grows.
            if (hasTabItems("2")) {
                if (state.isLastState()) {
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("RealTime"), 0);
                }
                IAManager.getInstance().respondIfCurrent(stateId, 0);
            } else {
                final int BIXBY_TIMEOUT_EXTENSION_TIME = 60;
                IAManager.getInstance().extendTimeout(BIXBY_TIMEOUT_EXTENSION_TIME);
            }

        } else if ("Daily".equals(stateId)) {

            viewPager.setCurrentItem(1, true);
            if (hasTabItems("3")) {
                if (state.isLastState()) {
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("Daily"), 0);
                }
                IAManager.getInstance().respondIfCurrent(stateId, 0);
            } else {
                final int BIXBY_TIMEOUT_EXTENSION_TIME = 60;
                IAManager.getInstance().extendTimeout(BIXBY_TIMEOUT_EXTENSION_TIME);
            }

        } else if ("Weekly".equals(stateId)) {

            viewPager.setCurrentItem(2, true);
            if (hasTabItems("4")) {
                if (state.isLastState()) {
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("Weekly"), 0);
                }
                IAManager.getInstance().respondIfCurrent(stateId, 0);
            } else {
                final int BIXBY_TIMEOUT_EXTENSION_TIME = 60;
                IAManager.getInstance().extendTimeout(BIXBY_TIMEOUT_EXTENSION_TIME);
            }

        } else if ("PlayAll".equals(stateId)) {

            // The page index picks the display type; page 1, for example, sends the action to the
            // daily ("3") fragment.
            int page = viewPager.getCurrentItem();
            MLog.info("TopChartTabHostFragment", "onStateReceived", "page : " + page);
            if (page == 0) {
                playAllForTab("2");
            } else if (page == 1) {
                playAllForTab("3");
            } else if (page == 2) {
                playAllForTab("4");
            } else {
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }
        } else if ("SelectAll".equals(stateId)) {

            int page = viewPager.getCurrentItem();
            MLog.info("TopChartTabHostFragment", "onStateReceived", "page : " + page);
            if (page == 0) {
                selectAllForTab("2");
            } else if (page == 1) {
                selectAllForTab("3");
            } else if (page == 2) {
                selectAllForTab("4");
            } else {
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }
        } else if ("AddToPlaylist".equals(stateId)) {

            int page = viewPager.getCurrentItem();
            MLog.info("TopChartTabHostFragment", "onStateReceived", "page : " + page);
            if (page == 0) {
                addToPlaylistForTab("2");
            } else if (page == 1) {
                addToPlaylistForTab("3");
            } else if (page == 2) {
                addToPlaylistForTab("4");
            } else {
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }
        } else if ("DownloadBasket".equals(stateId)) {

            int page = viewPager.getCurrentItem();
            MLog.info("TopChartTabHostFragment", "onStateReceived", "page : " + page);
            if (page == 0) {
                downloadBasketForTab("2");
            } else if (page == 1) {
                downloadBasketForTab("3");
            } else if (page == 2) {
                downloadBasketForTab("4");
            } else {
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }
        } else if ("CreateMyPlaylist".equals(stateId) || "CurrentPlaylist".equals(stateId)) {

            // Looked up by tag in the activity's FragmentManager; if no such dialog is showing,
            // the state is answered with 1.
            PlaylistAddDialog dialog = (PlaylistAddDialog) getActivity().getFragmentManager().findFragmentByTag("ADD_PLAYLIST_DIALOG_FRAGMENT_TAG");
            if (dialog != null) {
                dialog.onStateReceived(state);
            } else {
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }

        } else {
            IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
        }

    }

    /**
     * Reports the current tab as a single state; returns null rather than an empty set when the
     * page is outside 0–2.
     */
    public LinkedHashSet<String> getScreenStates() {
        LinkedHashSet<String> states = new LinkedHashSet<>();
        if (viewPager.getCurrentItem() == 0) {
            MLog.info("TopChartTabHostFragment", "onScreenStatesRequested", "REAL_TIME_TAB");
            states.add("RealTime");
        } else if (viewPager.getCurrentItem() == 1) {
            MLog.info("TopChartTabHostFragment", "onScreenStatesRequested", "DAILY_TAB");
            states.add("Daily");
        } else if (viewPager.getCurrentItem() == 2) {
            MLog.info("TopChartTabHostFragment", "onScreenStatesRequested", "WEEKLY_TAB");
            states.add("Weekly");
        } else {
            states = null;
        }
        return states;
    }

    /**
     * Returns the current tab fragment's own back handling; pages outside 0–2 return true without
     * delegating.
     */
    public boolean handleBackPressed() {

        int page = viewPager.getCurrentItem();
        MLog.info("TopChartTabHostFragment", "onBackPressed", "page : " + page);

        String displayType = null;
        if (page == 0) {
            displayType = "2";
        } else if (page == 1) {
            displayType = "3";
        } else if (page == 2) {
            displayType = "4";
        } else {
            return true;
        }

        if(!TextUtils.isEmpty(displayType)) {
            TopChartFragment fragment = tabFragments.get(displayType);
            return fragment.handleBackPressed();
        } else {
            return true;
        }
    }

}
