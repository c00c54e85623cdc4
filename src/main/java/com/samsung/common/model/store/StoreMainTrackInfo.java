/*
 * Holds an id and a title for one track and moves them through an Android Parcel as two strings.
 * CREATOR rebuilds each instance through the protected Parcel constructor. Equality, hashing and
 * the JSON-style string come from reflection over the two fields, so they follow any field added
 * later.
 */
package com.samsung.common.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class StoreMainTrackInfo implements Parcelable{

    String trackId;
    String trackTitle;

    /**
     * Reads trackId before trackTitle, matching writeToParcel; reversing one side swaps the values
     * without error.
     */
    protected StoreMainTrackInfo(Parcel in) {
        trackId = in.readString();
        trackTitle = in.readString();
    }

    public static final Creator<StoreMainTrackInfo> CREATOR = new Creator<StoreMainTrackInfo>() {
        @Override
        public StoreMainTrackInfo createFromParcel(Parcel in) {
            return new StoreMainTrackInfo(in);
        }

        @Override
        public StoreMainTrackInfo[] newArray(int size) {
            return new StoreMainTrackInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trackId);
        dest.writeString(trackTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Compares trackId and trackTitle; null or an object of an unrelated class gives false.
        return EqualsBuilder.reflectionEquals(this, o, new String[0]);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal tracks always share a hash code.
        return HashCodeBuilder.reflectionHashCode(this, new String[0]);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.JSON_STYLE);
    }

    public String getTrackId() {
        return trackId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }
}
