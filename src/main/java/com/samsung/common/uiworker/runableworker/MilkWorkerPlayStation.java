/*
 * Starts playback of one station, given either a Station object or a station id, and reports the
 * outcome through finishWorker. run checks the callback, the playback service and the id, then
 * takes one of three paths. A station missing from the local store is requested from the server;
 * onApiHandled then queues a fresh copy of this worker that carries the fetched Station. A station
 * that is known but not playable is handed to an add-to-my-station worker. A playable station goes
 * to playStation. When the player is busy or shuffle is on, success is reported only after
 * PlayerMonitoringThread sees the target station playing.
 */
package com.samsung.common.uiworker.runableworker;

import android.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.common.model.Station;
import com.samsung.common.model.UserInfo;
import com.samsung.common.provider.resolver.MyStationResolver;
import com.samsung.common.provider.resolver.StationResolver;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.runableworker.base.IRadioRunnable;
import com.samsung.common.uiworker.runableworker.base.RadioRunnable;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.radio.R;

/**
 * Play Process Work : Station
 * Support Playable By stationID, Station
 */
public class MilkWorkerPlayStation extends RadioRunnable {

    /**
     * Not used directly here; it is passed unchanged to any follow-up worker this one creates.
     */
    protected FragmentManager fragmentManager;

    /**
     * Each constructor sets only one of stationId and station, and the other stays null; run
     * reduces them to a single id and prefers the Station's own id.
     */
    private String stationId;
    private Station station;
    private String trackId;
    private boolean shuffle;
    /**
     * Decides which local store judges playability: the my-station list when true, or visible
     * genre stations when false. It also sets the select type passed to the player: 2 when true, 1
     * when false.
     */
    private boolean addedToStation;
    /**
     * When true, goToRadioTab hands the radio-launch action to the callback before the play call.
     */
    private boolean goToRadioTab;
    /**
     * Not read here; it is only carried into the follow-up workers.
     */
    private boolean isRetry;

    /**
     * @param runnable         IRadioRunnable callback
     * @param fragmentManager  FragmentManager
     * @param station          for playing Station
     * @param trackId          for playing track
     * @param shuffle          for playing shuffling
     * @param addedToStation   for playing added to station
     * @param goToRadioTab     for playing go to radio page
     * @param isRetry          for playing retry
     */
    public MilkWorkerPlayStation(IRadioRunnable runnable, IMilkUIWorker worker, FragmentManager fragmentManager, Station station,
                                 String trackId, boolean shuffle, boolean addedToStation, boolean goToRadioTab, boolean isRetry) {
        super(runnable, worker);
        this.station = station;
        this.trackId = trackId;
        this.shuffle = shuffle;
        this.addedToStation = addedToStation;
        this.goToRadioTab = goToRadioTab;
        this.isRetry = isRetry;

        this.fragmentManager = fragmentManager;
    }

    /**
     * @param runnable        IRadioRunnable callback
     * @param fragmentManager FragmentManager
     * @param stationId       for playing stationId
     * @param trackId         for playing track
     * @param shuffle         for playing shuffling
     * @param addedToStation  for playing added to station
     * @param goToRadioTab    for playing go to radio page
     * @param isRetry         for playing retry
     */
    public MilkWorkerPlayStation(IRadioRunnable runnable, IMilkUIWorker worker, FragmentManager fragmentManager, String stationId,
                                 String trackId, boolean shuffle, boolean addedToStation, boolean goToRadioTab, boolean isRetry) {
        super(runnable, worker);
        this.stationId = stationId;
        this.trackId = trackId;
        this.shuffle = shuffle;
        this.addedToStation = addedToStation;
        this.goToRadioTab = goToRadioTab;
        this.isRetry = isRetry;

        this.fragmentManager = fragmentManager;
    }

    @Override
    public String getTag() {
        return "MilkWorkerPlayStation";
    }

    @Override
    public void run() {
        if (station != null) {
            MLog.info(getTag(), "run", "Trying to play station Station ("
                            + station.getStationName()
                            + ") StationId ("
                            + stationId
                            + ")"
            );
        } else {
            MLog.info(getTag(), "run", "Trying to play StationId (" + stationId + ")");
        }

        // Every later branch posts to or calls radioRunnable, so a missing callback ends the run
        // before any work is done.
        if (radioRunnable == null) {
            MLog.info(getTag(), "run", "callback is empty");
            finishWorker(false, "MilkWorkerPlayStation",
                    "NOT_DEFINE", "Parameter Error");
            return;
        }

        // A null helper short-circuits the condition, so isServiceAvailable is reached only on a
        // real helper.
        if (getRadioPlaybackService() == null || getRadioPlaybackService().isServiceAvailable() == false) {
            MLog.error(getTag(), "run", "PlaybackService has errors");
            finishWorker(false, "MilkWorkerPlayStation",
                    "PLAYER Error", "Parameter Error");
            return;
        }

        showLoading(false);

        // 1. Check Data
        String runStationId = null;
        // A Station object wins over the id string. With neither set, or with a Station whose id
        // is empty, runStationId stays null or empty and the next branch handles it.
        if (station != null) {
            runStationId = station.getStationId();

        } else if (TextUtils.isEmpty(stationId) == false) {
            runStationId = stationId;
        }

        // With no target, the worker resumes an idle player but still reports a parameter failure.
        // Example: station null and stationId "" give runStationId null; the radio tab is shown if
        // requested, resumePlayback runs because nothing is playing, and finishWorker(false, ...)
        // follows.
        if (TextUtils.isEmpty(runStationId)) {
            MLog.info(getTag(), "run", "Station ID and Station are empty");
            goToRadioTab();

            if (getRadioPlaybackService().isPlaying() == false) {
                getRadioPlaybackService().resumePlayback();
            } else {
                MLog.error(getTag(), "run", "PlaybackService is already playing");
            }

            finishWorker(false, "MilkWorkerPlayStation",
                    "NOT_DEFINE", "Parameter Error");
            return;

        } else if (context == null) {
            MLog.error(getTag(), "run", "Context is empty");
            finishWorker(false, "MilkWorkerPlayStation",
                    "NOT_DEFINE", "Parameter Error");
            return;
        }

        // 2. Check Station Info
        if (StationResolver.hasStation(context, runStationId) == false) {
            MLog.error(getTag(), "run", "Station(" + runStationId + ") is not Existed .. "
                    + "try to Get Station info from server");

            if (getMilkService() != null) {
                getMilkService().getStationInfo(this, runStationId);
            } else {
                MLog.error(getTag(), "run", "Not initialize - milk service is empty");
                finishWorker(false, "MilkWorkerPlayStation",
                        "NOT_DEFINE", "not Initialized");
            }

            return;

        } else if (isStationPlayable(runStationId) == false) {
            MLog.error(getTag(), "run", "Station(" + runStationId + ") is not playable!!!");
            addToMyStation();
            return;
        }

        // 3. Play Station
        playStation(getRadioPlaybackService(), runStationId);
    }

    @Override
    public void onApiHandled(int requestId, int API, int errorCode, Object extra, Object[] data) {
        super.onApiHandled(requestId, API, errorCode, extra, data);

        if (context == null) {
            MLog.error(getTag(), "onApiHandled", "Context is empty");
            return;
        }

        // Only API code 201 is acted on; any other code falls through with no effect.
        switch (API) {
            case 201: {
                // A Station extra means the server returned the station. A null or any other extra
                // is treated as the station no longer existing.
                if (extra != null && extra instanceof Station) {
                    MLog.info(getTag(), "onApiHandled", "Play Station by station info from server");

                    // 1. Retry Play station
                    MilkWorkerPlayStation playStationWorker = new MilkWorkerPlayStation(radioRunnable, worker,
                            fragmentManager, (Station) extra, trackId, shuffle, true,
                            goToRadioTab, isRetry);

                    // The copy is built with addedToStation forced to true, so its run checks the
                    // my-station store and uses select type 2. If the station is still missing
                    // there, the copy goes on to addToMyStation. It is queued on the callback with
                    // zero delay rather than run inline.
                    if (playStationWorker != null && radioRunnable != null) {
                        radioRunnable.postDelayed(playStationWorker, 0);

                    } else {
                        if (radioRunnable == null) {
                            MLog.error("MilkWorkerPlayStation",
                                    "onApiHandled", "Error is happend - Callback is null");

                        } else {
                            MLog.error("MilkWorkerPlayStation",
                                    "onApiHandled", "Error is happend - Runnable is empty");
                        }

                        finishWorker(false, "MilkWorkerPlayStation",
                                "NOT_DEFINE", "Parameter Error");
                    }

                } else {
                    MLog.info(getTag(), "onApiHandled", "Station is not Existed in server  "
                            + "Go to first Spotlight Station");

                    if (context != null) {
                        MilkToast.makeToastFromResId(
                                context, R.string.TOAST_END_OF_STATION, Toast.LENGTH_LONG).show();
                    }

                    // Go To first spotlight station
                    RadioPlaybackServiceHelper service = getRadioPlaybackService();
                    // The fallback plays whatever id StationResolver.getGenreTwoStationId returns,
                    // after the end-of-station toast.
                    playSpotlightStation(service);
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * Plays the fallback id with select type 1, keeping the original track and shuffle choice.
     * finishWorker is reached with false whether or not the service was present, so the original
     * request is always reported as failed on this path.
     */
    private void playSpotlightStation(RadioPlaybackServiceHelper service) {
        String runStationId = StationResolver.getGenreTwoStationId(context);
        int isShuffle = shuffle ? 1 : 0;
        int selectType = 1;

        if (service != null) {
            goToRadioTab();
            service.playStation(runStationId, trackId, isShuffle, selectType, null);
        }
        finishWorker(false, "MilkWorkerPlayStation",
                "PLAYER Error", "Parameter Error");
    }

    /**
     * Maps shuffle to 1 or 0 and addedToStation to select type 2 or 1. It then either reports
     * success right after the play call or leaves the verdict to PlayerMonitoringThread.
     */
    private void playStation(RadioPlaybackServiceHelper service, String runStationId) {
        int isShuffle = shuffle ? 1 : 0;
        int selectType = 1;

        if (addedToStation) {
            MLog.info(getTag(), "run", "Try Play after adding to station");
            selectType = 2;

        } else {
            MLog.info(getTag(), "run", "Try Play station at Genre");
        }

        if (service != null) {
            goToRadioTab();

            // Only a non-shuffled request on an idle player is finished as a success at once.
            // Shuffle, or a player that is already playing, needs the monitoring thread to confirm
            // that the player switched to the target.
            if (shuffle == false && service.isPlaying() == false) {
                service.playStation(runStationId, trackId, isShuffle, selectType, null);
                finishWorker(true, null, null, null);

            } else {
                MilkServiceHelper milkHelper = getMilkService();

                if (milkHelper != null && milkHelper.isServiceAvailable()) {
                    UserInfo userInfo = milkHelper.getUser();
                    // Select type 1 counts as allowed for every user, so only select type 2
                    // requires a subscribing user. Example: addedToStation true and an
                    // unsubscribed user give isSubscription false, so finishWorker(true, ..., "not
                    // Subscription User") runs and no monitor is started.
                    boolean isSubscription = (userInfo != null && userInfo.getIsSubscriptionUser())
                            || selectType == 1;

                    if (isSubscription == false) {
                        finishWorker(true, "MilkWorkerPlayStation",
                                "PLAYER Error", "not Subscription User");

                    } else {
                        // The thread starts before the play call and takes its first sample at
                        // once, which may still show the previous station; it keeps polling and
                        // finishes this worker itself.
                        new PlayerMonitoringThread(runStationId, service).start();
                    }

                    // The play call runs on both subscription outcomes; only the reported result
                    // differs.
                    service.playStation(runStationId, trackId, isShuffle, selectType, null);

                } else {
                    finishWorker(false, "MilkWorkerPlayStation",
                            "PLAYER Error", "not Initialized");
                }
            }
        } else {
            finishWorker(false, "MilkWorkerPlayStation",
                    "PLAYER Error", "not Initialized");
        }
    }

    /**
     * Hands the request to MilkWorkerAddToMyStation, preferring the id string over the Station
     * object when both are set, and carries over the track, shuffle, tab and retry flags. When
     * nothing can be posted it only logs; this method makes no finishWorker call.
     */
    private void addToMyStation() {
        // 1. Make add worker
        MilkWorkerAddToMyStation worker = null;

        if (TextUtils.isEmpty(stationId) == false) {
            worker = new MilkWorkerAddToMyStation(radioRunnable, this.worker, fragmentManager,
                    stationId, trackId, shuffle, goToRadioTab, isRetry);

        } else if (station != null) {
            worker = new MilkWorkerAddToMyStation(radioRunnable, this.worker, fragmentManager,
                    station, trackId, shuffle, goToRadioTab, isRetry);
        }

        // 2. Add MyStation
        if (worker != null && radioRunnable != null) {
            radioRunnable.postDelayed(worker, 0);

        } else {
            if (radioRunnable == null) {
                MLog.error("MilkWorkerPlayStation", "run", "Error is happend - Callback is null");

            } else {
                MLog.error("MilkWorkerPlayStation", "run", "Error is happend - Runnable is empty");
            }
        }
    }

    /**
     * A station flagged as added to my stations must be in MyStationResolver; any other station
     * must be visible in StationResolver. Only the store that matches addedToStation is consulted,
     * so a visible genre station absent from my stations is rejected when the flag is true.
     */
    private boolean isStationPlayable(String runStationId) {
        boolean playStation = false;

        if (addedToStation == false) {
            if (StationResolver.isStationVisible(context, runStationId) == false) {
                MLog.error(getTag(), "run", "Station(" + runStationId + ") is not Visible");

            } else {
                playStation = true;
            }

        } else {
            if (MyStationResolver.hasStation(context, runStationId)) {
                playStation = true;

            } else {
                MLog.error(getTag(), "run", "Station(" + runStationId + ") is not exited at MyStation");
            }
        }

        return playStation;
    }

    /**
     * The launch action string is passed through the callback's showToast; when the flag is false,
     * only a log line is written.
     */
    private void goToRadioTab() {
        if (goToRadioTab) {
            MLog.info(getTag(), "getInFMPage", "Go To Radio Tab");
            radioRunnable.showToast("com.samsung.radio.intent.action.LAUNCH_RADIO");

        } else {
            MLog.info(getTag(), "getInFMPage", "Does not Go To Radio Tab");
        }
    }

    /**
     * Polls the playback helper on its own thread until the player reports playing with the target
     * station id, then finishes the worker with success; if the checks run out, it finishes with
     * "not Played".
     */
    private class PlayerMonitoringThread extends Thread {

        private RadioPlaybackServiceHelper playbackHelper;
        private String targetStationId;

        // 6 checks, 500 ms apart
        private int remainingChecks = 6;

        public PlayerMonitoringThread(String targetStationId,
                                      RadioPlaybackServiceHelper playerHelper) {
            this.targetStationId = targetStationId;
            this.playbackHelper = playerHelper;
            this.remainingChecks = 6;
        }

        public void run() {
            Station currentStation = null;

            // poll until the target station plays or the checks run out
            while (remainingChecks > 0) {
                currentStation = playbackHelper.getCurrentStation();

                // A sample counts only when the player is playing and a current station is
                // present; any other sample just logs and uses up a check.
                if (playbackHelper.isPlaying() && currentStation != null) {
                    String currentStationId = currentStation.getStationId();

                    MLog.info("MilkWorkerPlayStation", "PlayerMonitoringThread",
                            "Target(" + targetStationId + "), Current("
                                    + currentStation.getStationId() + ")");

                    // TextUtils.equals treats two nulls as equal, so a null target matches a
                    // current station whose id is null.
                    if (TextUtils.equals(targetStationId, currentStationId)) {
                        finishWorker(true, null, null, null);
                        return;
                    }
                } else {
                    MLog.info("MilkWorkerPlayStation", "PlayerMonitoringThread",
                            "Playing(" + playbackHelper.isPlaying() + "),"
                                    + " Current isEmpty(" + (currentStation == null) + ")");
                }

                remainingChecks--;

                // Any exception from the sleep, including an interrupt, is swallowed and the loop
                // continues, so an interrupt only shortens one wait.
                try {
                    Thread.sleep(500);

                } catch (Exception e) {
                    // do nothing
                }
            }

            // currentStation holds the last sample taken, which is null if the helper never
            // reported a station.
            if (currentStation != null) {
                MLog.info("MilkWorkerPlayStation", "PlayerMonitoringThread",
                        "Playing(" + playbackHelper.isPlaying() + ")"
                                + " Target(" + targetStationId + "),"
                                + " Current(" + currentStation.getStationId() + ")");
            }

            finishWorker(false, "MilkWorkerPlayStation",
                    "PLAYER Error", "not Played");
        }
    }
}
