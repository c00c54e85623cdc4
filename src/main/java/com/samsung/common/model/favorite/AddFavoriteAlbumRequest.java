package com.samsung.common.model.favorite;

import java.util.ArrayList;

/**
 * AddFavoriteAlbumRequest is a request object to add album to favorite list.
 */
public class AddFavoriteAlbumRequest {
    private static final String TAG = AddFavoriteAlbumRequest.class.getSimpleName();

    private String type;
    private ArrayList<FavoriteAlbumRequest> albumList = null;

    /**
     * The list is stored by reference, not copied, so later changes by the caller show in this
     * request.
     */
    public AddFavoriteAlbumRequest(String type, ArrayList<FavoriteAlbumRequest> albumList) {
        this.type = type;
        this.albumList = albumList;
    }

}
