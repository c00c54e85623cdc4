package com.samsung.common.model.favorite;

import java.util.ArrayList;

/**
 * UpdateFavStationRequest is request object to update favorite station list.
 */
public class UpdateFavStationRequest {

    private static final String LOG_TAG = UpdateFavStationRequest.class.getSimpleName();
    private ArrayList<FavStation> updStationList = null;

    /**
     * Keeps the caller's station list by reference; a null list stays null.
     */
    public UpdateFavStationRequest(ArrayList<FavStation> updStationList) {
        this.updStationList = updStationList;
    }

}
