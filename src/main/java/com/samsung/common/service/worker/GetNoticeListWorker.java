/*
 * Fetches the notice list through the radio transport, not the store transport, and returns it to
 * the caller. doWork2 subscribes this worker to the request. onApiHandled logs the list on success
 * and forwards the result through sendResponse for every outcome.
 */
package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.model.store.NoticeListInfo;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.util.MLog;

/**
 * Notice List 가져 오는 worker
 */
public class GetNoticeListWorker extends BaseWorker<NoticeListInfo> {

    private static final String logTag = GetNoticeListWorker.class.getSimpleName();

    public GetNoticeListWorker(Context context, int ownerId, int requestId, RadioServiceInterface service) {
        super(context, ownerId, requestId, 11, service);
    }

    @Override
    public void doWork2() {
        MLog.debug(logTag, "doWork", "Get notice list");
        getRadioTransport().noticeList(ownerId, null)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<>(ownerId, requestType, this));
    }

    @Override
    public void onApiCalled(int owner, int requestType) {
        super.onApiCalled(owner, requestType);
    }

    @Override
    public void onApiHandled(int owner, int requestId, int result, NoticeListInfo successResult, int errorCode) {
        super.onApiHandled(owner, requestId, result, successResult, errorCode);

        switch (result) {
            case 0:
                MLog.debug(logTag, "onApiHandled", "Get Notice list success : " + successResult.getNoticeList());
                break;
        }

        // Runs for every result code, including failures, which are not logged separately here.
        sendResponse(result, successResult);
    }

    @Override
    public String getWorkerName() {
        return logTag;
    }

}
