/*
 * Fetches a station's details from the server and, on success, stores the station and a matching
 * genre in the local database before replying. doWork2 only starts the request, and onApiHandled
 * receives the MyStationInfo. An empty body or a missing station becomes result 1 with error code
 * -99999; otherwise saveStationInfoToDB runs and then the station is sent. saveStationInfoToDB
 * skips stations that are already stored, then works out a genre id and name from the station or
 * the genre table, falling back to a fixed hidden genre. It hands that pair to saveGenre, which
 * inserts the genre only when its id is new, and to saveStationGenre, which writes the station.
 */
package com.samsung.common.service.worker.mystation;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.common.model.Genre;
import com.samsung.common.model.Station;
import com.samsung.common.model.mystation.MyStationInfo;
import com.samsung.common.provider.dao.GenreDAO;
import com.samsung.common.provider.dao.StationDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

public class GetStationInfoWorker extends BaseWorker<MyStationInfo> {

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
    public GetStationInfoWorker(Context context, int ownerId, int requestId, String stationId, RadioServiceInterface iface) {
        // Request type 201 is carried through the subscriber back to onApiHandled.
        super(context, ownerId, requestId, 201, iface);
        this.stationId = stationId;
    }

    @Override
    public void doWork2() {
        MLog.debug("GetStationInfoWorker", "doWork", "Start Get a Station information (" + stationId + ")");

        // Asynchronous: the response is handled later in onApiHandled.
        getRadioTransport()
                .getStationInfo(stationId, this.ownerId, null)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<MyStationInfo>(this.ownerId, this.requestType, this));
    }

    @Override
    public String getWorkerName() {
        return GetStationInfoWorker.class.getSimpleName();
    }

    @Override
    public void onApiHandled(int requestId, int requestType,
                             int result, MyStationInfo obj, int errorCode) {
        super.onApiHandled(requestId, requestType, result, obj, errorCode);
        MLog.debug("GetStationInfoWorker", "onApiHandled", "Response from server (" + result + ")");

        // There are three failure cases. A non-zero result forwards the server's error code;
        // result 0 with a null body or a null station is turned into result 1 with -99999.
        if (result == 0){
            if (obj == null) {
                MLog.debug("GetStationInfoWorker", "onApiHandled", "Result is empty ");
                sendResponse(1, null, -99999);
            } else {
                Station station = obj.station;
                if (station == null) {
                    MLog.debug("GetStationInfoWorker", "onApiHandled", "Result Station is empty");
                    sendResponse(1, null, -99999);
                    return;
                } else {

                    // save the Station info to a DB
                    saveStationInfoToDB(station);

                    // result is 0 on this branch, so the caller sees success.
                    sendResponse(result, station);
                }
            }
        } else {
            sendResponse(result, null, errorCode);
        }
    }


    /**
     * Returns null when the genre id is already stored, and leaves that row untouched; otherwise
     * it creates a genre, sets visible to 0, sets the hidden flag only when isHiddenGenre is true,
     * inserts it and returns it.
     */
    private Genre saveGenre(String genreId, String genreName, boolean isHiddenGenre) {
        Genre genreDB = GenreDAO.getInstance().hasGenre(genreId) ? null : Genre.createGenre(genreId, genreName, "1");
        if (genreDB != null) {
            genreDB.setVisible(0);
            if (isHiddenGenre) {
                genreDB.setHiddenGenre(true);
            }
            GenreDAO.getInstance().insertNotify(genreDB);
        }

        return genreDB;
    }

    /**
     * Writes the station as type "01" with the given genre and genreVisible 0 through
     * insertOrUpdate; a null station is only logged. TextUtils.equals treats two nulls as equal,
     * so a field is set only when the value actually differs.
     */
    private void saveStationGenre(String genreId, String genreName, Station station) {
        // update Station to DB
        if (station == null) {
            MLog.error("GetStationInfoWorker", "addStation", "Station is empty");
        } else {
            station.setStationType("01");
            if (!TextUtils.equals(genreName, station.getGenre())) {
                station.setGenre(genreName);
            }

            if (!TextUtils.equals(genreId, station.getGenreId())) {
                station.setGenreId(genreId);
            }

            station.setGenreVisible(0);
            StationDAO.getInstance().insertOrUpdate(station);
        }
    }

    /**
     * The hidden genre id and name are written for any station whose genre cannot be matched to
     * the local genre table.
     */
    private void saveStationInfoToDB(Station station) {

        boolean isHiddenStation = false;
        String hiddenGenreId = "99999999";          // hidden genre id should be specified as "99999999"
        String hiddenGenreName = "Hidden Genre";

        if(station == null) {
            MLog.error("GetStationInfoWorker", "saveStationInfoToDB", "Station is empty");
            return;
        } else if(StationDAO.getInstance().getStation(station.getStationId()) != null) {
            MLog.error("GetStationInfoWorker", "saveStationInfoToDB", "Station is already existed (" + station.getStationId() +")");
            return;
        } else {
            // A station the server marks hidden goes straight to the hidden genre, and any genre
            // id or name it carries is ignored.
            isHiddenStation = station.isHiddenStation();    // check if Station is hidden station or not

            if (isHiddenStation) {
                saveGenre(hiddenGenreId, hiddenGenreName, isHiddenStation);
                saveStationGenre(hiddenGenreId, hiddenGenreName, station);
            } else {
                // Check each Genre info in the case below
                // 1. Genre ID and Name exists
                // 2. Genre ID only
                // 3. Genre Name only

                MLog.debug("GetStationInfoWorker", "saveStationInfoToDB", "Genre (" + station.getGenre() + ") GenreID(" + station.getGenreId() + ")");
                // 1. Genre ID and Name exists
                if (!TextUtils.isEmpty(station.getGenreId()) && !TextUtils.isEmpty(station.getGenre())) {
                    // Case 1 example: id "12" with name "Jazz" inserts genre "12"/"Jazz" if id
                    // "12" is new, and saves the station with that id and name.
                    saveGenre(station.getGenreId(), station.getGenre(), false);
                    saveStationGenre(station.getGenreId(), station.getGenre(), station);
                // 2. Genre ID only
                } else if (!TextUtils.isEmpty(station.getGenreId())) {
                    // Case 2: the name comes from the local genre table; if the id is unknown
                    // there, the station is moved to the hidden genre.
                    String genreName = GenreDAO.getInstance().getGenreNameById(station.getGenreId());
                    if (TextUtils.isEmpty(genreName)) {
                        // Setting the flag makes saveGenre mark the hidden genre row as hidden if
                        // it is inserted now; it is inserted only the first time, because
                        // saveGenre skips ids that already exist.
                        isHiddenStation = true;
                        saveGenre(hiddenGenreId, hiddenGenreName, isHiddenStation);
                        saveStationGenre(hiddenGenreId, hiddenGenreName, station);
                    } else {
                        saveGenre(station.getGenreId(), genreName, false);
                        saveStationGenre(station.getGenreId(), genreName, station);
                    }
                // 3. Genre Name only
                } else if (!TextUtils.isEmpty(station.getGenre())) {
                    // Case 3 mirrors case 2: the id is looked up by name, and an unknown name
                    // sends the station to the hidden genre.
                    String genreId = GenreDAO.getInstance().getGenreIdByName(station.getGenre());
                    if (TextUtils.isEmpty(genreId)){
                        isHiddenStation = true;
                        saveGenre(hiddenGenreId, hiddenGenreName, isHiddenStation);
                        saveStationGenre(hiddenGenreId, hiddenGenreName, station);
                    } else {
                        saveGenre(genreId, station.getGenre(), false);
                        saveStationGenre(genreId, station.getGenre(), station);
                    }
                } else {
                    // neither Genre ID nor Name: fall back to the hidden genre
                    saveGenre(hiddenGenreId, hiddenGenreName, isHiddenStation);
                    saveStationGenre(hiddenGenreId, hiddenGenreName, station);
                }

            }
        }
    }
}
