/*
 * Asks the server to build a smart station from locally stored seeds, then stores and reports the
 * station it returns. doWork2 gathers seeds from SmartStationSeedDAO, adds the adult flag and
 * explicit setting, and posts them. onApiHandled files the returned station in the fixed
 * smart-station slot and records the creation day in Pref. It then reports the station, or reports
 * failure.
 */
package com.samsung.common.service.worker.smartstation;

import android.content.Context;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.Genre;
import com.samsung.common.model.Station;
import com.samsung.common.model.UserInfo;
import com.samsung.common.model.mystation.MyStationInfo;
import com.samsung.common.model.smartstation.CreateSmartStationRequest;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.GenreDAO;
import com.samsung.common.provider.dao.SmartStationSeedDAO;
import com.samsung.common.provider.dao.StationDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.DateTimeUtil;

public class CreateSmartStationWorker extends BaseWorker<MyStationInfo> {
    private static final String TAG = CreateSmartStationWorker.class.getSimpleName();
    /**
     * Caps each seed source, so one request carries at most ten search, ten mod and ten radio
     * seeds.
     */
    private static final int SEED_LIMIT = 10;

    public CreateSmartStationWorker(Context context, int ownerId, int requestId, RadioServiceInterface radioService) {
        super(context, ownerId, requestId, 225, radioService);
    }

    @Override
    public void doWork2() {
        SmartStationSeedDAO dao = SmartStationSeedDAO.getInstance();
        CreateSmartStationRequest request = new CreateSmartStationRequest(dao.getSearchSeeds(SEED_LIMIT),
                dao.getSeeds("mod", SEED_LIMIT), dao.getSeeds("radio", SEED_LIMIT), null);
        UserInfo userInfo = SamsungLogin.getInstance().getUserInfo();
        // Same defaults as AddSmartStationWorker: adult "0" without user info, and the explicit
        // value from the stored pref.
        String adultYn = userInfo != null ? userInfo.getIsAdult() : "0";
        String explicit = String.valueOf(Pref.getInt("com.samsung.radio.settings.explicitcontent", 0));
        getRadioTransport().createSmartStation(ownerId, null, request, adultYn, explicit)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<MyStationInfo>(ownerId, requestType, this));
    }

    @Override
    public void onApiHandled(int requestId, int requestType, int responseType, MyStationInfo result, int responseResultCode) {
        super.onApiHandled(requestId, requestType, responseType, result, responseResultCode);
        if (responseType == 0 && result != null && result.station != null) {
            // Stored as GetCreatedSmartStationWorker stores it, in place of the previous one (of any genre),
            // so the dial finds it; in the smart genre when one is stored, else in the genre the server gave.
            Station station = result.station;
            Genre genre = GenreDAO.getInstance().findFirstWhere("genre_type='2'");
            if (genre != null) {
                station.setGenreId(genre.getGenreId());
                station.setGenre(genre.getGenreName());
            }
            // The delete must run before the insert. In the other order it would match the new
            // station, which gets the same type and ordinal, and remove it.
            StationDAO.getInstance().deleteWhere("station_type='05' AND station_ordinal=999");
            station.setStationOrdinal(999);
            station.setGenreType("2");
            station.setStationType("05");
            StationDAO.getInstance().insertStation(station, true);
            // Records the creation day as the int DateTimeUtil.getToday returns.
            Pref.putInt("com.samsung.radio.date_of_latest_create_smart_station", DateTimeUtil.getToday());
            sendResponse(0, station);
        } else {
            // As in AddSmartStationWorker, type 0 without a station becomes 1, and other types
            // pass through with the result code.
            sendResponseWithCode(responseType == 0 ? 1 : responseType, responseResultCode, null, responseResultCode);
        }
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }
}
