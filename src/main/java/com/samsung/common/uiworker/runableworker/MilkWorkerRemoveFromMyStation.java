/*
 * Removes one or more stations from the user's my-station list, asking for confirmation when the
 * list holds more than one id or holds a personal station. Each id is classed by
 * StationResolver.hasStationWithType01: ids for which it is true go to removeFavoriteStations and
 * all others to removePersonalStations. Before any removal, a genre station that is playing as a
 * my-station entry and appears in the list is replayed as a plain genre station at the same track.
 * Results arrive in onApiHandled, or in anonymous callbacks in removeForceAllStations that run the
 * favorite removal before the personal one, and are reported through finishWorker.
 */
package com.samsung.common.uiworker.runableworker;

import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.common.cocktail.libinterface.CockTailConstants.PlaybackIntent.PlayType;
import com.samsung.common.cocktail.libinterface.CockTailConstants.PlaybackIntent.StationType;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.provider.resolver.StationResolver;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.runableworker.base.IRadioRunnable;
import com.samsung.common.uiworker.runableworker.base.RadioRunnable;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.radio.R;
import com.samsung.radio.dialog.ConfirmRemoveMyStationsDialog;
import com.samsung.radio.dialog.ConfirmRemovePersonalStationDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  Removed Station from MyStation
 *
 */
public class MilkWorkerRemoveFromMyStation extends RadioRunnable implements
        ConfirmRemovePersonalStationDialog.ConfirmRemovePersonalStationListener {

    /**
     * Passed to the callback's showDialog for both confirmation dialogs.
     */
    protected FragmentManager fragmentManager;
    /**
     * Read by every branch and by the dialog callbacks. With more than one id it must be an
     * ArrayList, because run casts it to build the dialog bundle and any other List type throws
     * ClassCastException.
     */
    protected List<String> stationIds;

    /**
     * @param runnable  IRadioRunnable callback
     * @param fragmentManager  FragmentManager
     * @param stationIds   Removed Station IDs
     */
    public MilkWorkerRemoveFromMyStation(IRadioRunnable runnable, IMilkUIWorker worker, FragmentManager fragmentManager,
                                         List<String> stationIds) {
        super(runnable, worker);
        this.fragmentManager = fragmentManager;
        this.stationIds = stationIds;
    }

    @Override
    public String getTag() {
        return "MilkWorkerRemoveFromMyStation";
    }

    @Override
    public void run() {
        // A null or empty list fails before any playback change or dialog.
        if (stationIds == null || stationIds.size() == 0) {
            MLog.error(getTag(), "run", "Station ID is empty");
            finishWorker(false, "MilkWorkerRemoveFromMyStation",
                    "NOT_DEFINE", "Parameter Error");
            return;
        }

        // Move OtherStation of Genre
        RadioPlaybackServiceHelper playerHelper = getRadioPlaybackService();
        Station currentStation = playerHelper.getCurrentStation();
        if (currentStation == null) {
            MLog.error("MilkWorkerRemoveFromMyStation", "run", " Current Station is null");

        } else if (currentStation.isGenreStation()) {
            MLog.info("MilkWorkerRemoveFromMyStation", "run", " Genre Station");
            // The replay happens only when the playing station is marked as a my-station entry
            // (getIsMyStation() == 1) and its id is being removed. It restarts the same id as a
            // genre station at the current track with PLAY_KEEP_STATE; when there is no current
            // track, nothing is replayed.
            if(currentStation.getIsMyStation() == 1 && isStationInList(currentStation)){
                Track track = playerHelper.getCurrentTrack();
                if(track != null){
                    MLog.info("MilkWorkerRemoveFromMyStation", "run", "Move from station of mystation to one of genre");
                    playerHelper.playStation(currentStation.getStationId(), track.getTrackId(), PlayType.PLAY_KEEP_STATE,
                            StationType.GENRE_STATION, null);
                }
            }
        }



        // More than one id always goes through the multi-station dialog, whatever the types; a
        // single id needs a dialog only if it is personal.
        if (stationIds.size() > 1) {
            ConfirmRemoveMyStationsDialog confirmDialog = new ConfirmRemoveMyStationsDialog();

            // onRemove ignores its stationIds argument and works from the field. The removal runs
            // on a new plain thread, so its resolver lookups and service calls happen off the
            // thread that showed the dialog.
            confirmDialog.setListener(new ConfirmRemoveMyStationsDialog.ConfirmRemoveMyStationsListener() {
                @Override
                public void onRemove(List<String> stationIds) {
                    new Thread(new Runnable() {
                        public void run() {
                            // 1. Check Personal Station
                            if (containsPersonalStation()) {
                                MLog.info(getTag(), "run", "Personal Station is contained");
                                removeForceAllStations();

                            } else {
                                MLog.info("MilkWorkerRemoveFromMyStation", "run", "Remove All Genre Station");
                                removeAllGenreStations();
                            }
                        }
                    }).start();
                }

                @Override
                public void onKeep() {
                    finishWorker(false, "ConfirmRemoveMyStationsDialog",
                            "DialogButtonType", "USER_PRESS_CANCEL");
                }
            });

            Bundle b = new Bundle();
            b.putStringArrayList("DELETE_STATION_ID_LIST_TAG", (ArrayList<String>) stationIds);
            radioRunnable.showDialog(fragmentManager, confirmDialog,
                    "ConfirmRemoveMyStationsDialog", b);

        } else {
            // 1. Check Personal Station
            if (containsPersonalStation()) {
                MLog.info("MilkWorkerRemoveFromMyStation", "run", "Remove Personal Station");
                ConfirmRemovePersonalStationDialog confirmDialog = new ConfirmRemovePersonalStationDialog();

                // This worker is the listener, so the user's answer arrives at onDelete or onKeep
                // below.
                confirmDialog.setListener(this);
                radioRunnable.showDialog(fragmentManager, confirmDialog,
                        "ConfirmRemovePersonalStationDialog", null);
                // 2. Check Genre Station
            } else {
                MLog.info("MilkWorkerRemoveFromMyStation", "run", "Remove Genre Station");

                MilkServiceHelper milkService = getMilkService();

                if (milkService == null) {
                    MLog.error("MilkWorkerRemoveFromMyStation", "run", "Milk service is empty");
                    finishWorker(false, "MilkWorkerRemoveFromMyStation",
                            "NOT_DEFINE", "not Initialized");

                } else {
                    // This worker is the callback, so the reply comes back to onApiHandled.
                    milkService.removeFavoriteStations(this, stationIds);
                }
            }
        }
    }

    @Override
    public void onApiHandled(int requestId, int API, int errorCode, Object extra, Object[] data) {
        super.onApiHandled(requestId, API, errorCode, extra, data);

        // Codes 213 and 205 share one handler: errorCode 0 gives the removed toast and success,
        // and any other value gives a database-error toast and failure. All other codes are
        // ignored.
        switch (API) {
            case 213:
            case 205: {
                MLog.info("MilkWorkerRemoveFromMyStation", "onApiHandled", "Receive Result " + errorCode);

                if (errorCode == 0) {
                    MLog.info("MilkWorkerRemoveFromMyStation",
                            "onApiHandled", "Removing stations from DB was successful.");
                    MilkToast.makeToastFromResId(
                            context, R.string.STATION_HAS_BEEN_REMOVED, Toast.LENGTH_LONG).show();

                    finishWorker(true, null, null, null);

                } else {
                    MLog.error("MilkWorkerRemoveFromMyStation", "onApiHandled",
                            "Removing stations from DB was unsuccessful.");
                    MilkToast.makeToastFromResId(context, R.string.DATABASE_ERROR,
                            Toast.LENGTH_LONG).show();
                    finishWorker(false, "MilkWorkerRemoveFromMyStation",
                            "DataBaseError", "Database Process error");
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Reached only from the personal-station dialog, which run shows for a single id; the whole
     * list is removed as personal stations and the reply goes to onApiHandled.
     */
    @Override
    public void onDelete() {
        MilkServiceHelper milkService = getMilkService();

        if (milkService != null) {
            milkService.removePersonalStations(this, stationIds);

        } else {
            MLog.error("MilkWorkerRemoveFromMyStation", "onDialogPositiveClick", "Not initialize");
            finishWorker(false, "MilkWorkerRemoveFromMyStation",
                    "NOT_DEFINE", "not Initialized");
        }
    }

    /**
     * Cancel reports failure with the same source name and USER_PRESS_CANCEL detail as the
     * multi-station dialog's cancel.
     */
    @Override
    public void onKeep() {
        finishWorker(false, "ConfirmRemoveMyStationsDialog",
                "DialogButtonType", "USER_PRESS_CANCEL");
    }

    /**
     * Splits the ids into two groups and removes the type-01 group first, starting the personal
     * removal only from that reply. The success toast and finishWorker(true) come only after the
     * second step succeeds.
     */
    private void removeForceAllStations() {
        // 1. Split Station By StationType
        final ArrayList<String> personalIds = new ArrayList<String>();
        ArrayList<String> genreIds = new ArrayList<String>();
        personalIds.clear();
        genreIds.clear();

        // The outer loop body runs exactly once; the break ends it after a single pass over
        // stationIds.
        while (true) {
            Iterator<String> it = stationIds.iterator();
            while (it.hasNext()) {
                String stationId = it.next();

                // Example: ids [a, b] where only b passes hasStationWithType01 give personalIds
                // [a] and genreIds [b]; b is removed first, then a from the first reply's
                // callback.
                if (StationResolver.hasStationWithType01(context, stationId) == false) {
                    personalIds.add(stationId);

                } else {
                    genreIds.add(stationId);
                }
            }

            break;
        }

        // 2. Remove Genre  Station
        MilkServiceHelper milkService = getMilkService();

        if (milkService == null) {
            MLog.error("MilkWorkerRemoveFromMyStation", "removeForceAllStation", "Milk service is empty");
            finishWorker(false, "MilkWorkerRemoveFromMyStation",
                    "NOT_DEFINE", "not Initialized");


        } else if (genreIds != null && genreIds.size() != 0) {
            milkService.removeFavoriteStations(new OnApiHandleCallback() {

                @Override
                public void onApiHandled(int requestId, int API, int errorCode, Object extra,
                                         Object[] data) {
                    if (API == 205) {
                        if (errorCode == 0) {
                            // Inside the anonymous class, this is the callback itself, so the
                            // reply to this personal removal comes back to the same handler under
                            // code 213.
                            getMilkService().removePersonalStations(this, personalIds);

                        } else {
                            MLog.error("MilkWorkerRemoveFromMyStation", "onApiHandled",
                                    "Remove Favorite Station is fail");
                            MilkToast.makeToastFromResId(context,
                                    R.string.DATABASE_ERROR, Toast.LENGTH_LONG).show();
                            // The error detail is data[0] turned into a string, so a failing reply
                            // must carry at least one element.
                            finishWorker(false, "MilkWorkerRemoveFromMyStation",
                                    "ServerErrorType", "" + data[0]);
                        }

                    } else if (API == 213) {
                        if (errorCode == 0) {
                            MilkToast.makeToastFromResId(context,
                                    R.string.STATION_HAS_BEEN_REMOVED, Toast.LENGTH_LONG).show();

                            finishWorker(true, null, null, null);

                        } else {
                            MLog.error("MilkWorkerRemoveFromMyStation", "onApiHandled",
                                    "Remove Personal Station is fail");
                            MilkToast.makeToastFromResId(context,
                                    R.string.DATABASE_ERROR, Toast.LENGTH_LONG).show();
                            finishWorker(false, "MilkWorkerRemoveFromMyStation",
                                    "ServerErrorType", "" + data[0]);
                        }
                    }
                }

                @Override
                public void onApiCalled(int requestId, int API) {
                    // nothing to do here.
                }
            }, genreIds);


            // 3. No Genre Station, :)
        } else {
            // 4. Remove Personal Station
            if (personalIds != null && personalIds.size() > 0) {
                // Only personal ids remain, so one removal call completes the job, and its reply
                // is handled only under code 213.
                milkService.removePersonalStations(new OnApiHandleCallback() {
                    @Override
                    public void onApiHandled(int requestId, int API, int errorCode, Object extra,
                                             Object[] data) {
                        if (API == 213) {
                            if (errorCode == 0) {
                                MilkToast.makeToastFromResId(context,
                                        R.string.STATION_HAS_BEEN_REMOVED, Toast.LENGTH_LONG)
                                        .show();
                                finishWorker(true, null, null, null);

                            } else {
                                MLog.error("MilkWorkerRemoveFromMyStation", "onApiHandled",
                                        "Remove Favorite Station is fail");
                                MilkToast.makeToastFromResId(context, R.string.DATABASE_ERROR,
                                        Toast.LENGTH_LONG).show();
                                finishWorker(false, "MilkWorkerRemoveFromMyStation",
                                        "ServerErrorType", "" + data[0]);
                            }
                        }
                    }

                    @Override
                    public void onApiCalled(int requestId, int API) {
                        // nothing to do here.
                    }
                }, personalIds);

                // 5. Somthing is wrong
            } else {
                // Neither group has any ids, so the call ends with a database-error toast and a
                // parameter failure.
                MilkToast.makeToastFromResId(context, R.string.DATABASE_ERROR,
                        Toast.LENGTH_LONG).show();
                finishWorker(false, "MilkWorkerRemoveFromMyStation",
                        "NOT_DEFINE", "Parameter Error");
            }
        }
    }

    /**
     * Used when containsPersonalStation found none, so normally every id passes the type check;
     * any id that fails is left out without notice. The reply goes to onApiHandled because this
     * worker is the callback.
     */
    private void removeAllGenreStations() {
        // 1. Split Genre Station
        ArrayList<String> genreIds = new ArrayList<String>();
        genreIds.clear();

        // A single pass, as in removeForceAllStations; the break ends the outer loop at once.
        while (true) {
            Iterator<String> it = stationIds.iterator();
            while (it.hasNext()) {
                String stationId = it.next();

                if (StationResolver.hasStationWithType01(context, stationId)) {
                    genreIds.add(stationId);
                }
            }

            break;
        }

        // 2. Remove Genre Station
        MilkServiceHelper milkService = getMilkService();

        if (milkService != null) {
            milkService.removeFavoriteStations(this, genreIds);

        } else {
            MLog.error("MilkWorkerRemoveFromMyStation", "removeForceAllGenreStation",
                    "Milk service is empty");
            finishWorker(false, "MilkWorkerRemoveFromMyStation",
                    "NOT_DEFINE", "not Initialized");
        }
    }

    /**
     * Returns true as soon as one id fails hasStationWithType01, and the scan stops there; an
     * empty list gives false.
     */
    private boolean containsPersonalStation() {
        boolean Ret = false;
        Iterator<String> it = stationIds.iterator();
        while (it.hasNext()) {
            String stationId = it.next();

            if (StationResolver.hasStationWithType01(context, stationId) == false) {
                Ret = true;
                break;
            }
        }
        return Ret;
    }
    
    /**
     * Compares ids with TextUtils.equals, which treats two nulls as equal, so a station with a
     * null id matches a null entry; a null station is never reported as in the list.
     */
    private boolean isStationInList(Station station){
        boolean isInList = false;
        if(station != null){
            String stationId = station.getStationId();
            Iterator<String> it = stationIds.iterator();
            while (it.hasNext()) {
                if(TextUtils.equals(it.next(), stationId)){
                    isInList = true;
                    break;
                }
            }
        }
        return isInList;
    }
    
}
