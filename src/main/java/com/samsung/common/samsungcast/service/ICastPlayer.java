/*
 * Callbacks through which cast playback reports state, progress, errors and stream completion, and
 * asks for pause, next or previous track.
 */
package com.samsung.common.samsungcast.service;

import com.samsung.common.service.playback.player.IMilkPlayer;

public interface ICastPlayer {
    public void onStateChanged(IMilkPlayer.State newState);

    public void onProgress(int progress);

    public void onError(int error);

    public void pause2();

    public void next();

    public void previous();

    public void onStreamCompleted();
}
