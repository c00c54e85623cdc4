/*
 * Requests genre chart data for a period from StoreTransport.Proxy and forwards it as a
 * GenreDetailTrackResponseModel. Unlike the other detail workers it takes no page number. The
 * constructor stores genre, order type and period, doWork2 sends them on the worker's scheduler,
 * and onApiHandled passes the result through the base class to sendResponse.
 */
package com.samsung.common.service.worker.category;

import android.content.Context;

import com.samsung.common.model.category.GenreDetailTrackResponseModel;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

public class MusicCategoryDetailPeriodChartsWorker extends BaseWorker<GenreDetailTrackResponseModel> {
    private static final String TAG = MusicCategoryDetailPeriodChartsWorker.class.getSimpleName();
    private String period;
    private String genreId;
    private String orderType;

    public MusicCategoryDetailPeriodChartsWorker(Context context, int ownerId, int requestType,
            String genreId, String orderType, String period, RadioServiceInterface radioServiceInterface) {
        super(context, ownerId, requestType, 11305, radioServiceInterface);
        this.genreId = genreId;
        this.orderType = orderType;
        this.period = period;
    }

    @Override
    public void doWork2() {
        // The transport call has no page argument, so each instance issues exactly one request,
        // built from genre, order type and period.
        StoreTransport.Proxy.getInstance().getCategoryDetailPeriodChartsInfo(genreId, getOwnerId(), null, orderType, period)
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
        // Only responseType 0 is logged. Any other type reaches sendResponse unchanged.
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
