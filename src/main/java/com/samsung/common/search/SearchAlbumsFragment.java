/*
 * Album tab of the search screen. It gives the base fragment an album presenter and adapter, the
 * full set of sort items, a log page id and no header. Tapping an album opens its store page. It
 * also answers the Bixby "PlayFirstAlbum" state by playing the first listed album and reporting
 * the outcome through NLG screen parameters and respondIfCurrent. Any other state, or a missing
 * adapter, gets a "SearchKeyword not exist" reply and result 1.
 */
package com.samsung.common.search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.constant.SearchConstant;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.search.SearchAlbum;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.view.LoadMoreArrayRecyclerAdapter;
import com.samsung.store.common.widget.AbsRecyclerView;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.ArrayList;

public class SearchAlbumsFragment extends BaseSearchResultFragment<ArrayList<SearchAlbum>> {
    private static final String TAG = SearchAlbumsFragment.class.getSimpleName();

    /**
     * The keyword is passed as an argument so that onCreate in the base class can read it back.
     */
    public static SearchAlbumsFragment newInstance(String keyword) {
        SearchAlbumsFragment fragment = new SearchAlbumsFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SearchResultPresenter createPresenter() {
        // Built from keyword, which the base onCreate sets before calling createPresenter.
        return new SearchResultPresenter<>(new ArrayList<SearchAlbum>(), keyword, "2");
    }

    @Override
    protected LoadMoreArrayRecyclerAdapter createAdapter() {
        // Starts empty; results arrive later through showResult and replaceItems.
        return new SearchAlbumsAdapter(new ArrayList<SearchAlbum>());
    }

    @Override
    protected int getLayoutResId() {
        return 2130968671;
    }

    @Override
    protected SearchSortSpinnerAdapter.SearchSortItem[] getSortItems() {
        return SearchConstant.sortItemsFull;
    }

    @Override
    public void onPageShown() {
        super.onPageShown();

        IAManager.getInstance().respondIfCurrent("SearchAlbumsTab", 0);
    }

    @Override
    protected String getLogPageId() {
        return "1020";
    }

    @Override
    protected boolean shouldShowHeader() {
        // Sorting stays on, so returning false makes onCreateView hide the filter bar while
        // setResultVisible still toggles the sorting bar.
        return false;
    }

    @Override
    protected AbsRecyclerView.OnItemClickListener createItemClickListener() {
        // Returns null when the adapter is not a SearchAlbumsAdapter; the base class then sets no
        // click listener. This works because the adapter is created in onCreate, before
        // onCreateView calls this method.
        AbsRecyclerView.OnItemClickListener itemClickListener = null;
        if (adapter != null && adapter instanceof SearchAlbumsAdapter) {
            final SearchAlbumsAdapter adapter = (SearchAlbumsAdapter) this.adapter;
            itemClickListener = new AbsRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(AbsRecyclerView parent, View itemView, RecyclerView.ViewHolder holder,
                        int position) {
                    // Positions beyond the item count, such as a load-more row, are ignored.
                    if (adapter != null && position < adapter.getItemCount()) {
                        SearchAlbum searchAlbum = adapter.getItem(position);
                        StorePageLauncher.moveToPage(itemView.getContext(),
                                StorePageLauncher.StorePageType.ALBUM, searchAlbum.getAlbumId());
                    }
                }
            };
        }
        return itemClickListener;
    }

    @Override
    public void onBixbyStateReceived(final State state) {
        MLog.debug(getLogTag(), "onStateReceived", "State received in base activity.");

        final String stateID = state.getStateId();
        MLog.debug(TAG, "onStateReceived", "State ID : " + stateID);

        // Only "PlayFirstAlbum" is handled. Every other state id gets the fallback reply in the
        // last else branch.
        if (TextUtils.equals(stateID, "PlayFirstAlbum")) {
            if (adapter != null && adapter instanceof SearchAlbumsAdapter) {
                SearchAlbumsAdapter searchAdapter = (SearchAlbumsAdapter) this.adapter;
                // With no results, the reply says the search result does not exist and responds
                // with 1.
                if (searchAdapter.getItemCount() > 0) {
                    SearchAlbum searchAlbum = searchAdapter.getItem(0);
                    MilkUIWorker.getInstance().playAlbum(new IMilkUIWorker() {
                        @Override
                        public void showLoadingProgress(boolean loading) {
                            // The worker's progress is shown on this fragment's progress bar.
                            SearchAlbumsFragment.this.showLoading(loading);
                        }

                        @Override
                        public void onWorkerFinished(boolean successful, Bundle resultBundle) {
                            // Without a result bundle, type and code stay null, so the
                            // TextUtils.equals checks fail and the general branches below apply.
                            String type = null, code = null;
                            if (resultBundle != null) {
                                type = resultBundle.getString("ResType");
                                code = resultBundle.getString("ResCode");
                            }

                            if (successful) {
                                // Even a successful run checks for a non-subscriber error. The
                                // reply is "Subscription no" in that case and "yes" otherwise, and
                                // both respond with 0.
                                if (TextUtils.equals(type, "PLAYER Error")
                                        && TextUtils.equals(code, "not Subscription User")) {
                                    IAManager.getInstance().requestNlg(
                                            new NlgRequestInfo("PlayFirstAlbum")
                                                    .addScreenParam("Subscription", "Valid", "no"), 0);
                                } else {
                                    IAManager.getInstance().requestNlg(
                                            new NlgRequestInfo("PlayFirstAlbum")
                                                    .addScreenParam("Subscription", "Valid", "yes"), 0);
                                }

                                IAManager.getInstance().respondIfCurrent(stateID, 0);
                            } else {
                                // On failure, a "PLAYER Error" with "Exceed max count" reports
                                // ExceedMaxNumber; any other failure reports that playing did not
                                // succeed. Both respond with 1.
                                if (TextUtils.equals(type, "PLAYER Error")
                                        && TextUtils.equals(code, "Exceed max count")) {

                                    IAManager.getInstance().requestNlg(
                                            new NlgRequestInfo("PlayFirstAlbum")
                                                    .addScreenParam("ExceedMaxNumber", "Valid", "yes"), 0);
                                } else {
                                    IAManager.getInstance().requestNlg(
                                            new NlgRequestInfo("PlayFirstAlbum")
                                                    .addScreenParam("SucceedPlaying", "Valid", "no"), 0);
                                }

                                IAManager.getInstance().respondIfCurrent(stateID, 1);
                            }
                        }
                    }, searchAlbum.getAlbumId());
                } else {
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("SearchAlbumsTab")
                            .addScreenParam("SearchResult", "Exist", "no"), 0);
                    IAManager.getInstance().respondIfCurrent(stateID, 1);
                }
            } else {
                // A missing or unexpected adapter gets the same reply as an unknown state.
                IAManager.getInstance().requestNlg(new NlgRequestInfo("SearchAlbumsTab")
                        .addScreenParam("SearchKeyword", "Exist", "no"), 0);
                IAManager.getInstance().respondIfCurrent(stateID, 1);
                MLog.debug(TAG, "onStateReceived", "Adapter is not normal");
            }
        } else {
            IAManager.getInstance().requestNlg(new NlgRequestInfo("SearchAlbumsTab")
                    .addScreenParam("SearchKeyword", "Exist", "no"), 0);
            IAManager.getInstance().respondIfCurrent(stateID, 1);
            MLog.debug(TAG, "onStateReceived", "Not Expected State (" + stateID + ")");
        }
    }
}
