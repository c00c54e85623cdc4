package com.samsung.common.model.favorite;

import java.util.ArrayList;

/**
 * FavStation model object to combine station information and banned songs list.
 */
public class FavStation {

    private static final String LOG_TAG = FavStation.class.getSimpleName();
    private ArrayList<BanSong> banSongList = null;
    private String stationId;
    private String providerType;

    /**
     * All three values are stored as passed; the ban list is kept by reference and may be null.
     */
    public FavStation(String stationId, String providerType, ArrayList<BanSong> banSongList) {
        this.stationId = stationId;
        this.providerType = providerType;
        this.banSongList = banSongList;
    }
}
