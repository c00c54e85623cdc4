/*
 * Loads picks from the service page by page into a RecyclerGridView, with a spinner during the
 * first load and a no-network layout for errors. When the service connects, loadCallback receives
 * the first page, fills the adapter and only then installs loadMoreListener; scrolling near the
 * end makes the adapter call onLoadMore, which fetches the next page and appends it. All requests
 * share the page counter: getViewPager advances it before each call, a failed load-more steps it
 * back, and onRetry resets it to zero.
 */
package com.samsung.store.pick.list;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.pick.PickList;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.R;
import com.samsung.radio.activity.BaseBlurActivity;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.OnLoadMoreListener;
import com.samsung.store.common.widget.RecyclerGridView;

/**
 * 픽 목록을 화면에 출력하는 클래스
 */
public class PickListActivity extends BaseBlurActivity implements NoNetworkLayout.RetryListener {

    @Bind(R.id.pick_list_view)
    RecyclerGridView pickListView;
    @Bind(R.id.pick_list_none_network_layout)
    NoNetworkLayout noNetworkLayout;
    @Bind(R.id.loading_progress)
    ProgressBar progressBar;
    @Bind(R.id.pick_list_layout)
    View pickListLayout;

    private PickListAdapter adapter;
    /**
     * Read by the adapter through isLoadMore; false until a reply sets it from getMoreYn.
     */
    private boolean hasMore = false;
    /**
     * Last page number requested; starts at 0 so the first getViewPager call yields 1.
     */
    private int page;

    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public boolean isLoadMore() {
            return hasMore;
        }

        @Override
        public void onLoadMore() {
            // Appends a null placeholder that the adapter shows as a progress row until the reply
            // removes it.
            adapter.addProgressItem();

            MilkServiceHelper.getInstance((Context) PickListActivity.this).getPickList(
                    new OnApiHandleCallback() {
                        @Override
                        public void onApiCalled(int apiId, int requestId) {
                        }

                        @Override
                        public void onApiHandled(int apiId, int requestId, int resultCode, Object result, Object[] objects) {
                            // Every reply removes the progress placeholder, before new items are
                            // appended so it is the last element, and calls finishLoadMore, so
                            // further load-more attempts are not blocked; after an error the next
                            // one asks for the failed page again.
                            adapter.removeProgressItem();
                            if (resultCode != 0) {
                                // Undoes this request's getViewPager increment: if the first load
                                // took 1 and this one took 2, page drops back to 1.
                                page--;
                                handleError(requestId, resultCode, result);
                            } else {
                                PickList pickItems = (PickList) result;
                                if (pickItems != null) {
                                    hasMore = pickItems.getMoreYn();
                                    adapter.addItems(pickItems.getListPicks());
                                }
                            }
                            adapter.finishLoadMore();
                        }
                    }, getViewPager());
        }
    };

    OnApiHandleCallback loadCallback = new OnApiHandleCallback() {
        @Override
        public void onApiCalled(int apiId, int requestId) {
            // Hides the list behind the spinner while the first page is requested.
            showLoading(true);
        }

        @Override
        public void onApiHandled(int apiId, int requestId, int resultCode, Object resultObj, Object[] param) {
            if (resultCode != 0) {
                showLoading(false);
                handleError(requestId, resultCode, resultObj);
            } else {
                PickList pickItems = (PickList) resultObj;
                if (pickItems != null) {
                    MLog.debug("Pick.PickListActivity", "", "onServiceConnected pick response : " + pickItems);
                    hasMore = pickItems.getMoreYn();
                    // Replaces rather than appends, so a retry after an error rebuilds the list
                    // from scratch.
                    adapter.setItems(pickItems.getListPicks());
                    // Over-scroll stays on only for more than three picks; three or fewer turns it
                    // off.
                    pickListView.setOverScrollMode(pickItems.getListPicks().size() > 3 ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);

                    MLog.debug("Pick.PickListActivity", "", "onServiceConnected pick response item size : " + pickItems.getListPicks().size());
                }

                showLoading(false);
                noNetworkLayout.setMode(NoNetworkLayout.NoNetworkMode.CACHED);
                // The listener is attached only after a successful first load, so paging never
                // starts after a failed one; a later retry sets the same instance again.
                adapter.setOnLoadMoreListener(loadMoreListener);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_list_layout);
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.MID_SMUSIC_PICKS);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        page = 0;
        pickListView.setHasFixedSize(true);
        adapter = new PickListAdapter(pickListView);
        pickListView.setAdapter(adapter);

        noNetworkLayout.init(this, this, pickListLayout, false);
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        super.onServiceConnected(className, service);

        // Only the MilkService connection starts a load; other connections reach the superclass
        // and nothing more.
        if (className.getClassName().equals("com.samsung.common.service.MilkService")) {
            MilkServiceHelper.getInstance((Context) this).getPickList(loadCallback, getViewPager());
        }
    }

    /**
     * Uses the ResponseModel's own result code when the result is one, else -1, and shows it with
     * the call's resultCode in the no-network layout.
     */
    private void handleError(int requestId, int resultCode, Object result) {
        int code = -1;
        if (result instanceof ResponseModel) {
            code = ((ResponseModel) result).getResultCode();
        }

        noNetworkLayout.showError(resultCode, code);
    }

    /**
     * Pre-increments under the activity's lock, so with page at 0 the caller gets 1 and page stays
     * 1.
     */
    private synchronized int getViewPager() {
        return ++page;
    }

    /**
     * Spinner and list layout are always set opposite each other; the null checks skip views that
     * are not bound.
     */
    private void showLoading(boolean show) {
        MLog.debug("Pick.PickListActivity", "showLoading", "show - " + show);
        if (show) {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);

            if (pickListLayout != null)
                pickListLayout.setVisibility(View.GONE);
        } else {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);

            if (pickListLayout != null)
                pickListLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        noNetworkLayout.release();
    }

    @Override
    public void onRetry() {
        // Shows a toast and changes nothing if the service or the network is unusable; otherwise
        // resets page so the request asks for page 1 again, then hides the error layout.
        if (!MilkServiceHelper.getInstance().isServiceAvailable() || !NetworkUtils.isNetworkUsable()) {
            Toast.makeText(this, R.string.network_disabled, Toast.LENGTH_SHORT).show();
        } else {
            page = 0;
            MilkServiceHelper.getInstance((Context) this).getPickList(loadCallback, getViewPager());
            noNetworkLayout.hide();
        }
    }
}
