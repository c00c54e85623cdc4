/*
 * Declares the contract for managing radio stations: keeping and selecting the station list,
 * creating stations of several kinds, maintaining a separate my-station list, and requesting
 * tracks for a station. Track requests take a StationListener, whose onNextTrackReady delivers the
 * current, next and preload tracks, while onStationEvent reports a status code with a message.
 * Only the two my-station add methods declare MaximumMyStationsException, so callers of those must
 * handle it. Most methods identify stations by String id, but updateStationName takes an int
 * stationId.
 */
package com.samsung.radio.service.manager;

import com.samsung.radio.model.Artist;
import com.samsung.radio.model.Station;
import com.samsung.radio.model.Track;
import com.samsung.radio.service.RadioBaseService;
import com.samsung.radio.service.exception.MaximumMyStationsException;

import java.util.Collection;
import java.util.List;

public interface IStationManager {

    /**
     * Each constant carries a short code string, and ERROR_NEXTTRACK_NO_ERROR, with code "None",
     * sits alongside the failure kinds.
     */
    public enum NextTrackError {
        ERROR_NEXTTRACK_TIMEOUT("NextTrackTimeout"), ERROR_NEXTTRACK_ERROR(
                "NextTrackError"), ERROR_NEXTTRACK_MEDIA_OPEN_FAILED(
                "MediaOpenFail"), ERROR_NEXTTRACK_MEDIA_OPEN_TIMEOUT(
                "MediaOpenTimeout"), ERROR_NEXTRACK_MEDIA_PLAYER_ERROR(
                "MediaPlayerError"), ERROR_NEXTTRACK_MEDIA_READ_ERROR(
                "MediaReadError"), ERROR_NEXTTRACK_MEDIA_READ_TIMEOUT(
                "MediaReadTimeout"), ERROR_NEXTTRACK_NO_ERROR("None");
        /**
         * Callers read it directly; there is no getter.
         */
        public String code;

        private NextTrackError(String code) {
            this.code = code;
        }
    }

    public interface StationListener {

        /**
         * One call hands over the station id, the current track, both looked-up tracks and the
         * playImmediately flag together.
         */
        void onNextTrackReady(String stationId, Track current,
                Track findNextTrack, Track findNextPreloadTrack,
                boolean playImmediately);

        void onStationEvent(int status, String msg);
    }

    /**
     * Sets the stations information
     */
    void setStations(List stations);

    /**
     * Gets the current station id
     */
    String getCurrentStationId();

    /**
     * Selects the station as current station
     */
    void selectStation(int whichStation);

    /**
     * Registers the listener
     */
    void registerListener(RadioBaseService.Listener listener);

    /**
     * Adds given station to my station list
     */
    boolean addMyStation(Station station) throws MaximumMyStationsException;

    /**
     * Updates the station information
     */
    boolean updateStationName(int stationId, String cname, String sname);

    /**
     * Creates Similar Station type
     */
    int createSimilarStation(int seed, int code, String artistId);

    /**
     * Creates Shuffle Station type
     */
    int createShuffleStation(int seed, int code, String artistId);

    /**
     * Creates Playlist Station type
     */
    int createPlaylistStation(int seed, int code, String artistId);

    /**
     * Creates Genre Station type
     */
    int createGenreStation(int seed, int code, String artistId);

    /**
     * Creates Artist Station type
     */
    int createArtistStation(int seed, int code, String artistId);

    /**
     * Unlike the type-specific create methods, this one takes the station type as a parameter and
     * has no code argument.
     */
    int createStation(int stationType, int seed, String artistId);

    int createStationByType(int stationType, int stationCount, String artistId,
            boolean isMatched);

    /**
     * Delete given station from my station list
     */
    boolean deleteMyStation(Station station);

    /**
     * adds given stations
     */
    boolean addStations(Station[] stationsToAdd);

    /**
     * Removes the given stations from removeIds list
     */
    boolean removeStations(String[] removeIds);

    /**
     * Checks whether the given stationId is my station
     */
    boolean isMyStation(String stationId);

    /**
     * Deletes all stations with given id
     */
    boolean deleteStationById(String stationId);

    /**
     * Deletes given station from my station list with given id
     */
    boolean removeStationById(String stationId);

    /**
     * Requests for the next track
     */
    boolean requestNextTrack(String stationId, String trackId,
            StationListener stationsListener, long targetTime, String useMediaId);

    /**
     * Requests for the track
     */
    boolean requestTrackForStation(String stationId, String trackId,
            StationListener stationsListener);

    /**
     * Creates the station from list
     */
    int createStationFromList(int stationType, int useCache, List artistNames);

    /**
     * Creates the station from track
     */
    int createStationFromTrack(int stationType, int isLoaded, String cname,
            String sname, Artist artist, Track track);

    /**
     * Gets the station name
     */
    String getStationName(String stationId);

    /**
     * Saves the station
     */
    boolean saveStation(Station selectedStation);

    /**
     * Like addMyStation it declares MaximumMyStationsException, so a bulk add must handle that
     * exception too; the Collection is a raw type.
     */
    boolean addMyStations(Collection stations, boolean deleteOld)
            throws MaximumMyStationsException;

}
