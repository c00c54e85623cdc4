/*
 * Sends the user's adult-certification flag and push settings to the radio server as request type
 * 404, on the worker's scheduler.
 */
package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.PushInfo;
import com.samsung.common.model.PushInfoArray;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;

public class UpdateUserInfoWorker extends BaseWorker {
    private static final String TAG = UpdateUserInfoWorker.class.getSimpleName();

    private String adultCertifyYn;
    private PushInfo pushInfo;

    public UpdateUserInfoWorker(Context context, int apiIdx, int mainId, String adultCertifyYn, PushInfo pushInfo, RadioServiceInterface radioService) {
        super(context, apiIdx, mainId, 404, radioService);
        this.adultCertifyYn = adultCertifyYn;
        this.pushInfo = pushInfo;

        // The flag is written to the signed-in user's info at construction, before the request is
        // sent. A null flag leaves the stored value as it is.
        if(adultCertifyYn != null){
            SamsungLogin.getInstance().getUserInfo().setAdultCertifyYn(adultCertifyYn);
        }
    }

    @Override
    public void doWork2() {
        // pushInfo is wrapped by PushInfoArray.create before it is sent.
        getRadioTransport().updateUserInfo(serviceId, adultCertifyYn, null, PushInfoArray.create(pushInfo)).subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<>(serviceId, requestType, UpdateUserInfoWorker.this));
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }
}
