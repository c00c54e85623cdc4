/*
 * Sends one error log entry to the server through the radio transport. The constructor keeps the
 * ErrorLog, and doWork2 wraps it in an ErrorLogRequest and posts it with this worker as
 * subscriber. The response is handled only by the base class.
 */
package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.model.ErrorLog;
import com.samsung.common.model.ErrorLogRequest;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.RadioTransport;

public class ServerErrLogWorker extends BaseWorker<ResponseModel> {

    private ErrorLog errorLog;

    public ServerErrLogWorker(Context context, int ownerId, int requestType, ErrorLog errorLog,
                              RadioServiceInterface service) {
        super(context, ownerId, requestType, 504, service);
        this.errorLog = errorLog;
    }

    @Override
    public void doWork2() {
        // A null errorLog means no request is made at all, so no callback follows.
        if (errorLog != null) {
            ErrorLogRequest request = new ErrorLogRequest();
            // Each run sends a request holding exactly this one log.
            request.addLog(errorLog);

            RadioTransport.Proxy.getInstance().serverErrLog(ownerId, null, request)
                    .subscribeOn(getScheduler())
                    .subscribe(new BaseSubscriber<>(ownerId, requestType, this));

        }
    }

    @Override
    public String getWorkerName() {
        return "ServerErrLogWorker";
    }

}
