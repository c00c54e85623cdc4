/*
 * Plays a local track at once, or appends it to the playback queue, then finishes successfully
 * straight away in run. Whether it plays or appends depends on isSingleTrack. No service request
 * or callback is involved.
 */
package com.samsung.common.uiworker.runableworker;

import com.samsung.common.model.SimpleTrack;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.runableworker.base.IRadioRunnable;
import com.samsung.common.uiworker.runableworker.base.RadioRunnable;
import com.samsung.common.util.MLog;

import java.util.ArrayList;

public class MilkWorkerLocalSong extends RadioRunnable {
    protected SimpleTrack track;
    protected boolean isSingleTrack;

    public MilkWorkerLocalSong(final IRadioRunnable nextWorker, final IMilkUIWorker featureWorker,
                               SimpleTrack currentTrack, boolean isSingleTrack) {
        super(nextWorker, featureWorker);
        track = currentTrack;
        this.isSingleTrack = isSingleTrack;
    }

    @Override
    public String getTag(){
        return "MilkWorkerShareSong";
    }

    @Override
    public void run() {
        if(getMilkService() == null){
            MLog.error("MilkWorkerShareSong", "run" ,"Milk service is empty");
            finishWorker(false, "MilkWorkerShareSong", "NOT_DEFINE", "not Initialized");
        } else {
            addTrack(track);
            // Success is reported as soon as addTrack returns, and playback is not awaited. The
            // tag and error fields are null because nothing failed.
            finishWorker(true, null, null, null);
        }
    }

    public void addTrack(SimpleTrack track){
        // A single track replaces playback through playTrack(track, true). Otherwise the track
        // goes into a one-element list for addTrackList, so it is queued rather than started.
        if(isSingleTrack){
            getModPlaybackService().playTrack(track, true);
        } else {
            ArrayList<SimpleTrack> trackList = new ArrayList<SimpleTrack>();
            trackList.add(track);
            getModPlaybackService().addTrackList(trackList);
        }
    }
}
