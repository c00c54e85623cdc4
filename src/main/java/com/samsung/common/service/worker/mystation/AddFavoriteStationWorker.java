/*
 * Adds one station to the user's favorites, either only in the local my-station table or through
 * the radio server. For a guest (no user info, or user type "-1"), doWork2 makes no server call: a
 * new thread waits 100 ms, stores the station locally and answers. A signed-in user with an empty
 * station id gets an error answer the same delayed way; otherwise addFavStation is sent, and
 * onApiHandled does the same local store once the server reports 0. The local store first removes
 * the stored row and the deep-link preference when the station is the deep-link station. It
 * answers 0 with callbackTag and callbackFlag, or 1 with -99999 if the insert fails.
 */
package com.samsung.common.service.worker.mystation;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.Station;
import com.samsung.common.model.UserInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.MyStationDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

public class AddFavoriteStationWorker extends BaseWorker {

    private Station station;

    /**
     * Set in doWork2 only just before the server call; this and isAdult stay null on the guest and
     * empty-id paths.
     */
    private String explicitSetting;

    private String isAdult;

    /**
     * Handed back, together with callbackFlag, only in a success answer.
     */
    private String callbackTag;

    private boolean callbackFlag;

    public AddFavoriteStationWorker(Context context, int ownerId, int requestId, Station station,
            String callbackTag, boolean callbackFlag, RadioServiceInterface callback) {
        super(context, ownerId, requestId, 202, callback);
        this.station = station;
        this.callbackTag = callbackTag;
        this.callbackFlag = callbackFlag;
    }

    @Override
    public void doWork2() {
        UserInfo userInfo = SamsungLogin.getInstance().getUserInfo();
        if (userInfo == null || "-1".equals(userInfo.getUserType())) {

            // respond from a background thread after a short delay
            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        // An interrupted sleep is only printed; the local store still runs.
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // delete the deep link station if it is this one
                    // and insert the station
                    if (isDeepLinkStation(station.getStationId())) {
                        // Dropping the row and the preference means the sync workers in this
                        // package stop exempting this id from their stale-station deletes once it
                        // is stored as a favorite.
                        String[] stationaIds = new String[] {
                                station.getStationId()
                        };
                        MyStationDAO.getInstance().deleteStations(stationaIds);
                        Pref.remove("com.samsung.radio.fragment.deep_link_station_id");
                    }
                    // A result above zero counts as a successful insert.
                    if (MyStationDAO.getInstance().insertStation(station, true) > 0) {
                        sendResponse(0, station, callbackTag,
                                Boolean.valueOf(callbackFlag));
                    } else {
                        // Unlike the insert failure in onApiHandled, this answer carries a null
                        // station.
                        sendResponse(1, null, -99999);
                    }
                }
            }).start();

        } else {

            String stationId = station.getStationId();
            // Only the signed-in path checks the id; an empty one is answered with 1 and -9999 and
            // no request is sent.
            if (TextUtils.isEmpty(stationId)) {

                // respond from a background thread after a short delay
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sendResponse(1, station,
                                -9999);
                        MLog.error("AddFavoriteStationWorker", "doWork", "station id is empty");
                    }
                }).start();
            } else {
                this.isAdult = userInfo.getIsAdult();
                // Stored as text, e.g. 0 becomes "0".
                this.explicitSetting = getExplicitSetting() + "";

                getRadioTransport().addFavStation(this.ownerId, null, stationId, this.isAdult,
                        this.explicitSetting).subscribeOn(getScheduler()).subscribe(
                        new BaseSubscriber(this.ownerId, this.requestType, this));
            }
        }
    }

    @Override
    public String getWorkerName() {
        return "AddFavoriteStationWorker";
    }

    @Override
    public void onApiHandled(int requestId, int worker, int response, Object data, int missionId) {

        // The base handling runs first, before the local store and the answer below.
        super.onApiHandled(requestId, worker, response, data, missionId);

        if (response == 0) {

            // delete the deep link station if it is this one
            // and insert the station
            if (isDeepLinkStation(station.getStationId())) {
                String[] stationaIds = new String[] {
                        station.getStationId()
                };
                MyStationDAO.getInstance().deleteStations(stationaIds);
                Pref.remove("com.samsung.radio.fragment.deep_link_station_id");
            }
            if (MyStationDAO.getInstance().insertStation(station, true) > 0) {
                sendResponse(0, station, callbackTag,
                        Boolean.valueOf(callbackFlag));
            } else {
                sendResponse(1, station, -99999);
            }

        } else {
            // A non-zero server result is passed on unchanged with the station and missionId, and
            // nothing is stored.
            sendResponse(response, station, missionId);
        }
    }

    public int getExplicitSetting() {

        if (!Pref.contains("com.samsung.radio.settings.explicitcontent")) {

            MLog.debug(getWorkerName(), "getExplicitSetting",
                    "Key not found for:com.samsung.radio.settings.explicitcontent - loading default value");
        }
        return Pref.getInt("com.samsung.radio.settings.explicitcontent", 0);
    }

    private boolean isDeepLinkStation(String stationId) {
        // The preference defaults to null, so with no deep-link id stored this matches only a null
        // station id.
        String deepLinkStationId = Pref.getString("com.samsung.radio.fragment.deep_link_station_id", null);
        return TextUtils.equals(deepLinkStationId, stationId);
    }
}
