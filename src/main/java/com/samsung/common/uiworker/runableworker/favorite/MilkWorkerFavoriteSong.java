/*
 * Worker that adds one track to the favorites or deletes one track favorite through the milk
 * service. Passing a SimpleTrack selects favorite_add, and passing a track id selects
 * favorite_delete. run() checks the service helper and the argument, then calls the service with
 * this object as the callback. For an add, it copies the track's id, title, artist names and image
 * URL into a FavoriteTrackRequest. The reply comes back through onApiHandled and goes to the
 * shared favorite result handling with type code "1".
 */
package com.samsung.common.uiworker.runableworker.favorite;

import android.app.FragmentManager;

import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.favorite.FavoriteTrackRequest;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.runableworker.base.IRadioRunnable;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class MilkWorkerFavoriteSong extends AbsMilkWorkerFavorite {
    private SimpleTrack track;
    private String trackId;
    private String action;

    public MilkWorkerFavoriteSong(FragmentManager fm, IRadioRunnable mod, IMilkUIWorker milkUIWorker, SimpleTrack track) {
        super(fm, mod, milkUIWorker);

        this.track = track;
        action = "favorite_add";
    }

    public MilkWorkerFavoriteSong(FragmentManager fm, IRadioRunnable mod, IMilkUIWorker milkUIWorker, String trackId) {
        super(fm, mod, milkUIWorker);
        this.trackId = trackId;
        action = "favorite_delete";
    }

    @Override
    public String getTag() {
        return "MilkWorkerFavoriteSong";
    }

    @Override
    public void run() {
        // Without a service helper the worker finishes as not initialized and makes no call.
        if (getMilkService() == null) {
            MLog.error("MilkWorkerFavoriteSong", "run", "MilkService is empty");

            finishWorker(false, "MilkWorkerFavoriteSong", "NOT_DEFINE", "not Initialized");
            return;
        }

        if (action.equals("favorite_delete")) {
            // A null trackId fails with "Parameter Error" without reaching the service; a non-null
            // id is passed as is, even when empty.
            if (trackId != null) {
                getMilkService().deleteFavorite(this, "1", trackId);
            } else {
                finishWorker(false, "MilkWorkerFavoriteSong", "NOT_DEFINE", "Parameter Error");
            }
        } else if (action.equals("favorite_add")) {
            // The add path builds a single request from the track and wraps it in a one-element
            // list, since addFavoriteTracks takes a list the way the album, artist and pick add
            // calls do.
            if (track != null) {
                String trackID = track.getTrackId();
                String title = track.getTrackTitle();

                String artistNames = track.getArtistNames();
                String imageUrl = track.getImageUrl();

                MLog.debug("MilkWorkerFavoriteSong", "run", "trackId : " + trackID);
                MLog.debug("MilkWorkerFavoriteSong", "run", "title : " + title);
                MLog.debug("MilkWorkerFavoriteSong", "run", "artists : " + artistNames);
                MLog.debug("MilkWorkerFavoriteSong", "run", "imageUrl : " + imageUrl);

                FavoriteTrackRequest request = new FavoriteTrackRequest(trackID, title, artistNames, imageUrl);
                List<FavoriteTrackRequest> list = new ArrayList<>();

                list.add(request);

                MLog.debug("MilkWorkerFavoriteSong", "run", "list : " + list);
                getMilkService().addFavoriteTracks(this, list);
            } else {
                finishWorker(false, "MilkWorkerFavoriteSong", "NOT_DEFINE", "Parameter Error");
            }
        }
    }

    @Override
    public void onApiHandled(int serviceId, int type, int resultCode, Object resultObj, Object[] extras) {
        onFavoriteResult(serviceId, type, resultCode, resultObj, extras, "1");
    }

}
