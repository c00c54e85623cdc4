/*
 * Declares asynchronous loading of a station's previous, current and next tracks, with results or
 * errors reported through a callback with a load type.
 */
package com.samsung.common.service.playback;

import com.samsung.common.model.Track;

public interface ModTrackLoader {

    public void loadTracks(String stationId, String trackId, String trackSeedId, String trackSelectionStr, long trackIndex, ModTrackLoaderCallback callback);

    public interface ModTrackLoaderCallback {
        public void onTracksLoaded(Track prev, Track current, Track next, int loadType);
        public void onLoadError(String stationId, int loadType, String errorMessage);
    }
}
