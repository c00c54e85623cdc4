/*
 * Creates a personal station seeded with the deep link's artist and an optional track, can rename
 * it or add extra seeds, and can then play it. execute binds the API service, and that connection
 * sends the create request. The result for code 207 carries the new Station. If the link names a
 * station, or the server flags the station for an update, createUpdatedStation builds an update
 * request, and its result (code 210) gives the final station id; otherwise playback follows at
 * once. Playback is a second bind, to the playback service, whose connection plays
 * createdStationId, so that field must be set before that bind.
 */
package com.samsung.common.deeplink.task;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.samsung.common.cocktail.libinterface.CockTailConstants.PlaybackIntent.PlayType;
import com.samsung.common.cocktail.libinterface.CockTailConstants.PlaybackIntent.StationType;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.model.Artist;
import com.samsung.common.model.Seed;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.model.mystation.UpdatedStation;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.util.ArrayList;

/**
 * DeepLink task for create station based on the requested artist and track
 */
public class ServiceCreateTask extends DeepLinkTask implements ServiceConnection, OnApiHandleCallback {
    private static final String TAG = ServiceCreateTask.class.getSimpleName();

    private String artist = null;
    private String artistId = null;
    private String track = null;
    private String trackId = null;
    private String stationName = null;
    private String seedList = null;

    /**
     * Set from the create result and overwritten by the update result. The playback connection
     * reads it, so it stays null if neither result succeeded.
     */
    private String createdStationId = null;

    private boolean shouldPlay = false;

    private MilkServiceHelper milkServiceHelper = null;
    private RadioPlaybackServiceHelper radioPlaybackServiceHelper = null;

    public ServiceCreateTask(Uri deeplinkUri, boolean shouldPlay) {
        super(null, deeplinkUri);
        this.shouldPlay = shouldPlay;

        artist = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.ARTIST, deeplinkUri);
        artistId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.ARTIST_ID, deeplinkUri);
        track = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.TRACK, deeplinkUri);
        trackId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.TRACK_ID, deeplinkUri);
        stationName = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.STATION, deeplinkUri);
        seedList = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.SEED_LIST, deeplinkUri);

        milkServiceHelper = MilkServiceHelper.getInstance(MilkApplication.getContext());
        radioPlaybackServiceHelper = RadioPlaybackServiceHelper.getSharedHelper(MilkApplication.getContext());
    }

    @Override
    public boolean isValid() {
        // Only the artist seed is required. Track, station name and seed list are optional extras.
        return !TextUtils.isEmpty(artist) && !TextUtils.isEmpty(artistId);
    }

    @Override
    public void execute() {
        milkServiceHelper.bindCounted(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if ("com.samsung.common.service.MilkService".equals(name.getClassName())) {
            Artist seedArtist = new Artist(artistId, artist);
            ArrayList<Artist> artistSeedList = new ArrayList<Artist>();
            artistSeedList.add(seedArtist);

            Track seedTrack = null;
            // A track seed is added only when both the title and the id are present. If either is
            // missing, the station is created from the artist alone.
            if (!TextUtils.isEmpty(track) && !TextUtils.isEmpty(trackId)) {
                seedTrack = new Track();
                seedTrack.setTrackTitle(track);
                seedTrack.setTrackId(trackId);
            }

            milkServiceHelper.createPersonalStation(this, seedTrack, artistSeedList, false);
        } else if ("com.samsung.common.service.playback.PlaybackService".equals(name.getClassName())) {
            // Plays from the link's track id, which may be absent, as a user station with forced
            // playback.
            radioPlaybackServiceHelper.playStation(createdStationId, trackId, PlayType.FORCE_PLAY, StationType.MY_STATION, null);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onApiCalled(int id, int what) {
    }

    @Override
    public void onApiHandled(int id, int what, int status, Object extra, Object[] extras) {
        switch (what) {
            case 207:
                MLog.debug(TAG, "onApiHandled", "Create station : " + status);

                switch (status) {
                    case 0:
                        Station station = (Station) extra;
                        if (station != null) {
                            MLog.debug(TAG, "onApiHandled", "Create station : " + station);
                            createdStationId = station.getStationId();
                            
                            // An update is sent when the link gives a station name or the server
                            // marks the station as needing an update. In that case playback waits
                            // for the update result instead of starting here.
                            if ((TextUtils.isEmpty(stationName) == false)
                                    || (station.getNeedUpdateStationInfo() == Station.NEED_STATION_UPDATE)) {
                                UpdatedStation updatedStation = createUpdatedStation(station);
                                ArrayList<UpdatedStation> stationList = new ArrayList<UpdatedStation>();
                                stationList.add(updatedStation);
                                milkServiceHelper.updatePersonalStations(this, stationList);
                            } else if (shouldPlay) {
                                radioPlaybackServiceHelper.bindCounted(this);
                            }
                        }
                        break;
                }
                break;
            case 210:
                MLog.debug(TAG, "onApiHandled", "Update personal station : " + status);

                switch (status) {
                    case 0:
                        UpdatedStation updatedStation = (UpdatedStation) extra;
                        
                        if (updatedStation != null) {
                            // Playback after an update uses the id returned by the update,
                            // replacing the id from creation.
                            createdStationId = updatedStation.getStationId();
                            if (shouldPlay) {
                                radioPlaybackServiceHelper.bindCounted(this);
                            }                            
                        }
                        
                        break;
                }
                break;
        }
    }

    /**
     * Builds the update request from the created station. It keeps the server's name unless the
     * link supplies a different, non-empty name. It then adds each seed from the link's seed list
     * whose id the station does not already hold. Returns null only when the station is null.
     */
    private UpdatedStation createUpdatedStation(Station cachedstation) {
        if (cachedstation == null) {
            return null;
        }

        UpdatedStation station = null;

        if (TextUtils.isEmpty(stationName)
                || TextUtils.equals(stationName, cachedstation.getStationName())) {
            // Station Name is not changed
            station = new UpdatedStation("update", cachedstation);
        } else {
            MLog.debug(TAG, "canUpdateStation",
                            "Station Name is Changed (" + cachedstation.getStationName() + ") ==> (" + stationName + ")");
            station = new UpdatedStation("update", stationName, cachedstation);
        }

        // update seed list
        ArrayList<Seed> seedList = DeepLinkUtils.parseSeeds(this.seedList);
        // A null or empty parsed seed list leaves the request with at most a name change.
        if ((seedList != null) && (seedList.size() != 0)) {
            ArrayList<Seed> cachedSeedList = cachedstation.getSeedList();
            for (Seed seed : seedList) {
                boolean isExist = false;
                // A linear scan by seed id, one pass over the station's seeds for each link seed.
                // A seed id repeated in the link list is checked only against the station's seeds,
                // so it is added once per occurrence.
                for (Seed cachedSeed : cachedSeedList) {
                    if (TextUtils.equals(cachedSeed.getSeedId(), seed.getSeedId())) {
                        isExist = true;
                        break;
                    }
                }

                // check if seed has already registered. if not, add it
                if (!isExist) {
                    MLog.debug(TAG, "getEditedStation", "Seed Added (" + seed.getSeedName() + ")");
                    String seedType;
                    // Seed types "1" and "01" are sent as "01", and every other value, including
                    // null, as "02". For example, a seed of type "1" becomes "01" and one of type
                    // "3" becomes "02".
                    if (TextUtils.equals("1", seed.getSeedType()) || TextUtils.equals("01", seed.getSeedType())) {
                        seedType = "01";
                    } else {
                        seedType = "02";
                    }
                    // The new seed is tied to the created station's id, and the remaining
                    // arguments are fixed values.
                    Seed newSeed = Seed.createSeed(0, seedType, seed.getSeedId(), seed.getSeedName(),
                                                   seed.getCoverArtUrl(), cachedstation.getStationId(), null,
                                                   false, null);
                    station.updateReqAddSeed(newSeed);
                }
            }
        }

        return station;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
