/*
 * Worker that adds a list of pick favorites or deletes one pick favorite through the milk service.
 * The list constructor sets the action to favorite_add and the id constructor sets it to
 * favorite_delete. run() checks the service helper and the argument for that action, then calls
 * the service with this object as the callback. The service answers through onApiHandled, which
 * forwards to the shared favorite result handling with type code "4".
 */
package com.samsung.common.uiworker.runableworker.favorite;

import android.app.FragmentManager;

import com.samsung.common.model.favorite.FavoriteMilkPickRequest;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.runableworker.base.IRadioRunnable;
import com.samsung.common.util.MLog;

import java.util.List;

public class MilkWorkerFavoriteMilkPick extends AbsMilkWorkerFavorite {
    private List<FavoriteMilkPickRequest> picks;
    private String action;

    private String pickId;

    public MilkWorkerFavoriteMilkPick(FragmentManager fm, IRadioRunnable mod, IMilkUIWorker milkUIWorker, List<FavoriteMilkPickRequest> picks) {
        super(fm, mod, milkUIWorker);

        this.picks = picks;
        action = "favorite_add";
    }

    public MilkWorkerFavoriteMilkPick(FragmentManager fm, IRadioRunnable mod, IMilkUIWorker milkUIWorker, String pickId) {
        super(fm, mod, milkUIWorker);
        this.pickId = pickId;
        action = "favorite_delete";
    }

    @Override
    public String getTag() {
        return "MilkWorkerFavoriteMilkPick";
    }

    @Override
    public void run() {
        // If there is no service helper, the worker reports a "not Initialized" failure and
        // returns before any call.
        if (getMilkService() == null) {
            MLog.error("MilkWorkerFavoriteMilkPick", "run", "MilkService is empty");

            finishWorker(false, "MilkWorkerFavoriteMilkPick", "NOT_DEFINE", "not Initialized");
            return;
        }

        if (action.equals("favorite_delete")) {
            if (pickId != null) {
                // Type code "4" here matches the code given to onFavoriteResult, so both actions
                // share one result path.
                getMilkService().deleteFavorite(this, "4", pickId);
            } else {
                finishWorker(false, "MilkWorkerFavoriteMilkPick", "NOT_DEFINE", "Parameter Error");
            }
        } else if (action.equals("favorite_add")) {
            if (picks != null) {
                MLog.debug("MilkWorkerFavoriteMilkPick", "run", "list : " + picks);
                getMilkService().addFavoriteMilkPicks(this, picks);
            } else {
                finishWorker(false, "MilkWorkerFavoriteMilkPick", "NOT_DEFINE", "Parameter Error");
            }
        }
    }

    @Override
    public void onApiHandled(int serviceId, int type, int resultCode, Object resultObj, Object[] extras) {
        onFavoriteResult(serviceId, type, resultCode, resultObj, extras, "4");
    }
}
