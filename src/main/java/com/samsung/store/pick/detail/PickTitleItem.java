/*
 * Wraps a PickDetail as the list row tagged TITLE. It exposes what the title row needs: a combined
 * release-date and editor string, the track list and the pick info.
 */
package com.samsung.store.pick.detail;

import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.pick.PickDetail;
import com.samsung.common.model.pick.PickInfo;

import java.util.List;

public class PickTitleItem extends PickDetailListItem {
    private PickDetail detail;

    public PickTitleItem(PickDetail detail) {
        this.detail = detail;
        holderType = PickDetailHolderType.TITLE;
    }

    public String getDateEditorName() {
        // Joins the release date and the editor name with one space; a null part shows up as the
        // text "null" through string concatenation.
        return detail.getPickInfo().getReleaseDate() + " " + detail.getPickInfo().getEditorName();
    }

    public List<SimpleTrack> getTrackList() {
        return detail.getTrackList();
    }

    public PickInfo getPickInfo() {
        return detail != null ? detail.getPickInfo() : null;
    }
}
