/*
 * Requests payment data for buying a single track and returns it with the store's base URL
 * attached. The constructor turns the payEvent flag and the presence of an order id into a Y/N
 * marker. doWork2 sends the product id, order id and that marker to the store transport on
 * RxJava's I/O scheduler. onApiHandled stamps the URL onto a successful body and sends it; on
 * failure it sends a null body with the error code.
 */
package com.samsung.common.service.worker.purchases;

import android.content.Context;

import com.samsung.common.model.purchase.PaymentDataInfo;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import rx.schedulers.Schedulers;

public class GetPaymentDataTrackWorker extends BaseWorker<PaymentDataInfo> {
    public static final String TAG = GetPaymentDataTrackWorker.class.getSimpleName();
    private String orderId;
    private boolean payEvent = false;
    /**
     * Stays null unless payEvent is true, and it is passed to the store call as it stands.
     */
    private String payYn = null;
    private String productId;
    
    public GetPaymentDataTrackWorker(Context context, int ownerId, int serviceId,
            RadioServiceInterface radioService, String productId, String orderId, boolean payEvent) {
        super(context, ownerId, serviceId, 10209, radioService);
        this.productId = productId;
        this.orderId = orderId;
        this.payEvent = payEvent;
        // Example: payEvent true with an order id set gives "Y"; payEvent true with a null order
        // id gives "N"; payEvent false leaves payYn null whatever the order id.
        if (payEvent) {
            if (this.orderId != null)
                payYn = "Y";
            else
                payYn = "N";
        }
        MLog.debug(TAG, "GetPaymentDataTrackWorker", "payEvent : " + payEvent);
        MLog.debug(TAG, "GetPaymentDataTrackWorker", "mPayYn : " + payYn);
    }

    @Override
    public void doWork2() {
        MLog.debug(TAG, "doWork", "is called");

        // The subscriber is given the literal 10209, which matches both the code passed to the
        // base constructor and the case tested in onApiHandled. Changing one of the three means
        // changing all of them.
        getStoreTransport().getOrderPaymentDataTrack(ownerId,
                                                     MilkUtils.getChannelId(),
                                                     null,
                                                     productId,
                                                     orderId,
                                                     payYn)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseSubscriber<>(getOwnerId(), 10209, this));
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }

    @Override
    public void onApiCalled(int reqId, int reqType) {
        MLog.debug(TAG, "onApiCalled", "requestType : " + reqType);
    }

    @Override
    public void onApiHandled(int reqId, int reqType, int responseType, PaymentDataInfo messageBody, int errorCode) {
        // The base class is not called here; only the success branch looks at the body.
        MLog.debug(getWorkerName(), "onApiHandled", "requestId : " + reqId + " requestType : " + reqType + " responseType : " + responseType);

        if (responseType == 0) {
            switch (reqType) {
                case 10209 :
                    PaymentDataInfo successResult = null;
                    if (messageBody != null) {
                        successResult = messageBody;
                        // The received object itself is modified before it is sent: the base URL
                        // held by the StoreTransport proxy is added to it.
                        successResult.setStoreUrl(((StoreTransport.Proxy) StoreTransport.Proxy.getInstance()).getBaseUrl());
                    }
                    else
                        MLog.error(TAG, "onApiHandled", "successResult is null");

                    sendResponse(responseType, successResult);
                    break;

                default:
                    // An unexpected request type on success is logged only, and no response is
                    // sent.
                    MLog.error(TAG, "onApiHandled", "unexpect req type : " + reqType);
                    break;
            }
        }
        else
            sendResponse(responseType, null, errorCode);
    }
}
