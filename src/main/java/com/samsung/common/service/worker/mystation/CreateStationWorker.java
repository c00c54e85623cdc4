/*
 * Creates a personal station on the server from a track when the track has both a title and an id,
 * otherwise from the first artist in the list. The request goes to the extra server when it has a
 * non-empty base url, else to the radio server, and a BaseSubscriber reports back to onApiHandled.
 * On success the returned station is typed "02", every seed gets its station id, and it is flagged
 * as a my station and inserted locally. When the request came from a deep link, the previous
 * deep-link station is deleted and the new id replaces it in preferences.
 */
package com.samsung.common.service.worker.mystation;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.Artist;
import com.samsung.common.model.Seed;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.model.UserInfo;
import com.samsung.common.model.mystation.MyStationInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.MyStationDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class CreateStationWorker extends BaseWorker {

    private List<Artist> artists;

    private Track track;

    /**
     * Sent as "1" or "0", and on success decides whether the deep-link preference is rewritten.
     */
    private boolean fromDeepLink;

    public CreateStationWorker(Context context, int ownerId, int requestId,
            RadioServiceInterface callback, Track track, List<Artist> artists, boolean fromDeepLink) {
        super(context, ownerId, requestId, 207, callback);
        this.track = track;
        this.artists = artists;
        this.fromDeepLink = fromDeepLink;
    }

    @Override
    public void doWork2() {
        UserInfo userInfo = SamsungLogin.getInstance().getUserInfo();
        // Only the first artist is used; a null or empty list leaves artistId and artistName null,
        // and they are sent as null.
        Artist artist = getFirstArtist();

        // A non-empty base url here routes every request below to the extra server.
        String extraUrl = getExtraTransport().getBaseUrl();

        String artistId = null;
        String artistName = null;

        if (artist != null) {
            artistName = artist.getArtistName();
            artistId = artist.getArtistID();
        }

        // default not adult
        String isAdult = "0";
        // Unlike the add-favorite workers, a missing user does not stop the request; the adult
        // flag simply stays "0".
        if (userInfo != null) {
            isAdult = userInfo.getIsAdult();
        }

        // default create by artist
        String whereType = "01";
        String trackName = null;
        String trackId = null;
        
        // Both title and id must be non-empty: a track with an id but an empty title keeps
        // whereType "01" and creates by artist.
        if (track != null && !TextUtils.isEmpty(track.getTrackTitle()) && !TextUtils.isEmpty(track.getTrackId())) {
            // can create by track
            whereType = "02";
            trackName = track.getTrackTitle();
            trackId = track.getTrackId();
        }

        String srcType = "soribada";
        String deepLink = fromDeepLink ? "1" : "0";

        // The reference comparison works because whereType only ever holds one of the two string
        // literals, and equal literals are the same interned object.
        if (whereType == "02") {

            if (TextUtils.isEmpty(trackId) == false && TextUtils.isEmpty(trackName) == false) {
                MLog.debug("CreateStationWorker", "doWork", "Start Create Personal Station By Track");
                if (!TextUtils.isEmpty(extraUrl)) {
                    MLog.debug("CreateStationWorker", "doWork", "Connect to Extra Server (" + extraUrl + ") ");
                    getExtraTransport().createPersonalStation(ownerId, null, isAdult,
                            getExplicitSetting(), srcType, whereType, artistId, artistName, trackId,
                            trackName, deepLink).subscribeOn(getScheduler()).subscribe(
                            new BaseSubscriber(ownerId, requestType, this));
                } else {
                    MLog.debug("CreateStationWorker", "doWork", "Connect to Radio Server");
                    getRadioTransport().createPersonalStation(ownerId, null, isAdult,
                            getExplicitSetting(), srcType, whereType, artistId, artistName, trackId,
                            trackName, deepLink).subscribeOn(getScheduler()).subscribe(
                            new BaseSubscriber(ownerId, requestType, this));
                }
            } else {
                MLog.error("CreateStationWorker", "doWork", "track info is empty");
            }
        } else {
            // create by artist (default)
            MLog.debug("CreateStationWorker", "doWork", "Start Create Personal Station By Artist");
            if (!TextUtils.isEmpty(extraUrl)) {
                MLog.debug("CreateStationWorker", "doWork", "Connect to Extra Server (" + extraUrl + ") ");
                // The artist path sends null for the track id and name.
                getExtraTransport().createPersonalStation(ownerId, null, isAdult, getExplicitSetting(),
                        srcType, whereType, artistId, artistName, null, null, deepLink).subscribeOn(getScheduler()).subscribe(
                        new BaseSubscriber(ownerId, requestType, this));
            } else {
                MLog.debug("CreateStationWorker", "doWork", "Connect to Radio Server");
                getRadioTransport().createPersonalStation(ownerId, null, isAdult, getExplicitSetting(),
                        srcType, whereType, artistId, artistName, null, null, deepLink).subscribeOn(getScheduler()).subscribe(
                        new BaseSubscriber(ownerId, requestType, this));
            }
        }
    }

    @Override
    public String getWorkerName() {
        return "CreateStationWorker";
    }

    @Override
    public void onApiHandled(int requestId, int worker, int response, Object data, int missionId) {

        super.onApiHandled(requestId, worker, response, data, missionId);

        if (response == 0) {

            // On success the data is expected to be a MyStationInfo; its station is changed in
            // place before storing.
            MyStationInfo myStationInfo = (MyStationInfo)data;
            Station station = myStationInfo.station;
            
            MLog.debug("CreateStationWorker", "onApiHandled", station.toString());
            
            // set station type manually
            station.setStationType("02");

            // set station id between seed and station mannually
            ArrayList<Seed> seeds = station.getSeedList();
            // Each seed takes the new station's id so the seeds link to the stored station.
            for (Seed seed : seeds) {
                seed.setStationId(station.getStationId());
            }
            station.setSeedList(seeds);
            station.setIsMyStation(1);

            // insert my station to DB
            if (MyStationDAO.getInstance().insertStation(station, true) <= 0) {
                // The insert failed, so the deep-link preference is left untouched and the answer
                // is 1 with -99999.
                sendResponse(1, null, -99999);
            } else {

                // delete previous deeplink station if newly
                // created.
                if (fromDeepLink) {
                    // The old id is read and its row deleted before the preference is overwritten;
                    // in the other order the previous station would be left behind. E.g. stored
                    // "A", new "B": row A is deleted and the preference becomes "B".
                    String deepLinkStationId = Pref.getString("com.samsung.radio.fragment.deep_link_station_id", null);
                    if (!TextUtils.isEmpty(deepLinkStationId)) {
                        String[] stationaIds = new String[] {
                                deepLinkStationId
                        };
                        MyStationDAO.getInstance().deleteStations(stationaIds);
                    }

                    // insert newly created station id to preference:
                    // deep_link_station
                    Pref.putString("com.samsung.radio.fragment.deep_link_station_id", station.getStationId());
                }
                // Success answers with the stored station only, no tag or flag.
                sendResponse(0, station);
            }

        } else {
            // A server error is forwarded with its missionId and no station.
            sendResponse(response, null, missionId);
        }
    }

    public String getExplicitSetting() {

        if (!Pref.contains("com.samsung.radio.settings.explicitcontent")) {
            MLog.debug(getWorkerName(), "getExplicitSetting",
                    "Key not found for:com.samsung.radio.settings.explicitcontent - loading default value");
        }
        // A missing key falls back to 0, returned as "0".
        int explicitVal = Pref.getInt("com.samsung.radio.settings.explicitcontent",
                0);
        return explicitVal + "";
    }

    private Artist getFirstArtist() {
        if (artists == null || artists.size() == 0) {
            return null;
        }
        return artists.get(0);
    }

}
