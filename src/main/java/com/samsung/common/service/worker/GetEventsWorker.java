/*
 * Loads the event list from the store transport and hands the response back unchanged. doWork2
 * issues the request with this worker as subscriber. onApiHandled logs success or the failure
 * code, then forwards the result through sendResponse in every case.
 */
package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.model.EventListInfo;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.util.MLog;

/**
 * Event List를 서버에서 가져오는 worker
 */
public class GetEventsWorker extends BaseWorker<EventListInfo> {

    private static final String logTag = GetEventsWorker.class.getSimpleName();

    /**
     * Never changed in this class, so every request asks for page 1.
     */
    private int pageNumber = 1;

    public GetEventsWorker(Context context, int ownerId, int requestId, RadioServiceInterface service) {
        super(context, ownerId, requestId, 10105, service);
    }

    @Override
    public void doWork2() {
        MLog.debug(logTag, "doWork", "Get event list page : " + pageNumber);
        getStoreTransport().getEventList(ownerId, pageNumber, null)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<>(ownerId, requestType, this));
    }

    @Override
    public void onApiCalled(int owner, int requestType) {
        super.onApiCalled(owner, requestType);
    }

    @Override
    public void onApiHandled(int owner, int requestId, int result, EventListInfo successResult, int errorCode) {
        super.onApiHandled(owner, requestId, result, successResult, errorCode);

        switch (result) {
            case 0:
                MLog.debug(logTag, "onApiHandled", "Success");
                break;
            default:
                MLog.debug(logTag, "onApiHandled", "Failed : " + result + ", Error code : " + errorCode);
                break;
        }

        // Failures reach the caller too; errorCode is only logged here, not forwarded.
        sendResponse(result, successResult);
    }

    @Override
    public String getWorkerName() {
        return logTag;
    }

}
