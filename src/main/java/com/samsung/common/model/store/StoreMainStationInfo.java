/*
 * Holds an id and a title for one station entry and moves them through an Android Parcel as two
 * strings. The protected constructor reads exactly what writeToParcel writes, and CREATOR is how
 * the framework gets new instances. Equality, hashing and the string form are all produced by
 * reflection over both fields.
 */
package com.samsung.common.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class StoreMainStationInfo implements Parcelable{

    String stationId;
    String stationTitle;

    /**
     * Reads stationId then stationTitle, the order writeToParcel writes them; keep the two methods
     * in step when fields change.
     */
    protected StoreMainStationInfo(Parcel in) {
        stationId = in.readString();
        stationTitle = in.readString();
    }

    public static final Creator<StoreMainStationInfo> CREATOR = new Creator<StoreMainStationInfo>() {
        @Override
        public StoreMainStationInfo createFromParcel(Parcel in) {
            return new StoreMainStationInfo(in);
        }

        @Override
        public StoreMainStationInfo[] newArray(int size) {
            return new StoreMainStationInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stationId);
        dest.writeString(stationTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both fields match, null matching null; null or an unrelated class gives
        // false.
        return EqualsBuilder.reflectionEquals(this, o, new String[0]);
    }

    @Override
    public int hashCode() {
        // Derived from the same two fields as equals, so it changes when a setter changes either.
        return HashCodeBuilder.reflectionHashCode(this, new String[0]);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.JSON_STYLE);
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationTitle() {
        return stationTitle;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setStationTitle(String stationTitle) {
        this.stationTitle = stationTitle;
    }
}
