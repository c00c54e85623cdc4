/*
 * Asks the store for download URLs for one or more purchased tracks and passes the
 * PurchasedTrackDownloadInfo back to the requester. The track ids, session id and download quality
 * given at construction go to the store transport in a single call on RxJava's I/O scheduler, with
 * the ids joined into one string. onApiHandled logs any non-success response type as a warning and
 * forwards the body for every outcome.
 */
package com.samsung.common.service.worker.purchases;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.common.model.purchase.PurchasedTrackDownloadInfo;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

import java.util.List;

import rx.schedulers.Schedulers;

public class OrderDownloadTrackWorker extends BaseWorker<PurchasedTrackDownloadInfo> {
    public static final String TAG = OrderDownloadTrackWorker.class.getSimpleName();
    private String sessionId;
    private String downloadQuality;
    private List<String> trackIds;
    
    public OrderDownloadTrackWorker(Context context, int ownerId, int serviceId, List<String> trackIds,
            String sessionId, String downloadQuality, RadioServiceInterface radioService) {
        super(context, ownerId, serviceId, 10207, radioService);
        this.trackIds = trackIds;
        this.sessionId = sessionId;
        this.downloadQuality = downloadQuality;
    }

    @Override
    public void doWork2() {
        MLog.debug(TAG, "doWork", "is called");

        // The track ids are joined with @ as the separator, so ["t1","t2"] goes out as "t1@t2" and
        // a single id is sent unchanged.
        getStoreTransport().getTrackDownloadUrl(ownerId,
                                                sessionId,
                                                downloadQuality,
                                                null,
                                                TextUtils.join("@", trackIds))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseSubscriber<>(this.getOwnerId(), 10207, this));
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
    public void onApiHandled(int reqId, int reqType, int responseType, PurchasedTrackDownloadInfo messageBody, int errorCode) {
        MLog.debug(getWorkerName(), "onApiHandled", "requestId : " + reqId + " requestType : " + reqType + " responseType : " + responseType);

        // Case 0 does nothing; the switch exists only to warn about other response types.
        switch (responseType) {
            case 0:
                break;
            default:
                MLog.warn(getWorkerName(), "onApiHandled", "Unknown type : " + responseType);
                break;
        }

        // Sent for every response type without an error code, so receivers can tell outcomes apart
        // only by the response type.
        sendResponse(responseType, messageBody);
    }
}
