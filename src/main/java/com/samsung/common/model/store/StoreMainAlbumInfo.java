/*
 * Holds an album id and title and moves them through Android parcels. The protected constructor
 * reads the two strings in the same order writeToParcel writes them, and CREATOR hands that
 * constructor to Parcel. equals, hashCode and toString are all built by reflection over the
 * instance fields, so a field added later takes part in all three without further code.
 */
package com.samsung.common.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class StoreMainAlbumInfo implements Parcelable {

    String albumId;

    String albumTitle;

    /**
     * Protected, so code outside this package and its subclasses gets instances only through
     * CREATOR.
     */
    protected StoreMainAlbumInfo(Parcel in) {
        albumId = in.readString();
        albumTitle = in.readString();
    }

    public static final Creator<StoreMainAlbumInfo> CREATOR = new Creator<StoreMainAlbumInfo>() {
        @Override
        public StoreMainAlbumInfo createFromParcel(Parcel in) {
            return new StoreMainAlbumInfo(in);
        }

        @Override
        public StoreMainAlbumInfo[] newArray(int size) {
            return new StoreMainAlbumInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumId);
        dest.writeString(albumTitle);
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    /**
     * Two instances are equal when albumId and albumTitle both match, with two nulls counting as a
     * match; e.g. ("a1", null) equals another ("a1", null).
     */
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
        return ToStringBuilder.reflectionToString(this, ToStringStyle.JSON_STYLE);
    }

}
