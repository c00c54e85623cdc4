/*
 * Brings the local personal stations in line with the server's personal list. On a 0 result with a
 * non-null list, onApiHandled first normalizes each station, giving type "05" to those whose genre
 * is "SMART" and "02" to the rest. It then deletes stale local rows of each of the two types
 * separately, sparing the deep-link station. Finally it inserts new stations until 50 my stations
 * are stored, also storing missing seeds of non-smart stations. Normalizing must come first, since
 * the delete step picks stations by the type set there.
 */
package com.samsung.common.service.worker.mystation;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.common.model.Seed;
import com.samsung.common.model.Station;
import com.samsung.common.model.mystation.MyPersonalStationInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.MyStationDAO;
import com.samsung.common.provider.dao.StationSeedDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class GetAllPersonalStationWorker extends BaseWorker {

    public GetAllPersonalStationWorker(Context context, int ownerId, int requestId,
            RadioServiceInterface callback) {
        super(context, ownerId, requestId, 208, callback);
    }

    @Override
    public void doWork2() {

        MLog.error("GetAllPersonalStationWorker", "doWork", "Start Get All Personal Station");
        // 500 is the same value GetAllFavoriteStationsWorker passes for its list request.
        getRadioTransport().getAllPersonalStations(this.ownerId, null, 500).subscribeOn(getScheduler()).subscribe(
                new BaseSubscriber(this.ownerId, this.requestType, this));
    }

    @Override
    public String getWorkerName() {
        return null;
    }

    @Override
    public void onApiHandled(int requestId, int worker, int response, Object data, int missionId) {
        super.onApiHandled(requestId, worker, response, data, missionId);

        if (response == 0) {

            // On success the data is expected to be a MyPersonalStationInfo.
            MyPersonalStationInfo myPersonalStationInfo = (MyPersonalStationInfo)data;
            List<Station> stationDatas = myPersonalStationInfo.getStationList();
            if (stationDatas != null) {
                MLog.info("GetAllPersonalStationWorker", "onApiHandled", "Got " + stationDatas.size() + " personal stations from request " + requestId);

                normalizePersonalStations(stationDatas);

                // deleting normal type personal stations
                deleteStaleMyStations(stationDatas, "02");

                // deleting smart type personal stations
                deleteStaleMyStations(stationDatas, "05");

                // adding latest my stations
                addToMyStations(stationDatas);
            } else {
                MLog.error("GetAllPersonalStationWorker", "onApiHandled",
                        "GET_ALL_PERSONAL_STATIONS stationData is null personal stations from request " + requestId);
            }
        }
    }

    private void normalizePersonalStations(List<Station> stationDatas) {
        for (Station station : stationDatas) {

            // The test is exact and case-sensitive, and runs before the genre is overwritten with
            // "PERSONAL".
            if (TextUtils.equals("SMART", station.getGenre())) {
                station.setStationType("05");
            } else {
                station.setStationType("02");
            }
            station.setGenre("PERSONAL");

            ArrayList<Seed> seedList = station.getSeedList();
            // Every seed gets its station's id so stored seeds link to the station.
            for (Seed seed : seedList) {
                seed.setStationId(station.getStationId());
            }
            station.setSeedList(seedList);
        }

    }

    /**
     * @param personalStationData
     * @param stationType
     */
    private void deleteStaleMyStations(List<Station> personalStationData, String stationType) {

        // The preference defaults to null when no deep-link station is stored.
        String deepLinkStationId = Pref.getString("com.samsung.radio.fragment.deep_link_station_id", null);

        // build the selection of stations to delete
        if (personalStationData.size() > 0) {

            int count = 0;
            StringBuffer notInDeleteMyStations = new StringBuffer();
            notInDeleteMyStations.append("mystation_station_id").append(" not in (");
            for (Station station : personalStationData) {

                // Only stations of the requested type enter the list. E.g. A of type "02" and B of
                // type "05" with no deep-link id: the "02" pass keeps A and deletes other "02"
                // rows, and the "05" pass keeps B.
                if (TextUtils.equals(station.getStationType(), stationType)) {

                    // delete if the list doesn't contain the station id and
                    // station id not equal deep link station
                    if (!TextUtils.equals(deepLinkStationId, station.getStationId())) {
                        if (count != 0) {
                            notInDeleteMyStations.append(", ");
                        }
                        notInDeleteMyStations.append("'" + escapeSql(station.getStationId()) + "'");
                        count++;
                    }
                }
            }

            // the deep link station is kept, as when the server list is empty
            if (!TextUtils.isEmpty(deepLinkStationId)) {
                // The loop may add no id, so unlike the favorite worker the separator depends on
                // count.
                if (count != 0) {
                    notInDeleteMyStations.append(", ");
                }
                notInDeleteMyStations.append("'" + escapeSql(deepLinkStationId) + "'");
                count++;
            }

            // If no station matches the type and no deep link id is stored, this gives "not in ()",
            // which the database may reject; the query is still run.
            notInDeleteMyStations.append(") and mystation_type = '" + stationType + "'");
            MyStationDAO.getInstance().deleteWhere(notInDeleteMyStations.toString());
        } else {

            // when deep link station id is empty then delete all stations
            if (TextUtils.isEmpty(deepLinkStationId)) {
                // An empty server list removes every row of this type, except the deep-link
                // station when one is stored.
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
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Inserts the stations not yet stored, up to the station limit, and the
     * missing seeds of non-smart stations
     * 
     * @param stationList
     */
    private void addToMyStations(List<Station> stationList) {

        int numMyStations = MyStationDAO.getInstance().countMyStations();
        // The limit counts all stored my stations. E.g. 48 stored leaves 2 slots; after two new
        // stations the next iteration ends the loop.
        int available = 50 - numMyStations;
        MLog.info("GetAllPersonalStationWorker", "addToMyStations", "numMyStations - " + numMyStations + ", available - " + available);
        ArrayList<Station> candidates = new ArrayList<Station>();

        for (Station station : stationList) {
            if (available <= 0) {
                break;
            }

            // filtering stations we have in the DB
            boolean hasStation = MyStationDAO.getInstance().hasStation(station.getStationId());
            // Stations already stored still reach the seed check below but use no slot.
            if (!hasStation) {
                candidates.add(station);
                available--;
            }
            // insert seed list if not exist.
            ArrayList<Seed> seedList = station.getSeedList();
            for (Seed seed : seedList) {
                // Each seed is looked up by id. For a non-smart station, every missing seed
                // triggers insertAll of the station's whole seed list, so two missing seeds mean
                // two calls with the same list; smart stations never have seeds stored here.
                Seed retrSeed = StationSeedDAO.getInstance().getSeed(seed.getSeedId());
                if (retrSeed == null && !station.isSmartStation()) {
                    if (station.getSeedList().size() > 0) {
                        MLog.info("GetAllPersonalStationWorker", "addToMyStations", "insert seed list - " + station.getStationId());
                        StationSeedDAO.getInstance().insertAll(station.getSeedList());
                    }
                }
            }
        }
        // insert
        if (candidates.size() > 0) {
            // New stations are inserted in one batch after the loop.
            MyStationDAO.getInstance().insertStations(candidates);
        }

        // Already-stored stations also count as not added, so this log can appear when none were
        // dropped.
        if (candidates.size() < stationList.size()) {
            MLog.error("GetAllPersonalStationWorker", "addToMyStations",
                    "Some stations are not added to \"My Stations\" candidate size - " + candidates.size() + ", original size - " + stationList.size());
        }
    }
}
