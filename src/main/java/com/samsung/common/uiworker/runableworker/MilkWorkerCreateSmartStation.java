/*
 * Creates a smart station through the service helper and turns the asynchronous reply into one
 * finishWorker result. run calls requestSmartStation, which shows loading and passes this worker
 * to helper.createSmartStation as the callback; the reply comes back in onApiHandled as type 225.
 * On success the worker starts caching the returned track's cover art and finishes with the
 * station id and cover URL. A reply of rspType 3 is retried while retryCount lasts. An "already
 * created" error code asks the helper to add the existing station to the DB, and that reply is
 * handled as type 227. Every other path finishes with false, and most of them show a failure
 * toast.
 */
package com.samsung.common.uiworker.runableworker;

import android.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.samsung.common.model.ServerError;
import com.samsung.common.model.Station;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.runableworker.base.IRadioRunnable;
import com.samsung.common.uiworker.runableworker.base.RadioRunnable;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.view.CustomNonViewAware;
import com.samsung.radio.R;

public class MilkWorkerCreateSmartStation extends RadioRunnable {
    protected boolean isFromSmartStation;
    protected FragmentManager fragmentManager;
    /**
     * Counts the extra createSmartStation requests still allowed after a type 3 reply. Starting
     * from 2, the first request is followed by at most two retries, so three requests in all can
     * be made before the failure toast.
     */
    private int retryCount = 2;

    public MilkWorkerCreateSmartStation(final IRadioRunnable nextWorker, final IMilkUIWorker featureWorker,
                                        final FragmentManager fragmentManager,
                                        boolean isFromSmartStation) {
        super(nextWorker, featureWorker);
        this.isFromSmartStation = isFromSmartStation;
        this.fragmentManager = fragmentManager;
        retryCount = 2;
    }

    @Override
    public String getTag() {
        return "MilkWorkerCreateSmartStation";
    }

    @Override
    public void run() {
        requestSmartStation();
    }

    @Override
    public void onApiHandled(int requestId, int type, final int rspType, Object rspData, Object[] extra) {
        super.onApiHandled(requestId, type, rspType, rspData, extra);
        // Loading is hidden for every reply. The retry path and the DB path turn it back on
        // through showLoading(true) before they wait again.
        showLoading(false);

        String coverArtUrl = null;

        switch (type) {
            // smart station creation
            case 225:
                if (rspType == 0) {
                    if (rspData != null && rspData instanceof Station) {
                        Station station = (Station) rspData;
                        // Without track info coverArtUrl stays null, and the worker still finishes
                        // successfully, with a null URL.
                        if (station.mTrackInfo != null) {
                            coverArtUrl = station.mTrackInfo.getImageUrl();
                            // Caching runs in the background through ImageLoader. finishWorker is
                            // called right after it and does not wait for the image.
                            preSaveCoverArtImage(station.mTrackInfo.getImageUrl());
                        }
                        finishWorker(true, "MilkWorkerCreateSmartStation", station.getStationId(), coverArtUrl);
                    } else {
                        finishWorker(false, "MilkWorkerCreateSmartStation", "NOT_DEFINE", "response is not available");
                    }
                } else {
                    if(3 == rspType) {
                        // The count is checked before the new request and lowered after it.
                        // Replies of rspType 3 therefore go 2 → 1 → 0 and then fail.
                        if(retryCount > 0) {
                            requestSmartStation();
                            retryCount--;
                        } else {
                            MilkToast.makeToastFromResId(context, R.string.milk_str_station_creation_failure, Toast.LENGTH_LONG).show();
                            finishWorker(false, "MilkWorkerCreateSmartStation", "ServerErrorType", "Server Error");
                        }
                    } else {
                        // For any other non-zero rspType the server error code is expected as an
                        // Integer in extra[0].
                        Integer errorCode = (Integer)extra[0];
                        MLog.debug("MilkWorkerCreateSmartStation", "onApiHandled", "ErrorCode " + errorCode);

                        if(errorCode != null){
                            int errorCodeVal = errorCode.intValue();
                            if(ServerError.ErrorCodes.ALREADY_SMART_STATION_CREATED == errorCodeVal) {
                                // No finishWorker call here. The worker ends when the helper's
                                // reply comes back through onApiHandled, or at once inside
                                // addCreatedStationToDb if the service is unavailable.
                                addCreatedStationToDb();
                            } else if(ServerError.ErrorCodes.NOT_AVAILABLE_SEED == errorCodeVal){
                                // This path shows no toast and passes the numeric error code as
                                // the message instead of "Server Error".
                                finishWorker(false, "MilkWorkerCreateSmartStation", "ServerErrorType", errorCode.toString());
                            } else {
                                if(errorCodeVal == 3100){
                                    // Only code 3100 gets the stations-full toast. Other codes in
                                    // this branch finish silently with "Server Error".
                                    MilkToast.makeToastFromResId(context, R.string.milk_stations_full, Toast.LENGTH_LONG).show();
                                }
                                finishWorker(false, "MilkWorkerCreateSmartStation", "ServerErrorType", "Server Error");
                            }
                        } else {
                            MilkToast.makeToastFromResId(context, R.string.milk_str_station_creation_failure, Toast.LENGTH_LONG).show();
                            finishWorker(false, "MilkWorkerCreateSmartStation", "ServerErrorType", "Server Error");
                        }
                    }
                }
                break;
            // created station added to DB
            case 227:
                if (rspType == 0) {
                    if (rspData != null && rspData instanceof Station) {
                        Station station = (Station) rspData;
                        // No cover art URL is known on this path, so the result carries null for
                        // it.
                        finishWorker(true, "MilkWorkerCreateSmartStation", station.getStationId(), null);
                    } else {
                        MilkToast.makeToastFromResId(context, R.string.milk_str_station_creation_failure, Toast.LENGTH_LONG).show();
                        finishWorker(false, "MilkWorkerCreateSmartStation", "NOT_DEFINE", "response is not available");
                    }

                } else {
                    MilkToast.makeToastFromResId(context, R.string.milk_str_station_creation_failure, Toast.LENGTH_LONG).show();
                    finishWorker(false, "MilkWorkerCreateSmartStation", "ServerErrorType", "Server Error");
                }
                break;
            default:
                MLog.error("MilkWorkerCreateSmartStation", "onApiHandled", "Wrong Request");
                MilkToast.makeToastFromResId(context, R.string.milk_str_station_creation_failure, Toast.LENGTH_LONG).show();
                finishWorker(false, "MilkWorkerCreateSmartStation", "NOT_DEFINE", "Parameter Error");
                break;
        }
    }

    /**
     * The existing station can only be fetched while the service is available. Otherwise the
     * worker fails at once, and loading is hidden again to match the success path's
     * showLoading(true).
     */
    private void addCreatedStationToDb(){
        final MilkServiceHelper helper = getMilkService();

        if(helper != null && helper.isServiceAvailable()){
            MLog.debug("MilkWorkerCreateSmartStation", "onApiHandled", "Try to add created Station to DB");
            showLoading(true);
            helper.addToDBAfterGetCreatedSmartStation(this);
        } else {
            MilkToast.makeToastFromResId(context, R.string.milk_str_station_creation_failure, Toast.LENGTH_LONG).show();
            showLoading(false);
            finishWorker(false, "MilkWorkerCreateSmartStation", "NOT_DEFINE", "response is not available");
        }
    }

    /**
     * Shared by run and the retry branch, so every attempt goes through the same service check. An
     * unavailable service ends the worker with "not Initialized" instead of retrying.
     */
    private void requestSmartStation(){
        final MilkServiceHelper helper = getMilkService();

        if (helper == null || !helper.isServiceAvailable()) {
            finishWorker(false, "MilkWorkerCreateSmartStation", "NOT_DEFINE", "not Initialized");
        } else {
            MLog.debug("MilkWorkerCreateSmartStation", "run", "RadioService is normal Case");
            showLoading(true);
            helper.createSmartStation(this);
        }
    }

    private void preSaveCoverArtImage(String url){
        MLog.debug("MilkWorkerCreateSmartStation", "preSaveCoverArtImage", "url - " + url);

        // "none".equals(url) is null-safe, so the check order does not matter. Both cases fall
        // back to a bundled drawable URI so that something is still cached.
        if("none".equals(url) || url == null){
            MLog.error("MilkWorkerCreateSmartStation", "preSaveCoverArtImage", "url is null.");
            url = "drawable://2130838132";
        }

        // Memory and disk caching are both on, so a later display of the same URL can be served
        // from the cache instead of the network.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        int imageWidth = context.getResources().getDimensionPixelSize(R.dimen.backgroundcovertime_item_width);

        // The target is a square view-less holder, width by width, using the
        // backgroundcovertime_item_width dimension. The image is loaded only into the cache and
        // shown nowhere.
        CustomNonViewAware nonViewAware = new CustomNonViewAware(imageWidth, imageWidth);
        ImageLoader.getInstance().displayImage(url, nonViewAware, options, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                MLog.error("MilkWorkerCreateSmartStation", "onLoadingFailed", "url - " + imageUri);
                // A failed or cancelled load can leave a partial cache entry. Removing it keeps a
                // later display from reading a truncated image.
                ImageUtil.removeIncompleteCache(false, imageUri);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                MLog.error("MilkWorkerCreateSmartStation", "onLoadingCancelled", "url - " + imageUri);
                ImageUtil.removeIncompleteCache(false, imageUri);
            }
        });

    }
}
