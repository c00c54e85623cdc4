/*
 * Requests one page of artists for a genre from StoreTransport.Proxy and forwards the
 * GenreDetailArtistResponseModel it returns. The constructor fixes the genre, order type and page,
 * doWork2 subscribes on the worker's scheduler, and onApiHandled runs the base handling first and
 * then passes the result to sendResponse.
 */
package com.samsung.common.service.worker.category;

import android.content.Context;

import com.samsung.common.model.category.GenreDetailArtistResponseModel;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

public class MusicCategoryDetailGenreArtistsWorker extends BaseWorker<GenreDetailArtistResponseModel> {
    private static final String TAG = MusicCategoryDetailGenreArtistsWorker.class.getSimpleName();
    private String genreId;
    private String orderType;
    private int pageNumber;

    public MusicCategoryDetailGenreArtistsWorker(Context context, int ownerId, int requestType,
            String genreId, String orderType, int pageNumber, RadioServiceInterface radioServiceInterface) {
        super(context, ownerId, requestType, 11304, radioServiceInterface);
        this.genreId = genreId;
        this.orderType = orderType;
        this.pageNumber = pageNumber;
    }


    @Override
    public void doWork2() {
        // The genre, order and page are fixed per instance, so paging means creating a new worker
        // for each page. The subscriber is tied to this worker through the ownerId and requestType
        // given at construction.
        StoreTransport.Proxy.getInstance().getCategoryDetailGenreArtistsInfo(genreId, getOwnerId(), null, orderType, pageNumber)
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
        // The switch only adds a debug log for responseType 0. Any response type falls through to
        // the same sendResponse call, with no extra data.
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
