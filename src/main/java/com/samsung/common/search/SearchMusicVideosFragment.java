/*
 * Shows the music-video tab of search results by plugging a music-video presenter, adapter,
 * layout, sort options and page log id into BaseSearchResultFragment. Tapping a row, or receiving
 * the voice-assistant state "PlayFirstMV", opens the video player page through StorePageLauncher
 * with the video's id and explicit flag. Both paths read the adapter field held by the base class:
 * createItemClickListener returns null unless that field already holds a SearchMusicVideosAdapter,
 * and the state handler acts only on items already loaded into it. IAManager responses use code 0
 * on the path that opens a video and 1 on every other path.
 */
package com.samsung.common.search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.constant.SearchConstant;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.search.SearchMusicVideo;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.view.LoadMoreArrayRecyclerAdapter;
import com.samsung.store.common.widget.AbsRecyclerView;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.ArrayList;
import java.util.List;

public class SearchMusicVideosFragment extends BaseSearchResultFragment<ArrayList<SearchMusicVideo>> {

    private static final String TAG = SearchMusicVideosFragment.class.getSimpleName();

    /**
     * Puts the search keyword into the fragment arguments under "keyword", so it is kept when
     * Android recreates the fragment.
     */
    public static SearchMusicVideosFragment newInstance(String keyword) {
        SearchMusicVideosFragment fragment = new SearchMusicVideosFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected SearchResultPresenter createPresenter() {
        // The presenter starts from an empty result list and the current keyword; results are
        // filled in later.
        return new SearchResultPresenter<ArrayList<SearchMusicVideo>>(new ArrayList<SearchMusicVideo>(), keyword,"6");
    }

    @Override
    protected LoadMoreArrayRecyclerAdapter createAdapter() {
        // Starts empty; the item list is replaced once search results arrive.
        return new SearchMusicVideosAdapter(new ArrayList<SearchMusicVideo>());
    }

    @Override
    protected int getLayoutResId() {
        return 2130968672;
    }

    @Override
    protected SearchSortSpinnerAdapter.SearchSortItem[] getSortItems() {
        // Music videos offer the full set of sort options, not a reduced one.
        return SearchConstant.sortItemsFull;
    }

    @Override
    protected AbsRecyclerView.OnItemClickListener createItemClickListener() {
        AbsRecyclerView.OnItemClickListener result = null;

        // The instanceof test already rejects null, and the cast lets the listener read typed
        // SearchMusicVideo items.
        if (adapter != null && adapter instanceof  SearchMusicVideosAdapter) {
            final SearchMusicVideosAdapter searchMusicVideosAdapter = (SearchMusicVideosAdapter) adapter;

            result =  new AbsRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(AbsRecyclerView parent, View view, RecyclerView.ViewHolder holder, int position) {
                    // Clicks at a position at or past the current item count are ignored, so a
                    // click on a list that has since shrunk does nothing instead of throwing.
                    if (searchMusicVideosAdapter != null && position < searchMusicVideosAdapter.getItemCount()) {
                        SearchMusicVideo searchMusicVideo = searchMusicVideosAdapter.getItem(position);

                        // The video's explicit flag is passed along with its id so the launcher
                        // gets both.
                        StorePageLauncher.moveToPageChecked(view.getContext(), StorePageLauncher.StorePageType.VIDEO_PLAYER,
                                searchMusicVideo.getMvId(), searchMusicVideo.isExplicit());
                    }
                }
            };
        }

        return result;
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // Each time the tab becomes visible, reports code 0 for "SearchMVTab" after the base class
        // has handled the page being shown.
        IAManager.getInstance().respondIfCurrent("SearchMVTab", 0);
    }

    @Override
    protected String getLogPageId() {
        return "1028";
    }

    @Override
    protected boolean shouldShowHeader() {
        return false;
    }

    /**
     * Only "PlayFirstMV" is acted on; any other state id gets response 1 and a debug log.
     */
    @Override
    public void onBixbyStateReceived(State state) {
        MLog.debug(getLogTag(), "onStateReceived", "State received in base activity.");

        String stateID = state.getStateId();
        MLog.debug(TAG, "onStateReceived", "State ID : " + stateID);

        if (TextUtils.equals(stateID, "PlayFirstMV")) {
            // No usable adapter is treated the same as no results: it speaks "SearchResult Exist
            // no" and responds 1.
            if ((this.adapter == null) || !(this.adapter instanceof SearchMusicVideosAdapter)) {
                IAManager.getInstance().requestNlg(new NlgRequestInfo("SearchMVTab")
                        .addScreenParam("SearchResult", "Exist", "no"), 0);
                IAManager.getInstance().respondIfCurrent(stateID, 1);
                MLog.debug(TAG, "onStateReceived", "Adapter is not normal");
            } else {
                List<SearchMusicVideo> musicvideos = ((SearchMusicVideosAdapter) this.adapter).getItems();
                if (musicvideos.size() > 0) {
                    SearchMusicVideo mv = musicvideos.get(0);

                    // An explicit first video is refused when the user's explicit type is not 0.
                    // For example, an explicit video with explicit type 2 gets "SucceedPlaying
                    // Valid no" and response 1 with no navigation, while explicit type 0 falls
                    // through and plays it.
                    if (mv.isExplicit() && (MilkUtils.getExplicitType(MilkServiceHelper.getInstance().getUser()) != 0)) {
                        IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayFirstMV")
                                .addScreenParam("SucceedPlaying", "Valid", "no"), 0);
                        IAManager.getInstance().respondIfCurrent(stateID, 1);
                    } else {
                        // The Subscription parameter only changes the spoken reply; the video
                        // opens whether the feature is on or off.
                        if(MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.SubscriptionUser)) {
                            IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayFirstMV")
                                    .addScreenParam("Subscription", "Valid", "yes"), 0);
                        } else {
                            IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayFirstMV")
                                    .addScreenParam("Subscription", "Valid", "no"), 0);
                        }
                        // The success response is sent before the player page is launched.
                        IAManager.getInstance().respondIfCurrent(stateID, 0);
                        StorePageLauncher.moveToPageChecked(this.getContext(), StorePageLauncher.StorePageType.VIDEO_PLAYER,
                                mv.getMvId(), mv.isExplicit());
                    }
                } else {
                    // An empty result list gets the same "no results" reply and response 1 as a
                    // missing adapter.
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("SearchMVTab")
                            .addScreenParam("SearchResult", "Exist", "no"), 0);
                    IAManager.getInstance().respondIfCurrent(stateID, 1);
                    MLog.debug(TAG, "onStateReceived", "SearchItem is empty");
                }
            }
        } else {
            IAManager.getInstance().respondIfCurrent(stateID, 1);
            MLog.debug(TAG, "onStateReceived", "Not Expected State (" + stateID + ")");
        }
    }

}
