/*
 * Registers this device with the server using its encrypted device id and reports the device
 * user's info through the worker's response. doWork2 reuses the current login when there is one
 * and registration is not forced; otherwise it sends deviceRegister, and the result arrives in
 * onApiHandled. On success the user type is set and the info is handed to the shared login state,
 * then sent to the caller. Failure codes 3 to 5 rerun doWork2 once before they are reported.
 */
package com.samsung.common.service.worker.account;

import android.content.Context;

import com.samsung.common.account.ISamsungLogin;
import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.UserInfo;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import rx.Observable;

public class DeviceLoginWorker extends BaseWorker<UserInfo> {
    private static final String TAG = DeviceLoginWorker.class.getSimpleName();

    /**
     * Allows one rerun only; the flag stays set for the life of the instance.
     */
    private boolean retried = false;
    private boolean forceRegister;
    private boolean skipCache;
    private ISamsungLogin samsungLogin = SamsungLogin.getInstance();
    private UserInfo deviceUserInfo;

    public DeviceLoginWorker(Context context, int responseId, int ownerId, boolean isForceRegister, boolean isSkip,
                             RadioServiceInterface radioService) {
        // Request type 4 is the value onApiHandled checks.
        super(context, responseId, ownerId, 4, radioService);
        forceRegister = isForceRegister;
        skipCache = isSkip;
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }

    @Override
    public void doWork2() {
        boolean isRegistered = false;
        // Unlike the account sign-in check, there is no user type test here, so any signed-in
        // state counts as registered.
        if (forceRegister == false && samsungLogin != null && samsungLogin.isSignedIn()) {
            isRegistered = true;
        }

        if (!isRegistered) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            Observable observable = getRadioTransport().deviceRegister(ownerId, MilkUtils.getEncryptedDeviceId(),
                    null).subscribeOn(getScheduler());
            observable.subscribe(new BaseSubscriber<UserInfo>(ownerId, requestType, this));
            MLog.info(TAG, "doWork", "Requested to server for device signing");
        } else {
            sendResponse(0, samsungLogin.getUserInfo());
        }
    }

    @Override
    public void onApiHandled(int ownerId, int requestType, int resultCode, UserInfo data, int error) {
        super.onApiHandled(ownerId, requestType, resultCode, data, error);
        switch (requestType) {
            case 4:
                switch (resultCode) {
                    case 0:
                        deviceUserInfo = data;
                        deviceUserInfo.setUserType();
                        MLog.info(TAG, "onApiHandled", "Success to Device signing. result - " + deviceUserInfo);
                        // The shared login state is updated before sendResponse is called.
                        getSamsungLogin().onApiHandled(1, deviceUserInfo,
                                forceRegister);
                        sendResponse(resultCode, deviceUserInfo);
                        break;
                    case 1:
                        sendResponse(resultCode, null, error);
                        break;
                    case 2:
                        // Cancellation sends no response.
                        MLog.error(TAG, "onApiHandled", "Registraion cancelled");
                        break;
                    case 3:
                    case 4:
                    case 5:
                        // After one rerun, a second failure with code 3, 4 or 5 is passed to the
                        // caller with its error.
                        if (!retried) {
                            retried = true;
                            doWork2();
                        } else {
                            sendResponse(resultCode, null, error);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Looks up the singleton on each call instead of using the samsungLogin field, and logs each
     * access.
     */
    public ISamsungLogin getSamsungLogin() {
        MLog.debug(TAG, "getSamsungLogin", "");
        return SamsungLogin.getInstance();
    }
}
