package com.samsung.common.service.playback;

interface IPlayerUpdateCallback {
    void onPositionUpdate(int currentPosition);
    void onBufferUpdate(int bufferPosition);
}
