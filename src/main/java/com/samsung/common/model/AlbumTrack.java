/*
 * SimpleTrack subclass that adds an ordering by disc number, then track number; its parceling
 * defers entirely to SimpleTrack.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class is used to handle the track list objects.
 */
public class AlbumTrack extends SimpleTrack implements Comparable<AlbumTrack>{

    public AlbumTrack() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected AlbumTrack(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(AlbumTrack another) {
        // Discs are compared first; within one disc the track difference is returned. So disc 1
        // track 5 against disc 2 track 1 gives -1, and tracks 3 and 7 on one disc give -4.
        if(getDiscNo() < another.getDiscNo())	return -1;
        if(getDiscNo() > another.getDiscNo())	return 1;
        return getTrackNo()-another.getTrackNo();
    }

    public static final Parcelable.Creator<AlbumTrack> CREATOR = new Parcelable.Creator<AlbumTrack>() {
        public AlbumTrack createFromParcel(Parcel source) {
            return new AlbumTrack(source);
        }

        public AlbumTrack[] newArray(int size) {
            return new AlbumTrack[size];
        }
    };


}
