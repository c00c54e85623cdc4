/*
 * Fetches supported-feature information for one operation type from the store transport and relays
 * it. doWork2 starts the call on the worker's scheduler. onApiHandled passes the response type,
 * result code and model on unchanged through sendResponseWithCode.
 */
package com.samsung.common.service.worker.setting;

import android.content.Context;

import com.samsung.common.model.SupportFeature;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;

public class GetSupportFeatureDeviceWorker extends BaseWorker<SupportFeature> {
    private static final String TAG = GetSupportFeatureDeviceWorker.class.getSimpleName();

    private final String operationType;

    public GetSupportFeatureDeviceWorker(Context context, int ownerId, int requestId, String operationType,
                                         RadioServiceInterface radioService) {
        super(context, ownerId, requestId, 30001, radioService);
        this.operationType = operationType;
    }

    @Override
    public void doWork2() {
        // No device id or token goes with this call: the second argument is null, and only the
        // owner id and the operation type given at construction are sent.
        getStoreTransport().getSupportFeatureDevice(ownerId, null, operationType)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<SupportFeature>(ownerId, requestType, this));
    }

    @Override
    public void onApiHandled(int requestId, int requestType, int responseType, SupportFeature result, int responseResultCode) {
        super.onApiHandled(requestId, requestType, responseType, result, responseResultCode);
        sendResponseWithCode(responseType, responseResultCode, result);
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }
}
