/*
 * Carries a single track id for banning a song from a station, and passes it through Android as a
 * Parcelable whose parcel holds just that one string.
 */
package com.samsung.common.model.favorite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * BanSong is model object to ban song from a station.
 */
public class BanSong implements Parcelable {
    private static final String LOG_TAG = BanSong.class.getSimpleName();
    private String trackId;

    public BanSong(String trackId) {
        this.trackId = trackId;
    }

    /**
     * Reads the one string that writeToParcel writes, so any field added later must be read and
     * written in the same order.
     */
    public BanSong(Parcel in) {
        this.trackId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.trackId);
    }

    public static final Parcelable.Creator<BanSong> CREATOR = new Parcelable.Creator<BanSong>() {
        public BanSong createFromParcel(Parcel in) {
            return new BanSong(in);
        }

        public BanSong[] newArray(int size) {
            return new BanSong[size];
        }
    };
}
