/*
 * Backs one search-result tab. onCreate reads the "keyword" argument and stores the presenter,
 * adapter and layout id that the subclass supplies. onCreateView inflates the layout and wires up
 * the no-network layout, the recycler view, the load-more callback and, when sorting is on, the
 * sort spinner. After that, the presenter drives the screen through the SearchResultView callbacks
 * such as showResult, showLoading, showError and setHasMoreResults. Sorting and paging share the
 * presenter's page token: choosing a different sort order stores it as the token and searches
 * again from the first page. A receiver, registered in onCreateView and unregistered in
 * onDestroyView, handles recommended-keyword broadcasts by waiting on a background thread until
 * the presenter is requesting, then forcing a search on the new keyword.
 */
package com.samsung.common.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.BaseSupportFragment;
import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.preferences.Pref;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkStateController;
import com.samsung.common.util.UiUtils;
import com.samsung.common.view.LoadMoreArrayRecyclerAdapter;
import com.samsung.radio.MilkApplication;
import com.samsung.store.common.widget.AbsRecyclerView;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.TabPageChange;

import java.util.List;

/**
 * T is the list type that the presenter passes to showResult and that is handed straight to the
 * adapter's replaceItems.
 */
public abstract class BaseSearchResultFragment<T extends List>
        extends BaseSupportFragment
        implements SearchResultView<T>, NoNetworkLayout.RetryListener, TabPageChange {
    private static final String TAG = BaseSearchResultFragment.class.getSimpleName();
    /**
     * Cached from getLayoutResId in onCreate, so onCreateView can inflate it without calling the
     * subclass again.
     */
    private int layoutResId;
    protected LoadMoreArrayRecyclerAdapter adapter;
    /**
     * Set in onCreate from createPresenter. It can be null, and most callers here check for that
     * first.
     */
    private SearchResultPresenter presenter;
    protected AbsRecyclerView recyclerView;
    private NoNetworkLayout networkLayout;
    protected View contentView;
    private View sortingBar;
    private View filterBar;
    /**
     * Read from the "keyword" argument in onCreate, before createPresenter runs, so subclasses can
     * pass it to their presenter. It stays null when the fragment has no arguments.
     */
    protected String keyword;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // use instance field for subclasses
            keyword = args.getString("keyword");
        }
        MLog.debug(TAG, "onCreate", "keyword : " + keyword);
        presenter = createPresenter();
        if (presenter != null) {
            // Gives the presenter this view before onCreateView, which may call requestSearch
            // straight away.
            presenter.setView(this);
        }
        adapter = createAdapter();
        layoutResId = getLayoutResId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Undoes the setView call made in onCreate.
            presenter.detachView();
        }
        if (networkLayout != null) {
            networkLayout.release();
        }
        if (recyclerView != null) {
            // Clears the recycler's adapter before dropping the recycler field, so the list no
            // longer refers to the adapter.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent; the fragment framework attaches the returned view to its
        // container.
        View root = inflater.inflate(layoutResId, null);

        networkLayout = (NoNetworkLayout) root.findViewById(2131755394);
        contentView = root.findViewById(2131755390);
        // The host activity is cast to NetworkStateController, so any activity hosting this
        // fragment must implement it or a ClassCastException is thrown here.
        networkLayout.init((NetworkStateController) getActivity(), this, contentView,
                true);

        sortingBar = root.findViewById(2131756308);
        filterBar = root.findViewById(2131756018);
        recyclerView = (AbsRecyclerView) root.findViewById(2131755391);
        progressBar = (ProgressBar) root.findViewById(2131755470);
        // Registers the view that the recycler shows while it has no items.
        recyclerView.setEmptyView(root.findViewById(2131755393));
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
            adapter.setOnLoadMoreListener(new LoadMoreArrayRecyclerAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore(int itemCount, int maxCount) {
                    // Marks the adapter as refreshing before asking the presenter for the next
                    // page. The presenter's result callbacks then update the list.
                    adapter.setRefreshing(true);
                    presenter.loadNextPage();
                }
            });
        }
        AbsRecyclerView.OnItemClickListener itemClickListener = createItemClickListener();
        if (itemClickListener != null) {
            recyclerView.setOnItemClickListener(itemClickListener);
        }

        // Two setups follow. With sorting, a spinner and an arrow are set up and no search is
        // requested here; the first search comes from the spinner's selection callback or from
        // loadData. Without sorting, the search starts at once.
        if (isSupportSorting()) {
            MLog.debug(TAG, "onCreateView", "isSupportSorting");
            final Spinner spinner = (Spinner) root.findViewById(2131756166);
            ImageView arrow = (ImageView) root.findViewById(2131755480);
            // Picks one of three arrow images: one for tablets, and on phones one for
            // right-to-left and one for left-to-right layouts.
            if (UiUtils.isDeviceTablet(root.getContext())) {
                arrow.setImageResource(2130838211);
            } else {
                if (ViewCompat.getLayoutDirection(root) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    arrow.setImageResource(2130838214);
                } else {
                    arrow.setImageResource(2130838212);
                }
            }
            // Forwards arrow taps to the spinner so the arrow also opens the drop-down.
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (spinner != null) {
                        spinner.performClick();
                    }
                }
            });

            spinner.setAdapter(new SearchSortSpinnerAdapter(root.getContext(), getSortItems()));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                        long id) {
                    SpinnerAdapter spinnerAdapter = (SpinnerAdapter) parent.getAdapter();
                    if (spinnerAdapter instanceof SearchSortSpinnerAdapter) {
                        SearchSortSpinnerAdapter searchSortSpinnerAdapter
                                = (SearchSortSpinnerAdapter) spinnerAdapter;
                        SearchSortSpinnerAdapter.SearchSortItem item
                                = searchSortSpinnerAdapter.getItem(position);
                        // Items with a null or empty order are ignored, so they never change the
                        // page token.
                        if (item != null && !TextUtils.isEmpty(item.order)) {
                            String lastOrder = presenter.getPageToken();
                            MLog.debug(TAG, "onItemSelected", "lastOrder : " + lastOrder);
                            // Choosing the order that is already the token does nothing. For
                            // example, if the token is "a", picking "a" skips the search; picking
                            // "b" stores "b" and then calls onSortItemSelected.
                            if (!item.order.equals(lastOrder)) {
                                presenter.setPageToken(item.order);
                                onSortItemSelected(item, spinner, view);
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // With sorting on but no header, only the filter bar is hidden and the sorting bar
            // stays.
            if (!shouldShowHeader()) {
                filterBar.setVisibility(View.GONE);
            }
        } else {
            if (!shouldShowHeader()) {
                // Without sorting or a header, the sorting bar is hidden and the recycler's
                // CoordinatorLayout behavior is cleared. This cast requires the recycler's parent
                // to be a CoordinatorLayout.
                sortingBar.setVisibility(View.GONE);
                ((CoordinatorLayout.LayoutParams) recyclerView.getLayoutParams())
                        .setBehavior(null);
            }
            // Tabs without a spinner start their first search here.
            presenter.requestSearch(false);
        }
        // Lets subclasses finish their setup once every view above is found and wired.
        onContentViewCreated(root);

        /*
            Listen for recommended keyword reload requests
         */
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.common.search.reload_recommend_searchkeyword");
        // Registered on the application context, not the activity, and unregistered with that same
        // context in onDestroyView. Each onCreateView is therefore paired with one onDestroyView.
        BroadcastCompat.registerReceiver(MilkApplication.getContext(), intentFilter, searchResultReceiver);
        return root;
    }

    protected abstract String getLogPageId();

    /**
     * Adds one to the stored search-tab counter. A missing value counts as 0 and becomes 1; a
     * stored 3 becomes 4. It is called only when a broadcast forces a search.
     */
    private void increaseSearchTabCount() {
        int tabCount = Pref.getInt("com.samsung.radio.KEY_SEARCH_TAB_COUNT", 0);
        MLog.debug(TAG, "increaseSearchTabCount", "TabCount(" + tabCount + ")");
        Pref.putInt("com.samsung.radio.KEY_SEARCH_TAB_COUNT", (tabCount + 1));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must use the same application context as the registration in onCreateView.
        BroadcastCompat.unregisterReceiver(MilkApplication.getContext(), searchResultReceiver);
    }

    protected abstract int getLayoutResId();
    /**
     * Hook that does nothing by default; it runs at the end of onCreateView with the inflated
     * root.
     */
    protected void onContentViewCreated(View view) {
    }

    /**
     * Subclasses return false to drop the spinner and search right after the views are created.
     */
    protected boolean isSupportSorting() {
        return true;
    }
    protected boolean shouldShowHeader() {
        return true;
    }
    protected abstract SearchSortSpinnerAdapter.SearchSortItem[] getSortItems();

    /**
     * By default, runs the search again using the token the spinner listener has just stored.
     */
    protected void onSortItemSelected(SearchSortSpinnerAdapter.SearchSortItem item,
            Spinner spinner, View v) {
        sortResult();
    }

    @Override
    public void onRetry() {
        // Does nothing until both the network layout and the presenter exist. Retrying resets the
        // error view and hands the current keyword back to the host activity.
        if (networkLayout != null && presenter != null) {
            networkLayout.reset();
            presenter.applyKeywordToActivity(getActivity(), keyword);
        }
    }

    @Override
    public void showResult(T songs) {
        // if the net error is show, just hide that
        if (contentView != null && networkLayout != null) {
            contentView.setVisibility(View.VISIBLE);
            networkLayout.setMode(NoNetworkLayout.NoNetworkMode.CACHED);
            // Replaces the whole adapter content with the new list. Results that arrive before
            // onCreateView has found the views are dropped.
            adapter.replaceItems(songs);
        }
    }

    /**
     * Paging is reset first so a new order starts from the first page. The current token is then
     * passed back to the presenter to search with it.
     */
    public void sortResult() {
        if (presenter != null) {
            presenter.resetPaging();
            MLog.debug(TAG, "sortResult", "order : " + presenter.getPageToken());
            presenter.setPageTokenAndSearch(presenter.getPageToken());
        }
    }
    @Override
    public void showLoading(boolean loading) {
        if (progressBar != null) {
            MLog.debug(TAG, "showLoading", "show - " + loading);
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setResultVisible(boolean visible) {
        // The sorting bar is toggled only when the tab sorts or shows a header. Otherwise it keeps
        // the GONE state set in onCreateView.
        if (isSupportSorting() || shouldShowHeader()) {
            if (sortingBar != null) {
                if (visible) {
                    sortingBar.setVisibility(View.VISIBLE);
                } else {
                    sortingBar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void showError(int errorCode, int retryType, String requestKey) {
        if (networkLayout != null) {
            networkLayout.showError(errorCode, retryType);
        }
    }

    @Override
    public void setHasMoreResults(boolean enabled) {
        // Turns the adapter's load-more trigger on or off, which controls whether onLoadMore can
        // reach presenter.loadNextPage.
        if (adapter != null) {
            adapter.setLoadMoreEnabled(enabled);
        }
    }

    @Override
    public void onPageHidden() {
    }

    @Override
    public void onPageShown() {
        // Logs a page view under the subclass's page id each time the tab is shown.
        SubmitLog.getInstance(MilkApplication.getContext())
                .logPageCustom(getLogPageId(), "0102");
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Searches again only while the presenter reports it is loading more. This relies on the
        // presenter being set.
        if (presenter.isLoadingMore()) {
            presenter.requestSearch(false);
        }
    }

    protected BroadcastReceiver searchResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // A null intent ends with empty results instead of a search.
            if(intent == null) {
                MLog.error(getLogTag(), "onReceive", "Intent is empty !!!");
                presenter.showEmptyResults();
                return;
            }

            if ( TextUtils.equals(intent.getAction(), "com.samsung.common.search.reload_recommend_searchkeyword")) {
                final String recommendKeyword = intent.getStringExtra("com.samsung.common.search.recommend_searchkeyword");
                final boolean recommendKeywordSet = intent.getBooleanExtra("com.samsung.common.search.recommend_searchkeyword_set", false);

                // A missing or empty recommended keyword also ends with empty results.
                if(TextUtils.isEmpty(recommendKeyword)) {
                    MLog.error(getLogTag(), "onReceive", "Keyword is empty !!!");
                    presenter.showEmptyResults();
                    return;
                }

                // The Handler binds to the looper of the thread running onReceive, so
                // dispatchMessage runs there rather than on the waiting thread.
                WaitForInitializeTabThread timer = new WaitForInitializeTabThread(new Handler() {
                    @Override
                    public void dispatchMessage(Message msg) {

                        // The waiting thread sends 1 when it gave up and 0 when the presenter was
                        // ready.
                        if(msg.what > 0) {
                            MLog.debug(getLogTag(), "mSearchResultBroadcastReceiver","Thread Fail)" );

                            presenter.showEmptyResults();
                        } else {
                            MLog.debug(getLogTag(), "mSearchResultBroadcastReceiver","Thread Force search Recommend Keyword (" + recommendKeyword + ")" );

                            // The keyword is set before the forced requestSearch(true), so the
                            // search uses the recommended keyword.
                            presenter.setKeyword(recommendKeyword);

                            increaseSearchTabCount();
                            presenter.requestSearch(true);

                            // The search bar text is updated only when the broadcast asks for it
                            // and the host is a SearchActivity.
                            if (recommendKeywordSet) {
                                FragmentActivity fragmentActivity = getActivity();
                                if (fragmentActivity != null && fragmentActivity instanceof SearchActivity) {
                                    SearchActivity searchActivity = (SearchActivity) fragmentActivity;
                                    searchActivity.setSearchBarText(recommendKeyword);
                                }
                            }
                        }
                    }
                });

                timer.start();
            }
        }
    };

    /**
     * Polls the presenter off the main thread and reports the outcome through the handler it was
     * given.
     */
    private class WaitForInitializeTabThread extends Thread {
        private Handler handler;

        public WaitForInitializeTabThread(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Allows up to 10 waits of 500 ms each, about 5 seconds in total.
            int count = 10;

            MLog.debug(getLogTag(), "WaitForInitializeTabThread","Count(" + count + ") Fragment existed(" + (presenter != null) + ") Initialised (" + ( (presenter == null) || (presenter.isRequesting())) + ")" );

            // Stops once a presenter exists and is requesting, or once count reaches 0. An
            // interrupted sleep does not lower count, so that try is repeated.
            while((presenter == null || !presenter.isRequesting()) && count > 0) {
                try {
                    sleep(500);
                    count--;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                MLog.debug(getLogTag(), "WaitForInitializeTabThread","Count(" + count + ") Fragment existed(" + (presenter != null) + ") Initialised (" + ( (presenter == null) || (presenter.isRequesting())) + ")" );
            }

            // Success is judged by the time left, not by the presenter's state. If the presenter
            // becomes ready only after the tenth sleep, count is already 0 and message 1 is sent.
            if(count > 0) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    };

    public boolean isInitialized() {
        // Uses the same readiness test as the waiting thread, and returns false when there is no
        // presenter.
        return presenter != null ? presenter.isRequesting() : false;
    }

    protected abstract SearchResultPresenter createPresenter();
    protected abstract LoadMoreArrayRecyclerAdapter createAdapter();
    protected abstract AbsRecyclerView.OnItemClickListener createItemClickListener();

    public void onBixbyStateReceived(State state) {
        // By default, answers every Bixby state with result 1; SearchAlbumsFragment overrides
        // this.
        IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
    }

    public boolean isPagingEnabled() {
        // Always false in this base class.
        return false;
    }
}
