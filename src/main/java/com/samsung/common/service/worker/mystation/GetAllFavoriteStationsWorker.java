/*
 * Brings the local favorite stations (my-station type "01") in line with the server's favorite
 * list. doWork2 requests the list. On a 0 result with a non-null list, onApiHandled first deletes
 * local type-"01" rows the server no longer returns, sparing the deep-link station, then inserts
 * the stations not yet stored until the table holds 50 my stations. Deleting first matters because
 * the insert step counts stored rows to find free slots. Hidden stations met before the limit is
 * reached are also written to the station table under the hidden genre id, unless already there,
 * and that genre is created as an invisible genre when missing.
 */
package com.samsung.common.service.worker.mystation;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.common.model.FavoriteStationInfo;
import com.samsung.common.model.Genre;
import com.samsung.common.model.Station;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.GenreDAO;
import com.samsung.common.provider.dao.MyStationDAO;
import com.samsung.common.provider.dao.StationDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class GetAllFavoriteStationsWorker extends BaseWorker<FavoriteStationInfo> {

    public GetAllFavoriteStationsWorker(Context context, int ownerId, int requestId,
            RadioServiceInterface callback) {
        super(context, ownerId, requestId, 203, callback);
    }

    @Override
    public void doWork2() {

        MLog.error("GetAllFavoriteStationsWorker", "doWork", "Call API");
        // 500 is the same value GetAllPersonalStationWorker passes for its list request.
        getRadioTransport().getAllFavoriteStations(this.ownerId, null, 500).subscribeOn(getScheduler()).subscribe(
                new BaseSubscriber(this.ownerId, this.requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "GetAllFavoriteStationsWorker";
    }

    @Override
    public void onApiHandled(int requestId, int worker, int response, FavoriteStationInfo data, int missionId) {
        super.onApiHandled(requestId, worker, response, data, missionId);
        // A non-zero result changes nothing locally beyond the base handling.
        if (response == 0) {
            List<Station> stationList = data.getStationList();
            if (stationList != null) {
                // E.g. with 50 stations stored and 3 of them no longer on the server, the delete
                // frees 3 slots for addToMyStations.
                deleteStaleMyStations(stationList,
                        "01");
                addToMyStations(stationList);
            } else {
                MLog.error("GetAllFavoriteStationsWorker", "onApiHandled",
                        "GET_ALL_FAVORITE_STATIONS stationData is null favorite stations from request " + requestId);
            }
        }
    }

    /**
     * Delete stations of the given type which are not included in the provided result,
     * keeping the deep link station
     * 
     * @param stationList The result
     * @param stationType Mark indicating which station type to check
     */
    private void deleteStaleMyStations(List<Station> stationList, String stationType) {
        String deepLinkStationId = Pref.getString("com.samsung.radio.fragment.deep_link_station_id", null);
        // build the selection of stations to delete
        if (stationList.size() > 0) {
            int count = 0;
            StringBuffer notInDeleteMyStations = new StringBuffer();
            // For server ids a and b and deep-link id d the selection becomes:
            // mystation_station_id not in ('a', 'b', 'd') and mystation_type = '01'.
            notInDeleteMyStations.append("mystation_station_id").append(" not in (");
            for (Station station : stationList) {
                MLog.debug("GetAllFavoriteStationsWorker", "notInDeleteMyStation", "DeepLink(" + deepLinkStationId + ") Station(" + station.getStationId() + ")");
                
                if (count != 0) {
                    notInDeleteMyStations.append(", ");
                }
                // Quotes are doubled, so an id such as it's becomes 'it''s' inside the literal.
                notInDeleteMyStations.append("'" + escapeSql(station.getStationId()) + "'");
                count++;
            }

            // add deep link id to no delete query
            if (!TextUtils.isEmpty(deepLinkStationId)) {
                // The list is non-empty here, so the separator always follows an earlier id.
                notInDeleteMyStations.append(", ");
                notInDeleteMyStations.append("'" + escapeSql(deepLinkStationId) + "'");
            }
            notInDeleteMyStations.append(") and mystation_type = '" + stationType + "'");
            MLog.debug("GetAllFavoriteStationsWorker", "notInDeleteMyStation", "Selection => " + notInDeleteMyStations.toString());
            MyStationDAO.getInstance().deleteWhere(notInDeleteMyStations.toString());
        } else {

            // when deep link station id is empty then delete all stations
            if (TextUtils.isEmpty(deepLinkStationId)) {
                MLog.debug("GetAllFavoriteStationsWorker", "notInDeleteMyStation", "DeepLink Station is empty");
                MyStationDAO.getInstance().deleteWhere("mystation_type = '" + stationType + "'");
            } else {
                MyStationDAO.getInstance().deleteWhere(
                        "mystation_type = '" + stationType + "' and "
                                + "mystation_station_id != '" + escapeSql(deepLinkStationId) + "'");
            }

        }
    }

    // doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        // A null value stays null; concatenated, it would appear in the selection as 'null'.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Inserts the stations not yet stored, up to the station limit
     * 
     * @param stationList The stations to be inserted
     */
    private void addToMyStations(List<Station> stationList) {
        int numMyStations = MyStationDAO.getInstance().countMyStations();
        // The limit counts all stored my stations. E.g. 47 stored leaves 3 slots, so at most 3 new
        // stations are inserted; with 50 or more stored, available is zero or negative and nothing
        // is added.
        int available = 50 - numMyStations;
        MLog.info("GetAllFavoriteStationsWorker", "addToMyStations", "numMyStations - " + numMyStations + ", available - " + available);

        ArrayList<Station> candidates = new ArrayList<Station>();

        for (Station station : stationList) {
            // Once the limit is reached the loop stops, so later stations are neither inserted nor
            // saved as hidden stations.
            if (available <= 0) {
                break;
            }

            // hidden station should be saved manually
            if (station.isHiddenStation())
                saveStationInfo(station);

            // Stations already stored do not use up a slot.
            if (!MyStationDAO.getInstance().hasStation(station.getStationId())) {
                candidates.add(station);
                available--;
            }
        }

        // insert station filter
        if (candidates.size() > 0) {
            // All new stations are inserted in one batch after the loop.
            MyStationDAO.getInstance().insertStations(candidates);
        }

        // The comparison is with the whole list, so already-stored stations also trigger this log.
        if (candidates.size() < stationList.size()) {
            MLog.error("GetAllFavoriteStationsWorker", "addToMyStations",
                    "Some stations are not added to \"My Stations\" candidate size - " + candidates.size() + ", original size - " + stationList.size());
        }
    }

    /**
     * Creates the genre as an invisible genre if it is not stored yet
     */
    private Genre ensureGenre(String genreId, String genreName, boolean hidden) {

        Genre newGenre = null;
        // Returns null when the genre is already stored, and the new genre otherwise; the created
        // genre is invisible and flagged hidden only on request.
        if (!GenreDAO.getInstance().hasGenre(genreId)) {

            newGenre = Genre.createGenre(genreId, genreName, "1");
            newGenre.setVisible(0);
            if (hidden) {
                newGenre.setHiddenGenre(true);
            }
            GenreDAO.getInstance().insertNotify(newGenre);
        }
        return newGenre;
    }

    /**
     * Stores the station in the station table, not the my-station table, always with type "01",
     * the given genre and an invisible genre; a null station is only logged.
     */
    private void saveStationGenre(String genreId, String genreName, Station station) {
        if (station == null) {
            MLog.error("GetAllFavoriteStationsWorker", "addStation", "Station is empty");
        } else {
            station.setStationType("01");

            if (!TextUtils.equals(genreName, station.getGenre())) {
                station.setGenre(genreName);
            }
            if (!TextUtils.equals(genreId, station.getGenreId())) {
                station.setGenreId(genreId);
            }
            station.setGenreVisible(0);

            // The station is stored with type "01" and an invisible genre.
            StationDAO.getInstance().insertStation(station, true);
        }
    }
    
    /**
     * Save station information to the DB including stations of unknown genre
     * 
     * @param station The station to insert
     */
    private void saveStationInfo(Station station) {
        if (station == null) {
            MLog.error("GetAllFavoriteStationsWorker", "saveStationInfoToDB", "Station is empty");
        } else {

            // A station already in the station table is left as is, including its genre.
            Station storedStation = StationDAO.getInstance().getStation(station.getStationId());
            if (storedStation != null) {
                MLog.error("GetAllFavoriteStationsWorker", "saveStationInfoToDB", "Station is already existed (" + station.getStationId() + ")");
            } else {
                String sGenreId = "99999999";
                String sGenreName = "Hidden Genre";
    
                // control the hidden genre
                boolean isHidden = station.isHiddenStation();
                // Hidden stations ignore their own genre fields and always go under the hidden
                // genre id.
                if (isHidden) {
    
                    // make hidden genre
                    ensureGenre(sGenreId, sGenreName, isHidden);
    
                    // save station
                    saveStationGenre(sGenreId, sGenreName, station);
    
                } else {
                    
                    // normal case
                    MLog.debug("GetAllFavoriteStationsWorker", "saveStationInfoToDB", "Genre (" + station.getGenre() + ") GenreID(" + station.getGenreId() + ")");
                    
                    // With both fields present they are used as given, and ensureGenre creates
                    // that genre if it is not stored yet. When neither field is set, the hidden
                    // genre id and name stay but isHidden is false, so a genre created then is not
                    // flagged hidden.
                    if (!TextUtils.isEmpty(station.getGenreId()) && !TextUtils.isEmpty(station.getGenre())) {

                        sGenreId = station.getGenreId();
                        sGenreName = station.getGenre();

                    } else if (!TextUtils.isEmpty(station.getGenreId())) {
                        // exist only genre id
                        sGenreId = station.getGenreId();
                        // Only the id is known, so the name comes from the stored genres; an
                        // unknown id switches the station to the hidden genre.
                        sGenreName = GenreDAO.getInstance().getGenreNameById(sGenreId);
                        if (TextUtils.isEmpty(sGenreName)) {
                            sGenreName = "Hidden Genre";
                            sGenreId = "99999999";
                            isHidden = true;
                        }

                    } else if (!TextUtils.isEmpty(station.getGenre())) {
                        // exist only genre
                        sGenreName = station.getGenre();
                        // Only the name is known, so the id is looked up; an unknown name likewise
                        // falls back to the hidden genre.
                        sGenreId = GenreDAO.getInstance().getGenreIdByName(sGenreName);
                        if (TextUtils.isEmpty(sGenreId)) {
                            sGenreName = "Hidden Genre";
                            sGenreId = "99999999";
                            isHidden = true;
                        }
                    }
    
                    // save genre; an unknown genre becomes the hidden genre
                    ensureGenre(sGenreId, sGenreName, isHidden);
    
                    // save station genre
                    saveStationGenre(sGenreId, sGenreName, station);
                }
            }
        }
    }
}
