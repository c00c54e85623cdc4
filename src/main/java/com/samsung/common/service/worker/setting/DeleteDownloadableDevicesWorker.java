/*
 * Asks the store transport to delete the devices in a DeleteDeviceListInfo and relays the server's
 * answer. doWork2 starts the call on the worker's scheduler, with a subscriber built for this
 * worker's owner and request type. onApiHandled forwards the response type, result code and model
 * unchanged through sendResponseWithCode.
 */
package com.samsung.common.service.worker.setting;

import android.content.Context;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.DeleteDeviceListInfo;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MilkUtils;

public class DeleteDownloadableDevicesWorker extends BaseWorker<ResponseModel> {
    private static final String TAG = DeleteDownloadableDevicesWorker.class.getSimpleName();

    private final DeleteDeviceListInfo deleteDeviceListInfo;

    public DeleteDownloadableDevicesWorker(Context context, int ownerId, int requestId, RadioServiceInterface radioService,
                                           DeleteDeviceListInfo deleteDeviceListInfo) {
        super(context, ownerId, requestId, 10217, radioService);
        this.deleteDeviceListInfo = deleteDeviceListInfo;
    }

    @Override
    public void doWork2() {
        // The device id and access token are read when the work runs, not when the worker is
        // built, so a login change made in between is picked up.
        getStoreTransport().deleteDownloadableDeivces(ownerId, MilkUtils.getUniqueId(), SamsungLogin.getInstance().getAccessToken(),
                deleteDeviceListInfo)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<ResponseModel>(ownerId, requestType, this));
    }

    @Override
    public void onApiHandled(int requestId, int requestType, int responseType, ResponseModel result, int responseResultCode) {
        // The base handler runs first; the outcome is then relayed whatever its type.
        super.onApiHandled(requestId, requestType, responseType, result, responseResultCode);
        sendResponseWithCode(responseType, responseResultCode, result);
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }
}
