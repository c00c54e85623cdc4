/*
 * Fetches details of one pay promotion, identified by a code and a type given at construction, and
 * passes the PayPromotion back to the requester. doWork2 sends both values with the channel id to
 * the store transport and runs the call on the worker's scheduler. The result comes back through
 * onApiHandled, which defers to the base class and then sends the response type and body as
 * received.
 */
package com.samsung.common.service.worker.promotion;

import android.content.Context;

import com.samsung.common.model.PayPromotion;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MilkUtils;

public class GetPayPromotionInfoWorker extends BaseWorker<PayPromotion> {
    /**
     * Both promotion values are fixed for the life of the worker, so each lookup with different
     * values needs a new worker.
     */
    private final String promotionCode;
    private final String promotionType;

    public GetPayPromotionInfoWorker(Context context, int ownerId, int serviceId, String code, String type, RadioServiceInterface radioService) {
        super(context, ownerId, serviceId, 11402, radioService);
        this.promotionCode = code;
        this.promotionType = type;
    }

    @Override
    public void doWork2() {
        // The null argument sits in the same position as in the other store calls; the code and
        // type are passed through unchanged, and null values are not checked here.
        getStoreTransport().getPayPromotionInfo(ownerId, null, MilkUtils.getChannelId(), promotionCode, promotionType)
                           .subscribeOn(getScheduler())
                           .subscribe(new BaseSubscriber<>(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "GetPayPromotionInfoWorker";
    }

    @Override
    public void onApiHandled(int reqId, int reqType, int responseType, PayPromotion messageBody, int errorCode) {
        super.onApiHandled(reqId, reqType, responseType, messageBody, errorCode);

        sendResponse(responseType, messageBody);
    }
}
