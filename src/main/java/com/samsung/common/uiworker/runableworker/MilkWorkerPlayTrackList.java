/*
 * Sends a list of tracks to the playback service to be played, and finishes the worker when the
 * service replies through an AIDL callback saying whether the tracks were added. run only checks
 * that the service exists and makes the call. The result, including a subscription check for
 * tracks that are not local, is decided in onAddTrackFinished.
 */
package com.samsung.common.uiworker.runableworker;

import android.os.RemoteException;

import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.service.playback.ICurrentPlaylistCallback;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.runableworker.base.IRadioRunnable;
import com.samsung.common.uiworker.runableworker.base.RadioRunnable;
import com.samsung.common.util.MLog;

import java.util.List;

/**
 *  Added Track to Current Playlist
 *
 */
public class MilkWorkerPlayTrackList extends RadioRunnable {

    protected List<SimpleTrack> tracks;

    /**
     * True only for a one-track list whose track is local; any longer list keeps it false and so
     * always goes through the subscription check.
     */
    private boolean isLocalTrack = false;

    private ICurrentPlaylistCallback playlistCallback = new ICurrentPlaylistCallback.Stub() {

        @Override
        public void onAddTrackFinished(boolean addResult, int position)
                throws RemoteException {
            MLog.info("MilkWorkerPlayTrackList",
                    "onAddTrackFinished", "isSuccess - " + addResult);

            String errorType = null;
            String description = null;

            // A successful add still carries "not Subscription User" when the track is not local
            // and the subscription feature is off, yet it is finished with success true. A failed
            // add is always reported as exceeding the max count.
            if (addResult) {
                if(isLocalTrack == false && MilkUIFeature.getInstance().isFeatureEnabled(
                        MilkUIFeature.MilkFeature.SubscriptionUser) == false){
                    errorType = "PLAYER Error";
                    description = "not Subscription User";
                }

            } else {
                errorType = "PLAYER Error";
                description = "Exceed max count";
            }

            finishWorker(addResult, "MilkWorkerPlayTrackList", errorType, description);
        }
    };

    public MilkWorkerPlayTrackList(IRadioRunnable runnable, IMilkUIWorker worker, List<SimpleTrack> tracks) {
        super(runnable, worker);
        this.tracks = tracks;
        if(this.tracks != null && this.tracks.size() == 1){
          this.isLocalTrack = this.tracks.get(0).isLocalTrack();
        }
    }

    @Override
    public String getTag() {
        return "MilkWorkerPlayTrackList";
    }

    @Override
    public void run() {
        if (getModPlaybackService() == null) {
            MLog.error("MilkWorkerPlayTrackList", "run", "Milk service is empty");
            finishWorker(false, "MilkWorkerPlayTrackList",
                    "NOT_DEFINE", "not Initialized");
            return;
        }

        // No finishWorker call is made here; the outcome waits for onAddTrackFinished above.
        getModPlaybackService().playTrackListWithCallback(playlistCallback, tracks);
    }
}
