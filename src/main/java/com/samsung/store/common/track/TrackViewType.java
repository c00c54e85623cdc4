/*
 * Optional parts that a track row can inflate or switch on.
 */
package com.samsung.store.common.track;

public enum TrackViewType {
    CHECK_BOX, IMAGE, NUBMER, MORE_MENU, PLAY, EQUALIZER, DOWNLOAD, REORDER, REMOVE, INSIDE_HEADER, SHORT_DIVIDER;
}
