/*
 * Fetches the downloadable device list from the store transport and relays it. doWork2 starts the
 * call on the worker's scheduler with a subscriber for this owner and request type. onApiHandled
 * passes the response type, result code and list on unchanged.
 */
package com.samsung.common.service.worker.setting;

import android.content.Context;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.DownloadDeviceListInfo;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MilkUtils;

public class GetDownloadableDevicesWorker extends BaseWorker<DownloadDeviceListInfo> {
    private static final String TAG = GetDownloadableDevicesWorker.class.getSimpleName();

    public GetDownloadableDevicesWorker(Context context, int ownerId, int requestId, RadioServiceInterface radioService) {
        super(context, ownerId, requestId, 10216, radioService);
    }

    @Override
    public void doWork2() {
        // The device id and access token are read at run time. The returned list is not stored
        // locally, only forwarded.
        getStoreTransport().getDownloadableDeivces(ownerId, MilkUtils.getUniqueId(), SamsungLogin.getInstance().getAccessToken())
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<DownloadDeviceListInfo>(ownerId, requestType, this));
    }

    @Override
    public void onApiHandled(int requestId, int requestType, int responseType, DownloadDeviceListInfo result, int responseResultCode) {
        super.onApiHandled(requestId, requestType, responseType, result, responseResultCode);
        sendResponseWithCode(responseType, responseResultCode, result);
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }
}
