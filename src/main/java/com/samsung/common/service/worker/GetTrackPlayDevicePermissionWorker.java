/*
 * Asks the store transport for the owner's track-play device permission. doWork2 subscribes this
 * worker to the call, and onApiHandled passes the result only to the base class.
 */
package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.util.MLog;

/**
 * Track 재생 기기 권한을 가져오기 위한 worker
 */
public class GetTrackPlayDevicePermissionWorker extends BaseWorker {

    public GetTrackPlayDevicePermissionWorker(final Context context, final int owner, final int requestId, final RadioServiceInterface service) {
        super(context, owner, requestId, 20201, service);
        MLog.debug("GetTrackPlayDevicePermissionWorker", "GetTrackPlayDevicePermissionWorker", "is called");
    }

    @Override
    public void doWork2() {
        getStoreTransport().getTrackPlayDevicePermission(ownerId, null)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<>(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "GetTrackPlayDevicePermissionWorker";
    }

    /**
     * The raw BaseWorker type makes the payload a plain Object, and this override adds nothing to
     * the base handling.
     */
    @Override
    public void onApiHandled(int owner, int requestId, int result, Object successResult, int errorCode) {
        super.onApiHandled(owner, requestId, result, successResult, errorCode);

    }
}
