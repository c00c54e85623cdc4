package com.samsung.common.model.favorite;

import java.util.ArrayList;

/**
 * AddFavoriteArtistRequest is a request object to add artist to favorite list.
 */
public class AddFavoriteArtistRequest {
    private static final String TAG = AddFavoriteArtistRequest.class.getSimpleName();

    private String type;
    private ArrayList<FavoriteArtistRequest> artistList = null;

    /**
     * Keeps the caller's list itself, not a copy; a null list stays null rather than becoming
     * empty.
     */
    public AddFavoriteArtistRequest(String type, ArrayList<FavoriteArtistRequest> artistList) {
        this.type = type;
        this.artistList = artistList;
    }
}
