/*
 * Carries an artist id, name and image address and passes them through a Parcel. The Parcel
 * constructor reads the three strings in the exact order writeToParcel writes them, so adding a
 * field means changing both. Equality, hashing and the JSON-style toString are built by reflection
 * over every non-static field.
 */
package com.samsung.common.model.category;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class CategoryDetailArtistInfo implements Parcelable {
    String artistId;
    String artistName;
    String imageUrl;

    public CategoryDetailArtistInfo() {
    }

    /**
     * Protected, so code outside the package or subclasses rebuilds an instance from a Parcel
     * through CREATOR.
     */
    protected CategoryDetailArtistInfo(Parcel in) {
        artistId = in.readString();
        artistName = in.readString();
        imageUrl = in.readString();
    }

    public static final Creator<CategoryDetailArtistInfo> CREATOR = new Creator<CategoryDetailArtistInfo>() {
        @Override
        public CategoryDetailArtistInfo createFromParcel(Parcel in) {
            return new CategoryDetailArtistInfo(in);
        }

        @Override
        public CategoryDetailArtistInfo[] newArray(int size) {
            return new CategoryDetailArtistInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artistId);
        dest.writeString(artistName);
        dest.writeString(imageUrl);
    }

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
        return ToStringBuilder.reflectionToString(this, ToStringStyle.JSON_STYLE);
    }

    public String getArtistId() {
        return artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
