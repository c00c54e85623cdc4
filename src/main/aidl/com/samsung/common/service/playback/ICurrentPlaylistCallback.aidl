package com.samsung.common.service.playback;

interface ICurrentPlaylistCallback {
    void onAddTrackFinished(boolean result, int code);
}
