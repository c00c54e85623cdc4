/*
 * Carries one display entry's id, group, type, order and title, and lets Android flatten it into a
 * Parcel and rebuild it through CREATOR. The Parcel constructor must read the five fields in the
 * order writeToParcel writes them, with the int order fourth. Equality, hash code and the
 * JSON-style string are all derived by reflection over the instance fields, so a field added later
 * joins them with no further code.
 */
package com.samsung.common.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class StoreMainMoreType implements Parcelable {


    String displayId;
    String displayGroup;
    String displayType;
    int displayOrder;
    String displayTitle;

    /**
     * Leaves every string null and displayOrder at 0 until the setters fill them.
     */
    public StoreMainMoreType() {
    }


    /**
     * Reads must mirror writeToParcel one for one; moving or dropping a read shifts each later
     * value into the wrong field.
     */
    protected StoreMainMoreType(Parcel in) {
        displayId = in.readString();
        displayGroup = in.readString();
        displayType = in.readString();
        displayOrder = in.readInt();
        displayTitle = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayId);
        dest.writeString(displayGroup);
        dest.writeString(displayType);
        dest.writeInt(displayOrder);
        dest.writeString(displayTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Commons Lang returns false for null or an unrelated class, and otherwise compares every
        // non-static, non-transient field; the empty array excludes none.
        return EqualsBuilder.reflectionEquals(this, o, new String[0]);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal objects hash alike; changing a
        // field while the object sits in a hash set or map key makes it unfindable.
        return HashCodeBuilder.reflectionHashCode(this, new String[0]);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.JSON_STYLE);
    }

    public static final Creator<StoreMainMoreType> CREATOR = new Creator<StoreMainMoreType>() {
        @Override
        public StoreMainMoreType createFromParcel(Parcel in) {
            return new StoreMainMoreType(in);
        }

        @Override
        public StoreMainMoreType[] newArray(int size) {
            return new StoreMainMoreType[size];
        }
    };

    public String getDisplayId() {
        return displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public String getDisplayGroup() {
        return displayGroup;
    }

    public void setDisplayGroup(String displayGroup) {
        this.displayGroup = displayGroup;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    /**
     * No range check is made here, so negative or repeated orders are stored as given.
     */
    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }
}
