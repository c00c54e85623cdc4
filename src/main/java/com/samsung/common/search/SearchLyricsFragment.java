/*
 * The lyrics tab of the search results. It gives the base search result fragment a lyrics adapter,
 * a presenter built with the keyword and "7", the shared tab layout and the full sort list. It
 * installs no row click listener, because the lyric rows handle their own taps. After each
 * non-empty result it hands the keyword to the adapter, so the rows can highlight matches.
 */
package com.samsung.common.search;

import android.os.Bundle;

import com.samsung.common.constant.SearchConstant;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.search.SearchLyrics;
import com.samsung.common.view.LoadMoreArrayRecyclerAdapter;
import com.samsung.radio.R;
import com.samsung.store.common.widget.AbsRecyclerView;

import java.util.ArrayList;

public class SearchLyricsFragment extends BaseSearchResultFragment<ArrayList<SearchLyrics>> {

    private static final String TAG = SearchLyricsFragment.class.getSimpleName();

    /**
     * Creates new instance of SearchLyricsFragment
     *
     * @param keyword The search keyword
     * @return new instance of SearchLyricsFragment
     */
    public static SearchLyricsFragment newInstance(String keyword) {
        // The keyword goes into the arguments bundle so it survives fragment recreation.
        SearchLyricsFragment f = new SearchLyricsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        f.setArguments(bundle);

        return f;
    }

    @Override
    protected SearchResultPresenter createPresenter() {
        return new SearchResultPresenter<ArrayList<SearchLyrics>>(
                new ArrayList<SearchLyrics>(), keyword, "7");
    }

    @Override
    protected LoadMoreArrayRecyclerAdapter createAdapter() {
        return new SearchLyricsAdapter(new ArrayList<SearchLyrics>());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tab_detail_page_layout;
    }

    @Override
    protected SearchSortSpinnerAdapter.SearchSortItem[] getSortItems() {
        return SearchConstant.sortItemsFull;
    }

    @Override
    protected AbsRecyclerView.OnItemClickListener createItemClickListener() {
        // No list-level click handling; the adapter sets listeners on the parts of each row.
        return null;
    }

    @Override
    public void showResult(ArrayList<SearchLyrics> data) {
        super.showResult(data);

        // The keyword is passed only when the result has items; a null or empty result leaves the
        // adapter's keyword as it was.
        if (data != null && data.size() != 0) {
            if (adapter != null) ((SearchLyricsAdapter) adapter).setKeyword(keyword);
        }

    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // After the base handling, reports to the IAManager singleton that the lyrics tab is
        // shown.
        IAManager.getInstance().respondIfCurrent("SearchLyricsTab", 0);
    }

    @Override
    protected String getLogPageId() {
        return "1030";
    }

    @Override
    protected boolean shouldShowHeader() {
        return false;
    }



}
