/*
 * Removes favourite stations from the local my-station table, telling the server first when the
 * user is logged in. For device users (no user info or type "-1") a background thread deletes
 * locally and replies. For other users doWork2 sends all ids to the server, and onApiHandled runs
 * the same local delete only after the server reports success. removeStationsFromDb clears the
 * stored deep-link id if it is among the removed ids, starts removeHiddenStation for each id, and
 * deletes all ids from MyStationDAO in one call. removeHiddenStation runs on its own thread and
 * removes hidden stations from the station table, along with their hidden genre once no station
 * uses it.
 */
package com.samsung.common.service.worker.mystation;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.Genre;
import com.samsung.common.model.Station;
import com.samsung.common.model.UserInfo;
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

public class RemoveFavoriteStationsWorker extends BaseWorker {

    /**
     * Ids to remove. Their order is kept in the array handed to the DAO.
     */
    private List<String> stationIds;

    /**
     * Constructor
     *
     * @param context Context
     * @param ownerId Owner ID
     * @param requestId Request ID (Request ID for response)
     * @param stationIds Station IDs to be removed
     * @param iface RadioServiceInterface
     */
    public RemoveFavoriteStationsWorker(Context context, int ownerId, int requestId, List<String> stationIds, RadioServiceInterface iface) {
        // Request type 205 is passed back to onApiHandled through the subscriber.
        super(context, ownerId, requestId, 205, iface);
        this.stationIds = stationIds;
    }

    @Override
    public void doWork2() {
        final UserInfo userInfo = SamsungLogin.getInstance().getUserInfo();
        if (userInfo == null || "-1".equals(userInfo.getUserType())) {
            // Device User
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Success follows the same rule as the server path: result 0 only when at
                    // least one row was deleted, otherwise result 1 with -99999.
                    boolean result = removeStationsFromDb();
                    if (result) {
                        sendResponse(0, null);
                    } else {
                        sendResponse(1, null, -99999);
                    }
                }
            }).start();
        } else {
            // Samsung Account User
            getRadioTransport()
                    .removeFavStation(this.ownerId, null, joinStrings(stationIds))
                    .subscribeOn(getScheduler())
                    .subscribe(new BaseSubscriber<>(this.ownerId, this.requestType, this));
        }
    }

    @Override
    public String getWorkerName() {
        return RemoveFavoriteStationsWorker.class.getSimpleName();
    }

    @Override
    public void onApiHandled(int requestId, int requestType, int result, Object obj, int errorCode) {
        super.onApiHandled(requestId, requestType, result, obj, errorCode);

        if (result == 0) {
            // Local rows are deleted only after server success, so a failed server call leaves the
            // local table as it was.
            boolean deleted = removeStationsFromDb();
            if (deleted) {
                sendResponse(0, null);
            } else {
                sendResponse(1, null, -99999);
            }
        } else {
            sendResponse(result, null, errorCode);
        }
    }

    /**
     * Removes stations from DB.
     *
     * @return True if succeeded, otherwise false
     */
    private boolean removeStationsFromDb() {
        // The array has exactly one slot per id and is filled in list order by the loop below.
        String[] stationsIdList = new String[stationIds.size()];
        String deepLinkStationId = Pref.getString("com.samsung.radio.fragment.deep_link_station_id", null);
        int i = 0;
        for (String stationId : stationIds) {
            // Clearing the stored id means the deep-link checks elsewhere, such as the local-path
            // condition in GetPersonalStationInfoWorker, stop matching a removed station.
            // TextUtils.equals handles a null pref value.
            if (TextUtils.equals(deepLinkStationId, stationId)) {
                Pref.remove("com.samsung.radio.fragment.deep_link_station_id");
            }
            stationsIdList[i] = stationId;
            i++;

            // delete hidden Station if needed
            removeHiddenStation(stationId);
        }

        int countOfDeleted = MyStationDAO.getInstance().deleteStations(stationsIdList);
        // Example: three ids of which only one is in the table gives a count of 1, so true; if
        // none match, the count is 0 and the caller gets result 1.
        return countOfDeleted > 0;
    }

    private void removeHiddenStation(final String stationId) {
        // An empty or null id is skipped without starting a thread.
        if (TextUtils.isEmpty(stationId)) {
            MLog.debug("RemoveFavoriteStationsWorker", "removeHiddensStation", "Station ID is empty");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // check if need to delete hidden station
                Station station = StationDAO.getInstance().getStation(stationId);
                // Only stations flagged hidden are deleted from the station table; ordinary
                // stations stay.
                if (station == null || !station.isHiddenStation()) return;

                // The genre id is read before the delete, because the station row is gone
                // afterwards.
                String genreId = station.getGenreId();

                // delete from Station DB
                StationDAO.getInstance().deleteStation(stationId, false);
                MLog.debug("RemoveFavoriteStationsWorker", "removeHiddensStation", "Hidden Station(" + stationId + ") is removed");

                // delete hidden Genre if needed
                if (!TextUtils.isEmpty(genreId)) {
                    ArrayList<Genre> genreList = GenreDAO.getInstance().getAllGenres();
                    if (genreList == null) return;
                    for(Genre genre : genreList) {
                        if (TextUtils.equals(genre.getGenreId(), genreId) && genre.isHiddenGenre()) {
                            // The genre is deleted only when its id matches, it is flagged hidden,
                            // and no station still counts under it. The count runs after the
                            // deleteStation above, so the removed station is not counted; the loop
                            // stops after the first deletion.
                            if (StationDAO.getInstance().countByGenre(genreId) <= 0) {
                                GenreDAO.getInstance().deleteById(genreId);

                                MLog.debug("RemoveFavoriteStationsWorker", "removeHiddensStation", "Hidden Genre(" + genre.getGenreName() + ") is removed");
                                break;
                            }
                        }
                    }
                }

            }
        }).start();
    }

}
