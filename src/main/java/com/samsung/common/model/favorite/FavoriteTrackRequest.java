/*
 * Holds one track's id, title, type, artist name and image URL for a request to add that track to
 * favorites, with the image URL kept by FavoriteImageRequest. It is built from values, from a
 * SimpleTrack through fromTrack, or from a Parcel. It writes the parent's data to a Parcel before
 * its own four strings.
 */
package com.samsung.common.model.favorite;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.SimpleTrack;

/**
 * FavoriteTrackRequest is a request object to add track to favorite list.
 */
public class FavoriteTrackRequest extends FavoriteImageRequest implements Parcelable {
    private static final String TAG = FavoriteTrackRequest.class.getSimpleName();

    private String trackId;
    private String trackTitle;
    private String trackType;
    private String artistName;

    /**
     * Reads trackType back as it was written, so a value changed through setTrackType survives the
     * Parcel, while the public constructor would reset it.
     */
    protected FavoriteTrackRequest(Parcel in) {
        super(in);
        trackId = in.readString();
        trackTitle = in.readString();
        trackType = in.readString();
        artistName = in.readString();
    }

    public FavoriteTrackRequest(String trackId, String trackTitle, String artistName, String imageUrl) {
        super(imageUrl);
        this.trackId = trackId;
        this.trackTitle = trackTitle;
        // The public constructor takes no type argument and always stores "2"; only setTrackType
        // or the Parcel constructor can give another value.
        this.trackType = "2";
        this.artistName = artistName;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(trackId);
        dest.writeString(trackTitle);
        dest.writeString(trackType);
        dest.writeString(artistName);
    }

    public static final Parcelable.Creator<FavoriteTrackRequest> CREATOR = new Parcelable.Creator<FavoriteTrackRequest>() {
        public FavoriteTrackRequest createFromParcel(Parcel in) {
            return new FavoriteTrackRequest(in);
        }

        public FavoriteTrackRequest[] newArray(int size) {
            return new FavoriteTrackRequest[size];
        }
    };

    public static FavoriteTrackRequest fromTrack(SimpleTrack track) {
        // Argument order must match the constructor, with title before artist, because all four
        // parameters are Strings.
        return new FavoriteTrackRequest(track.getTrackId(), track.getTrackTitle(),
                track.getArtistName(), track.getImageUrl());
    }

    @Override
    public String toString() {
        // For example, id 10, title Song and artist Band give "trackId - 10 trackTitle - Song
        // trackType - 2 artistName - Band".
        return "trackId - " + trackId + " trackTitle - " + trackTitle + " trackType - " + trackType +
                " artistName - " + artistName;
    }
}
