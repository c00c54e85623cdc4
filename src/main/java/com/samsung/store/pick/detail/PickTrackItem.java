/*
 * List row tagged PICK_TRACK that holds one track; the no-argument constructor leaves the track
 * null.
 */
package com.samsung.store.pick.detail;

import com.samsung.common.model.SimpleTrack;

public class PickTrackItem extends PickDetailListItem {
    SimpleTrack track;

    public PickTrackItem() {
        holderType = PickDetailHolderType.PICK_TRACK;
    }

    public PickTrackItem(SimpleTrack track) {
        this();
        this.track = track;
    }

    public SimpleTrack getTrack() {
        return track;
    }
}
