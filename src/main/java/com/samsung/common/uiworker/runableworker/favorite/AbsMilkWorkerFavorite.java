/*
 * Shared result handling for the favorite add and delete workers. Each subclass forwards its
 * onApiHandled here with its own type code. A result code of 0 finishes with success, and any
 * other code finishes as a ServerErrorType failure. When the maximum-reached error comes back, a
 * dialog is shown first, through the host if there is one and otherwise directly on the fragment
 * manager.
 */
package com.samsung.common.uiworker.runableworker.favorite;

import android.app.FragmentManager;

import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.runableworker.base.IRadioRunnable;
import com.samsung.common.uiworker.runableworker.base.RadioRunnable;
import com.samsung.common.util.MLog;
import com.samsung.my.dialog.FavoriteMaximumReachedDialog;

public abstract class AbsMilkWorkerFavorite extends RadioRunnable {
    /**
     * Checked against the first extras entry, and only when resultCode is 1.
     */
    protected final int maxReachedErrorCode = 8801;

    protected FragmentManager fragmentManager;

    public AbsMilkWorkerFavorite(FragmentManager fm, IRadioRunnable mod, IMilkUIWorker milkUIWorker) {
        super(mod, milkUIWorker);
        fragmentManager = fm;
    }


    public void onFavoriteResult(int serviceId, int type, int resultCode, Object resultObj, Object[] extras, String favoriteType) {
        if (resultCode == 0) {
            MLog.debug("AbsMilkWorkerFavorite", "onApiHandled : favorite : Add success", "reqType : " + type);

            finishWorker(true, null, null, null);
        } else if (resultCode == 1) {
            if (extras != null && extras.length > 0) {
                // Expects extras[0] to be an Integer; an extras array that is null or empty skips
                // the dialog check.
                int error = (Integer)extras[0];

                MLog.debug("AbsMilkWorkerFavorite", "onApiHandled : favorite : Add fail", "errorCode : " + error);

                if (error == maxReachedErrorCode) {
                    FavoriteMaximumReachedDialog favoriteMaximumReachedDialog = FavoriteMaximumReachedDialog.newInstance(favoriteType, 500);

                    if (favoriteMaximumReachedDialog != null) {
                        if (radioRunnable != null) {
                            radioRunnable.showDialog(fragmentManager, favoriteMaximumReachedDialog, "addFavoriteError", null);
                        } else {
                            try {
                                favoriteMaximumReachedDialog.show(fragmentManager, "addFavoriteError");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // Runs whether or not the dialog was shown, so the UI worker hears of the failure in
            // both cases.
            finishWorker(false, "AbsMilkWorkerFavorite", "ServerErrorType", "");
        } else {
            finishWorker(false, "AbsMilkWorkerFavorite", "ServerErrorType", "");
        }
    }
}
