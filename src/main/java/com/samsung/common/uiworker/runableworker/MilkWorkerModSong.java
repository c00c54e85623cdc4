/*
 * Fetches a track's details by id from the service and then plays or queues that track. run calls
 * getTrackDetailInfo with this worker as the callback. onApiHandled reacts only to type 11101 and
 * passes the returned track to addTrack, which either starts playback or appends to the queue
 * depending on isSingleTrack. The worker finishes only inside that reply handler, not in run.
 */
package com.samsung.common.uiworker.runableworker;

import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.TrackDetailResponseModel;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.runableworker.base.IRadioRunnable;
import com.samsung.common.uiworker.runableworker.base.RadioRunnable;
import com.samsung.common.util.MLog;

import java.util.ArrayList;

public class MilkWorkerModSong extends RadioRunnable {
    protected String trackId;
    protected boolean isSingleTrack;

    public MilkWorkerModSong(final IRadioRunnable nextWorker, final IMilkUIWorker featureWorker,
                               final String trackId, boolean isSingleTrack) {
        super(nextWorker, featureWorker);
        this.trackId = trackId;
        this.isSingleTrack = isSingleTrack;
    }

    @Override
    public String getTag(){
        return "MilkWorkerModSong";
    }

    @Override
    public void run() {
        // The request goes through the same service that is checked here. A missing service ends
        // the worker before any request is made.
        if(getMilkService() == null){
            MLog.error("MilkWorkerModSong", "run" ,"Milk service is empty");
            finishWorker(false, "MilkWorkerModSong", "NOT_DEFINE", "not Initialized");
        } else {
            // The call returns before the data arrives. Completion comes later through
            // onApiHandled.
            getMilkService().getTrackDetailInfo(this, trackId);
        }
    }

    /**
     * Same choice as in the local-song worker. A single track starts at once with playTrack(track,
     * true), and otherwise the track is appended as a one-element list.
     */
    public void addTrack(SimpleTrack track){
        if(isSingleTrack){
            getModPlaybackService().playTrack(track, true);
        } else {
            ArrayList<SimpleTrack> trackList = new ArrayList<SimpleTrack>();
            trackList.add(track);
            getModPlaybackService().addTrackList(trackList);
        }
    }

    @Override
    public void onApiCalled(int requestId, int type) {
        // Only logged. Unlike other workers, this one never shows loading while the request is
        // pending.
        MLog.debug("MilkWorkerModSong", "onApiCalled", "id - " + requestId + ", type - " + type);
    }

    @Override
    public void onApiHandled(int requestId, int type, int rspType, Object rspData, Object[] extra) {
        MLog.debug("MilkWorkerModSong", "onApiHandled", "id - " + requestId + ", type - " + type + ", rsp - " + rspType);

        switch (type) {
            // track detail info
            case 11101:
                // Only a success with a TrackDetailResponseModel finishes the worker successfully;
                // failed responses finish it with a failure, and other cases are just logged or
                // ignored, so the worker is never finished then.
                switch (rspType) {
                    case 0:
                        if(rspData instanceof TrackDetailResponseModel) {
                            TrackDetailResponseModel model = (TrackDetailResponseModel)rspData;
                            // The track info from the response model is handed to playback as it
                            // is, before success is reported.
                            addTrack(model.getTrackInfo());
                            finishWorker(true, null, null, null);
                        } else {
                            MLog.error("MilkWorkerModSong", "onApiHandled", "rspData is not instance of TrackDetailResponse!!. - " + rspData);
                        }
                        break;

                    default:
                        finishWorker(false, "MilkWorkerModSong", "NOT_DEFINE", "rspType - " + rspType);
                        break;
                }
                break;

            default:
                break;
        }
    }
}
