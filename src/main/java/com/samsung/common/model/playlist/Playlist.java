/*
 * Extends SimplePlaylist with order, registration and update dates, type, track count and image
 * URL, all exposed through getters. Its Parcel constructor and writeToParcel both delegate to
 * SimplePlaylist, so the Parcel layout is exactly the parent's.
 */
package com.samsung.common.model.playlist;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p> Desc  : Playlist Entity class </p>
 */
public class Playlist extends SimplePlaylist {
    private int order;
    private String registDate;
    private String updateDate;
    private int type;
    private int trackCount;
    private String imageUrl;

    /**
     * Passes only the id and name to SimplePlaylist. The added fields keep their Java defaults: 0
     * for the ints and null for the strings.
     */
    public Playlist(String id, String name) {
        super(id, name);
    }

    public Playlist(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    /**
     * @return the order
     */
    public int getOrder() {
        return order;
    }

    /**
     * @return the registDate
     */
    public String getRegistDate() {
        return registDate;
    }

    /**
     * @return the updateDate
     */
    public String getUpdateDate() {
        return updateDate;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @return the trackCount
     */
    public int getTrackCount() {
        return trackCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
