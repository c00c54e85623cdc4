/*
 * Plays every track of an album and reports the result once the playback service confirms the
 * tracks were added. run asks the service helper for the album's tracks with an anonymous
 * callback. On a non-empty list it records whether any track is local, then passes the list to
 * playTrackListWithCallback with playlistCallback. playlistCallback finishes the worker with the
 * playback result. It adds an error type and message when the add failed, or when it succeeded
 * with no local track for a user without the SubscriptionUser feature. hasLocalTrack is the state
 * shared by the two callbacks.
 */
package com.samsung.common.uiworker.runableworker;

import android.os.RemoteException;

import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.model.AlbumTrackList;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.playback.ICurrentPlaylistCallback;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.runableworker.base.IRadioRunnable;
import com.samsung.common.uiworker.runableworker.base.RadioRunnable;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.util.List;

public class MilkWorkerPlayAlbum extends RadioRunnable {
    protected String albumId;
    /**
     * Written by the album-tracks callback before playback starts, and read later in
     * playlistCallback. It therefore reflects the album being played.
     */
    protected boolean hasLocalTrack;

    public MilkWorkerPlayAlbum(final IRadioRunnable nextWorker, final IMilkUIWorker featureWorker,
                               final String albumId) {
        super(nextWorker, featureWorker);

        this.albumId = albumId;
        hasLocalTrack = false;
    }

    @Override
    public String getTag() {
        return "MilkWorkerPlayAlbum";
    }

    @Override
    public void run() {
        // Only the playback service is checked here. The helper is fetched separately from the
        // application context.
        if (getModPlaybackService() == null) {
            MLog.error("MilkWorkerPlayAlbum", "run", "Milk service is empty");
            finishWorker(false, "MilkWorkerPlayAlbum", "NOT_DEFINE", "not Initialized");
        } else {
            MilkServiceHelper helper = MilkServiceHelper.getInstance(MilkApplication.getContext());
            helper.getAlbumTracks(new OnApiHandleCallback() {
                @Override
                public void onApiCalled(int requestId, int type) {
                    MLog.debug("MilkWorkerPlayAlbum", "playStoreAlbums", "getAlbumTracks api is called");
                }

                @Override
                public void onApiHandled(int requestId, int type, int rspType, Object rspData, Object[] extra) {
                    MLog.debug("MilkWorkerPlayAlbum", "playStoreAlbums", "getAlbumTracks api handled. rspType - " + rspType);
                    switch (rspType) {
                        case 0:
                            if (rspData instanceof AlbumTrackList) {
                                AlbumTrackList trackList = (AlbumTrackList) rspData;
                                List<SimpleTrack> tracks = trackList.getSimpleTrackList();
                                if (tracks != null && tracks.size() > 0) {
                                    // Stops at the first local track, since one is enough to set
                                    // the flag.
                                    for (SimpleTrack track : tracks) {
                                        if (track.isLocalTrack()) {
                                            hasLocalTrack = true;
                                            break;
                                        }
                                    }
                                    // The worker does not finish here. The result arrives through
                                    // playlistCallback once the tracks have been added.
                                    getModPlaybackService().playTrackListWithCallback(playlistCallback, tracks);
                                } else {
                                    // Both an empty track list and any non-zero rspType end with
                                    // the same "not Played" failure.
                                    finishWorker(false, "MilkWorkerPlayAlbum", "PLAYER Error", "not Played");
                                }
                            }
                            break;

                        default:
                            finishWorker(false, "MilkWorkerPlayAlbum", "PLAYER Error", "not Played");
                            break;
                    }
                }
            }, albumId, -1);

        }
    }

    /**
     * An AIDL Stub, so the playback service can call it across a binder interface. This is why the
     * method declares RemoteException.
     */
    private ICurrentPlaylistCallback playlistCallback = new ICurrentPlaylistCallback.Stub(){

        @Override
        public void onAddTrackFinished(boolean result, int reason) throws RemoteException {
            MLog.debug("MilkWorkerPlayAlbum", "onAddTrackFinished", "isSuccess - " + result);

            String errType = null;
            String errMsg = null;

            if(result){
                // The add succeeded, but when no track is local and the subscription feature is
                // off, error details are attached. result is passed on unchanged, so the worker
                // still reports true, with "not Subscription User".
                if (!hasLocalTrack && !MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.SubscriptionUser)) {
                    errType = "PLAYER Error";
                    errMsg = "not Subscription User";
                }
            } else {
                errType = "PLAYER Error";
                // A failed add is always reported as "Exceed max count". The reason code is logged
                // nowhere and does not change the message.
                errMsg = "Exceed max count";
            }

            finishWorker(result, "MilkWorkerPlayAlbum", errType, errMsg);
        }
    };
}
