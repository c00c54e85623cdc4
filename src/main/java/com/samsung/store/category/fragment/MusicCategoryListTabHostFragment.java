/*
 * Hosts the genre and time tabs of the music category list and maps Bixby states onto them.
 * bindViews adds the genre tab at position 0 and the time tab at position 1, and handleState and
 * getScreenStates use those positions. A Genre or Time state switches tabs and answers only when
 * the tab is ready, while CategoryDetails resolves its slot value against whichever tab is showing
 * and opens the detail page through an intent.
 */
package com.samsung.store.category.fragment;

import com.samsung.radio.R;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.Parameter;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.category.GenreInfo;
import com.samsung.common.model.category.YearInfo;
import com.samsung.common.provider.resolver.MusicCategoryGenreResolver;
import com.samsung.common.provider.resolver.MusicCategoryPeriodResolver;
import com.samsung.common.util.MLog;
import com.samsung.store.common.widget.TabHostViewPagerFragment;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class MusicCategoryListTabHostFragment extends TabHostViewPagerFragment {

    private static final String TAG = "MusicCategoryListTabHostFragment";

    private MusicCategoryGenreFragment genreFragment;
    private MusicCategoryYearFragment yearFragment;
    
    /**
     * Null unless newInstance got a non-empty list; passed unchanged to the genre tab.
     */
    private ArrayList<String> defaultGenreIds;
    
    public static MusicCategoryListTabHostFragment newInstance(ArrayList<String> defaultGenreIds) {
        MusicCategoryListTabHostFragment fragment = new MusicCategoryListTabHostFragment();
        if (defaultGenreIds != null && defaultGenreIds.size() > 0) {
            Bundle args = new Bundle();
            args.putStringArrayList("genreIdList", defaultGenreIds);
            fragment.setArguments(args);
        }
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            defaultGenreIds = bundle.getStringArrayList("genreIdList");
        }
        if (defaultGenreIds != null) {
            MLog.debug(TAG, "onCreate", "mDefaultGenreIds size : " + defaultGenreIds.size());
        }
    }

    @Override
    protected void bindViews(View view) {
        genreFragment = MusicCategoryGenreFragment.newInstance(defaultGenreIds);
        addTab(getString(R.string.music_category_genre), genreFragment, getFragmentManager());

        yearFragment = MusicCategoryYearFragment.newInstance();
        addTab(getString(R.string.music_category_time), yearFragment, getFragmentManager());
    }
    
    /**
     * The genre tab is ready once all three genre groups have loaded, the time tab once it has
     * items; other indexes are never ready.
     */
    private boolean isTabReady(int index) {
        if (index == 0) {
            return genreFragment.isLoadFinished();
        }
        if (index == 1) {
            return yearFragment.hasItems();
        }
        return false;
    }
    
    public void handleState(State state) {
        String stateId = state.getStateId();
        MLog.info(TAG, "onStateReceived", "State ID : " + stateId + ", isLastState : " + state.isLastState());

        // When the tab is not ready no response is sent here; for Genre the genre fragment
        // responds itself after loading.
        if ("Genre".equals(stateId)) {
            viewPager.setCurrentItem(0);
            if (isTabReady(0)) {
                if (state.isLastState()) {
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("Genre"), 0);
                }
                IAManager.getInstance().respondIfCurrent(stateId, 0);
            }
        } else if ("Time".equals(stateId)) {
            viewPager.setCurrentItem(1);
            if (isTabReady(1)) {
                if (state.isLastState()) {
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("Time"), 0);
                }
                IAManager.getInstance().respondIfCurrent(stateId, 0);
            }
        } else if ("CategoryDetails".equals(stateId)) {
            // Expects at least one parameter; its slot value is read as a genre id on the genre
            // tab and as a year id on the time tab.
            Parameter param = state.getParameters().get(0);
            String valueId = param.getSlotValue();
            MLog.info(TAG, "onStateReceived", "genreId : " + valueId);
            
            int currentIndex = viewPager.getCurrentItem();
            
            if (currentIndex == 0) {
                GenreInfo genreInfo = MusicCategoryGenreResolver.getGenreInfo(getActivity().getApplicationContext(), valueId);
                if (genreInfo != null) {
                    MLog.info(TAG, "onStateReceived", "genreInfo name : " + genreInfo.getGenreName());
                    
                    // Opens the detail page as type 10 with the genre's name as title and its id
                    // as category id.
                    Intent intent = new Intent(StorePageLauncher.StorePageType.MUSIC_CATEGORY_DETAIL.getAction());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_category_detail_title", genreInfo.getGenreName());
                    intent.putExtra("key_category_type", 10);
                    intent.putExtra("key_category_id", genreInfo.getGenreId());
                    startActivity(intent);
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                    
                } else {
                    // An unknown genre id gets a spoken invalid-name message and code 1.
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("Genre").addScreenParam("GenreName", "Valid", "no"), 0);
                    IAManager.getInstance().respondIfCurrent(stateId, 1);
                }
            } else if (currentIndex == 1) {
                // For a year, the category id is the year's period, the year list holds every year
                // name of that period and the year id marks the chosen one, all read by the detail
                // host as type 11.
                YearInfo yearInfo = MusicCategoryPeriodResolver.getYearInfoById(getActivity().getApplicationContext(), valueId);
                if (yearInfo != null) {
                    MLog.info(TAG, "onStateReceived", "yearInfo name : " + yearInfo.getYearName());
                    
                    String[] yearNames = MusicCategoryPeriodResolver.getYearNames(getActivity().getApplicationContext(), yearInfo.getPeriodId());
                    
                    Intent intent = new Intent(StorePageLauncher.StorePageType.MUSIC_CATEGORY_DETAIL.getAction());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_category_detail_title", yearInfo.getPeriodName());
                    intent.putExtra("key_category_type", 11);
                    intent.putExtra("key_category_id", yearInfo.getPeriodId());
                    intent.putExtra("key_category_year_list", yearNames);
                    intent.putExtra("key_category_year_id", yearInfo.getYearId());
                    startActivity(intent);
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                    
                } else {
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("Time").addScreenParam("Year", "Valid", "no"), 0);
                    IAManager.getInstance().respondIfCurrent(stateId, 1);
                }
            } else {
                // CategoryDetails on any other pager position is rejected with code 1.
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }
        } else {
            IAManager.getInstance().respondIfCurrent(stateId, 1);
        }
    }
    
    /**
     * Reports the visible tab's state: Genre for position 0, Time for 1, and null rather than an
     * empty set for any other position, so callers must check for null.
     */
    public LinkedHashSet<String> getScreenStates() {
        LinkedHashSet<String> states = new LinkedHashSet<>();
        if (viewPager.getCurrentItem() == 0) {
            MLog.info(TAG, "onScreenStatesRequested", "MUSICCATEGORY_GENRETAB");
            states.add("Genre");
        } else if (viewPager.getCurrentItem() == 1) {
            MLog.info(TAG, "onScreenStatesRequested", "MUSICCATEGORY_TIMETAB");
            states.add("Time");
        } else {
            states = null;
        }
        return states;
    }
}
