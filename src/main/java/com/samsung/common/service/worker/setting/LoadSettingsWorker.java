/*
 * Fetches the user's settings for the app's channel and mirrors two of them into Pref before
 * relaying the result. doWork2 queries through the radio transport. onApiHandled writes the
 * explicit-content and auto-rotate flags, then always forwards the response.
 */
package com.samsung.common.service.worker.setting;

import android.content.Context;

import com.samsung.common.model.UserSettings;
import com.samsung.common.preferences.Pref;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MilkUtils;

public class LoadSettingsWorker extends BaseWorker<UserSettings> {
    private static final String TAG = LoadSettingsWorker.class.getSimpleName();

    public LoadSettingsWorker(Context context, int ownerId, int requestId, RadioServiceInterface radioService) {
        super(context, ownerId, requestId, 601, radioService);
    }

    @Override
    public void doWork2() {
        getRadioTransport().loadSettings(ownerId, null, null, MilkUtils.getChannelId())
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<UserSettings>(ownerId, requestType, this));
    }

    @Override
    public void onApiHandled(int requestId, int requestType, int responseType, UserSettings result, int responseResultCode) {
        super.onApiHandled(requestId, requestType, responseType, result, responseResultCode);
        // Prefs are touched only for response type 0 with a model, the case the other workers
        // treat as success. Failures leave the stored values as they were.
        if (responseType == 0 && result != null) {
            if (result.getExplicit() != null) {
                // Only "1" maps to 1. Any other non-null value, such as "0" or "Y", stores 0, and
                // a null field leaves the pref unchanged.
                Pref.putInt("com.samsung.radio.settings.explicitcontent", "1".equals(result.getExplicit()) ? 1 : 0);
            }
            if (result.getAutoRotateYn() != null) {
                Pref.putInt("com.samsung.radio.settings.stationautorotate", "1".equals(result.getAutoRotateYn()) ? 1 : 0);
            }
        }
        sendResponseWithCode(responseType, responseResultCode, result);
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }
}
