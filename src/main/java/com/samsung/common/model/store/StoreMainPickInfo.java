/*
 * Keeps an id and a title for one pick entry and moves them through an Android Parcel as two
 * strings. CREATOR rebuilds instances through the protected Parcel constructor, and equals,
 * hashCode and toString are each built by reflection over the two fields.
 */
package com.samsung.common.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class StoreMainPickInfo implements Parcelable{

    String pickId;
    String pickTitle;

    /**
     * Must read pickId before pickTitle, matching writeToParcel; a mismatch silently swaps them
     * instead of failing.
     */
    protected StoreMainPickInfo(Parcel in) {
        pickId = in.readString();
        pickTitle = in.readString();
    }

    public static final Creator<StoreMainPickInfo> CREATOR = new Creator<StoreMainPickInfo>() {
        @Override
        public StoreMainPickInfo createFromParcel(Parcel in) {
            return new StoreMainPickInfo(in);
        }

        @Override
        public StoreMainPickInfo[] newArray(int size) {
            return new StoreMainPickInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pickId);
        dest.writeString(pickTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Compares pickId and pickTitle by value; null or an object of an unrelated class gives
        // false.
        return EqualsBuilder.reflectionEquals(this, o, new String[0]);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this, new String[0]);
    }

    @Override
    public String toString() {
        // Prints both fields as JSON-style name and value pairs.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.JSON_STYLE);
    }

    public String getPickId() {
        return pickId;
    }

    public String getPickTitle() {
        return pickTitle;
    }

    public void setPickId(String pickId) {
        this.pickId = pickId;
    }

    public void setPickTitle(String pickTitle) {
        this.pickTitle = pickTitle;
    }
}
