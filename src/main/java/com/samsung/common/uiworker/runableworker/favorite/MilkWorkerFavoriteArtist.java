/*
 * Worker that adds a list of artist favorites or removes a single artist favorite through the milk
 * service. Building it with a list selects favorite_add, and building it with an id selects
 * favorite_delete. run() makes sure the service helper and the needed argument exist before
 * calling the service with this object as the callback. Replies come back through onApiHandled and
 * go to the shared favorite result handling with type code "3".
 */
package com.samsung.common.uiworker.runableworker.favorite;

import android.app.FragmentManager;

import com.samsung.common.model.favorite.FavoriteArtistRequest;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.runableworker.base.IRadioRunnable;
import com.samsung.common.util.MLog;

import java.util.List;

public class MilkWorkerFavoriteArtist extends AbsMilkWorkerFavorite {
    private List<FavoriteArtistRequest> artists;
    private String action;

    private String artistId;

    public MilkWorkerFavoriteArtist(FragmentManager fm, IRadioRunnable mod, IMilkUIWorker milkUIWorker, List<FavoriteArtistRequest> artists) {
        super(fm, mod, milkUIWorker);

        this.artists = artists;
        action = "favorite_add";
    }

    public MilkWorkerFavoriteArtist(FragmentManager fm, IRadioRunnable mod, IMilkUIWorker milkUIWorker, String artistId) {
        super(fm, mod, milkUIWorker);
        this.artistId = artistId;
        action = "favorite_delete";
    }

    @Override
    public String getTag() {
        return "MilkWorkerFavoriteArtist";
    }

    @Override
    public void run() {
        // A missing service helper ends the worker straight away with a "not Initialized" failure.
        if (getMilkService() == null) {
            MLog.error("MilkWorkerFavoriteArtist", "run", "MilkService is empty");

            finishWorker(false, "MilkWorkerFavoriteArtist", "NOT_DEFINE", "not Initialized");
            return;
        }

        if (action.equals("favorite_delete")) {
            if (artistId != null) {
                // Uses type code "3", matching the code that onApiHandled passes on for the
                // maximum-reached dialog.
                getMilkService().deleteFavorite(this, "3", artistId);
            } else {
                finishWorker(false, "MilkWorkerFavoriteArtist", "NOT_DEFINE", "Parameter Error");
            }
        } else if (action.equals("favorite_add")) {
            if (artists != null) {
                MLog.debug("MilkWorkerFavoriteArtist", "run", "list : " + artists);
                getMilkService().addFavoriteArtists(this, artists);
            } else {
                finishWorker(false, "MilkWorkerFavoriteArtist", "NOT_DEFINE", "Parameter Error");
            }
        }
    }

    @Override
    public void onApiHandled(int serviceId, int type, int resultCode, Object resultObj, Object[] extras) {
        onFavoriteResult(serviceId, type, resultCode, resultObj, extras, "3");
    }
}
