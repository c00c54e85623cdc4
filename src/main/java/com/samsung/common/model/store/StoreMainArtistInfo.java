/*
 * Holds an artist id and name, the element type of StoreMainContent's artist list, and carries
 * them through Android parcels. Reading in the protected constructor mirrors the write order in
 * writeToParcel, and CREATOR is what Parcel and createTypedArrayList use to rebuild it. Equality,
 * hashing and the JSON-style text form come from reflection over the fields, so they stay in step
 * with whatever fields the class holds.
 */
package com.samsung.common.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class StoreMainArtistInfo implements Parcelable {

    String artistId;

    String artistName;

    /**
     * Protected, so outside this package and subclasses instances are made only through CREATOR.
     */
    protected StoreMainArtistInfo(Parcel in) {
        artistId = in.readString();
        artistName = in.readString();
    }

    public static final Creator<StoreMainArtistInfo> CREATOR = new Creator<StoreMainArtistInfo>() {
        @Override
        public StoreMainArtistInfo createFromParcel(Parcel in) {
            return new StoreMainArtistInfo(in);
        }

        @Override
        public StoreMainArtistInfo[] newArray(int size) {
            return new StoreMainArtistInfo[size];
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
    }

    public String getArtistId() {
        return artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    /**
     * Equal only when both artistId and artistName match, nulls included; e.g. ("x", "A") and
     * ("x", "B") are not equal.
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
