/*
 * Collects playlist requests into one batch, creating the list on the first add. A request whose
 * reordering list is empty has that list set to null before it is stored. The reordering list must
 * be non-null when a request is added.
 */
package com.samsung.common.model.playlist;

import java.util.ArrayList;

public class UpdatePlaylistRequest {
    private ArrayList<PlaylistRequest> updPlaylist;

    public void addUpdPlaylist(PlaylistRequest playlistRequest) {
        if (updPlaylist == null) {
            updPlaylist = new ArrayList<>();
        }

        if (playlistRequest.getReorderingPlaylist().size() == 0) {
            playlistRequest.setReorderingPlaylist(null);
        }

        updPlaylist.add(playlistRequest);
    }
}
