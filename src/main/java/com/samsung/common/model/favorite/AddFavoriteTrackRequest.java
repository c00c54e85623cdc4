package com.samsung.common.model.favorite;

import java.util.ArrayList;

/**
 * AddFavoriteTrackRequest is a request object to add track to favorite list.
 */
public class AddFavoriteTrackRequest {

    private static final String TAG = AddFavoriteTrackRequest.class.getSimpleName();
    private String type;
    private ArrayList<FavoriteTrackRequest> trackList;

    /**
     * Stores type and the list reference unchanged; neither is checked for null.
     */
    public AddFavoriteTrackRequest(String type, ArrayList<FavoriteTrackRequest> trackList) {
        this.type = type;
        this.trackList = trackList;
    }

}
