/*
 * Hosts three music video tabs in a view pager, one MusicVideoFragment each for display types
 * "40", "42" and "44", and answers Bixby state requests by switching tabs. newInstance packs the
 * StoreMainMoreType list into the arguments; onCreate turns it into a map from display type to
 * display id, which bindViews reads to build each tab. handleState maps the state ids All,
 * Domestic and Global to tab indices 0 to 2, and getScreenStates maps the current tab back to its
 * state id.
 */
package com.samsung.store.musicvideo.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;

import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.store.StoreMainMoreType;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.store.common.widget.TabHostViewPagerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class MusicVideoTabHostFragment extends TabHostViewPagerFragment {

    private Map<String, String> displayIdMap = new HashMap<>();

    private BixbyApi bixbyApi;

    public static MusicVideoTabHostFragment newInstance(List<StoreMainMoreType> musicVideos) {
        MusicVideoTabHostFragment fragment = new MusicVideoTabHostFragment();

        ArrayList<Parcelable> arrayList = new ArrayList<>();
        // StoreMainMoreType items are copied as Parcelables so they can go into the argument
        // bundle.
        arrayList.addAll(musicVideos);

        Bundle args = new Bundle();
        args.putParcelableArrayList("key_display_id_map", arrayList);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.bixbyApi = BixbyApi.createInstance(MilkApplication.getContext(), "MILK");

        Bundle args = getArguments();
        ArrayList<StoreMainMoreType> moreTypeList = args.getParcelableArrayList("key_display_id_map");
        for (StoreMainMoreType moreType : moreTypeList) {
            // Entries with a null display type are skipped; a later entry with the same type
            // overwrites an earlier one.
            if (moreType.getDisplayType() != null) {
                displayIdMap.put(moreType.getDisplayType(), moreType.getDisplayId());
            }
        }
    }

    @Override
    protected void bindViews(View v) {
        // The order of addTab calls fixes the tab indices used by handleState and getScreenStates.
        // A type missing from the map gives that tab a null display id.
        addTab(getString(R.string.store_mv_title_kpop),
                MusicVideoFragment.newInstance(displayIdMap.get("40"), "40"), getFragmentManager());
        addTab(getString(R.string.store_mv_title_pop),
                MusicVideoFragment.newInstance(displayIdMap.get("42"), "42"), getFragmentManager());
        addTab(getString(R.string.store_mv_title_international),
                MusicVideoFragment.newInstance(displayIdMap.get("44"), "44"), getFragmentManager());
    }

    @Override
    protected void bindTabSupport(View v) {
        super.bindTabSupport(v);
        // A limit of 2 keeps all three tab fragments alive whichever tab is shown.
        viewPager.setOffscreenPageLimit(2);
    }

    public void handleState(State state) {
        String stateId = state.getStateId();
        MLog.info("MusicVideoTabHostFragment", "onStateReceived", "State ID : " + stateId);

        new NlgRequestInfo(stateId);
        int currentTabIdx = 0;

        // For example, "Domestic" scrolls smoothly to tab 1. An unknown id is answered with 1 and
        // returns without switching tabs or requesting speech.
        if ("All".equals(stateId)) {
            currentTabIdx = 0;
            viewPager.setCurrentItem(currentTabIdx, true);
        } else if ("Domestic".equals(stateId)) {
            currentTabIdx = 1;
            viewPager.setCurrentItem(currentTabIdx, true);
        } else if ("Global".equals(stateId)) {
            currentTabIdx = 2;
            viewPager.setCurrentItem(currentTabIdx, true);
        } else {
            IAManager.getInstance().respondIfCurrent(stateId, 1);
            return;
        }

        // Speech output is requested only when this is the last state.
        if (state.isLastState()) {
            bixbyApi.requestNlg(new NlgRequestInfo(stateId), BixbyApi.NlgParamMode.NONE);
        }
        IAManager.getInstance().respondIfCurrent(stateId, 0);
    }

    public LinkedHashSet<String> getScreenStates() {
        LinkedHashSet<String> currentStates = new LinkedHashSet<>();
        if (viewPager.getCurrentItem() == 0) {
            MLog.info("MusicVideoTabHostFragment", "onScreenStatesRequested", "MUSIC_VIDEO_ALL");
            currentStates.add("All");
        } else if (viewPager.getCurrentItem() == 1) {
            MLog.info("MusicVideoTabHostFragment", "onScreenStatesRequested", "MUSIC_VIDEO_DOMESTIC");
            currentStates.add("Domestic");
        } else if (viewPager.getCurrentItem() == 2) {
            MLog.info("MusicVideoTabHostFragment", "onScreenStatesRequested", "MUSIC_VIDEO_GLOBAL");
            currentStates.add("Global");
        } else {
            // Any other index yields null rather than an empty set, so callers must handle null.
            currentStates = null;
        }
        return currentStates;
    }

}
