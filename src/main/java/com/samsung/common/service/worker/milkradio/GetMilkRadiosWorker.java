/*
 * Requests radios from the store transport proxy, optionally limited to one radio box, and
 * forwards whatever comes back. doWork2 builds the parameter map and subscribes a BaseSubscriber
 * given this worker. That routes the result to onApiHandled, which logs on success and sends every
 * response type on through sendResponse.
 */
package com.samsung.common.service.worker.milkradio;

import android.content.Context;

import com.samsung.common.model.milkradio.MilkRadio;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

import java.util.HashMap;
import java.util.Map;

public class GetMilkRadiosWorker extends BaseWorker<MilkRadio> {
    private static final String TAG = GetMilkRadiosWorker.class.getSimpleName();
    private String radioBoxId;

    public GetMilkRadiosWorker(final Context context, final int serviceId, final int ownerId
            , String radioBoxId, final RadioServiceInterface radioService) {
        super(context, serviceId, ownerId, 10901, radioService);
        this.radioBoxId = radioBoxId;
    }

    @Override
    public void doWork2() {
        Map<String, String> params = new HashMap<String, String>();

        // A null id leaves the map empty, so the request carries no radioBoxId parameter; any
        // non-null value is sent as given.
        if(radioBoxId != null){
            params.put("radioBoxId", radioBoxId);
        }

        // The request goes through the StoreTransport.Proxy singleton, with the owner id and the
        // map.
        StoreTransport.Proxy.getInstance().getMilkRadios(getOwnerId(), params)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<MilkRadio>(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }

    @Override
    public void onApiHandled(final int requestId, final int requestType, final int responseType, MilkRadio result, int errorCode) {
        super.onApiHandled(requestId, requestType, responseType, result, errorCode);

        switch (responseType) {
            case 0:
                MLog.debug(TAG, "onApiHandled", "success");
                break;
            default:
                break;
        }

        // Reached for success and failure alike.
        sendResponse(responseType, result);
    }
}
