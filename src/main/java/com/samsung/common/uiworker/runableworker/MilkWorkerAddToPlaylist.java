/*
 * Opens the add-to-playlist dialog for one track: run() converts the track to a SimpleTrack, wraps
 * it in a one-item list, shows PlaylistAddDialog under a fixed fragment tag and finishes the
 * worker as successful at once, without waiting for the user's choice.
 */
package com.samsung.common.uiworker.runableworker;

import android.app.FragmentManager;

import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.Track;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.runableworker.base.IRadioRunnable;
import com.samsung.common.uiworker.runableworker.base.RadioRunnable;
import com.samsung.my.dialog.PlaylistAddDialog;

import java.util.ArrayList;

/**
 * Add to playlist worker
 */

public class MilkWorkerAddToPlaylist extends RadioRunnable {

    protected Track track;
    protected FragmentManager fragmentManager;

    /**
     * The FragmentManager comes before the callback here, unlike the argument order in
     * MilkWorkerAddToMyStation.
     */
    public MilkWorkerAddToPlaylist(IRadioRunnable runable, FragmentManager fragmentManager, IMilkUIWorker callback, Track track) {
        super(runable, callback);
        this.track = track;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public String getTag() {
        return "MilkWorkerAddToPlaylist";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        ArrayList<SimpleTrack> list = new ArrayList<SimpleTrack>();
        list.add(SimpleTrack.convertToSimpleTrack(track));
        PlaylistAddDialog dialog = PlaylistAddDialog.newInstance(list);
        dialog.show(fragmentManager, "DIALOG_ADD_PLAYLIST_FRAGMENT_TAG");
        finishWorker(true, "MilkWorkerAddToPlaylist", null, null);
    }
}
