/*
 * Shows one pick: it loads the pick's detail from the service, lists its items in a grid, and lets
 * the user favourite it, share it and act on selected tracks. The detail request is sent only once
 * the service connects, using the "contentId" intent extra. onApiCalled and onApiHandled then
 * switch between the progress bar, the list and the no-network layout. The fetched PickDetail is
 * kept in pickDetail and read by the favourite, share and track-menu handlers. Track selection in
 * the adapter drives the popup menu through onSelectedCountChanged.
 */
package com.samsung.store.pick.detail;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.samsung.common.activity.ShareActivity;
import com.samsung.common.deeplink.common.DeepLinkSeed;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.pick.PickDetail;
import com.samsung.common.model.pick.PickInfo;
import com.samsung.common.model.share.ShareItem;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;
import com.samsung.common.util.UiUtils;
import com.samsung.common.view.ParallaxHeaderAdapter;
import com.samsung.common.view.TrackSelectionPopup;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.activity.BaseBlurActivity;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerGridView;
import com.samsung.store.common.widget.SelectableAdapter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * A Pick Detail Activity
 */
public class PickDetailActivity extends BaseBlurActivity implements View.OnClickListener,
        OnApiHandleCallback, TrackSelectionPopup.OnMenuSelectedListener,
        NoNetworkLayout.RetryListener, SelectableAdapter.SelectableCallback {

    private static final String TAG = "Pick.PickDetailActivity";

    /**
     * Pick id read from the launching intent when the service connects. onRetry reuses it for the
     * next request.
     */
    private String contentId;
    /**
     * Last successful detail response. It stays null until the first one arrives, and until then
     * the favourite and share handlers do nothing.
     */
    private PickDetail pickDetail = null;

    @Bind(R.id.no_network_layout)
    NoNetworkLayout noNetworkLayout;

    @Bind(R.id.pick_detail_list)
    RecyclerGridView pickDetailList;

    @Bind(R.id.progress_bar)
    ProgressBar progressBar;

    @Bind(R.id.pick_detail_layout)
    View pickDetailLayout;

    @Bind(R.id.track_option)
    protected TrackSelectionPopup trackOptionPopup;

    ActionBar actionBar;

    private PickDetailListAdapter listAdapter;

    private View favoriteButton, shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recommended_artists);
        ButterKnife.bind(this);

        pickDetailList.setHasFixedSize(true);
        listAdapter = new PickDetailListAdapter();
        pickDetailList.setAdapter(listAdapter);

        // The adapter gets the same column count that the span lookup below uses for full-width
        // rows.
        listAdapter.setRangeOffset(getResources().getInteger(R.integer.grid_item_spans));

        GridLayoutManager gridManager = pickDetailList.getGridLayoutManager();

        // Tracks take one column each, so several share a row. Every other holder type spans all
        // grid_item_spans columns. With a value of 3, for example, three tracks sit side by side
        // while an article fills a whole row.
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 1;

                // The adapter's int view type is mapped back to the enum. Article items get their
                // type from the article's image position.
                switch (PickDetailHolderType.create(listAdapter.getItemViewType(position))) {
                    case PICK_TRACK:
                        spanSize = 1;
                        break;
                    default:
                        spanSize = getResources().getInteger(R.integer.grid_item_spans);
                        break;
                }

                return spanSize;
            }
        });

        // Selection changes come back to this activity's SelectableCallback methods, which show or
        // hide the track menu.
        listAdapter.setSelectableCallback(this);

        listAdapter.setParallaxOffset(1.0f);

        listAdapter.setParallaxScrollListener(new ParallaxHeaderAdapter.OnParallaxScrollListener() {

            @Override
            public void onParallaxScroll(int scrollOffset, float offset, View view) {
                if (actionBar != null) {

                    // fade the header view while scrolling
                    boolean transitionDone = ParallaxHeaderAdapter.AlphaUtils.applyAlpha(scrollOffset, 45, 35, new View[]{ view }, new float[] { 1.0f });

                    // While the alpha transition is still running, the list keeps a top inset
                    // taken from a resource dimension. Once applyAlpha reports the transition
                    // done, the inset drops to 0. With no action bar the listener does nothing.
                    pickDetailList.setTopInset(!transitionDone ? UiUtils.getResourceDimensionPixelSize(PickDetailActivity.this) : 0);
                }
            }
        });

        trackOptionPopup.setOnMenuSelectedListener(this);
        // Only play, add and download are offered. onMenuSelected logs a separate event for each
        // of the three.
        trackOptionPopup.setMenuItem(EnumSet.of(TrackSelectionPopup.TrackMenu.PLAY, TrackSelectionPopup.TrackMenu.ADD, TrackSelectionPopup.TrackMenu.DOWNLOAD));

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setCustomView(R.layout.actionbar_detail_layout);
            // This title is replaced by the pick title once the detail response arrives.
            getSupportActionBar().setTitle(R.string.order_history);
            setUseCustomTitle(false);

        }

        // The no-network layout is tied to pickDetailLayout, the content it stands in for, and
        // uses this activity as its retry listener.
        noNetworkLayout.init(PickDetailActivity.this, this, pickDetailLayout, false);

        // The heart and share buttons are looked up by id rather than bound. Both send their
        // clicks to onClick.
        favoriteButton = findViewById(R.id.btn_heart);
        shareButton = findViewById(R.id.btn_share);
        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // Back leaves the screen unless the track menu is visible. In that case it clears the
        // track selection instead.
        if (trackOptionPopup == null || !trackOptionPopup.isMenuVisible() || listAdapter == null) {
            super.onBackPressed();
        } else {
            listAdapter.deselectAll();
        }
    }

    protected int getTitleResId() {
        return 2131755216;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        // Only a connection to the service class named here triggers the request. Without an
        // intent, contentId keeps its earlier value, which is null on the first connection.
        if (name.getClassName().equals("com.samsung.common.service.MilkService")) {
            if (getIntent() != null) {
                contentId = getIntent().getStringExtra("contentId");
                MLog.verbose(TAG, "onCreate", "request  getPickDetail, pickId :" + contentId);
            }
            MLog.verbose(TAG, "onServiceConnected", "request  getPickDetail, pickId :" + contentId);
            // Results come back through onApiCalled and onApiHandled, because this activity is
            // passed as the callback.
            MilkServiceHelper.getInstance(this).getPickDetail(this, contentId);
        }
    }

    /**
     * show loading when  getPickDetail started
     *
     * @param reqId  reqId
     * @param apiId  apiId
     */
    @Override
    public void onApiCalled(int reqId, int apiId) {
        MLog.verbose(TAG, "onApiCalled", " reqId : " + reqId);
        switch (apiId) {
            // Only the request whose response onApiHandled treats as a PickDetail shows the
            // progress bar.
            case 10502:
                showLoading(true);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * {@inheritDoc}
     *
     * @param reqId   Request id
     * @param apiId   API Id
     * @param rspCode Response value
     * @param rspData Response data
     * @param input   Request input
     */
    @Override
    public void onApiHandled(int reqId, int apiId, int rspCode, Object rspData, Object[] input) {
        MLog.verbose(TAG, "onApiHandled", " rspData : " + rspData);
        // Any non-zero response code goes to handleApiError, and none of the success handling
        // runs.
        if (rspCode != 0) {
            handleApiError(apiId, rspCode, rspData);
            return;
        }

        switch (apiId) {
            case 10502:
                pickDetail = (PickDetail) rspData;
                // A null response body changes nothing: the progress bar stays up and the list is
                // not filled.
                if (pickDetail != null) {
                    listAdapter.setItems( PickDetailListItem.buildListItems(pickDetail));
                    setTitle(pickDetail.getPickInfo().getPickTitle());
                    favoriteButton.setSelected(pickDetail.getPickInfo().isFavorite());
                    showLoading(false);
                    noNetworkLayout.setMode(NoNetworkLayout.NoNetworkMode.CACHED);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Share button clicked
     */
    public void onShare(View view) {

        if (pickDetail != null && pickDetail.getPickInfo() != null) {

            // The share item carries the pick's id, title, description and image url. It is passed
            // to ShareActivity and then logged as a share event.
            ShareItem shareItem = ShareItem.create(pickDetail.getPickInfo().getPickId(),
                    pickDetail.getPickInfo().getPickTitle(),
                    pickDetail.getPickInfo().getDescription(),
                    pickDetail.getPickInfo().getImageUrl());

            ShareActivity.sharePick(shareItem);

            shareContent(shareItem);

        }
    }

    /**
     * favorites button clicked
     */
    public void onFavorite(View view) {
        MLog.debug(TAG, "onFavorite", "called");
        if (pickDetail != null) {
            MLog.debug(TAG, "onFavorite", "isFavorite : " + pickDetail.getPickInfo().isFavorite());
            // The current favourite flag chooses the call: a favourite is removed by pick id,
            // otherwise the detail's favourite list is added. The local flag, the heart button and
            // the click log change only when the worker reports success, so a failed call leaves
            // the screen as it was.
            if (pickDetail.getPickInfo().isFavorite()) {
                MilkUIWorker.getInstance().deleteFavoriteMilkPick(getFragmentManager(), new IMilkUIWorker() {
                    @Override
                    public void onWorkerFinished(boolean success, Bundle bundle) {
                        if (success) {
                            MLog.debug(TAG, "onApiHandled", "DELETE_FAVORITE");

                            pickDetail.getPickInfo().setFavoriteYn(false);
                            favoriteButton.setSelected(false);

                            logPickAction(pickDetail.getPickInfo(), "2138");
                        }
                    }

                    @Override
                    public void showLoadingProgress(boolean show) {
                    }
                }, pickDetail.getPickInfo().getPickId());
                MLog.debug(TAG, "onFavorite", "deleteFavoriteMilkPick");

            } else {
                MilkUIWorker.getInstance().addFavoriteMilkPicks(getFragmentManager(), new IMilkUIWorker() {
                    @Override
                    public void onWorkerFinished(boolean success, Bundle bundle) {
                        if (success) {
                            MLog.debug(TAG, "onWorkerFinished", "ADD_FAVORITE");

                            pickDetail.getPickInfo().setFavoriteYn(true);
                            favoriteButton.setSelected(true);

                            logPickAction(pickDetail.getPickInfo(), "2120");
                        }

                    }

                    @Override
                    public void showLoadingProgress(boolean show) {
                    }
                }, pickDetail.getFavoriteList());
                MLog.debug(TAG, "onFavorite", "addFavoriteMilkPick");
            }
        }
    }


    /**
     * The first parameter receives the api id from onApiHandled. Only detail-request errors are
     * handled: loading stops, and the error view gets the response code plus the server result
     * code. The server code is -1 when the body is not a ResponseModel.
     */
    private void handleApiError(int reqId, int rspCode, Object rspData) {
        switch (reqId) {
            case 10502:
                showLoading(false);

                int serverResultCode = -1;
                if (rspData instanceof ResponseModel) {
                    serverResultCode = ((ResponseModel) rspData).getResultCode();
                }
                noNetworkLayout.showError(rspCode, serverResultCode);
                break;

        }
    }

    /**
     * Show loading view
     *
     * @param show true to show the progress bar instead of the content
     */
    private void showLoading(boolean show) {

        MLog.debug(TAG, "showLoading", "show - " + show);

        // The progress bar and the content are always set to opposite visibility. The null checks
        // let this run when the views are not bound.
        if (show) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (pickDetailLayout != null) {
                pickDetailLayout.setVisibility(View.GONE);
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (pickDetailLayout != null) {
                pickDetailLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRetry() {
        // The same contentId request is re-sent only when the service is available and the network
        // usable, and the error view is hidden at once. Otherwise only a toast appears and the
        // error view stays.
        if (MilkServiceHelper.getInstance().isServiceAvailable() && NetworkUtils.isNetworkUsable()) {
            MilkServiceHelper.getInstance(this).getPickDetail(this, contentId);
            noNetworkLayout.hide();
        } else {
            Toast.makeText(this, R.string.offline_contact_data_fault, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        noNetworkLayout.release();
    }

    /**
     * With a null item the parameter map is sent empty. The seed list is always empty.
     */
    private void shareContent(ShareItem item) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        ArrayList<DeepLinkSeed> seedList = new ArrayList<DeepLinkSeed>();

        if (item != null) {
            paramMap.put("PickID", item.getId());
            paramMap.put("PickName", item.getTitle());
        }
        SubmitLog.getInstance(MilkApplication.getContext()).logShareEvent("1060", "2205", paramMap, seedList);
    }

    /**
     * Uses the pick id as both PickID and ContentID, with ContentType "4". A null pickInfo logs
     * nothing. Any exception while logging is printed and swallowed, so it does not interrupt the
     * calling action.
     */
    private void logPickAction(PickInfo pickInfo, String logEvent) {
        try {
            if (pickInfo != null) {
                HashMap<String, String> paramMap = new HashMap<String, String>();

                paramMap.put("ContentType", "4");
                paramMap.put("PickName", pickInfo.getPickTitle());
                paramMap.put("PickID", pickInfo.getPickId());
                paramMap.put("ContentID", pickInfo.getPickId());

                SubmitLog.getInstance(MilkApplication.getContext()).logClickEvent("1060", logEvent, paramMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectedCountChanged(int count) {
        // The popup is told the number of selected positions. A count of 0 hides it instead.
        if (count > 0) {
            trackOptionPopup.showTrackMenu(listAdapter.getSelectedPositions().length);
        } else {
            trackOptionPopup.hideTrackMenu();
        }
    }

    @Override
    public void onSelectModeChanged(boolean isSelectionMode) {

    }

    @Override
    public void onSelectAllChanged(boolean isSelectedAll) {

    }

    /**
     * Called from TrackSelectionPopup, when press menu
     *
     * @param menu menu
     * @return handled?
     */
    @Override
    public boolean onMenuSelected(TrackSelectionPopup.TrackMenu menu) {
        MLog.debug( getLogTag(), "onMenuSelected", "option - " + menu);

        // The selected tracks are read and handed to the popup before deselectAll clears the
        // selection. Every menu returns true whether or not it has a log event.
        trackOptionPopup.handleMenu(menu, listAdapter.getSelectedTracks());
        listAdapter.deselectAll();

        if (menu == TrackSelectionPopup.TrackMenu.PLAY) {
            logPickAction(pickDetail.getPickInfo(), "2149");

        } else if (menu == TrackSelectionPopup.TrackMenu.ADD) {
            logPickAction(pickDetail.getPickInfo(), "2129");

        } else if (menu == TrackSelectionPopup.TrackMenu.DOWNLOAD) {
            logPickAction(pickDetail.getPickInfo(), "2126");
        }

        return true;
    }

    /**
     * Up navigation, through the support path or the platform path, just finishes this activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onNavigateUp() {
        finish();
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id. Ids other than the two buttons are ignored.
        switch (v.getId()) {
            case R.id.btn_heart:
                onFavorite(v);
                break;
            case R.id.btn_share:
                onShare(v);
                break;
        }
    }
}
