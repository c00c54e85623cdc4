/*
 * Collects track requests into one batch list, creating the list on the first add and keeping
 * requests in call order.
 */
package com.samsung.common.model.playlist;

import java.util.ArrayList;

public class UpdatePlaylistTrackRequest {
    ArrayList<PlaylistTrackRequest> updTrackList;

    public void addUdpTrackList(PlaylistTrackRequest playlistTrackRequest) {
        if (updTrackList == null) {
            updTrackList = new ArrayList<>();
        }
        updTrackList.add(playlistTrackRequest);
    }
}
