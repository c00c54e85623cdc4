/*
 * Reports the local file extensions of a purchased track to the store server. Once the server
 * accepts, it saves the matching extension in the local purchased-track table. The track id, order
 * id and both extensions come from the PurchasedTrack given at construction. The request runs on
 * the io scheduler, and its result reaches onApiHandled through BaseSubscriber.
 */
package com.samsung.common.service.worker;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.purchase.PurchasedTrack;
import com.samsung.common.provider.dao.PurchasedTrackDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.util.MLog;

import rx.schedulers.Schedulers;

public class UpdatePurchasedTrackWorker extends BaseWorker<ResponseModel> {

    /**
     * Supplies both the request arguments and the database row that is updated on success.
     */
    private PurchasedTrack purchasedTrack;

    public UpdatePurchasedTrackWorker(Context context, int apiIdx, int mainId, RadioServiceInterface radioService, PurchasedTrack purchasedTrack) {
        super(context, apiIdx, mainId, 10215, radioService);
        this.purchasedTrack = purchasedTrack;
    }

    @Override
    public void doWork2() {

        MLog.debug("UpdatePurchasedTrackWorker", "doWork", "is called");

        StoreTransport.Proxy.getInstance().updatePurchasedTrack(purchasedTrack.getTrackId(), serviceId, null, purchasedTrack.getOrderId(),
                purchasedTrack.getLocalTrackExt(), purchasedTrack.getLocalTrackExt320k())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseModel>(serviceId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "UpdatePurchasedTrackWorker";
    }

    /**
     * Only logs; it does not call the base implementation.
     */
    @Override
    public void onApiCalled(int apiIdx, int requestType) {
        MLog.debug("UpdatePurchasedTrackWorker", "onApiCalled", "requestType : " + requestType);
    }

    @Override
    public void onApiHandled(int apiIdx, int requestType, int responseCode, ResponseModel responseModel, int errorCode) {

        MLog.info("UpdatePurchasedTrackWorker", "onApiHandled", "onApiHandled is called ");
        switch (requestType) {
            case 10215: {
                switch (responseCode) {
                    case 0: {
                        MLog.info("UpdatePurchasedTrackWorker", "UPDATE_PURCHASED_TRACK", "Request Succeed ");

                        ContentValues values = new ContentValues();
                        // Only one column is written: the 320k extension when it is set, otherwise
                        // the regular one. A track with both extensions therefore updates only
                        // local_track_ext_320k.
                        if (purchasedTrack.getLocalTrackExt320k() != null) {
                            values.put("local_track_ext_320k", purchasedTrack.getLocalTrackExt320k());
                        } else {
                            values.put("local_track_ext", purchasedTrack.getLocalTrackExt());
                        }

                        // The track id is turned into a string and quoted by sqlEscapeString. For
                        // id 123 this gives the clause track_id = '123'.
                        String where = "track_id" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(purchasedTrack.getTrackId()));

                        PurchasedTrackDAO.getInstance().updateWhere(values, where);

                    }
                    break;
                    // Codes 1 to 5 log the error and pass the error code on through sendResponse.
                    // Any other code does nothing, and success updates the row without calling
                    // sendResponse.
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        MLog.error("UpdatePurchasedTrackWorker", "UPDATE_PURCHASED_TRACK", "Failure: Response failure: " + errorCode);
                        sendResponse(responseCode, null, errorCode);
                        break;
                }
                break;
            }
        }
    }
}
