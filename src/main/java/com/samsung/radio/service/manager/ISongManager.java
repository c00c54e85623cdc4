/*
 * Declares the song-level operations a manager provides: verifying a track at a position or within
 * a limited range of a target, swapping one track for another by position, marking favorites and
 * comparing track ids.
 */
package com.samsung.radio.service.manager;

import com.samsung.radio.model.Track;

/**
 * Interface for methods that needs to be implemented for Song
 */
public interface ISongManager {

    /**
     * verifyTrackInRange takes its target as a plain int, not this enum.
     */
    public enum VerifyTarget {
        FAVORITE, PLAY_HISTORY
    }

    /**
     * Verifies given track
     */
    boolean verifyTrack(Track track, int position);

    /**
     * Verifies given track in given range
     */
    boolean verifyTrackInRange(Track track, int verifyTarget, int limit);

    /**
     * Replaces the oldTrack with newTrack
     */
    boolean replaceTrack(Track oldTrack, Track newTrack, int oldPosition,
            int newPosition);

    /**
     * Marks the track as favorite
     */
    boolean setTrackFavorite(Track track, boolean isFavorite);

    /**
     * Compares the two trackIds
     */
    boolean isSameTrack(String oldTrackId, String newTrackId);
}
