/*
 * Worker that adds a list of album favorites or deletes one album favorite through the milk
 * service. The constructor chosen fixes the action: the list form sets favorite_add and the id
 * form sets favorite_delete. run() checks the service helper and the matching argument, then
 * issues the call with this object as the callback. The reply arrives in onApiHandled, which
 * passes it to the shared favorite result handling with type code "2".
 */
package com.samsung.common.uiworker.runableworker.favorite;

import android.app.FragmentManager;

import com.samsung.common.model.favorite.FavoriteAlbumRequest;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.runableworker.base.IRadioRunnable;
import com.samsung.common.util.MLog;

import java.util.List;

public class MilkWorkerFavoriteAlbum extends AbsMilkWorkerFavorite {
    private List<FavoriteAlbumRequest> albums;
    private String action;

    private String albumId;

    public MilkWorkerFavoriteAlbum(FragmentManager fm, IRadioRunnable mod, IMilkUIWorker milkUIWorker, List<FavoriteAlbumRequest> albums) {
        super(fm, mod, milkUIWorker);

        this.albums = albums;
        action = "favorite_add";
    }

    public MilkWorkerFavoriteAlbum(FragmentManager fm, IRadioRunnable mod, IMilkUIWorker milkUIWorker, String albumId) {
        super(fm, mod, milkUIWorker);
        this.albumId = albumId;
        action = "favorite_delete";
    }

    @Override
    public String getTag() {
        return "MilkWorkerFavoriteAlbum";
    }

    @Override
    public void run() {
        // With no service helper the worker finishes at once as not initialized and calls nothing.
        if (getMilkService() == null) {
            MLog.error("MilkWorkerFavoriteAlbum", "run", "MilkService is empty");

            finishWorker(false, "MilkWorkerFavoriteAlbum", "NOT_DEFINE", "not Initialized");
            return;
        }

        if (action.equals("favorite_delete")) {
            if (albumId != null) {
                // Passes the same type code "2" that onApiHandled uses, so delete replies and add
                // replies are handled alike.
                getMilkService().deleteFavorite(this, "2", albumId);
            } else {
                finishWorker(false, "MilkWorkerFavoriteAlbum", "NOT_DEFINE", "Parameter Error");
            }
        } else if (action.equals("favorite_add")) {
            if (albums != null) {
                MLog.debug("MilkWorkerFavoriteAlbum", "run", "list : " + albums);
                getMilkService().addFavoriteAlbums(this, albums);
            } else {
                finishWorker(false, "MilkWorkerFavoriteAlbum", "NOT_DEFINE", "Parameter Error");
            }
        }
    }

    @Override
    public void onApiHandled(int serviceId, int type, int resultCode, Object resultObj, Object[] extras) {
        onFavoriteResult(serviceId, type, resultCode, resultObj, extras, "2");
    }
}
