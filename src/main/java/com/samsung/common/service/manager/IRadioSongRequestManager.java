package com.samsung.common.service.manager;

import com.samsung.common.service.playback.RadioTrackLoader;

/**
 * Request song to server apis
 */
public interface IRadioSongRequestManager extends RadioTrackLoader {

}
