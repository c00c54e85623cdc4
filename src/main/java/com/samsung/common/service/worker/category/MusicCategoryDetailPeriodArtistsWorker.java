/*
 * Requests one page of artists for a genre within a period from StoreTransport.Proxy and forwards
 * the GenreDetailArtistResponseModel it returns. The constructor stores genre, order type, period
 * and page, doWork2 sends them on the worker's scheduler, and onApiHandled lets the base class
 * handle the outcome before calling sendResponse.
 */
package com.samsung.common.service.worker.category;

import android.content.Context;

import com.samsung.common.model.category.GenreDetailArtistResponseModel;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

public class MusicCategoryDetailPeriodArtistsWorker extends BaseWorker<GenreDetailArtistResponseModel> {
    private static final String TAG = MusicCategoryDetailPeriodArtistsWorker.class.getSimpleName();
    private String period;
    private String genreId;
    private String orderType;
    private int pageNumber;

    /**
     * The parameter order matches the transport call: genre, order type, period, then page number.
     */
    public MusicCategoryDetailPeriodArtistsWorker(Context context, int ownerId, int requestType,
            String genreId, String orderType, String period, int pageNumber, RadioServiceInterface radioServiceInterface) {
        super(context, ownerId, requestType, 11307, radioServiceInterface);
        this.genreId = genreId;
        this.orderType = orderType;
        this.period = period;
        this.pageNumber = pageNumber;
    }


    @Override
    public void doWork2() {
        // BaseSubscriber gets this worker and the ownerId and requestType from construction, the
        // same pair that onApiHandled receives.
        StoreTransport.Proxy.getInstance().getCategoryDetailPeriodArtistsInfo(genreId, getOwnerId(), null, orderType, period, pageNumber)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }

    @Override
    public void onApiHandled(int ownerId, int requestType, int responseType, GenreDetailArtistResponseModel responseModel, int extra) {
        super.onApiHandled(ownerId, requestType, responseType, responseModel, extra);
        // The switch only logs responseType 0. The response goes to sendResponse whatever its
        // type.
        switch (responseType) {
            case 0: {
                MLog.debug(TAG, "onApiHandled", "success");
                break;
            }
            default: {
                break;
            }

        }
        sendResponse(responseType, responseModel, new Object[0]);
    }
}
