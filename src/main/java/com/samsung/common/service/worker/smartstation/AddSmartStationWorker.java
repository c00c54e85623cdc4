/*
 * Adds the server's smart station for a given station id to the user's stations. doWork2 sends the
 * id with the user's adult flag and the stored explicit-content setting. onApiHandled marks the
 * returned station as the user's own and inserts it through MyStationDAO. It then reports the
 * station with the name and create flag given at construction, or reports a failure.
 */
package com.samsung.common.service.worker.smartstation;

import android.content.Context;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.Station;
import com.samsung.common.model.UserInfo;
import com.samsung.common.model.mystation.MyStationInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.MyStationDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;

public class AddSmartStationWorker extends BaseWorker<MyStationInfo> {
    private static final String TAG = AddSmartStationWorker.class.getSimpleName();

    private final String stationId;
    private final String stationName;
    private final boolean isCreateSmartStation;

    public AddSmartStationWorker(Context context, int ownerId, int requestId, String stationId, String stationName,
                                 boolean isCreateSmartStation, RadioServiceInterface radioService) {
        super(context, ownerId, requestId, 226, radioService);
        this.stationId = stationId;
        this.stationName = stationName;
        this.isCreateSmartStation = isCreateSmartStation;
    }

    @Override
    public void doWork2() {
        UserInfo userInfo = SamsungLogin.getInstance().getUserInfo();
        // Without user info, the adult flag defaults to "0". The explicit value is the stored pref
        // as text, "0" unless LoadSettingsWorker saved 1.
        String adultYn = userInfo != null ? userInfo.getIsAdult() : "0";
        String explicit = String.valueOf(Pref.getInt("com.samsung.radio.settings.explicitcontent", 0));
        getRadioTransport().addSmartStation(ownerId, null, stationId, adultYn, explicit)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<MyStationInfo>(ownerId, requestType, this));
    }

    @Override
    public void onApiHandled(int requestId, int requestType, int responseType, MyStationInfo result, int responseResultCode) {
        super.onApiHandled(requestId, requestType, responseType, result, responseResultCode);
        if (responseType == 0 && result != null && result.station != null) {
            Station station = result.station;
            station.setIsMyStation(1);
            // An insert count of zero or less is reported as failure with result code -99999, even
            // though the server call itself succeeded.
            if (MyStationDAO.getInstance().insertStation(station, true) <= 0) {
                sendResponse(1, null, -99999);
            } else {
                sendResponse(0, station, stationName, isCreateSmartStation);
            }
        } else {
            // A success type without a station becomes 1, so callers never see success with no
            // station; other types pass through.
            sendResponseWithCode(responseType == 0 ? 1 : responseType, responseResultCode, null, responseResultCode);
        }
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }
}
