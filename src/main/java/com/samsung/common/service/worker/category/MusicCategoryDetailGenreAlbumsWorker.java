/*
 * Requests one page of albums for a genre from StoreTransport.Proxy and forwards the
 * GenreDetailAlbumResponseModel it returns. The constructor fixes the genre, order type and page,
 * doWork2 sends the request on the worker's scheduler, and onApiHandled lets the base class handle
 * the result before passing it on through sendResponse.
 */
package com.samsung.common.service.worker.category;

import android.content.Context;

import com.samsung.common.model.category.GenreDetailAlbumResponseModel;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

public class MusicCategoryDetailGenreAlbumsWorker extends BaseWorker<GenreDetailAlbumResponseModel> {
    private static final String TAG = MusicCategoryDetailGenreAlbumsWorker.class.getSimpleName();
    private String genreId;
    private String orderType;
    private int pageNumber;

    public MusicCategoryDetailGenreAlbumsWorker(Context context, int ownerId, int requestType,
            String genreId, String orderType, int pageNumber, RadioServiceInterface radioServiceInterface) {
        super(context, ownerId, requestType, 11303, radioServiceInterface);
        this.genreId = genreId;
        this.orderType = orderType;
        this.pageNumber = pageNumber;
    }

    @Override
    public void doWork2() {
        // Every argument comes from fields set once in the constructor, so another page or order
        // needs a new worker. BaseSubscriber receives this worker with the same ownerId and
        // requestType that onApiHandled later gets.
        StoreTransport.Proxy.getInstance().getCategoryDetailGenreAlbumsInfo(genreId, getOwnerId(), null, orderType, pageNumber)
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
        // Only responseType 0 is logged. Every other type, failures included, still reaches
        // sendResponse with the model unchanged.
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
