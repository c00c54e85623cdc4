/*
 * Asks the radio server to add a whole list of stations to the user's favorites in a single
 * request. doWork2 skips users who are not signed in (no user info, or user type "-1"). Otherwise
 * it sends the user's adult flag, the stored explicit-content setting and every station id joined
 * by "@", and subscribes a BaseSubscriber that reports back to this worker. onApiHandled is not
 * overridden here.
 */
package com.samsung.common.service.worker.mystation;

import android.content.Context;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.Station;
import com.samsung.common.model.UserInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.Iterator;

public class AddAllFavoriteStationsWorker extends BaseWorker {

    private ArrayList<Station> stations;

    public AddAllFavoriteStationsWorker(Context context, int ownerId, int requestId,
            ArrayList<Station> stationList, RadioServiceInterface callback) {
        // 202 is the same request type that AddFavoriteStationWorker passes.
        super(context, ownerId, requestId, 202, callback);
        this.stations = stationList;
    }

    @Override
    public void doWork2() {
        UserInfo userInfo = SamsungLogin.getInstance().getUserInfo();
        // Returns without calling sendResponse, so nothing reports back on this path.
        if (userInfo == null || "-1".equals(userInfo.getUserType())) {
            return;
        }

        String isAdultYn = userInfo.getIsAdult();
        // The stored int is sent as text, e.g. 0 becomes "0".
        String explicitYn = Integer.toString(getExplicitSetting());
        String stationIds = joinStationIds();

        getRadioTransport().addFavStation(this.ownerId, null, stationIds, isAdultYn, explicitYn).subscribeOn(getScheduler()).subscribe(
                new BaseSubscriber(this.ownerId, this.requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "AddAllFavoriteStationsWorker";
    }

    // station ids joined with "@"
    private String joinStationIds() {
        StringBuilder strBuilder = new StringBuilder();

        // The separator goes before every id but the first: ids a, b, c give "a@b@c", and an empty
        // list gives an empty string.
        Iterator<Station> iterator = this.stations.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            Station station = iterator.next();
            if (count > 0) {
                strBuilder.append("@");
            }
            strBuilder.append(station.getStationId());
            ++count;
        }
        return strBuilder.toString();

    }

    private int getExplicitSetting() {

        // A missing key is only logged; getInt then falls back to 0.
        if (!Pref.contains("com.samsung.radio.settings.explicitcontent")) {

            MLog.debug(getWorkerName(), "getExplicitSetting",
                    "Key not found for:com.samsung.radio.settings.explicitcontent - loading default value");
        }
        return Pref.getInt("com.samsung.radio.settings.explicitcontent", 0);
    }

}
