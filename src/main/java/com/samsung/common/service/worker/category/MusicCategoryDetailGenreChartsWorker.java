/*
 * Requests one page of genre chart data from StoreTransport.Proxy and forwards it as a
 * GenreDetailTrackResponseModel. The constructor stores genre, order type and page, doWork2 issues
 * the call on the worker's scheduler, and onApiHandled hands the outcome first to the base class
 * and then to sendResponse.
 */
package com.samsung.common.service.worker.category;

import android.content.Context;

import com.samsung.common.model.category.GenreDetailTrackResponseModel;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

public class MusicCategoryDetailGenreChartsWorker extends BaseWorker<GenreDetailTrackResponseModel> {
    /**
     * TAG comes from getSimpleName, so it follows the class name and also serves as the worker
     * name and log tag.
     */
    private static final String TAG = MusicCategoryDetailGenreChartsWorker.class.getSimpleName();
    private String orderType;
    private String genreId;
    private int pageNumber;

    public MusicCategoryDetailGenreChartsWorker(Context context, int ownerId, int requestType,
            String genreId, String orderType, int pageNumber, RadioServiceInterface radioServiceInterface) {
        super(context, ownerId, requestType, 11302, radioServiceInterface);
        this.genreId = genreId;
        this.orderType = orderType;
        this.pageNumber = pageNumber;
    }


    @Override
    public void doWork2() {
        // The three stored values go to the transport in the order genre, order type, page, after
        // the owner id and a null argument.
        StoreTransport.Proxy.getInstance().getCategoryDetailGenreChartsInfo(genreId, getOwnerId(), null, orderType, pageNumber)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }

    @Override
    public void onApiHandled(int ownerId, int requestType, int responseType, GenreDetailTrackResponseModel responseModel, int extra) {
        super.onApiHandled(ownerId, requestType, responseType, responseModel, extra);
        // Success, responseType 0, is only logged here. Failures are not filtered out and reach
        // sendResponse the same way.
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
