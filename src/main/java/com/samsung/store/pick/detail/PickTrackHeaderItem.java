/*
 * List row tagged PICK_TRACK_HEADER that can carry the tracks shown below it; the no-argument
 * constructor leaves tracks null.
 */
package com.samsung.store.pick.detail;

import com.samsung.common.model.SimpleTrack;

import java.util.List;

public class PickTrackHeaderItem extends PickDetailListItem {
    List<SimpleTrack> tracks;

    public PickTrackHeaderItem() {
        holderType = PickDetailHolderType.PICK_TRACK_HEADER;
    }

    public PickTrackHeaderItem(List<SimpleTrack> tracks) {
        this();
        this.tracks = tracks;
    }

    public List<SimpleTrack> getTracks() {
        return tracks;
    }
}
