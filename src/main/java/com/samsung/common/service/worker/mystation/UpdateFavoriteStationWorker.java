/*
 * Sends one station's banned song ids to the server and echoes the station back. doWork2 wraps
 * each ban-list id in a BanSong, puts them in a FavStation, bundles that into an
 * UpdateFavStationRequest and subscribes. onApiHandled replies with the same station either way,
 * adding the server's error code on failure. The local database is not touched.
 */
package com.samsung.common.service.worker.mystation;

import android.content.Context;

import com.samsung.common.model.Station;
import com.samsung.common.model.favorite.BanSong;
import com.samsung.common.model.favorite.FavStation;
import com.samsung.common.model.favorite.UpdateFavStationRequest;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class UpdateFavoriteStationWorker extends BaseWorker {

    private Station station;

    /**
     * Constructor
     *
     * @param context Context
     * @param ownerId Owner ID
     * @param requestId Request ID (Request ID for response)
     * @param station A station to be updated
     * @param iface RadioServiceInterface
     */
    public UpdateFavoriteStationWorker(Context context, int ownerId, int requestId, Station station, RadioServiceInterface iface) {
        super(context, ownerId, requestId, 219, iface);
        this.station = station;
    }

    @Override
    public void doWork2() {
        // The list holds only this.station, so the loop below runs once and this.station inside it
        // is the same object as the loop variable.
        List<Station> stations = new ArrayList<>();
        stations.add(this.station);

        ArrayList<FavStation> mFavStationList = new ArrayList<>();

        for (Station station : stations) {
            ArrayList<BanSong> mBanSongList = new ArrayList<>();
            // getBanSongList must return a non-null list; an empty list sends a FavStation with no
            // banned songs.
            for (String songId : this.station.getBanSongList()) {
                BanSong banSong = new BanSong(songId);
                mBanSongList.add(banSong);
            }

            // The second FavStation argument is the same fixed string literal for every station.
            FavStation favStation = new FavStation(station.getStationId(), "soribada", mBanSongList);
            mFavStationList.add(favStation);
        }

        MLog.debug("UpdateFavoriteStationWorker", "doWork", "Send BanSong API");
        getRadioTransport().updateFavStation(this.ownerId, null, new UpdateFavStationRequest(mFavStationList))
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<>(this.ownerId, this.requestType, this));
    }

    @Override
    public String getWorkerName() {
        return UpdateFavoriteStationWorker.class.getSimpleName();
    }

    @Override
    public void onApiHandled(int requestId, int requestType, int result, Object obj, int errorCode) {
        super.onApiHandled(requestId, requestType, result, obj,errorCode);
        if (result == 0) {
            sendResponse(0, station);
        } else {
            // On failure the caller still gets the station, with the server's result and error
            // code.
            sendResponse(result, station, errorCode);
        }
    }
}
