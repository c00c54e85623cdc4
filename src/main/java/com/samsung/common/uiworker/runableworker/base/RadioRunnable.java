/*
 * Base for runnable workers that call a service and report the outcome to a UI worker. The
 * constructor stores the host and the UI worker and takes the application context. A subclass's
 * run() issues the service call with this object as the callback. onApiCalled then turns the
 * loading indicator on, and finishWorker hands the result to the UI worker as a Bundle. A null
 * worker is allowed, and showLoading and finishWorker then do nothing.
 */
package com.samsung.common.uiworker.runableworker.base;

import android.content.Context;
import android.os.Bundle;

import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

public abstract class RadioRunnable implements Runnable, OnApiHandleCallback {
    protected IRadioRunnable radioRunnable;
    protected Context context;

    protected IMilkUIWorker worker;

    public RadioRunnable(IRadioRunnable mod, IMilkUIWorker milkUIWorker) {
        this.radioRunnable = mod;
        this.worker = milkUIWorker;
        context = MilkApplication.getContext();
    }

    public RadioPlaybackServiceHelper getRadioPlaybackService() {
        return radioRunnable.getRadioPlaybackService();
    }

    public ModPlaybackServiceHelper getModPlaybackService() {
        return radioRunnable.getModPlaybackService();
    }

    /**
     * Returns null when no host was given, and each subclass's run() treats that as a "not
     * Initialized" failure.
     */
    public MilkServiceHelper getMilkService() {
        if (radioRunnable != null) {
            return radioRunnable.getMilkService();
        }

        return null;
    }

    @Override
    public void onApiCalled(int serviceId, int type) {
        showLoading(true);
    }

    @Override
    public void onApiHandled(int serviceId, int type, int resultCode, Object resultObj,
            Object[] extras) {
        MLog.debug(getTag(), "onApiHandled",  "Receive Result from Service ID(" + serviceId + ") Type("+ type + ")");
        showLoading(false);
    }

    protected void showLoading(boolean isShow) {
        if (worker != null) {
            worker.showLoadingProgress(isShow);
        }
    }

    /**
     * Puts resId, errCause and errMessage under LocationTag, ResType and ResCode and passes
     * isSuccess through. For example, finishWorker(false, "X", "NOT_DEFINE", "Parameter Error")
     * yields onWorkerFinished(false, {LocationTag=X, ResType=NOT_DEFINE, ResCode=Parameter
     * Error}).
     */
    protected void finishWorker(boolean isSuccess, String resId, String errCause, String errMessage) {
        if (worker != null) {
            Bundle bundle = new Bundle();
            bundle.putString("LocationTag", resId);
            bundle.putString("ResType", errCause);
            bundle.putString("ResCode", errMessage);

            if (isSuccess) worker.onWorkerFinished(true, bundle);
            else {
                worker.onWorkerFinished(false, bundle);
            }
        }
    }

    public abstract String getTag();
}
