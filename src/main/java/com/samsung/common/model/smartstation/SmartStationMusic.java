/*
 * Carries the album, artist, title and count of one piece of music as strings and makes them
 * Parcelable, so entries can be sent inside CreateSmartStationRequest lists.
 */
package com.samsung.common.model.smartstation;

import android.os.Parcel;
import android.os.Parcelable;

public class SmartStationMusic implements Parcelable {
    private String album;
    private String artist;
    private String title;
    private String count;

    public SmartStationMusic(String album, String artist, String title, String count) {
        this.album = album;
        this.artist = artist;
        this.title = title;
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeString(title);
        dest.writeString(count);
    }

    /**
     * Reads album, artist, title and count in the order writeToParcel writes them; a null string
     * that was written comes back null.
     */
    protected SmartStationMusic(Parcel in) {
        album = in.readString();
        artist = in.readString();
        title = in.readString();
        count = in.readString();
    }

    public static final Parcelable.Creator<SmartStationMusic> CREATOR = new Parcelable.Creator<SmartStationMusic>() {
        @Override
        public SmartStationMusic createFromParcel(Parcel in) {
            return new SmartStationMusic(in);
        }

        @Override
        public SmartStationMusic[] newArray(int size) {
            return new SmartStationMusic[size];
        }
    };
}
