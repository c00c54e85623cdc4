/*
 * Turns a TPO id into one playing station. run asks the service helper for recommended stations,
 * and onApiHandled takes the reply, picks one station id from a non-empty list and queues a play
 * worker for it through the callback. Every other outcome ends the worker with finishWorker(false,
 * ...) and a reason string. pickStationId and playStation are protected, so a subclass can reuse
 * the same pick-and-play steps after a different request.
 */
package com.samsung.common.uiworker.runableworker;

import android.app.FragmentManager;
import android.text.TextUtils;

import com.samsung.common.model.Station;
import com.samsung.common.model.recommend.RecommedStation;
import com.samsung.common.model.recommend.RecommendStationResponseModel;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.runableworker.base.IRadioRunnable;
import com.samsung.common.uiworker.runableworker.base.RadioRunnable;
import com.samsung.common.util.MLog;

import java.util.List;
import java.util.Random;

/**
 * Requests the recommended stations for a TPO id and plays one of them.
 */
public class MilkWorkerAddTPOStation extends RadioRunnable {

    /**
     * A null or empty value makes run fail at once with a parameter error; the subclass passes
     * null here and overrides run.
     */
    protected String tpoId;
    /**
     * Passed unchanged to every play worker this class creates.
     */
    protected FragmentManager fragmentManager;

    public MilkWorkerAddTPOStation(IRadioRunnable IRadioRunnable, IMilkUIWorker iWorker,
            FragmentManager fm, String parameter1) {
        super(IRadioRunnable, iWorker);
        this.tpoId = parameter1;
        this.fragmentManager = fm;
    }

    @Override
    public String getTag() {
        return "MilkWorkerAddTPOStation";
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(tpoId)) { // Error - the TPO id is missing
            finishWorker(false, "MilkWorkerAddTPOStation", "NOT_DEFINE", "Parameter Error");
        } else {
            // No worker is finished at this point; the outcome is settled later in onApiHandled.
            getMilkService().getRecommendStationInfo(this, tpoId);
        }
    }

    @Override
    public void onApiHandled(int taskId, int apiId, int businessStatus, Object data, Object[] args) {
        // The parent's handling runs first for every reply, before the apiId is inspected.
        super.onApiHandled(taskId, apiId, businessStatus, data, args);
        // Only apiId 228 is treated as the answer to the request made in run; any other id ends
        // the worker as a server error.
        if (apiId == 228) {
            MLog.debug("MilkWorkerAddTPOStation", "onApiHandled", "Receive Result " + businessStatus);
            // A status of 0 is the only success, and even then the response must exist and its
            // list must hold at least one station.
            if (businessStatus == 0) {
                RecommendStationResponseModel responseModel = (RecommendStationResponseModel) data;
                if (responseModel != null) {
                    String targetStationId = null;
                    List<RecommedStation> list = responseModel.getStationList();
                    if (list != null && list.size() > 0) {
                        targetStationId = pickStationId(list);
                        playStation(null, targetStationId, null, true, false);
                    } else {
                        // There is no item on the result list from Milk
                        // Server.
                        finishWorker(false, "MilkWorkerAddTPOStation", "ServerErrorType",
                                "Does not get Items");
                    }
                } else {
                    // There is no item on the result list from Milk Server.
                    finishWorker(false, "MilkWorkerAddTPOStation", "ServerErrorType",
                            "Does not get Items");
                }
            } else {
                // Server error
                finishWorker(false, "MilkWorkerAddTPOStation", "ServerErrorType", "Server Error");
            }
        } else {
            // Server error
            finishWorker(false, "MilkWorkerAddTPOStation", "ServerErrorType", "Server Error");
        }
    }

    /**
     * Expects a non-empty list, which both callers ensure, since nextInt(0) would throw. A single
     * item is taken directly; otherwise each index is equally likely, for example size 3 gives 0,
     * 1 or 2 from nextInt(3). The chosen item's id is returned as it is, even if null or empty.
     */
    protected String pickStationId(List<RecommedStation> list) {
        String targetStationId;
        if (list.size() == 1) { // pick the first station when there is only
            // one item.
            RecommedStation recommedStation = list.get(0);
            targetStationId = recommedStation.getStationID();
        } else {
            Random rand = new Random();
            targetStationId = list.get(rand.nextInt(list.size())).getStationID();
        }
        return targetStationId;
    }

    /**
     * Queues a play worker for the given station object or station id.
     * 
     * @param station
     * @param stationId
     * @param musicListId
     * @param replacePlayList
     * @param fromControlver
     */
    protected void playStation(Station station, String stationId, String musicListId,
            boolean replacePlayList, boolean fromControlver) {
        // If both a station and a non-empty id are given, the id-based worker replaces the first
        // one, so the id wins.
        MilkWorkerPlayStation playStationWorker = null;

        if (station != null) { // Station Object is given. Not StationId
            playStationWorker = new MilkWorkerPlayStation(radioRunnable, worker, fragmentManager,
                    station, musicListId, replacePlayList, false, fromControlver, true);
        }

        if (!TextUtils.isEmpty(stationId)) { // StationId is given
            playStationWorker = new MilkWorkerPlayStation(radioRunnable, worker, fragmentManager,
                    stationId, musicListId, replacePlayList, false, fromControlver, true);
        }

        // A delay of 0 still queues the worker instead of running it inside this callback. When
        // nothing was built or the callback is null, only an error is logged, and this worker is
        // not finished here.
        if (playStationWorker != null && radioRunnable != null) {
            radioRunnable.postDelayed(playStationWorker, 0);
            return;
        }

        if (radioRunnable == null) {
            MLog.error(getTag(), "run", "Error is happend - Callback is null");
        } else {
            MLog.error(getTag(), "run", "Error is happend - Runnable is empty");
        }
    }
}
