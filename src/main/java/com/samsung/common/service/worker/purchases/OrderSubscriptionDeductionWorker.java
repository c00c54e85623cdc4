/*
 * Orders a set of tracks against the user's subscription deduction and records the tracks the
 * store confirms. doWork2 collects the track ids from the cart items, keeps them, and sends them
 * with the product ids to the store transport on RxJava's I/O scheduler. On success, onApiHandled
 * keeps only deductions whose track id was requested and inserts them as purchased tracks through
 * the radio service. It then asks that service to refresh purchased subscriptions and sends the
 * body. Other response types send a null body with the error code.
 */
package com.samsung.common.service.worker.purchases;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.common.billing.PurchasableTrack;
import com.samsung.common.model.purchase.CartItem;
import com.samsung.common.model.purchase.SubscriptionDeduction;
import com.samsung.common.model.purchase.SubscriptionDeductionInfo;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public class OrderSubscriptionDeductionWorker extends BaseWorker<SubscriptionDeductionInfo> {

    public static final String TAG = OrderSubscriptionDeductionWorker.class.getSimpleName();
    private List<CartItem> cartItems;
    private List<String> productIds;
    /**
     * Set only in doWork2, so onApiHandled depends on doWork2 having run first before it checks
     * the returned deductions against this list.
     */
    private List<String> requestedTrackIds;
    
    public OrderSubscriptionDeductionWorker(Context context, int ownerId, int serviceId, List<CartItem> cartItems,
            List<String> productIds, RadioServiceInterface radioService) {
        super(context, ownerId, serviceId, 10205, radioService);
        this.cartItems = cartItems;
        this.productIds = productIds;
    }

    @Override
    public void doWork2() {
        MLog.debug(TAG, "doWork", "is called");
        
        // The track ids follow cart order, and duplicates are kept.
        List<String> itrackIds = new ArrayList<>();
        for(CartItem item : cartItems) {
            itrackIds.add(item.getTrackId());
        }
        
        requestedTrackIds = itrackIds;
        
        // Both lists are sent as @-joined strings: products P1 and P2 become "P1@P2", and cart
        // tracks t1 and t2 become "t1@t2".
        getStoreTransport().getOrderSubscriptionDeduction(ownerId,
                                                       MilkUtils.getChannelId(),
                                                       TextUtils.join("@", productIds),
                                                       null,
                                                       TextUtils.join("@", itrackIds))
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<>(getOwnerId(), 10205, this));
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
    public void onApiHandled(int reqId, int reqType, int responseType, SubscriptionDeductionInfo messageBody, int errorCode) {
        MLog.debug(getWorkerName(), "onApiHandled", "requestId : " + reqId + " requestType : " + reqType + " responseType : " + responseType);

        switch (responseType) {
        case 0:
            List<PurchasableTrack> tracksToInsert = new ArrayList<PurchasableTrack>();
            
            if (messageBody != null) {
                for(SubscriptionDeduction deduction :  messageBody.getList()) {
                    // Deductions for tracks that were not requested are logged and skipped.
                    // Example: requested t1 and t2, returned t1 and t3, inserts only t1 with its
                    // order id.
                    if(requestedTrackIds.contains(deduction.getTrackId())) {
                        tracksToInsert.add(new PurchasableTrack(deduction.getTrackId(), deduction.getOrderId()));
                    } else {
                        MLog.error(TAG, "onApiHandled", deduction.getTrackId() + " is not contains in mIds");
                    }
                }
            }

            // A RemoteException from either service call is printed and swallowed, and the
            // response is still sent afterwards.
            try {
                // The insert is skipped when no deduction matched.
                if(tracksToInsert.size() > 0) {
                    MLog.info(TAG, "OrderSubscriptionDeductionWorker", "insert Track to purchased DB");
                    radioService.getService().insertPurchasedTrack(0, tracksToInsert);
                }
                
                // Runs on every successful response, after any insert, even when no track matched.
                radioService.getService().getPurchasedSubscriptions(0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            
            sendResponse(responseType, messageBody);
            break;
        default:
            MLog.warn(getWorkerName(), "onApiHandled", "Unknown type : " + responseType);
            // Every non-zero response type lands here. It is logged as unknown and sent with a
            // null body and the error code.
            sendResponse(responseType, null, errorCode);
            break;
        }
    }

}
