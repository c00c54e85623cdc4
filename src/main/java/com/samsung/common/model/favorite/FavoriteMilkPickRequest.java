/*
 * Holds one pick's id and title for a request to add it to favorites, with its image URL kept by
 * FavoriteImageRequest. It moves through a Parcel with the parent's data first and the id and
 * title after, and toString prints both.
 */
package com.samsung.common.model.favorite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * FavoriteMilkPickRequest is a request object to add MilkPick to favorite list.
 */
public class FavoriteMilkPickRequest extends FavoriteImageRequest implements Parcelable {
    private static final String TAG = FavoriteMilkPickRequest.class.getSimpleName();

    private String pickId;
    private String pickTitle;

    /**
     * Reads the parent part, then pickId, then pickTitle, matching writeToParcel.
     */
    protected FavoriteMilkPickRequest(Parcel in) {
        super(in);
        pickId = in.readString();
        pickTitle = in.readString();
    }

    public FavoriteMilkPickRequest(String pickId, String pickTitle, String imageUrl) {
        super(imageUrl);
        this.pickId = pickId;
        this.pickTitle = pickTitle;
    }

    public String getMilkPickId() {
        return pickId;
    }

    public void setMilkPickId(String pickId) {
        this.pickId = pickId;
    }

    public String getMilkPickTitle() {
        return pickTitle;
    }

    public void setMilkPickTitle(String pickTitle) {
        this.pickTitle = pickTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pickId);
        dest.writeString(pickTitle);
    }

    public static final Parcelable.Creator<FavoriteMilkPickRequest> CREATOR = new Parcelable.Creator<FavoriteMilkPickRequest>() {
        public FavoriteMilkPickRequest createFromParcel(Parcel in) {
            return new FavoriteMilkPickRequest(in);
        }

        public FavoriteMilkPickRequest[] newArray(int size) {
            return new FavoriteMilkPickRequest[size];
        }
    };

    @Override
    public String toString() {
        // For example, id 7 and title Jazz give "pickId - 7 pickTitle - Jazz"; a null field prints
        // as null.
        return "pickId - " + pickId + " pickTitle - " + pickTitle;
    }
}
