/*
 * The artist tab of the search results. It plugs four parts into the base search result fragment:
 * an artist list adapter, a result presenter built with the current keyword, the shared tab layout
 * and the sort items without the third entry. The base class drives loading and paging. This
 * subclass only supplies those parts and, when a row is tapped, opens the store page for that
 * artist.
 */
package com.samsung.common.search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.samsung.common.constant.SearchConstant;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.search.SearchArtist;
import com.samsung.common.view.LoadMoreArrayRecyclerAdapter;
import com.samsung.radio.R;
import com.samsung.store.common.widget.AbsRecyclerView;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.ArrayList;

/**
 * The fragment for Artist search result page
 */
public class SearchArtistsFragment extends BaseSearchResultFragment<ArrayList<SearchArtist>> {

    private static final String TAG = SearchAlbumsFragment.class.getSimpleName();

    /**
     * Creates new instance of SearchArtistsFragment
     * @param keyword The search keyword
     * @return new instance of SearchArtistsFragment
     */
    public static SearchArtistsFragment newInstance(String keyword) {
        // The keyword goes into the arguments bundle under "keyword", so it stays with the
        // fragment when the system recreates it.
        SearchArtistsFragment f = new SearchArtistsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        f.setArguments(bundle);

        return f;
    }


    @Override
    protected SearchResultPresenter createPresenter() {
        // The presenter starts with an empty list for results to fill. It takes the keyword field
        // as it stands when this is called, and passes "3" as its last argument.
        return new SearchResultPresenter<ArrayList<SearchArtist>>(
                new ArrayList<SearchArtist>(), keyword, "3");
    }

    @Override
    protected LoadMoreArrayRecyclerAdapter createAdapter() {
        return new SearchArtistsAdapter(new ArrayList<SearchArtist>());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tab_detail_page_layout;
    }

    @Override
    protected SearchSortSpinnerAdapter.SearchSortItem[] getSortItems() {
        return SearchConstant.sortItemsNoThird;
    }

    @Override
    protected String getLogPageId() {
        return "1022";
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // After the base handling, reports to the IAManager singleton that the artist tab is
        // shown, passing the tab name and 0.
        IAManager.getInstance().respondIfCurrent("SearchArtistsTab", 0);
    }

    @Override
    protected boolean shouldShowHeader() {
        return false;
    }

    @Override
    protected AbsRecyclerView.OnItemClickListener createItemClickListener() {

        AbsRecyclerView.OnItemClickListener listener = null;

        // Returns null when the adapter isn't created yet or is of another type, so no click
        // handling is installed. The adapter is captured once here, so a later replacement adapter
        // is not seen by this listener.
        if (adapter != null && adapter instanceof SearchArtistsAdapter) {
            final SearchArtistsAdapter artistsAdapter = (SearchArtistsAdapter) adapter;
            listener = new AbsRecyclerView.OnItemClickListener() {

                @Override
                public void onItemClick(AbsRecyclerView parent, View view, RecyclerView.ViewHolder holder, int position) {

                    // Ignores positions at or past the item count; with 10 items, a tap reported
                    // at position 10 does nothing.
                    if (artistsAdapter != null && position < artistsAdapter.getItemCount()) {
                        String artistId = artistsAdapter.getItem(position).getArtistId();
                        // An artist without an id opens no page.
                        if (!TextUtils.isEmpty(artistId)) {
                            StorePageLauncher.moveToPage(getActivity(), StorePageLauncher.StorePageType.ARTIST, artistId);
                        }
                    }
                }
            };
        }

        return listener;

    }
}
