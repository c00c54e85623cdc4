/*
 * Runs one asynchronous request that asks the store transport whether a pay promotion applies, and
 * passes the resulting PayPromotion back to the requester. doWork2 starts the call on the worker's
 * scheduler with a BaseSubscriber that reports to onApiHandled. That handler lets the base class
 * process the result first, then sends the response type and body exactly as received.
 */
package com.samsung.common.service.worker.promotion;

import android.content.Context;

import com.samsung.common.model.PayPromotion;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MilkUtils;

public class CheckPayPromotionWorker extends BaseWorker<PayPromotion> {

    public CheckPayPromotionWorker(Context context, int ownerId, int serviceId,
            RadioServiceInterface radioService) {
        super(context, ownerId, serviceId, 11401, radioService);
    }

    @Override
    public void doWork2() {
        getStoreTransport().checkPayPromotion(ownerId, null, MilkUtils.getChannelId())
                           .subscribeOn(getScheduler())
                           .subscribe(new BaseSubscriber<>(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "CheckPayPromotionWorker";
    }

    @Override
    public void onApiHandled(int reqId, int reqType, int responseType, PayPromotion messageBody, int errorCode) {
        super.onApiHandled(reqId, reqType, responseType, messageBody, errorCode);

        // The body goes out for every response type, so receivers must check the response type
        // before they use the body.
        sendResponse(responseType, messageBody);
    }
}
