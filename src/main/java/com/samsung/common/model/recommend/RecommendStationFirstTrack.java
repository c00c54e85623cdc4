/*
 * Describes the first track of a recommended station, including album details and its artists, and
 * copies these fields to and from a Parcel. Five strings come first and the artist list last, in
 * the same order on both sides.
 */
package com.samsung.common.model.recommend;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.Artist;

import java.util.List;

public class RecommendStationFirstTrack implements Parcelable{
    String trackId;
    String trackTitle;
    String albumArtUrl;
    String albumId;
    String albumTitle;
    List<Artist> artistList;
    /**
     * This is the only constructor, so instances are only built by reading a Parcel, one string
     * per field in write order.
     */
    protected RecommendStationFirstTrack(Parcel in) {
        this.trackId =in.readString();
        this.trackTitle =in.readString();
        this.albumArtUrl=in.readString();
        this.albumId=in.readString();
        this.albumTitle=in.readString();
        // Artists are rebuilt with the Artist creator. A list written as null comes back null, and
        // an empty one comes back as an empty list.
        this.artistList=in.createTypedArrayList(Artist.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.trackId);
        dest.writeString(this.trackTitle);
        dest.writeString(this.albumArtUrl);
        dest.writeString(this.albumId);
        dest.writeString(this.albumTitle);
        dest.writeTypedList(this.artistList);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<RecommendStationFirstTrack> CREATOR = new Creator<RecommendStationFirstTrack>() {
        @Override
        public RecommendStationFirstTrack createFromParcel(Parcel in) {
            return new RecommendStationFirstTrack(in);
        }

        @Override
        public RecommendStationFirstTrack[] newArray(int size) {
            return new RecommendStationFirstTrack[size];
        }
    };

}
