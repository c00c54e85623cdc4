package com.samsung.common.service.playback;

import com.samsung.common.model.Station;
import com.samsung.common.model.Track;

/**
 * The Interface RadioTrackLoader.
 */
public interface RadioTrackLoader {
    
    /** The Interface RadioTrackLoaderCallback. */
    public interface RadioTrackLoaderCallback {
        
        /**
         * On load failed.
         * 
         * @param functionName the function name
         * @param errorCode the error code
         * @param msg the msg
         */
        public void onLoadFailed(String functionName, int errorCode, String msg);

        /**
         * On tracks loaded.
         * 
         * @param functionName the function name
         * @param resultCode the result code
         * @param prev the prev
         * @param current the current
         * @param next the next
         */
        public void onTracksLoaded(String functionName, int resultCode, Track prev,
                Track current, Track next);
    }

    /**
     * Load next track.
     * 
     * @param stationId the station id
     * @param previousTrackId the previous track id
     * @param nextTrackId the next track id
     * @param trackCount the track count
     * @return the track
     */
    public Track loadNextTrack(String stationId, String previousTrackId, String nextTrackId, String trackCount);
    
    /**
     * Sets the preload enabled.
     * 
     * @param stationId the station id
     * @param enable the enable
     */
    public void setPreloadEnabled(String stationId, boolean enable);

    /**
     * Load tracks.
     * 
     * @param position the position
     * @param stationId the station id
     * @param adtag the adtag
     * @param trackId the track id
     * @param callback the callback
     */
    public void loadTracks(String position, String stationId, String adtag, String trackId,
            RadioTrackLoaderCallback callback);

    /**
     * Load tracks delayed.
     * 
     * @param position the position
     * @param stationId the station id
     * @param adtag the adtag
     * @param trackId the track id
     * @param delay the delay
     * @param trackCount the track count
     * @param callback the callback
     */
    public void loadTracksDelayed(String position, String stationId, String adtag, String trackId,
            long delay, String trackCount, RadioTrackLoaderCallback callback);

    /**
     * Load track.
     * 
     * @param position the position
     * @param radioStationId the radio station id
     * @param currentTrackId the current track id
     * @param trackCount the track count
     * @return the track
     */
    public Track loadTrackById(String position, String radioStationId, String currentTrackId,
            String trackCount);

    /**
     * Update track.
     * 
     * @param radioStationId the radio station id
     * @param track the track
     * @param updateFavoriteTrack the update favorite track
     */
    public void updateTrack(String radioStationId, Track track, boolean updateFavoriteTrack);

    /**
     * Update tracks.
     * 
     * @param radioStationId the radio station id
     * @param prev the prev
     * @param current the current
     * @param next the next
     * @param updateFavoriteTrack the update favorite track
     */
    public void updateTracks(String radioStationId, Track prev, Track current, Track next,
            boolean updateFavoriteTrack);

    /**
     * Stop loading.
     * 
     * @param functionName the function name
     */
    public void stopLoading(String functionName);

    /**
     * Load station.
     * 
     * @param stationId the station id
     * @param isUpdate the is update
     * @param adtag the adtag
     * @return the station
     */
    public Station loadStation(String stationId, boolean isUpdate, String adtag);

    /**
     * Load track by id.
     * 
     * @param stationId the station id
     * @param trackId the track id
     * @param adtag the adtag
     * @return the track
     */
    public Track loadTrack(String stationId, String trackId, String adtag);
}
