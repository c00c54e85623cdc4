/*
 * Queries for the current and next track and the playback state, plus commands to skip or toggle
 * play; skipToNext also takes whether the user asked for it.
 */
package com.samsung.common.service.playback;

import com.samsung.common.model.Track;

public interface IPlaybackServiceHelper {
    Track getCurrentTrack();

    Track getNextTrack();

    boolean isActive();

    boolean isBackSkipable();

    boolean isBuffering();

    boolean isPauseable();

    boolean isPlaying();

    boolean isSkipable();

    void skipToNext(boolean userAction);

    void skipToPrevious();

    void togglePlayPause();
}
