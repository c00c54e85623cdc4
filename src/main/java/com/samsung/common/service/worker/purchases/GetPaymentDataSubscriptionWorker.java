/*
 * Requests payment data for buying one subscription product and returns it with the store's base
 * URL attached. The PurchasableSubscription given at construction supplies the product id, pricing
 * type code and promotion id for the store transport call, which runs on RxJava's I/O scheduler.
 * onApiHandled casts a successful body to PaymentDataInfo, stamps the URL onto it and sends it. A
 * failed response is sent with a null body and the error code.
 */
package com.samsung.common.service.worker.purchases;

import android.content.Context;

import com.samsung.common.billing.PurchasableSubscription;
import com.samsung.common.model.purchase.PaymentDataInfo;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.radio.constant.RadioConstants;

import rx.schedulers.Schedulers;

/**
 * Extends the raw BaseWorker, so results reach onApiHandled typed as Object and must be cast.
 */
public class GetPaymentDataSubscriptionWorker extends BaseWorker implements RadioConstants {

    private static final String TAG = "GetPaymentDataSubscriptionWorker";

    private PurchasableSubscription purchasableSubscription;
    
    public GetPaymentDataSubscriptionWorker(Context context, int ownerId, int serviceId,
            RadioServiceInterface radioService, PurchasableSubscription purchasableSubscription) {
        super(context, ownerId, serviceId, 10206, radioService);
        this.purchasableSubscription = purchasableSubscription;
    }
    
    @Override
    public void doWork2() {
        MLog.debug(TAG, "doWork", "GetPaymentDataSubscriptionWorker");

        getStoreTransport().getPaymentDataSubscription(purchasableSubscription.getProductId(),
                                                       ownerId,
                                                       null,
                                                       MilkUtils.getChannelId(),
                                                       purchasableSubscription.getPricingTypeCode(),
                                                       purchasableSubscription.getPromotionId())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseSubscriber<>(getOwnerId(), requestType, this));
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }
    
    /**
     * The suppression covers the raw-typed override. The cast below expects a successful 10206
     * reply to carry a PaymentDataInfo.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onApiHandled(int reqId, int reqType, int responseType, Object messageBody, int errorCode) {
        super.onApiHandled(reqId, reqType, responseType, messageBody, errorCode);
        
        if (responseType == 0) {
            switch (reqType) {
                case 10206 :
                    PaymentDataInfo successResult = null;
                    if (messageBody != null) {
                        successResult = (PaymentDataInfo) messageBody;
                        // The URL is read from the StoreTransport proxy's base URL and written
                        // into the received object, so the receiver gets the payment data together
                        // with the host it belongs to.
                        successResult.setStoreUrl(((StoreTransport.Proxy) StoreTransport.Proxy.getInstance()).getBaseUrl());
                    }
                    else
                        MLog.error(TAG, "onApiHandled", "successResult is null");

                    // A null body is still sent with the success response type, so receivers must
                    // handle a success that carries no data.
                    sendResponse(responseType, successResult);
                    break;

                default:
                    // An unexpected request type on a successful response is logged, and no
                    // response is sent.
                    MLog.error(TAG, "onApiHandled", "unexpect req type : " + reqType);
                    break;
            }
        }
        else
            sendResponse(responseType, null, errorCode);
    }
}
