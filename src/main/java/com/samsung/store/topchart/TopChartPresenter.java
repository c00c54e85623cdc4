/*
 * Loads one top chart through MilkServiceHelper, page by page, and pushes the results to an
 * attached TopChartView. loadPage and loadNextPage issue the request with this object as the
 * callback. onApiCalled may show the progress view, and onApiHandled hides it, merges the response
 * into the shared tracks and banners lists and forwards them. Loading page 1 replaces the
 * accumulated tracks and stamps lastLoadTime, which onResume uses to reload after an hour when
 * auto refresh is on. While a view is attached, the presenter also listens for feature changes so
 * banner filtering follows the subscription state.
 */
package com.samsung.store.topchart;

import android.os.Bundle;

import com.samsung.common.feature.IFeatureChangedListener;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.store.StoreMainBanner;
import com.samsung.common.model.store.StoreMainContent;
import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.model.store.StoreMainResponseModel;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.ConvertSystemTime;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.store.common.banner.BannerItem;

import java.util.ArrayList;
import java.util.List;

public class TopChartPresenter implements IFeatureChangedListener, OnApiHandleCallback {


    private static final String TAG = TopChartPresenter.class.getSimpleName();
    private StoreMainResponseModel lastResponse;
    private TopChartView chartView;
    /**
     * Accumulated across pages and passed whole to showTracks after each successful response.
     */
    private ArrayList<SimpleTrack> tracks = new ArrayList<SimpleTrack>();
    /**
     * Holds at most one banner: the first one from the latest response that carried any. It is
     * kept so onFeatureChanged can filter it again.
     */
    private ArrayList<StoreMainBanner> banners = new ArrayList<StoreMainBanner>();
    /**
     * 0 means no page 1 has loaded yet, which onResume treats as nothing to refresh.
     */
    private long lastLoadTime = 0;
    private boolean autoRefresh;

    /**
     * Set by loadPage and incremented by loadNextPage; onApiHandled reads it to decide between
     * clearing and appending.
     */
    private int page;
    private String displayType;
    private String displayId;

    /**
     * Tells onApiCalled whether to show the progress view. It is true by default and set false
     * once the view has been shown.
     */
    private boolean loadingIndicatorPending;

    public TopChartPresenter(String displayId, String displayType) {
        this.loadingIndicatorPending = true;
        this.autoRefresh = false;
        this.displayId = displayId;
        this.displayType = displayType;
    }

    public void attachView(TopChartView view) {
        this.chartView = view;
        // The registration is paired with the removal in detachView.
        MilkUIFeature.getInstance().addListener(this);
    }

    public void detachView() {
        this.chartView = null;
        MilkUIFeature.getInstance().removeListener(this);
    }

    public boolean isViewAttached() {
        return this.chartView != null;
    }

    public void setAutoRefresh(boolean refresh) {
        this.autoRefresh = refresh;
        MLog.debug(TAG, "setAutoRefresh", "refresh - " + refresh);
    }

    public void onResume() {
        // Example: with auto refresh on and page 1 loaded 90 minutes ago, the gap is 5,400,000 ms,
        // above the 3,600,000 ms threshold, so page 1 reloads. At 30 minutes nothing happens.
        if(getLastLoadTime() != 0 && autoRefresh) {
            long gap = now() - getLastLoadTime();
            MLog.debug(TAG, "resume", "check gap - " + gap);
            if (gap >= 60 * 60 * 1000) {
                refreshTracks();
            }
        }
    }

    public void onPause() {
        // Do nothing
    }

    public void refreshTracks() {
        MLog.debug(TAG, "refreshTracks", "");
        loadPage(1);
    }

    public TopChartView getView() {
        return this.chartView;
    }

    public MilkServiceHelper getServiceHelper() {
        return MilkServiceHelper.getInstance(MilkApplication.getContext());
    }

    public void loadPage(int page, boolean showLoadingIndicator) {
        this.page = page;
        // The flag holds for this request call only. It is restored to true once the call returns,
        // so later requests default to showing the indicator.
        this.loadingIndicatorPending = showLoadingIndicator;
        getServiceHelper().getStoreDisplayDetailPage(this, displayId, page,
                "2", displayType);
        this.loadingIndicatorPending = true;
    }

    public void loadPage(int page) {
        loadPage(page, true);
    }

    public void loadNextPage() {
        // The page advances before the request, so onApiHandled sees a value above 1 and appends
        // instead of clearing.
        this.page++;
        MLog.debug(TAG, "loadNextTopChartTracks", "next page - " + this.page);
        getServiceHelper().getStoreDisplayDetailPage(this, displayId, page,
                "2", displayType);
    }

    @Override
    public void onApiCalled(int token, int apiId) {
        // Shows the progress view only while a view is attached and the pending flag is set, and
        // then clears the flag.
        if (this.isViewAttached() && this.loadingIndicatorPending) {
            this.loadingIndicatorPending = false;
            this.getView().setEmpty(true);
        }
    }

    public long now() {
        return ConvertSystemTime.getCurrentServerMillis();
    }

    public long getLastLoadTime() {
        return this.lastLoadTime;
    }

    @Override
    public void onApiHandled(int token, int apiId, int errorCode, Object result, Object[] errorData) {
        // Every result, success or error, hides the progress view first.
        if (this.isViewAttached()) {
            this.getView().setEmpty(false);
        }

        switch (apiId) {
            // Only apiId 10104 is handled; other ids do nothing beyond hiding progress.
            case 10104:
                switch (errorCode) {
                    case 0:
                        StoreMainResponseModel response = (StoreMainResponseModel) result;
                        lastResponse = response;
                        // Page 1 or lower starts a fresh list and records the load time, and later
                        // pages append. Example: page 2 with 50 contents in total grows a 50-track
                        // list to 100.
                        if (page <= 1) {
                            tracks.clear();
                            lastLoadTime = now();
                        }
                        List<StoreMainGroup> groups = response.getDisplayList();
                        for (StoreMainGroup group : groups) {
                            // Groups of display type 10 supply banners; every other group adds its
                            // content as tracks.
                            if ("10".equals(group.getDisplayType())) {
                                List bannerList = group.getBannerList();
                                if (bannerList != null && bannerList.size() > 0) {
                                    MLog.debug(TAG, "onApiHandled", "server banner size - " + bannerList.size());
                                    // Only the first server banner is kept, replacing any earlier
                                    // one. A banner group with an empty list leaves the previous
                                    // banner in place.
                                    banners.clear();
                                    ((ArrayList) banners).add(bannerList.get(0));
                                }
                            } else {

                                List<StoreMainContent> contentList = group.getContentList();
                                if(contentList != null){
                                    for(StoreMainContent content : contentList) {
                                        tracks.add(SimpleTrack.from(content));
                                    }
                                }
                            }
                        }

                        this.updateBanners(banners);
                        if(isViewAttached()){
                            this.getView().showTracks(tracks);
                            // The response's hasMore decides whether the view may request further
                            // pages.
                            this.getView().setLoading(((StoreMainResponseModel) result).hasMore());
                        }
                        break;
                    case 1:
                    case 3:
                    case 5:
                        // Stays -1 when the result is not a ResponseModel carrying a result code.
                        int subCode = -1;
                        if (result instanceof ResponseModel) {
                            subCode = ((ResponseModel) result).getResultCode();
                        }
                        if(isViewAttached()){
                            this.getView().showSummary(errorCode, subCode,null);
                            this.getView().setLoading(false);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Filters banners by type against the subscription feature. Type 0 is always shown, type 1
     * only for subscription users, type 2 only for non-subscribers, and any other type is dropped.
     * An empty list is still passed to the view.
     */
    private void updateBanners(ArrayList<StoreMainBanner> banners) {
        ArrayList<BannerItem> bannerItems = new ArrayList<BannerItem>();
        if (banners != null && banners.size() > 0) {
            MLog.debug(TAG, "updateBanner", "banner - " + banners.size());
            MilkUIFeature feature = MilkUIFeature.getInstance();
            for (StoreMainBanner banner : banners) {

                if ("0".equals(banner.getBannerType())) {
                    bannerItems.add(banner);
                } else if("1".equals(banner.getBannerType())) {
                     if(feature.isFeatureEnabled(MilkUIFeature.MilkFeature.SubscriptionUser)) {
                         bannerItems.add(banner);
                     }
                }
                else if("2".equals(banner.getBannerType())) {
                    if(!feature.isFeatureEnabled(MilkUIFeature.MilkFeature.SubscriptionUser)) {
                        bannerItems.add(banner);
                    }
                }

            }
        }

        MLog.debug(TAG, "updateBanner", "display banner - " + bannerItems.size());
        if(isViewAttached()){
            this.getView().showBanners(bannerItems);
        }
    }

    @Override
    public void onFeatureChanged(Bundle data) {
        MLog.debug(TAG, "onFeatureChanged", "");
        // Filters the stored banners again, so a subscription change swaps the banners without a
        // new request.
        this.updateBanners(this.banners);
    }


}
