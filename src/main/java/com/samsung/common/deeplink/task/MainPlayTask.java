/*
 * Turns a deep link carrying a station id and an optional track id into a playback request through
 * MilkUIWorker, then logs the request. Both ids are read once in the constructor and used
 * unchanged by execute. isValid accepts every link, so a link without a station id still reaches
 * playStationsById, passing whatever getParameterValue returned. Logging goes through the
 * inherited sendBigDataLog, and addExtraData adds nothing.
 */
package com.samsung.common.deeplink.task;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;

import java.util.HashMap;

/**
 * The Class MainPlayTask.
 */
public class MainPlayTask extends SharableDeepLinkTask {

    /** The Constant TAG. */
    private static final String TAG = MainPlayTask.class.getSimpleName();

    /** The stationId. */
    private String stationId;

    /** The trackId. */
    private String trackId;

    /**
     * Instantiates a new main play task.
     *
     * @param activity the activity
     * @param uri the uri
     */
    public MainPlayTask(Activity activity, Uri uri) {
        super(activity, uri);

        stationId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.STATION_ID, uri);
        trackId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.TRACK_ID, uri);
    }

    @Override
    public boolean isValid() {

        // No parameter is checked, so every link of this kind is executed.
        return true;
    }

    @Override
    public void execute() {
        // The worker callback ignores both progress and completion. execute therefore returns
        // right after dispatching, and the outcome of playback is never observed here.
        MilkUIWorker.getInstance().playStationsById(activity.getFragmentManager(), new IMilkUIWorker() {

            @Override
            public void showLoadingProgress(boolean on) {
            }

            @Override
            public void onWorkerFinished(boolean success, Bundle resultBundle) {
            }
        }, this.stationId, this.trackId, true, false, true, true);

        // Logged right after dispatch rather than on completion, so the log records the attempt
        // whether or not playback succeeds; only the station id is passed.
        sendBigDataLog(this.stationId, null, null);
    }


    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void addExtraData(HashMap<String, String> logData) {
    }

    @Override
    protected String getTargetName() {
        return "";
    }

}
