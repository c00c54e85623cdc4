/*
 * Callbacks for a track header; each method receives a range of adapter positions, start first,
 * then end.
 */
package com.samsung.store.pick.detail;

public interface PickTrackHeaderViewHolderListener {
    void select(int start, int end);

    void deselect(int start, int end);

    void play(int start, int end);

    boolean isSelected(int start, int end);
}
