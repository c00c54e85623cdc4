/*
 * Sends a batch of edited personal stations to the radio server and, once the server accepts them,
 * copies the edits into the local station and seed tables. doWork2 builds the request from the
 * list given to the constructor, adds the user's adult flag and the explicit-content preference,
 * and subscribes a BaseSubscriber that calls back into onApiHandled. onApiHandled then renames
 * local stations whose names differ, adds or removes seeds, and reports the outcome through
 * sendResponse. The same updatedStations list is used for the request and again for the local
 * update, so any change to it between the two calls would make the local tables differ from what
 * was sent.
 */
package com.samsung.common.service.worker.mystation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.Seed;
import com.samsung.common.model.Station;
import com.samsung.common.model.UpdateStationRequest;
import com.samsung.common.model.UserInfo;
import com.samsung.common.model.mystation.UpdatedStation;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.MyStationDAO;
import com.samsung.common.provider.dao.StationDAO;
import com.samsung.common.provider.resolver.StationResolver;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

import java.util.List;

public class UpdatePersonalStationsWorker extends BaseWorker<ResponseModel> {
    /**
     * Stations as edited on the client; they are sent as they are in the request and walked again
     * after success to apply the same edits locally.
     */
    private List<UpdatedStation> updatedStations;

    public UpdatePersonalStationsWorker(Context context, int ownerId, int requestType,
            List<UpdatedStation> updatedStations, RadioServiceInterface radioServiceInterface) {
        super(context, ownerId, requestType, 210, radioServiceInterface);
        this.updatedStations = updatedStations;
    }

    @Override
    public void doWork2() {
        // Stays "0" when the login singleton has no user info, so the request always carries an
        // adult flag.
        String isAdult = "0";
        UserInfo userInfo = SamsungLogin.getInstance().getUserInfo();
        if (null != userInfo) {
            isAdult = userInfo.getIsAdult();
        }

        UpdateStationRequest updateStationRequest = new UpdateStationRequest(updatedStations);
        // The second argument is passed as null; the BaseSubscriber routes the reply to
        // onApiHandled on this worker with the same ownerId and requestType.
        getRadioTransport().updatePersonalStation(ownerId, null, isAdult, getExplicitSetting(), updateStationRequest)
                .subscribeOn(getScheduler()).subscribe(new BaseSubscriber(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "UpdatePersonalStationsWorker";
    }

    @Override
    public void onApiHandled(int ownerId, int requestType, int responseCode, ResponseModel serverData, int errorCode) {
        super.onApiHandled(ownerId, requestType, responseCode, serverData, errorCode);
        
        // Only a responseCode of 0 touches the database; any other code is forwarded with its
        // errorCode and nothing local changes.
        if (responseCode == 0) {
            if (null != updatedStations && updatedStations.size() > 0) {
                for (UpdatedStation updatedStation : updatedStations) {
                    Station dbStation = StationResolver.getStation(context, updatedStation.getStationId());
                    // LOGIC RULE : station is exist in DB, check station name then rename station in DB
                    if (null != dbStation) {
                        // name changed
                        if (!TextUtils.equals(dbStation.getStationName(), updatedStation.getStationName())) {
                            MLog.debug("UpdatePersonalStationsWorker", "onApiHandled",
                                    "Station Name (" + dbStation.getStationName() + ") => ("
                                            + updatedStation.getStationName() + ") in DB");
                            StationDAO.getInstance().renameStation(updatedStation.getStationId(),
                                    updatedStation.getStationName());
                            // A rename notifies only the station table, so the My tab's station list is told to reload.
                            context.sendBroadcast(new Intent("com.samsung.my.tab.update_mystation_list"));
                        }
                    } else {
                        MLog.error("UpdatePersonalStationsWorker", "onApiHandled", "Error Station is not existed in DB .... skip!!");
                    }

                    // Seeds are applied for each updated station even when the station was not
                    // found locally, since this loop sits outside the null check.
                    for (Seed seed : updatedStation.getSeedList()) {
                        // seed is added
                        if (seed.getSeedState() == 1) {
                            // An empty or null cover art URL is stored as an empty string rather
                            // than null.
                            MyStationDAO.getInstance().addSeed(seed.getStationId(), seed.getSeedId(),
                                    seed.getSeedName(), TextUtils.isEmpty(seed.getCoverArtUrl()) ? ""
                                            : seed.getCoverArtUrl(), seed.getSeedType());
                            // remove seed
                        } else {
                            MyStationDAO.getInstance().removeSeedsForStation(seed.getSeedId(), true);
                        }
                    }
                }

                // A success reply carries the first updated station as its payload; an empty or
                // null list is answered with a null payload instead.
                sendResponse(0, updatedStations.get(0));
            } else {
                sendResponse(0, null);
            }
        } else {
            sendResponse(responseCode, null, errorCode);
        }
    }

    /**
     * Reads the explicit-content preference as a string for the request; a missing key is only
     * logged and falls back to 0, so the result is "0" by default or "1" when 1 is stored.
     */
    public String getExplicitSetting() {
        if (!Pref.contains("com.samsung.radio.settings.explicitcontent")) {
            MLog.debug(getWorkerName(), "getExplicitSetting", "Key not found for:"
                    + "com.samsung.radio.settings.explicitcontent" + " - loading default value");
        }
        return "" + Pref.getInt("com.samsung.radio.settings.explicitcontent", 0);
    }
}
