/*
 * Toggles a subscription's state with the store and stores the result locally. doWork2 sends the
 * order and product ids with a flag taken from the order status detail: "02" sends "00", and any
 * other value sends "01". On success for response code 10210, onApiHandled flips the status
 * detail, saves the subscription through SubscriptionDAO and sends the updated subscription, not
 * the server reply. Reply types 1 to 5 send errCode; others are ignored.
 */
package com.samsung.common.service.worker.purchases;

import android.content.Context;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.purchase.Subscription;
import com.samsung.common.provider.dao.SubscriptionDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import rx.schedulers.Schedulers;

public class UpdateSubscriptionWorkder extends BaseWorker<ResponseModel> {
    /**
     * Read to build the request and changed in place on success, so the caller's object sees the
     * new status.
     */
    private Subscription subscription;

    public UpdateSubscriptionWorkder(Context context,
            int callbackId, int ownerId, RadioServiceInterface radioService, Subscription subscription) {
        super(context, callbackId, ownerId, 10210, radioService);
        this.subscription = subscription;
    }

    @Override
    public void doWork2() {
        StoreTransport.Proxy.getInstance()
                .updateSubscription(ownerId, null,
                        MilkUtils.getChannelId(), subscription.getOrderId(),
                        subscription.getProductId(),
                        "02".equals(subscription.getOrderStatusDetail())
                                ? "00"
                                : "01")
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseModel>(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "UpdateSubscriptionWorkder";
    }

    @Override
    public void onApiCalled(int token, int reqType) {
        MLog.debug("UpdateSubscriptionWorkder", "onApiCalled", "requestType : " + reqType);
    }

    @Override
    public void onApiHandled(int token, int rspCode, int reqType, ResponseModel resItem, int errCode) {

        MLog.info("UpdateSubscriptionWorkder", "onApiHandled", "onApiHandled is called ");

        switch (rspCode) {
            case 10210:
                switch (reqType) {

                    case 0:
                        MLog.info("UpdateSubscriptionWorkder", "UPDATE_SUBSCRIPTION",
                                "Request Succeed ");

                        // The status is read again here, so the switch matches the request only if
                        // nothing changed it in between: "02" sent "00" and becomes "04"; any
                        // other value sent "01" and becomes "02".
                        if ("02".equals(
                                subscription.getOrderStatusDetail())) {
                            subscription
                                    .setOrderStatusDetail("04");
                        } else {
                            subscription
                                    .setOrderStatusDetail("02");
                        }
                        // Saved before the response, so the stored row already holds the new
                        // status when the caller is told.
                        SubscriptionDAO.getInstance().updateModel(subscription);
                        sendResponse(reqType, subscription, new Object[0]);

                        break;
                    // Every failure type from 1 to 5 is handled alike: logged with errCode and
                    // sent on with no model.
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        MLog.error("UpdateSubscriptionWorkder", "UPDATE_SUBSCRIPTION",
                                "Failure: Response failure: " + errCode);
                        sendResponse(reqType, null, new Object[] {
                            errCode
                        });
                        break;

                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
