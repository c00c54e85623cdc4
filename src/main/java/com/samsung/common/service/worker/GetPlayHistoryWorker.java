/*
 * Downloads the play history from the radio transport and stores it in the local play-history
 * table instead of returning it in a response. doWork2 passes "limit" with 500 to the history
 * call. On success, onApiHandled writes the entries in one transaction and then trims the table.
 */
package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.model.PlayHistoryInfo;
import com.samsung.common.provider.dao.PlayHistoryDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.CommonQueryMap;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.RadioTransport;

/**
 * 재생 기록을 서버에서 가져오는 worker
 */
public class GetPlayHistoryWorker extends BaseWorker<PlayHistoryInfo> {

    public GetPlayHistoryWorker(final Context context, final int ownerId, final int requestId, final RadioServiceInterface service) {
        super(context, ownerId, requestId, 7, service);
    }

    @Override
    public void doWork2() {

        RadioTransport.Proxy.getInstance().
                history(ownerId, CommonQueryMap.build(null), "limit", 500)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<>(ownerId, requestType, this));

    }

    @Override
    public String getWorkerName() {
        return "GetPlayHistoryWorker";
    }

    @Override
    public void onApiHandled(int owner, int requestId, int result, PlayHistoryInfo successResult, int errorCode) {
        super.onApiHandled(owner, requestId, result, successResult, errorCode);

        // Any result other than 0 leaves the table untouched.
        switch (result) {
            case 0:
                // DB update 해주는 부분
                PlayHistoryDAO.getInstance().insertAllInTx(successResult.getPlayHistories());
                // Runs after the insert, so the trimming also covers the rows just added.
                PlayHistoryDAO.getInstance().deleteOldestTrack();
                break;
        }
    }
}
