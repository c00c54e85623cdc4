package com.samsung.common.model.favorite;

import java.util.ArrayList;

/**
 * AddFavoriteMilkPickRequest is a request object to add MilkPick to favorite list.
 */
public class AddFavoriteMilkPickRequest {
    private static final String TAG = AddFavoriteMilkPickRequest.class.getSimpleName();

    private String type;
    private ArrayList<FavoriteMilkPickRequest> pickList = null;

    /**
     * type is stored as given with no check; the pick list is kept by reference and may be null.
     */
    public AddFavoriteMilkPickRequest(String type, ArrayList<FavoriteMilkPickRequest> pickList) {
        this.type = type;
        this.pickList = pickList;
    }

}
