package com.samsung.common.service.playback.queue;

/**
 * Playlist-state contract with a single hook; implementations define what onCurrentPlaylistUpdated does.
 */
public interface ICurrentPlaylistState {
    void onCurrentPlaylistUpdated();
}
