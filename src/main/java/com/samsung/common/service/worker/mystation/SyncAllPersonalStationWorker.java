package com.samsung.common.service.worker.mystation;

import android.content.Context;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.UserInfo;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;

/**
 * Asks the server to sync all personal stations for a logged-in account.
 */
public class SyncAllPersonalStationWorker extends BaseWorker {

    /**
     * Constructor
     *
     * @param context Context
     * @param ownerId Owner ID
     * @param requestId Request ID (Request ID for response)
     * @param iface RadioServiceInterface
     */
    public SyncAllPersonalStationWorker(Context context, int ownerId, int requestId, RadioServiceInterface iface) {
        super(context, ownerId, requestId, 221, iface);
    }

    @Override
    public void doWork2() {
        UserInfo loginInfo = SamsungLogin.getInstance().getUserInfo();
        // For device users it returns without sending any response, so callers must not wait for
        // one.
        if (loginInfo == null || "-1".equals(loginInfo.getUserType())) {
            // Device User (Not Login)
            return;
        } else {
            // Sync all Personal Stations for Samsung Account
            getRadioTransport()
                    .syncDeviceMyStation(this.ownerId, null)
                    .subscribeOn(getScheduler())
                    .subscribe(new BaseSubscriber<>(this.ownerId, this.requestType, this));
        }
    }

    @Override
    public String getWorkerName() {
        return SyncAllPersonalStationWorker.class.getSimpleName();
    }
}
