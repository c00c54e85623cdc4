/*
 * Adds a station to the user's stations from a deep link. The station id is required and a track
 * id is optional. The constructor's autoPlay flag is passed to
 * MilkUIWorker.addStationIdToMyStations, and the add is logged through sendBigDataLog. As a
 * SharableDeepLinkTask it supplies an empty target name and no extra log data.
 */
package com.samsung.common.deeplink.task;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;

import java.util.HashMap;

public class MainAddTask extends SharableDeepLinkTask {

    private static final String TAG = MainAddTask.class.getSimpleName();
    private String stationId;
    private String trackId;
    private boolean autoPlay;

    public MainAddTask(Activity activity, Uri uri, boolean autoPlay) {
        super(activity, uri);

        this.stationId = DeepLinkUtils.getParameterValue(ParameterType.STATION_ID, uri);
        this.trackId = DeepLinkUtils.getParameterValue(ParameterType.TRACK_ID, uri);
        this.autoPlay = autoPlay;
    }

    @Override
    public boolean isValid() {
        // The track id may be empty; only the station id decides validity.
        return !TextUtils.isEmpty(stationId);
    }

    @Override
    public void execute() {
        // The worker callbacks are empty, so this task ignores the add result and the loading
        // state.
        MilkUIWorker.getInstance().addStationIdToMyStations(activity.getFragmentManager(), new IMilkUIWorker() {
            @Override
            public void onWorkerFinished(boolean result, Bundle bnd) {

            }

            @Override
            public void showLoadingProgress(boolean bShow) {

            }
        }, stationId, trackId, this.autoPlay, true, true);

        // The log is sent right after the add request is issued, without waiting for its result.
        sendBigDataLog(stationId, null, null);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected String getTargetName() {
        // An empty target name adds nothing to the shared log's target description.
        return "";
    }

    @Override
    protected void addExtraData(HashMap<String, String> params) {

    }
}
