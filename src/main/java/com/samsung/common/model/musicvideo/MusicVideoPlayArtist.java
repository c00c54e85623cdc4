/*
 * Pairs an artist id with an artist name for a playable music video. Gson maps it from JSON
 * through the serialized names, and it crosses Parcels as two strings in a fixed order. Equality,
 * hashing and the text form are all computed by reflection over both fields.
 */
package com.samsung.common.model.musicvideo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Music Video Model for Play : Artist Info
 *
 */
public class MusicVideoPlayArtist implements Parcelable {

    /**
     * MusicVideoPlay uses this creator when it rebuilds its artist list from a Parcel, so the read
     * order here has to match writeToParcel.
     */
    public static final Parcelable.Creator<MusicVideoPlayArtist> CREATOR = new Parcelable.Creator<MusicVideoPlayArtist>() {
        public MusicVideoPlayArtist createFromParcel(Parcel in) {
            return new MusicVideoPlayArtist(in);
        }

        public MusicVideoPlayArtist[] newArray(int size) {
            return new MusicVideoPlayArtist[size];
        }
    };

    @SerializedName("artistId")
    private String artistId;

    @SerializedName("artistName")
    private String artistName;

    /**
     * Lets reflective creation build an empty instance with both fields null.
     */
    private MusicVideoPlayArtist() {
    }

    public MusicVideoPlayArtist(Parcel in) {
        this.artistId = in.readString();
        this.artistName = in.readString();
    }

    public MusicVideoPlayArtist(String artistId, String artistName) {
        this.artistId = artistId;
        this.artistName = artistName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Id comes before name; swapping these two lines without changing the Parcel constructor
        // would swap the values on read.
        dest.writeString(this.artistId);
        dest.writeString(this.artistName);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    public String getArtistId() {
        return artistId;
    }

    public String getArtistName() {
        return artistName;
    }
}
