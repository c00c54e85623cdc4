/*
 * Requests the current promotion for the device's channel from the store transport. On success it
 * follows up with a voucher request for the accepted promotion types. doWork2 sends the call with
 * this worker as subscriber. onApiHandled logs the result and triggers the voucher lookup through
 * the singleton service. It then forwards the result, payload and errorCode to the caller, whether
 * or not the call succeeded.
 */
package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.model.BixbyPromotion;
import com.samsung.common.service.MilkService;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

public class GetBixbyPromotionWorker extends BaseWorker<BixbyPromotion> {

    private static final String logTag = GetBixbyPromotionWorker.class.getSimpleName();

    public GetBixbyPromotionWorker(Context context, int ownerId, int requestType, RadioServiceInterface service) {
        super(context, ownerId, requestType, 11403, service);
    }

    @Override
    public void doWork2() {
        MLog.debug(logTag, "doWork", "Get Bixby Promotion");
        getStoreTransport().getBixbyPromotion(ownerId, null, MilkUtils.getChannelId())
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<>(ownerId, requestType, this));
    }

    @Override
    public void onApiCalled(int owner, int requestType) {
        super.onApiCalled(owner, requestType);

        MLog.debug(logTag, "onApiCalled", "Request Bixby Promotion");
    }

    @Override
    public void onApiHandled(int owner, int requestId, int result, BixbyPromotion successResult, int errorCode) {
        super.onApiHandled(owner, requestId, result, successResult, errorCode);

        switch (result) {
            case 0:
                MLog.debug(logTag, "onApiHandled", "Success : " + successResult.getPromotionName());

                // Any exception from the type check or the service lookup is caught and printed,
                // so the response below is still sent.
                try {
                    // Only types "00" and "01" lead to getVoucher(-1); any other type is logged as
                    // an error and no voucher request is made.
                    if ("01".equals(successResult.getType()) || "00".equals(successResult.getType())) {
                        MLog.debug(logTag, "onApiHandled", "getVoucher");
                        MilkService.getInstance().getService().getVoucher(-1);
                    } else {
                        MLog.error(logTag, "onApiHandled", "wrong getType : " + successResult.getType());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                MLog.debug(logTag, "onApiHandled", "Failed : " + result + ", Error code : " + errorCode);
                break;
        }

        // This overload also passes errorCode on to the caller, unlike the two-argument
        // sendResponse used by other workers.
        sendResponse(result, successResult, errorCode);
    }

    @Override
    public String getWorkerName() {
        return logTag;
    }

}
