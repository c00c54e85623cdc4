/*
 * Asks the store server whether a Bixby promotion applies, sending the app's channel id, and
 * passes the reply back to the requester. onApiHandled logs success or failure, then dispatches
 * the result in both cases.
 */
package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.model.BixbyPromotionCheck;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

public class CheckBixbyPromotionWorker extends BaseWorker<BixbyPromotionCheck> {

    /**
     * The simple class name serves as both the log tag and the worker name.
     */
    private static final String TAG = CheckBixbyPromotionWorker.class.getSimpleName();

    public CheckBixbyPromotionWorker(Context context, int serviceId, int ownerId,
                                     RadioServiceInterface radioService) {
        super(context, serviceId, ownerId, 11404, radioService);
    }

    @Override
    public void doWork2() {
        MLog.debug(TAG, "doWork", "Check Bixby Promotion");
        getStoreTransport().checkBixbyPromotion(ownerId, null, MilkUtils.getChannelId()).subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<BixbyPromotionCheck>(ownerId, requestType, this));
    }

    @Override
    public void onApiCalled(int requestId, int requestType) {
        super.onApiCalled(requestId, requestType);
        MLog.debug(TAG, "onApiCalled", "Check Bixby Promotion");
    }

    @Override
    public void onApiHandled(int requestId, int requestType, int responseType, BixbyPromotionCheck result, int responseResultCode) {
        super.onApiHandled(requestId, requestType, responseType, result, responseResultCode);
        switch (responseType) {
            case 0:
                // The success branch assumes a non-null result, because it reads the promotion
                // name from it.
                MLog.debug(TAG, "onApiHandled", "Success : " + result.getPromotionName());
                break;
            default:
                MLog.debug(TAG, "onApiHandled", "Failed : " + responseType + ", Error code : " + responseResultCode);
                break;
        }

        // This runs for success and failure alike. The result code travels as an extra value in
        // responseExtData, while responseResultCode itself is 0 from sendResponse.
        sendResponse(responseType, result, responseResultCode);
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }
}
