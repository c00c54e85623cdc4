package com.samsung.common.service.manager;

import com.samsung.common.service.playback.ModTrackLoader;

/**
 * Request song to server apis
 */
public interface IModSongRequestManager extends ModTrackLoader {

}
