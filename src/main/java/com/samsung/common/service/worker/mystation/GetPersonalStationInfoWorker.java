/*
 * Fetches one station and its seed list, either from the local database or from the server. When
 * there is no user info, the user type is "-1", or the requested id equals the deep-link id stored
 * in preferences, a background thread reads the station and its seeds from the local DAOs and
 * replies through sendResponse. Otherwise doWork2 starts a server request, and its BaseSubscriber
 * calls back into onApiHandled. onApiHandled sets the station type to "02", stamps each seed with
 * the station id and passes the station on. Both paths reply with result 0 on success.
 */
package com.samsung.common.service.worker.mystation;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.Seed;
import com.samsung.common.model.Station;
import com.samsung.common.model.UserInfo;
import com.samsung.common.model.mystation.MyStationInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.StationSeedDAO;
import com.samsung.common.provider.resolver.StationResolver;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

import java.util.ArrayList;

public class GetPersonalStationInfoWorker extends BaseWorker {
    /**
     * Id of the station to look up. It is the DB key on the local path, the request parameter on
     * the server path, and the value compared with the stored deep-link id.
     */
    private String stationId;

    /**
     * Constructor
     *
     * @param context Context
     * @param ownerId Owner ID
     * @param requestId Request ID (Request ID for response)
     * @param stationId Station Id
     * @param iface RadioServiceInterface
     */
    public GetPersonalStationInfoWorker(Context context, int ownerId, int requestId, String stationId, RadioServiceInterface iface) {
        // Request type 209 is stored by the base class and handed back to onApiHandled through the
        // subscriber built with this.requestType.
        super(context, ownerId, requestId, 209, iface);
        this.stationId = stationId;
    }

    @Override
    public void doWork2() {
        UserInfo loginInfo = SamsungLogin.getInstance().getUserInfo();
        // The deep-link check sends even a logged-in user down the local path, so a deep-link
        // station is always read from the local database.
        if (loginInfo == null || TextUtils.equals("-1", loginInfo.getUserType()) || isDeepLinkStation()) {
            // Device User (Not Login)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Short delay before the DB read; if the sleep is interrupted the stack
                        // trace is printed and the read still goes ahead.
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Station station = StationResolver.getStation(context, stationId);
                    if (station == null) {
                        // Station is not existed
                        MLog.error("GetPersonalStationInfoWorker", "doWork", "Device User Station is not existed in DB - (" + stationId + ")");
                        // A missing row is answered with result 1, error code -99999 and no
                        // station.
                        sendResponse(1, null, -99999);
                    } else {
                        MLog.debug("GetPersonalStationInfoWorker", "doWork", "Device User get Station info from DB - (" + stationId + ")");

                        // Get Seed List from DB
                        ArrayList<Seed> seedList =  StationSeedDAO.getInstance().getSeedsByStation(stationId);
                        // Seeds are read separately by station id and attached here, so the reply
                        // carries the station together with its seeds.
                        station.setSeedList(seedList);

                        sendResponse(0, station);
                    }
                }
            }).start();
        } else {
            MLog.debug("GetPersonalStationInfoWorker", "doWork", "Start Get a Personal Station (" + stationId + ")");
            // doWork2 returns at once and the answer arrives later in onApiHandled on the
            // subscriber's callback.
            getRadioTransport()
                    .getPersonalStationInfo(this.ownerId, null, stationId)
                    .subscribeOn(getScheduler())
                    .subscribe(new BaseSubscriber<MyStationInfo>(this.ownerId, this.requestType, this));
        }
    }

    @Override
    public String getWorkerName() {
        return GetPersonalStationInfoWorker.class.getSimpleName();
    }

    /**
     * Checks if deep link station
     *
     * @return True if this station is the deep link station
     */
    private boolean isDeepLinkStation() {
        // The null default makes an unset preference count as empty, so isDeepLinkStation returns
        // false when no deep-link id is stored.
        String deepLinkStationId = Pref.getString("com.samsung.radio.fragment.deep_link_station_id", null);
        return !TextUtils.isEmpty(deepLinkStationId)
                && TextUtils.equals(deepLinkStationId, stationId);
    }

    @Override
    public void onApiHandled(int requestId, int requestType,
                             int result, Object obj, int errorCode) {
        // The base handler runs before this worker builds its own response.
        super.onApiHandled(requestId, requestType, result, obj,errorCode);
        if (result == 0) {
            MLog.debug("GetPersonalStationInfoWorker",
                    "onApiHandled", "GET_PERSONAL_STATION success");
            MyStationInfo myStation = (MyStationInfo) obj;
            // On result 0 the response object is cast and its station is used directly, with no
            // null check.
            Station station = myStation.station;
            MLog.debug("GetPersonalStationInfoWorker", "onApiHandled", station.toString());

            // Change station type to "02"
            station.setStationType("02");

            // Add station ID to each seed
            ArrayList<Seed> seedList = station.getSeedList();
            // Each seed gets its parent station id, so the seeds reaching the caller match the
            // seeds the local path loads by station id.
            for (Seed seed : seedList) {
                seed.setStationId(station.getStationId());
            }
            station.setSeedList(seedList);
            sendResponse(result, station);
        } else {
            MLog.error("GetPersonalStationInfoWorker", "onApiHandled",
                    "GET_PERSONAL_STATION stationData is null " +
                            "personal stations from request " + requestId);
            // On failure the server's result and error code are passed on unchanged, with no
            // station.
            sendResponse(result, null, errorCode);
        }
    }
}
