package com.samsung.common.service.playback;

interface IPlaybackServiceCallback {
    void receiveNextTimeFromManager();
    long getNextSyncTimeFromManager();
    boolean isSyncLyricEnable();
}
