/*
 * Sends one favorite check for a content id and favorite type through getStoreTransport(), and
 * forwards the FavoriteCheck result. The constructor stores both values, doWork2 sends them on the
 * worker's scheduler, and onApiHandled logs the response type and passes every outcome to
 * sendResponse after the base class has handled it.
 */
package com.samsung.common.service.worker.favorite;

import android.content.Context;

import com.samsung.common.model.favorite.FavoriteCheck;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

public class CheckFavoriteWorker extends BaseWorker<FavoriteCheck> {
    private String contentId;
    private String favoriteType;

    public CheckFavoriteWorker(Context context, int ownerId, int requestType, String favoriteType,
            String contentId, RadioServiceInterface service) {
        super(context, ownerId, requestType, 704, service);

        this.favoriteType = favoriteType;
        this.contentId = contentId;
    }

    @Override
    public void doWork2() {
        MLog.debug ("CheckFavoriteWorker", "doWork", "type : " + favoriteType + " , contentId : " + contentId);

        // Both values are sent as given. Unlike AddFavoriteWorker, nothing here compares the type
        // against "1" to "4".
        getStoreTransport().checkFavorite(ownerId, null, favoriteType, contentId)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "CheckFavoriteWorker";
    }

    @Override
    public void onApiHandled(int ownerId, int requestType, int responseType, FavoriteCheck responseModel, int extra) {
        super.onApiHandled(ownerId, requestType, responseType, responseModel, extra);

        MLog.debug(getWorkerName(), "onApiHandled", "responseType : " + responseType);

        // There is no branch on responseType: success and failure reach sendResponse alike, with
        // no extra data.
        sendResponse(responseType, responseModel, new Object[0]);
    }
}
