/*
 * Fetches one page of the pick list from the store server and returns it to the caller without
 * storing it. Instances come from the static create method; doWork2 sends the page index through
 * the StoreTransport proxy singleton, and the BaseSubscriber routes the reply to onApiHandled,
 * which logs the responseCode and then passes code and data to sendResponse.
 */
package com.samsung.common.service.worker.pick;

import android.content.Context;

import com.samsung.common.model.pick.PickList;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

public class PickListWorker extends BaseWorker<PickList> {
    /**
     * Page requested from the server, fixed when the worker is created.
     */
    private int pageIndex;

    public static PickListWorker create(Context context, int clientId, int msg_id, int pageIndex,
            RadioServiceInterface cb) {
        return new PickListWorker(context, clientId, msg_id, pageIndex, cb);
    }

    private PickListWorker(Context context, int clientId, int msg_id, int pageIndex,
            RadioServiceInterface cb) {
        super(context, clientId, msg_id, 10501, cb);
        this.pageIndex = pageIndex;
    }

    @Override
    public void doWork2() {
        StoreTransport.Proxy.getInstance().getPickList(getOwnerId(), pageIndex, null)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber(getOwnerId(), getRequestType(), this));
    }

    @Override
    public String getWorkerName() {
        return PickListWorker.class.getSimpleName();
    }

    @Override
    public void onApiHandled(int ownerId, int requestType, int responseCode, PickList serverData,
            int errorCode) {
        super.onApiHandled(ownerId, requestType, responseCode, serverData, errorCode);
        // The switch only chooses a log message; every code, including unknown ones, reaches the
        // same sendResponse call.
        switch (responseCode) {
            case 0:
                MLog.debug("PickListWorker", "onApiHandled", "SUCCESS");
                break;
            case 5:
                MLog.debug("PickListWorker", "onApiHandled", "RSP_ERR");
                break;
            case 1:
                MLog.debug("PickListWorker", "onApiHandled", "FAILURE");
                break;
            default:
                break;
        }
        sendResponse(responseCode, serverData);
    }
}
