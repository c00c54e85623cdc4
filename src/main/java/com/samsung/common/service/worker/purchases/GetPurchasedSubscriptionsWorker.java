/*
 * Downloads the user's purchased subscriptions from the store and mirrors them into the local
 * subscription table. doWork2 issues the request on RxJava's I/O scheduler. For request type
 * 10203, onApiHandled saves a successful list through SubscriptionDAO and returns failures to the
 * caller with their error code. Cancel and time-out results are only logged.
 */
package com.samsung.common.service.worker.purchases;

import android.content.Context;

import com.samsung.common.model.purchase.Subscription;
import com.samsung.common.model.purchase.SubscriptionList;
import com.samsung.common.provider.dao.SubscriptionDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import java.util.ArrayList;

import rx.schedulers.Schedulers;

public class GetPurchasedSubscriptionsWorker extends BaseWorker<SubscriptionList> {
    
    private static final String TAG = "GetPurchasedSubscriptionsWorker";

    public GetPurchasedSubscriptionsWorker(Context context, int ownerId, int serviceId, RadioServiceInterface radioService) {
        super(context, ownerId, serviceId, 10203, radioService);
    }

    @Override
    public void doWork2() {
        MLog.debug(TAG, "doWork", "is called");
        
        StoreTransport.Proxy.getInstance().getPurchasedSubscriptions(ownerId,
                                                      null,
                                                      MilkUtils.getChannelId(),
                                                      1)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseSubscriber<>(ownerId, requestType, this));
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
    public void onApiHandled(int reqId, int reqType, int responseType, SubscriptionList messageBody, int errorCode) {
        MLog.info(TAG, "onApiHandled", "onApiHandled is called ");

        // Only request type 10203 is acted on; any other type falls through both switches without
        // any effect.
        switch (reqType) {
            case 10203:

                switch (responseType) {
                    case 0:
                        MLog.info(TAG, "GET_PURCHASED_SUBSCRIPTIONS", "Request Succeed ");
                        // A successful list is written to the database, and no response is sent on
                        // this path.
                        saveSubscriptions(messageBody.getList());
                        break;
                    case 1:
                        MLog.error(TAG, "GET_PURCHASED_SUBSCRIPTIONS", "Failure: Response failure: " + errorCode);
                        // The failure case is the only one that sends a response, with a null body
                        // and the error code.
                        sendResponse(responseType, null, errorCode);
                        break;
                    case 2:
                        MLog.info(TAG, "GET_PURCHASED_SUBSCRIPTIONS", "Request Canceled ");
                        break;
                    case 3:
                        MLog.error(TAG, "GET_PURCHASED_SUBSCRIPTIONS", " Response time out");
                        break;
                    default:
                        break;
                }
        }
    }
    
    /**
     * Synchronized on this worker instance, so overlapping saves through the same instance do not
     * interleave their delete and insert steps.
     */
    private synchronized void saveSubscriptions(ArrayList<Subscription> subscriptionList) {
        // An empty server list means no subscriptions remain, so every stored row is removed.
        if(subscriptionList.size() == 0) {
            SubscriptionDAO.getInstance().deleteAllRows();
        } else {
            // Rows missing from the new list are deleted first, then the rest are inserted or
            // updated in one transaction, so the table ends up matching the server list. Example:
            // stored A and B, received B and C, leaves B updated, C added and A gone.
            SubscriptionDAO.getInstance().deleteAllNotIn(subscriptionList);        
            SubscriptionDAO.getInstance().insertOrUpdateAllInTx(subscriptionList);
        }
    }

}
