/*
 * Collects the per-type favorite add requests into one list, so a single object can carry any mix
 * of artist, album, track and pick requests. Every method only appends; nothing is removed, merged
 * or checked for duplicates.
 */
package com.samsung.common.model.favorite;

import java.util.ArrayList;
import java.util.List;

/**
 * AddFavoriteRequest object is used to send add request to favorite list.
 */
public class AddFavoriteRequest {

    private static final String TAG = AddFavoriteRequest.class.getSimpleName();

    /**
     * Entries keep the order of the calls that added them, and null arguments are stored as null
     * elements.
     */
    private List<Object> dataList = new ArrayList<Object>();

    /**
     * Appends the four arguments in the fixed order artist, album, track, pick, so one call on a
     * fresh object leaves exactly four entries, nulls included.
     */
    public void addFavoriteRequest(AddFavoriteArtistRequest addFavoriteArtistRequest,
                                   AddFavoriteAlbumRequest addFavoriteAlbumRequest,
                                   AddFavoriteTrackRequest addFavoriteTrackRequest,
                                   AddFavoriteMilkPickRequest addFavoriteMilkPickRequest) {
        dataList.add(addFavoriteArtistRequest);
        dataList.add(addFavoriteAlbumRequest);
        dataList.add(addFavoriteTrackRequest);
        dataList.add(addFavoriteMilkPickRequest);
    }

    public void addFavoriteArtistRequest(AddFavoriteArtistRequest addFavoriteArtistRequest) {
        dataList.add(addFavoriteArtistRequest);
    }

    public void addFavoriteAlbumRequest(AddFavoriteAlbumRequest addFavoriteAlbumRequest) {
        dataList.add(addFavoriteAlbumRequest);
    }

    public void addFavoriteTrackRequest(AddFavoriteTrackRequest addFavoriteTrackRequest) {
        dataList.add(addFavoriteTrackRequest);
    }

    public void addFavoriteMilkPicRequest(AddFavoriteMilkPickRequest addFavoriteMilkPickRequest) {
        dataList.add(addFavoriteMilkPickRequest);
    }
}
