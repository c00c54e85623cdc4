/*
 * Carries one artist's id and name for a track download check. Gson annotations map it from JSON
 * keys, and it moves between components as a Parcelable. writeToParcel and the Parcel constructor
 * share the same order: id, then name.
 */
package com.samsung.common.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class TrackDownloadVerificationArtist implements Parcelable {
    /**
     * The annotation pins the JSON key, so renaming the field alone keeps the mapping, while
     * changing the key string would break it.
     */
    @SerializedName("artistId")
    private String artistId;

    @SerializedName("artistName")
    private String artistName;

    private TrackDownloadVerificationArtist() {}

    /**
     * Reads the id before the name to mirror writeToParcel. Because both values are strings, a
     * swapped order would go unnoticed at runtime.
     */
    public TrackDownloadVerificationArtist(Parcel parcel) {
        artistId = parcel.readString();
        artistName = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artistId);
        dest.writeString(artistName);
    }

    public static final Parcelable.Creator<TrackDownloadVerificationArtist> CREATOR =
            new Parcelable.Creator<TrackDownloadVerificationArtist>() {
                @Override
                public TrackDownloadVerificationArtist createFromParcel(Parcel source) {
                    return new TrackDownloadVerificationArtist(source);
                }

                @Override
                public TrackDownloadVerificationArtist[] newArray(int size) {
                    return new TrackDownloadVerificationArtist[size];
                }
            };

    @Override
    public boolean equals(Object obj) {
        // Compares both fields by reflection, so two artists with equal id and name are equal, and
        // a null field matches only null.
        return EqualsBuilder.reflectionEquals(this, obj, new String[0]);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this, new String[0]);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    public TrackDownloadVerificationArtist(String artistId, String artistName) {
        this.artistId = artistId;
        this.artistName = artistName;
    }

    public String getArtistId() {
        return artistId;
    }

    public String getArtistName() {
        return artistName;
    }
}
