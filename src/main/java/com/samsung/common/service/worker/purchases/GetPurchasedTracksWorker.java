/*
 * Downloads the list of tracks the user has purchased and replaces the local purchased-track table
 * with it. doWork2 sends the request on RxJava's I/O scheduler. When the request type is 10202 and
 * the response succeeds, onApiHandled passes the list to savePurchasedTracks. Cancel and time-out
 * results are only logged, and no result is sent back to the requester on any path.
 */
package com.samsung.common.service.worker.purchases;

import android.content.Context;

import com.samsung.common.model.purchase.PurchasedTrack;
import com.samsung.common.model.purchase.PurchasedTrackList;
import com.samsung.common.provider.dao.PurchasedTrackDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import java.util.ArrayList;

import rx.schedulers.Schedulers;

public class GetPurchasedTracksWorker extends BaseWorker<PurchasedTrackList> {
    
    private static final String TAG = "GetPurchasedTracksWorker";

    public GetPurchasedTracksWorker(Context context, int ownerId, int serviceId, RadioServiceInterface radioService) {
        super(context, ownerId, serviceId, 10202, radioService);
    }

    @Override
    public void doWork2() {
        MLog.debug(TAG, "doWork", "is called");
        
        StoreTransport.Proxy.getInstance().getPurchasedTracks(ownerId,
                                               null,
                                               MilkUtils.getChannelId())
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
    public void onApiHandled(int reqId, int reqType, int responseType, PurchasedTrackList messageBody, int errorCode) {
        MLog.info(TAG, "onApiHandled", "onApiHandled is called ");

        switch (reqType) {
            case 10202:

                // Any response type other than 0, 2 and 3 reaches the default branch and is
                // ignored.
                switch (responseType) {
                    case 0:
                        MLog.info(TAG, "GET_PURCHASED_TRACKS", "Request Succeed ");
                        savePurchasedTracks(messageBody.getList());
                        break;
                    case 2:
                        MLog.info(TAG, "GET_PURCHASED_TRACKS", "Request Canceled ");
                        break;
                    case 3:
                        MLog.error(TAG, "GET_PURCHASED_TRACKS", " Response time out");
                        break;
                    default:
                        break;
                }
        }
    }
    
    /**
     * Unlike the subscription and voucher saves, this one does not merge. It clears every row and
     * then inserts the full list, so the table holds exactly what the server returned.
     * Synchronizing on the worker keeps the two steps together for calls on the same instance.
     */
    private synchronized void savePurchasedTracks(ArrayList<PurchasedTrack> purchasedTrackList){
        PurchasedTrackDAO.getInstance().deleteAllRows();
        PurchasedTrackDAO.getInstance().insertAllInTx(purchasedTrackList);
    }

}
