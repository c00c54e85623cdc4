/*
 * Opens radio screens or plays a station from a launch deep link. It always shows a toast first. A
 * recognized target takes precedence: the stations list opens, or a customize-dial reset dialog is
 * shown with "whole" set. Only when the target is unrecognized does a non-empty station id start
 * playback through MilkUIWorker.
 */
package com.samsung.common.deeplink.task;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.radio.activity.MyStationsActivity;
import com.samsung.radio.dialog.RadioResetCustomizeDialDialog;

public class MainLaunchTask extends DeepLinkTask {

    private static final String TAG = MainLaunchTask.class.getSimpleName();
    private String target;
    private String stationId;
    private String trackId;

    public MainLaunchTask(Activity activity, Uri uri) {
        super(activity, uri);
        this.target = DeepLinkUtils.getParameterValue(ParameterType.TARGET, uri);
        this.stationId = DeepLinkUtils.getParameterValue(ParameterType.STATION_ID, uri);
        this.trackId = DeepLinkUtils.getParameterValue(ParameterType.TRACK_ID, uri);
    }

    @Override
    public boolean isValid() {
        // Always valid, because execute handles every combination, doing nothing when neither a
        // target nor a station id applies.
        return true;
    }

    @Override
    public void execute() {
        TargetType mode = TargetType.getTargetType(target);

        // Runs before any branch, so the toast also appears when nothing else happens.
        MilkUIWorker.getInstance().showToast("com.samsung.radio.intent.action.LAUNCH_RADIO");

        if (mode != null) {
            switch (mode) {
                case MY_STATIONS:
                    MilkUIWorker.getInstance().launchActivity(MyStationsActivity.class, null);
                    break;

                case CUSTOMIZE_DIAL:
                    Bundle bundle = new Bundle();
                    // The "whole" flag is the only argument passed to the reset dialog.
                    bundle.putBoolean("whole", true);
                    MilkUIWorker.getInstance().showDialog(activity.getFragmentManager(), new RadioResetCustomizeDialDialog(),
                            "RadioResetCustomizeDialDialog",
                            bundle
                    );
                    break;
                default:
                    break;
            }
        } else if (!TextUtils.isEmpty(stationId)) {
            MilkUIWorker.getInstance().playStationsById(activity.getFragmentManager(), new IMilkUIWorker() {
                @Override
                public void onWorkerFinished(boolean result, Bundle bnd) {
                }

                @Override
                public void showLoadingProgress(boolean bShow) {

                }
            }, stationId, trackId, false, false, false, true);
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
