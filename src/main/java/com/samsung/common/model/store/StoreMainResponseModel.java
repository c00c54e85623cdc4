/*
 * Adds a genre list, a list of display groups and a more flag on top of the fields ResponseModel
 * parcels. Writing and reading both handle the superclass part first, then the two typed lists,
 * then the flag, and the two sides must keep that order. hasMore turns the flag into a boolean.
 */
package com.samsung.common.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class StoreMainResponseModel extends ResponseModel {


    /**
     * Exposed through getCategoryGenreList and setCategoryGenreList, but toString and
     * reflection-based equality report it under this field name.
     */
    List<StoreMainCategoryGenre> modGenreList;
    List<StoreMainGroup> displayList;
    String moreYn;

    protected StoreMainResponseModel(Parcel in) {
        // The superclass must consume its part of the Parcel first, since writeToParcel writes
        // that part before these fields.
        super(in);
        // A list written as null comes back null rather than empty.
        modGenreList = in.createTypedArrayList(StoreMainCategoryGenre.CREATOR);
        displayList = in.createTypedArrayList(StoreMainGroup.CREATOR);
        moreYn = in.readString();
    }

    public static final Parcelable.Creator<StoreMainResponseModel> CREATOR = new Parcelable.Creator<StoreMainResponseModel>() {
        @Override
        public StoreMainResponseModel createFromParcel(Parcel in) {
            return new StoreMainResponseModel(in);
        }

        @Override
        public StoreMainResponseModel[] newArray(int size) {
            return new StoreMainResponseModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(modGenreList);
        dest.writeTypedList(displayList);
        dest.writeString(moreYn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Reflection also walks ResponseModel's fields, so two responses differing only in
        // inherited data are unequal.
        return EqualsBuilder.reflectionEquals(this, o, new String[0]);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this, new String[0]);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.JSON_STYLE);
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it alter this model and its
     * hash code.
     */
    public List<StoreMainCategoryGenre> getCategoryGenreList() {
        return modGenreList;
    }

    public void setCategoryGenreList(List<StoreMainCategoryGenre> modGenreList) {
        this.modGenreList = modGenreList;
    }

    public List<StoreMainGroup> getDisplayList() {
        return displayList;
    }

    public void setDisplayList(List<StoreMainGroup> displayList) {
        this.displayList = displayList;
    }

    public String getMoreYn() {
        return moreYn;
    }

    public void setMoreYn(String moreYn) {
        this.moreYn = moreYn;
    }

    /**
     * True for "Y" or "y"; null, "N" or an empty string give false.
     */
    public boolean hasMore() {
        return "Y".equalsIgnoreCase(moreYn);
    }
}
