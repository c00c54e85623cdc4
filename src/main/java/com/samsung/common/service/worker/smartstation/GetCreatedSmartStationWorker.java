/*
 * Requests a genre smart station for the owner over the radio transport. When the call returns
 * code 0 with a station, it replaces the locally stored type-'05' station of the first genre with
 * genre_type '2'. doWork2 starts the request on the worker's scheduler with a BaseSubscriber that
 * carries this worker. onApiHandled then writes the station, stores the current day count in
 * preferences and sends the station back through sendResponse. Any other outcome is reported with
 * a null payload, and a missing station or genre turns code 0 into error -999.
 */
package com.samsung.common.service.worker.smartstation;

import android.content.Context;

import com.samsung.common.model.Genre;
import com.samsung.common.model.Station;
import com.samsung.common.model.mystation.MyStationInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.GenreDAO;
import com.samsung.common.provider.dao.StationDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.DateTimeUtil;
import com.samsung.common.util.MLog;

/**
 * Gets the create smart station worker.
 */
public class GetCreatedSmartStationWorker extends BaseWorker<MyStationInfo> {

    /**
     * Constructor.
     *
     * @param context       the context
     * @param requestId     the request id
     * @param ownerId       the owner id
     * @param serviceRef    the service ref
     */
    public GetCreatedSmartStationWorker(Context context, int requestId, int ownerId, RadioServiceInterface serviceRef) {
        super(context, requestId, ownerId, 227, serviceRef);
    }

    @Override
    public void doWork2() {
        getRadioTransport().getGenreSmartStation(this.ownerId, null)
              .subscribeOn(getScheduler())
              .subscribe(new BaseSubscriber<>(this.ownerId, this.requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "GetCreatedSmartStationWorker";
    }

    @Override
    public void onApiHandled(int requestId, int ownerId, int code, MyStationInfo myStation, int errorCode) {
        super.onApiHandled(requestId, ownerId, code, myStation, errorCode);

        // Only code 0 touches the database; on any other code the incoming errorCode is passed on
        // unchanged.
        if (code == 0) {
            Genre genre = findGenre();
            Station station = myStation.station;

            // Both are needed: the genre id scopes the delete and tags the new row. If either is
            // null, nothing is deleted or saved. Deleting first keeps earlier type-'05' rows for
            // this genre from staying beside the new one.
            if (station != null && genre != null) {
                // Remove previous create smart stations.
                StationDAO.getInstance().deleteWhere("station_type='05' AND station_genre_id='" + genre.getGenreId() + "'");

                // Insert new create smart station.
                MLog.debug("GetCreatedSmartStationWorker", "onApiHandled", "Station Info => " + station);
                // These fixed tags make the row findable again. Genre type '2' matches the lookup
                // in findGenre, and station type '05' matches the delete filter, so the next run
                // removes this row.
                station.setStationOrdinal(999);
                station.setGenreType("2");
                station.setStationType("05");
                station.setGenreId(genre.getGenreId());
                station.setGenre(genre.getGenreName());
                StationDAO.getInstance().insertStation(station, true);

                // Save date of latest create smart station.
                Pref.putInt("com.samsung.radio.date_of_latest_create_smart_station", DateTimeUtil.getCurrentDaysSinceEpoch());

                // Notify result.
                sendResponse(0, station);

                // Returning here skips the error response below, so each call sends one response.
                return;
            }

            // Reached only when code was 0 but station or genre is null; -999 replaces the
            // incoming errorCode.
            errorCode = -999;
        }

        sendResponse(code, null, errorCode);
    }

    /**
     * Returns the first stored genre with genre_type '2'; onApiHandled treats a null result as no
     * genre.
     */
    private Genre findGenre() {
        return GenreDAO.getInstance().findFirstWhere("genre_type='2'");
    }
}
