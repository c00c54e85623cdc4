/*
 * Models one artist as an id and a name, filled by Gson through the @SerializedName keys, by the
 * two-string constructor, or from a Parcel. writeToParcel writes the id and then the name, and the
 * Parcel constructor reads them back in that same order, so the two must change together.
 * CategoryDetailAlbumInfo relies on CREATOR to rebuild its artist list.
 */
package com.samsung.common.model.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class CategoryDetailArtist implements Parcelable {
    @SerializedName("artistId")
    private String artistId;

    @SerializedName("artistName")
    private String artistName;

    /**
     * Private, so other code must pass both values or a Parcel; reflection readers such as Gson
     * can still call it.
     */
    private CategoryDetailArtist(){

    }

    public CategoryDetailArtist(Parcel in){
        artistId = in.readString();
        artistName = in.readString();
    }

    public CategoryDetailArtist(String artistId, String artistName){
        this.artistId = artistId;
        this.artistName = artistName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(artistId);
        parcel.writeString(artistName);
    }

    public static final Creator<CategoryDetailArtist> CREATOR = new Creator<CategoryDetailArtist>() {
        @Override
        public CategoryDetailArtist createFromParcel(Parcel in) {
            return new CategoryDetailArtist(in);
        }

        @Override
        public CategoryDetailArtist[] newArray(int size) {
            return new CategoryDetailArtist[size];
        }
    };

    @Override
    public boolean equals(Object object) {
        return EqualsBuilder.reflectionEquals(this, object);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public String toString() {
        // Unlike the album model, this prints one field per line rather than in JSON style.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    public String getArtistId() {
        return artistId;
    }

    public String getArtistName() {
        return artistName;
    }
}
