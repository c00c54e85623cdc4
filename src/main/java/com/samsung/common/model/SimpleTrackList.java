/*
 * Holds one page of SimpleTrack results on top of the fields of its ResponseModel parent, with a
 * moreYn flag saying whether further pages exist. Parceling writes the parent's fields first, then
 * the tracks, then the flag, and the Parcel constructor reads them back in that order.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Track list data model class
 */
public class SimpleTrackList extends ResponseModel {

    private List<SimpleTrack> trackList;
    private String moreYn;

    public boolean hasMoreList(){
        // Only "Y", in any case, counts; null, "N" or anything else means no more pages.
        return ("Y".equalsIgnoreCase(moreYn)) ;
    }

    protected SimpleTrackList(Parcel in) {
        super(in);
        // Tracks are rebuilt through SimpleTrack.CREATOR; a list written as null comes back null.
        trackList = in.createTypedArrayList(SimpleTrack.CREATOR);
        moreYn = in.readString();
    }

    public SimpleTrackList() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(trackList);
        dest.writeString(moreYn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SimpleTrackList> CREATOR = new Parcelable.Creator<SimpleTrackList>() {
        @Override
        public SimpleTrackList createFromParcel(Parcel in) {
            return new SimpleTrackList(in);
        }

        @Override
        public SimpleTrackList[] newArray(int size) {
            return new SimpleTrackList[size];
        }
    };

    public void setTrackList(List<SimpleTrack> trackList) {
        this.trackList = trackList;
    }

    public List<SimpleTrack> getTrackList() {
        return trackList;
    }

    public String getMoreYn() {
        return moreYn;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString()).append("\n[track - ").append(getTrackList())
                .append("]\nmore - ").append(getMoreYn());

        return sb.toString();
    }

}
