/*
 * Holds an id and a title for one music video and moves them through an Android Parcel as two
 * strings. Instances are rebuilt through CREATOR, which calls the protected Parcel constructor.
 * Equality, hashing and toString are built by reflection over both fields.
 */
package com.samsung.common.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class StoreMainMusicVideoInfo implements Parcelable{

    String mvId;
    String mvTitle;

    /**
     * Reads the id and then the title, the same order writeToParcel uses; reversing either side
     * swaps the two values.
     */
    protected StoreMainMusicVideoInfo(Parcel in) {
        mvId = in.readString();
        mvTitle = in.readString();
    }

    public static final Creator<StoreMainMusicVideoInfo> CREATOR = new Creator<StoreMainMusicVideoInfo>() {
        @Override
        public StoreMainMusicVideoInfo createFromParcel(Parcel in) {
            return new StoreMainMusicVideoInfo(in);
        }

        @Override
        public StoreMainMusicVideoInfo[] newArray(int size) {
            return new StoreMainMusicVideoInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mvId);
        dest.writeString(mvTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal only when both mvId and mvTitle match, with null matching null.
        return EqualsBuilder.reflectionEquals(this, o, new String[0]);
    }

    @Override
    public int hashCode() {
        // Computed from the same two fields as equals, so it changes whenever either setter is
        // called.
        return HashCodeBuilder.reflectionHashCode(this, new String[0]);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.JSON_STYLE);
    }

    public String getMvId() {
        return mvId;
    }

    public String getMvTitle() {
        return mvTitle;
    }

    public void setMvId(String mvId) {
        this.mvId = mvId;
    }

    public void setMvTitle(String mvTitle) {
        this.mvTitle = mvTitle;
    }
}
