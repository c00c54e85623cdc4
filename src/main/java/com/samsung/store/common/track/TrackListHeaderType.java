/*
 * Controls that a track list header can show.
 */
package com.samsung.store.common.track;

public enum TrackListHeaderType {
    SELECT,
    PLAY;
}
