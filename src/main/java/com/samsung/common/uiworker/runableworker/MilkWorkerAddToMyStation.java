/*
 * Adds a station to the user's MyStation list, or plays it at once when it is already there. run()
 * checks the local MyStation store, resolves the station from the held object or the id, and then
 * does one of three things: it asks the service to add the station (smart-station call, spotlight
 * dialog or plain favorite call), it shows the maximum-reached dialog, or it first asks the server
 * for station info. Service replies come back to onApiHandled on this same worker. On success it
 * shows a toast and posts a MilkWorkerPlayStation through playStation; on a limit error it shows
 * the maximum dialog; on fetched station info it posts a fresh copy of this worker that holds the
 * fetched Station. The constructor settings (referrer, autoPlay, playAfterAdd, directAdd,
 * fragmentManager) are handed unchanged to every follow-up worker.
 */
package com.samsung.common.uiworker.runableworker;

import android.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.common.model.ServerError;
import com.samsung.common.model.Station;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.resolver.MyStationResolver;
import com.samsung.common.provider.resolver.StationResolver;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.runableworker.base.IRadioRunnable;
import com.samsung.common.uiworker.runableworker.base.RadioRunnable;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.radio.dialog.RadioMaximumMyStationReachedDialog;
import com.samsung.radio.dialog.RadioSpotlightStationAddedDialog;
import com.samsung.radio.dialog.base.RadioOKDialog;

/**
 * Each constructor sets only one of station and stationId and leaves the other null; getStation
 * and getStationId then fall back from one to the other.
 */
public class MilkWorkerAddToMyStation extends RadioRunnable {

    private static final String TAG = "MilkWorkerAddToMyStation";

    protected Station station = null;
    protected String stationId;
    /**
     * When true, showMaxStationsPopup skips its count-based limit check, and addToStation calls
     * addFavoriteStation even when radioRunnable is null.
     */
    private boolean directAdd;
    /**
     * Stays null when the constructor receives null; it is handed to the add calls and to the play
     * worker.
     */
    protected String referrer;
    protected boolean autoPlay;
    protected boolean playAfterAdd;
    protected FragmentManager fragmentManager;

    /**
     * A null station leaves both station fields null, so run() ends in a "Parameter Error" finish,
     * or a plain failure while a prefetch is running.
     */
    public MilkWorkerAddToMyStation(IRadioRunnable runable, IMilkUIWorker callback, FragmentManager fragmentManager, Station station, String referrer, boolean autoPlay, boolean playAfterAdd, boolean directAdd) {
        super(runable, callback);
        if (null != station) {
            this.station = station;
        }

        if (referrer != null) {
            this.referrer = referrer;
        }
        this.autoPlay = autoPlay;
        this.playAfterAdd = playAfterAdd;
        this.directAdd = directAdd;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Only the id is kept here; run() looks the Station up through StationResolver and asks the
     * server when that lookup finds nothing.
     */
    public MilkWorkerAddToMyStation(IRadioRunnable runable, IMilkUIWorker callback, FragmentManager fragmentManager, String stationId, String referrer, boolean autoPlay, boolean playAfterAdd, boolean directAdd) {
        super(runable, callback);

        if (null != stationId) {
            this.stationId = stationId;
        }
        if (referrer != null) {
            this.referrer = referrer;
        }
        this.autoPlay = autoPlay;
        this.playAfterAdd = playAfterAdd;
        this.directAdd = directAdd;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {

        // A station id that matches the saved deep-link id always counts as not added, so
        // deep-link stations always go through the add path.
        if (!isAlreadyInMyStation()) {
            // With only an id held, this reads the local station store; a null result means the
            // station is not known locally.
            Station station = getStation();
            if (null != station) {
                addToStation(station);
            } else {
                MLog.error(TAG, "run", "Station is empty");
                // While a prefetch request is in flight, the server is not asked for a summary.
                // The worker finishes as not successful on this path.
                boolean isPrefetching = Pref.getBoolean("com.samsung.radio.prefetch.manager.prefetch_is_requesting", false);
                if (isPrefetching) {
                    MLog.debug(TAG, "run", "Prefetching....");
                    finishWorker(false, TAG, "NOT_DEFINE", null);
                } else {
                    //엔진으로 station info 가져오기
                    MLog.error(TAG, "run", "try to get Station Info to Server");
                    String id = getStationId();
                    if (!TextUtils.isEmpty(id)) {
                        if (getMilkService() != null) {
                            // This worker is passed as the callback, so the reply arrives in
                            // onApiHandled; the 201 branch there turns a Station reply into a new
                            // worker that holds that Station.
                            getMilkService().getStationInfo(this, id);
                        } else {
                            MLog.error(TAG, "run", "Milk service is empty");
                            finishWorker(false, TAG, "NOT_DEFINE", "not Initialized");
                        }
                    } else {
                        MLog.error(TAG, "run", "Station ID is empty");
                        finishWorker(false, TAG, "NOT_DEFINE", "Parameter Error");
                    }
                }
            }
        } else {
            //이미 MyStation에 있을 경우
            playStation(station, stationId, this.referrer, autoPlay, playAfterAdd);
            finishWorker(true, null, null, null);
        }
    }

    @Override
    public void onApiHandled(int dev, int apiId, int errorCode,
                             Object extra, Object[] extraList) {

        super.onApiHandled(dev, apiId, errorCode, extra, extraList);

        // Both ids share one handler; on success extraList is read as [referrer, autoPlay], and on
        // failure its first entry is read as an Integer error type.
        if (apiId == 212 || apiId == 202) {
            MLog.debug(TAG, "onApiHandled", "Receive Result " + errorCode);
            Station resultStation = (Station) extra;
            if (errorCode == 0) {
                String referrer = (String) extraList[0];
                boolean autoPlay = (Boolean) extraList[1];

                //Toast 를 여기서 띄우도록 한다.
                MilkToast.makeToastFromResId(context, 2131296510, Toast.LENGTH_LONG).show();

                // An empty referrer falls back to the result station's track id: with referrer ""
                // and track id "t1", the play worker receives "t1".
                if (TextUtils.isEmpty(referrer)) {
                    referrer = resultStation.getTrackId();
                }
                MLog.debug(TAG, "onApiHandled", "Success to addto my Station - " + resultStation.getStationName());
                // A null id makes playStation use the returned Station; playAfterAdd comes from
                // the field, not from extraList.
                playStation(resultStation, null, referrer, autoPlay, playAfterAdd);
                finishWorker(true, null, null, null);
            } else if (4 == errorCode) {
                MLog.error(TAG, "onApiHandled", "Exceed Max Station");
                this.showMaxStationsPopup(true);
            } else {
                int errType = (Integer) extraList[0];
                // The server refused creation, so the dialog is shown. If the local count is still
                // below the limit (for example 3 stored against a limit of 5), the local list is
                // out of step and a full favorite-station sync is requested.
                if (errType == ServerError.ErrorCodes.CREATE_PERSONAL_STATION_ERROR) {
                    this.showMaxStationsPopup(true);

                    int numStations = getMyStationCount();

                    if ((null != radioRunnable) && numStations < RadioMaximumMyStationReachedDialog.getMyStationLimit()) {
                        MLog.error(TAG, "onApiHandled", "number of MyStation (" + numStations + ") is not over " + RadioMaximumMyStationReachedDialog.getMyStationLimit() + ".. Try to sync with Server");
                        if (getMilkService() != null) {
                            getMilkService().getAllFavoriteStations(this);
                        } else {
                            MLog.error(TAG, "onApiHandled", "callback Service is empty");
                        }
                    }
                } else {
                    //서버 에러 처리
                    MilkToast.makeToastFromResId(context, 2131296858, Toast.LENGTH_LONG).show();
                    finishWorker(false, TAG, "ServerErrorType", errType + "");
                }

                // After either error branch, a reply that still carries a station makes the worker
                // finish with a DataBaseError reason.
                if (null != resultStation) {
                    MLog.error(TAG, "onApiHandled", "Adding station (id: " + resultStation.getStationId() + ", name: " + resultStation.getStationName() + ") to DB was unsuccessful.");
                    finishWorker(false, TAG, "DataBaseError", "Parameter Error");
                    return;
                }
            }
        } else if (apiId == 226) {
            if (errorCode == 0) {
                Station resultStation = (Station) extra;
                String referrer = (String) extraList[0];
                boolean autoPlay = (Boolean) extraList[1];
                //Toast 를 여기서 띄우도록 한다.
                MilkToast.makeToastFromResId(context, 2131296510, Toast.LENGTH_LONG).show();
                if (TextUtils.isEmpty(referrer)) {
                    referrer = resultStation.getTrackId();
                }
                MLog.debug(TAG, "onApiHandled", "Success to add to Smart Station " + resultStation);
                playStation(resultStation, null, referrer, autoPlay, playAfterAdd);
                finishWorker(true, null, null, null);
            } else {
                //Smart Station의 경우 기기간 sync가 맞지 않아 이미 다른 기기에서 추가 했을 경우
                if (ServerError.ErrorCodes.ALREADY_SMART_STATION_ADDED == (Integer) extraList[0]) {
                    // The local copy is found by station name, because the reply gives no local id
                    // for the already-added station.
                    Station resultStation = getStation();
                    if (resultStation != null) {
                        String locateStationId = StationResolver.getStationIdByName(context, resultStation.getStationName());
                        if (TextUtils.isEmpty(locateStationId)) {
                            // No callback is passed, so nothing here plays the station once that
                            // sync completes; the user only gets the toast.
                            getMilkService().getAllPersonalStations();
                            MLog.debug(TAG, "onApiHandled", "Smart Station is added in another Device, But MyStation is not sync");
                        } else {
                            MLog.debug(TAG, "onApiHandled", "Smart Station is added in another Device, and play that");
                            // A local match is played by id with autoPlay and playAfterAdd both
                            // forced to true.
                            playStation(null, locateStationId, null, true, true);
                        }

                        MilkToast.makeToastFromResId(context, 2131296510, Toast.LENGTH_LONG).show();
                        finishWorker(true, null, null, null);
                        return;
                    }
                }
                // Any other smart-station failure, or a missing local Station, ends here as a
                // server error.
                MilkToast.makeToastFromResId(context, 2131296858, Toast.LENGTH_LONG).show();
                finishWorker(false, TAG, "ServerErrorType", "Server Error");
            }
        } else if (apiId == 203) {
            // Completion of the sync requested in the personal-station error branch above is only
            // logged; no further step follows.
            MLog.debug(TAG, "onApiHandled", "Get All Favorite Station is completed. is Success(" + errorCode + ")");
        } else if (apiId == 201) {
            /* stationinfo 획득 성공 */
            if ((null != extra) && (extra instanceof Station)) {
                Station resultStation = (Station) extra;
                MLog.error(getTag(), "onApiHandled", "Play Station by station info from server");
                MilkWorkerAddToMyStation milkWorkerAddToMyStation = new MilkWorkerAddToMyStation(radioRunnable, worker, fragmentManager, resultStation, referrer, autoPlay, playAfterAdd, directAdd);
                if ((null != milkWorkerAddToMyStation) && (null != radioRunnable)) {
                    radioRunnable.postDelayed(milkWorkerAddToMyStation, 0);
                } else {
                    if (null == radioRunnable) {
                        MLog.error(TAG, "onApiHandled", "Error is happend - Callback is null");
                    } else {
                        MLog.error(TAG, "onApiHandled", "Error is happend - Runnable is empty");
                    }
                    // Without radioRunnable the follow-up worker cannot be posted, so this one
                    // fails.
                    finishWorker(false, TAG, "NOT_DEFINE", "Parameter Error");
                }
            } else {
                /* stationinfo 획득 실패 */
                MLog.debug(getTag(), "onApiHandled", "Station is not exist in Server");
                if (null != context) {
                    MilkToast.makeToastFromResId(context, 2131296553, Toast.LENGTH_LONG).show();
                }
                finishWorker(false, TAG, "NOT_DEFINE", null);
            }
        } else if (apiId == 224) {
            // extraList is read as [play destination id, track-play flag]; errorCode is not
            // checked in this branch.
            final Station station = (Station) extra;
            final String playDestId = (String) extraList[0];
            final boolean isTrackPlay = (Boolean) extraList[1];

            // The destination id wins; when it is empty the station's own track id is used as the
            // referrer.
            String referrer = TextUtils.isEmpty(playDestId) ? station.getTrackId() : playDestId;
            MLog.debug(TAG, "onApiHandled", "Success to add to DeepLink Station " + station);
            playStation(station, null, referrer, isTrackPlay, playAfterAdd);
            finishWorker(true, null, null, null);
        }
    }

    /**
     * The limit check runs first; when it posts the dialog, that posted task finishes the worker
     * and nothing is added here.
     */
    private void addToStation(Station addingStation) {

        //MyStation 개수가 초과 된 경우 처리
        if (showMaxStationsPopup(false)) {
            MLog.error(TAG, "retryAddtoStation", "Launch Maximum reached popup");
        } else {
            if (null == getMilkService()) {
                MLog.error(TAG, "run", "Callback MilkService is not Initialized");
                finishWorker(false, TAG, "NOT_DEFINE", "not Initialized");
                return;
            }

            // Station type "05" goes through the smart-station call, which sends only the station
            // id, not the Station object.
            if (TextUtils.equals("05", addingStation.getStationType())) {
                if (null != radioRunnable) {
                    getMilkService().addSmartStationToMyStation(this, addingStation.getStationId(), referrer, autoPlay);
                } else {
                    MLog.error(TAG, "run", "MilkService is not Initialized");
                    MilkToast.makeToastFromResId(context, 2131296858, Toast.LENGTH_LONG).show();
                    finishWorker(false, TAG, "NOT_DEFINE", "not Initialized");
                }
                //station 별 UI 분기
            } else if (("2".equals(addingStation.getGenreType()) && RadioSpotlightStationAddedDialog.shouldShowDialog())) {
                showSpotlightPopup(addingStation, referrer, autoPlay);
            } else { //이하는 모두 Station Model 사용
                // directAdd lets the add go ahead even without radioRunnable; otherwise a missing
                // radioRunnable ends in failure.
                if (directAdd) {
                    getMilkService().addFavoriteStation(this, addingStation, referrer, autoPlay);
                } else if (null != radioRunnable) {
                    getMilkService().addFavoriteStation(this, addingStation, referrer, autoPlay);
                } else {
                    MLog.error(TAG, "run", "MilkService is not Initialized");
                    MilkToast.makeToastFromResId(context, 2131296858, Toast.LENGTH_LONG).show();
                    finishWorker(false, TAG, "NOT_DEFINE", "not Initialized");
                }
            }
        }
    }

    /**
     * Play the station
     * station 객체 또는 Station Id를 기준으로 한다.
     */
    protected void playStation(Station station, String stationId, String referrer, boolean autoPlay, boolean playAfterAdd) {
        MilkWorkerPlayStation milkWorkerPlayStation = null;
        if (null != station) {
            milkWorkerPlayStation = new MilkWorkerPlayStation(radioRunnable, worker, fragmentManager, station, referrer, autoPlay, true, playAfterAdd, directAdd);
        }

        if (!TextUtils.isEmpty(stationId)) {
            milkWorkerPlayStation = new MilkWorkerPlayStation(radioRunnable, worker, fragmentManager, stationId, referrer, autoPlay, true, playAfterAdd, directAdd);
        }

        if ((null != milkWorkerPlayStation) && (null != radioRunnable)) {
            radioRunnable.postDelayed(milkWorkerPlayStation, 0);
        } else {
            if (null == radioRunnable) {
                MLog.error(getTag(), "run", "Error is happend - Callback is null");
            } else {
                MLog.error(getTag(), "run", "Error is happend - Runnable is empty");
            }
        }
    }

    /**
     * The held Station is preferred; otherwise the non-empty id is looked up locally; with neither
     * set the result is null.
     */
    protected Station getStation() {
        if (null != station) {
            return station;
        } else if (!TextUtils.isEmpty(stationId)) {
            return StationResolver.getStation(context, stationId);
        }

        return null;
    }

    /**
     * The order is the reverse of getStation: the held id first, then the Station's own id.
     */
    protected String getStationId() {
        if (!TextUtils.isEmpty(stationId)) {
            return stationId;
        } else if (station != null) {
            return station.getStationId();
        } else {
            return null;
        }
    }

    /**
     * Check the Station is alread in MyStation
     */
    protected boolean isAlreadyInMyStation() {
        boolean isAdded = false;

        if (null != station) {
            if (isDeepLinkStation(station.getStationId())) {
                return false;
            }

            isAdded = MyStationResolver.hasStation(context, station.getStationId());
        } else if (!TextUtils.isEmpty(this.stationId)) {
            if (isDeepLinkStation(this.stationId)) {
                return false;
            }

            isAdded = MyStationResolver.hasStation(context, this.stationId);
        }

        return isAdded;
    }

    /**
     * Show the station max reached popup
     *
     * @return Show or not
     */
    protected boolean showMaxStationsPopup(boolean isDBMax) {
        if (null != radioRunnable && (isDBMax || (!directAdd && getMyStationCount() >= RadioMaximumMyStationReachedDialog.getMyStationLimit()))) {
            radioRunnable.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // radioRunnable is checked again because the task runs later on the queue.
                    if (null != radioRunnable) {
                        showLoading(false);
                        final RadioMaximumMyStationReachedDialog dialog = new RadioMaximumMyStationReachedDialog();
                        // Both buttons do nothing, so the dialog only informs the user.
                        dialog.setListener(new RadioOKDialog.OnDialogBtnClickListener() {
                            @Override
                            public void onPositiveClick() {
                                //Do Nothing
                            }

                            @Override
                            public void onNegativeClick() {
                                //Do Nothing
                            }
                        });
                        radioRunnable.showDialog(fragmentManager, dialog, "MaximumMyStationsReachedDialog", null);
                        // The finish sits inside the posted task, so the worker ends as
                        // unsuccessful only after the dialog has been handed over.
                        finishWorker(false, "MaximumMyStationsReachedDialog", null, null);
                    }
                }
            }, 0);
            return true;
        }

        return false;
    }

    /**
     * The worker is finished right after the dialog is shown. The later add passes this worker as
     * the callback, so its reply still reaches onApiHandled on this instance.
     */
    protected void showSpotlightPopup(final Station addingStation, final String referrer, final boolean autoPlay) {
        showLoading(false);
        final RadioSpotlightStationAddedDialog dialog = new RadioSpotlightStationAddedDialog();
        final OnApiHandleCallback self = this;
        dialog.setListener(new RadioSpotlightStationAddedDialog.SpotlightAddedDialogListener() {
            @Override
            public void onSpotlightAdded(RadioSpotlightStationAddedDialog dialog) {
                if (null != getMilkService()) {
                    getMilkService().addFavoriteStation(self, addingStation, referrer, autoPlay);
                    MLog.debug(TAG, "launchSpotlightPopup", "Start SpotLite addFavoriteStation !!");
                } else {
                    MLog.error(TAG, "launchSpotlightPopup", "MilkService is not Initialized");
                }
            }
        });

        if (null != radioRunnable) {
            radioRunnable.showDialog(fragmentManager, dialog, "RadioSpotlightStationAddedDialog", null);
            finishWorker(false, "RadioSpotlightStationAddedDialog", null, null);
        } else {
            // Without radioRunnable the dialog is not shown.
            MLog.error(TAG, "launchSpotlightPopup", "mCallback is not Initialized");
        }
    }

    /**
     * Used both by the limit check before adding and by the resync decision after a creation
     * error.
     */
    protected int getMyStationCount() {
        return MyStationResolver.getStationCount(context);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null id matches when no deep-link id has
     * been saved.
     */
    private boolean isDeepLinkStation(final String stationId) {
        final String savedStationId = Pref.getString("com.samsung.radio.fragment.deep_link_station_id", null);

        return TextUtils.equals(savedStationId, stationId);
    }
}
