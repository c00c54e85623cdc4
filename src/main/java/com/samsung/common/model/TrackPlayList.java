/*
 * Wraps a list of TrackPlay records so the list can pass as one Parcelable. writeTypedList writes
 * each element, TrackPlay.CREATOR rebuilds each one, and a null list comes back as null.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TrackPlayList implements Parcelable {

    List<TrackPlay> trackPlays;

    /**
     * Keeps the given list itself, not a copy, so later changes by the caller show through.
     */
    public TrackPlayList(List<TrackPlay> trackPlays) {
        this.trackPlays = trackPlays;
    }

    protected TrackPlayList(Parcel in) {
        trackPlays = in.createTypedArrayList(TrackPlay.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(trackPlays);
    }

    public static final Creator<TrackPlayList> CREATOR = new Creator<TrackPlayList>() {
        @Override
        public TrackPlayList createFromParcel(Parcel in) {
            return new TrackPlayList(in);
        }

        @Override
        public TrackPlayList[] newArray(int size) {
            return new TrackPlayList[size];
        }
    };
}
