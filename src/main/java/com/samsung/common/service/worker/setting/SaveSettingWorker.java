/*
 * Sends the explicit-content and auto-rotation settings to the server and relays the reply. The
 * constructor captures a settings map, and doWork2 reads the two keys from it and posts them
 * through the radio transport. onApiHandled passes the outcome on unchanged and writes nothing to
 * Pref.
 */
package com.samsung.common.service.worker.setting;

import android.content.Context;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;

import java.util.ArrayList;
import java.util.HashMap;

public class SaveSettingWorker extends BaseWorker<ResponseModel> {
    private static final String TAG = SaveSettingWorker.class.getSimpleName();

    private final HashMap<String, String> settingMap;

    public SaveSettingWorker(Context context, int ownerId, int requestId, HashMap<String, String> settingMap,
                             ArrayList<String> removedMyStationList, RadioServiceInterface radioService, boolean forceSettings) {
        super(context, ownerId, requestId, 602, radioService);
        // A null map becomes empty, so doWork2 sends null for both values instead of failing.
        this.settingMap = settingMap != null ? settingMap : new HashMap<String, String>();
    }

    @Override
    public void doWork2() {
        // Only the explicit and auto_rotation keys are read; other entries in the map are never
        // sent.
        getRadioTransport().saveSettings(ownerId, null, null, settingMap.get("explicit"), null, null,
                settingMap.get("auto_rotation"))
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<ResponseModel>(ownerId, requestType, this));
    }

    @Override
    public void onApiHandled(int requestId, int requestType, int responseType, ResponseModel result, int responseResultCode) {
        super.onApiHandled(requestId, requestType, responseType, result, responseResultCode);
        sendResponseWithCode(responseType, responseResultCode, result);
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }
}
