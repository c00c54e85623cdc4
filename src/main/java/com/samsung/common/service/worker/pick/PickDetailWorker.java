/*
 * Fetches the details of one pick by its id and, for a signed-in user, overlays the locally stored
 * favorite flag before returning the result. Instances are made only through the static create
 * method, which calls the private constructor. doWork2 subscribes through the StoreTransport proxy
 * singleton, the BaseSubscriber calls onApiHandled, and onApiHandled ends with sendResponse
 * whatever the responseCode.
 */
package com.samsung.common.service.worker.pick;

import android.content.Context;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.pick.PickDetail;
import com.samsung.common.provider.resolver.FavoriteMilkPickResolver;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

public class PickDetailWorker extends BaseWorker<PickDetail> {
    /**
     * Id of the pick whose details are requested from the server.
     */
    private String pickId;

    public static PickDetailWorker create(Context context, int clientId, int msg_id, String pickId,
            RadioServiceInterface cb) {
        return new PickDetailWorker(context, clientId, msg_id, pickId, cb);
    }

    private PickDetailWorker(Context context, int clientId, int msg_id, String pickId,
            RadioServiceInterface cb) {
        super(context, clientId, msg_id, 10502, cb);
        this.pickId = pickId;
    }

    @Override
    public void doWork2() {
        StoreTransport.Proxy.getInstance().getPickDetail(pickId, getOwnerId(), null)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber(getOwnerId(), getRequestType(), this));
    }

    @Override
    public String getWorkerName() {
        // Returns the model class name, PickDetail, rather than this worker's own class name.
        return PickDetail.class.getSimpleName();
    }

    @Override
    public void onApiHandled(int ownerId, int requestType, int responseCode,
            PickDetail serverData, int errorCode) {
        super.onApiHandled(ownerId, requestType, responseCode, serverData, errorCode);
        switch (responseCode) {
            case 0:
                MLog.debug("PickDetailWorker", "onApiHandled", "successResult : " + serverData);

                // The favorite flag is looked up only for a signed-in user; otherwise the server's
                // value is left as returned.
                if (SamsungLogin.getInstance().isSignedIn()) {
                    String favoriteYn = FavoriteMilkPickResolver.isFavorite(MilkApplication.getContext().getApplicationContext(), serverData.getPickInfo().getPickId());

                    MLog.debug("PickDetailWorker", "onApiHandled", "favoriteYn :" + favoriteYn);

                    // A null lookup result leaves the server value untouched; otherwise only the
                    // exact string "1" sets the flag true, so "0" gives false.
                    if(favoriteYn != null) {
                        serverData.getPickInfo().setFavoriteYn(favoriteYn.equals("1"));
                    }
                }

                break;
            // Codes 5 and 1 are only logged; the data still goes out unchanged below.
            case 5:
                MLog.debug("PickDetailWorker", "onApiHandled", "RSP_ERR");
                break;
            case 1:
                MLog.debug("PickDetailWorker", "onApiHandled", "FAILURE");
                break;
            default:
                break;
        }
        sendResponse(responseCode, serverData);
    }
}
