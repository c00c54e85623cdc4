package com.samsung.common.service.playback;

import com.samsung.common.model.LastPlayInfo;

interface IMilkPlayInfoService {
    LastPlayInfo getLastPlayInfo();
    int getLastActiveState();
    boolean isPlaying();
}
