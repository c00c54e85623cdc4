/*
 * Adds a deep-linked station to the user's station list and can then play it, through a chain of
 * service callbacks. execute binds the API service. When that service connects, the station is
 * looked up in the local database and an add request is sent with this object as its callback. On
 * a successful result the task binds the playback service, but only if shouldPlay is set, and that
 * second connection starts the station. One onServiceConnected handles both services by comparing
 * the connected class name.
 */
package com.samsung.common.deeplink.task;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.samsung.common.cocktail.libinterface.CockTailConstants.PlaybackIntent.PlayType;
import com.samsung.common.cocktail.libinterface.CockTailConstants.PlaybackIntent.StationType;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.model.Station;
import com.samsung.common.provider.resolver.StationResolver;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

/**
 * DeepLink task for add station to 'My Station' list
 */
public class ServiceAddTask extends DeepLinkTask implements ServiceConnection, OnApiHandleCallback {
    private static final String TAG = ServiceAddTask.class.getSimpleName();

    private String stationId = null;
    private String trackId = null;

    /**
     * Decides whether a successful add is followed by binding the playback service and starting
     * the station.
     */
    private boolean shouldPlay = false;

    private MilkServiceHelper milkServiceHelper = null;
    private RadioPlaybackServiceHelper radioPlaybackServiceHelper = null;

    public ServiceAddTask(Uri deeplinkUri, boolean shouldPlay) {
        super(null, deeplinkUri);
        this.shouldPlay = shouldPlay;

        stationId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.STATION_ID, deeplinkUri);
        trackId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.TRACK_ID, deeplinkUri);

        milkServiceHelper = MilkServiceHelper.getInstance(MilkApplication.getContext());
        radioPlaybackServiceHelper = RadioPlaybackServiceHelper.getSharedHelper(MilkApplication.getContext());
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(stationId);
    }

    @Override
    public void execute() {
        milkServiceHelper.bindCounted(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        MLog.debug(TAG, "onServiceConnected", "Service connnected : " + name.getShortClassName());

        // The class name tells the two connections apart. Any other service connecting to this
        // object is ignored.
        if ("com.samsung.common.service.MilkService".equals(name.getClassName())) {
            Station station = StationResolver.getStation(MilkApplication.getContext(), stationId);
            // If the station id is not in the local database, the chain stops here with only a
            // debug log: no add request is sent and nothing plays.
            if (station != null) {
                milkServiceHelper.addFavoriteStation(this, station, trackId, shouldPlay);
            } else {
                MLog.debug(TAG, "onServiceConnected", "Station ID not exist in DB");
            }
        } else if ("com.samsung.common.service.playback.PlaybackService".equals(name.getClassName())) {
            // Plays the station at the link's track id, which may be absent, as a user station
            // with forced playback.
            radioPlaybackServiceHelper.playStation(stationId, trackId, PlayType.FORCE_PLAY, StationType.MY_STATION, null);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onApiCalled(int id, int what) {
    }

    @Override
    public void onApiHandled(int id, int what, int status, Object extra, Object[] extras) {
        switch (what) {
            // Result codes 212 and 202 are both handled as the add result. Only status 0 moves on,
            // and any other status is just logged.
            case 212:
            case 202:
                MLog.debug(TAG, "onApiHandled", "Add to my station : " + status);

                switch (status) {
                    case 0:
                        if (shouldPlay) {
                            // This bind is the only route to playback. Its connection reaches the
                            // playback branch of onServiceConnected.
                            radioPlaybackServiceHelper.bindCounted(this);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public String getTag() {
        return null;
    }
}
