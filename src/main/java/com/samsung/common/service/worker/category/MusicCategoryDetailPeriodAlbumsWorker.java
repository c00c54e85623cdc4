/*
 * Requests one page of albums for a genre within a period from StoreTransport.Proxy and forwards
 * the result. It reuses GenreDetailAlbumResponseModel, the model of the genre-album worker. The
 * constructor fixes genre, order type, period and page, doWork2 subscribes on the worker's
 * scheduler, and onApiHandled passes the result through the base class and then sendResponse.
 */
package com.samsung.common.service.worker.category;

import android.content.Context;

import com.samsung.common.model.category.GenreDetailAlbumResponseModel;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

public class MusicCategoryDetailPeriodAlbumsWorker extends BaseWorker<GenreDetailAlbumResponseModel> {
    private static final String TAG = MusicCategoryDetailPeriodAlbumsWorker.class.getSimpleName();
    private String period;
    private String genreId;
    private String orderType;
    private int pageNumber;

    /**
     * Arguments follow the same order as the transport call in doWork2: genre, order type, period,
     * page.
     */
    public MusicCategoryDetailPeriodAlbumsWorker(Context context, int ownerId, int requestType,
            String genreId, String orderType, String period,int pageNumber, RadioServiceInterface radioServiceInterface) {
        super(context, ownerId, requestType, 11306, radioServiceInterface);
        this.genreId = genreId;
        this.orderType = orderType;
        this.period = period;
        this.pageNumber = pageNumber;
    }

    @Override
    public void doWork2() {
        // period is the only value beyond the genre-album request. All four values are fixed per
        // instance, so a different period or page needs a new worker.
        StoreTransport.Proxy.getInstance().getCategoryDetailPeriodAlbumsInfo(genreId, getOwnerId(), null, orderType, period, pageNumber)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }

    @Override
    public void onApiHandled(int ownerId, int requestType, int responseType, GenreDetailAlbumResponseModel responseModel, int extra) {
        super.onApiHandled(ownerId, requestType, responseType, responseModel, extra);
        // Only responseType 0 gets a log line. Every response, successful or not, is forwarded
        // unchanged below.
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
