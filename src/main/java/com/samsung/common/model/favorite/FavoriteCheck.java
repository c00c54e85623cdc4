/*
 * Holds the answer of a favorite check as one string, favoriteYn, on top of ResponseModel's data,
 * and passes it through a Parcel. Its only constructor reads a Parcel, so in the shown code
 * instances come from CREATOR or from subclasses.
 */
package com.samsung.common.model.favorite;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;

/**
 * Object to hold favorite check response message.
 */
public class FavoriteCheck extends ResponseModel implements Parcelable {
    private static final String TAG = FavoriteCheck.class.getSimpleName();

    public String favoriteYn;

    /**
     * Reads the ResponseModel part first, then favoriteYn, matching writeToParcel.
     */
    protected FavoriteCheck(Parcel in) {
        super(in);
        favoriteYn = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(favoriteYn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFavoriteYn() {
        return favoriteYn;
    }

    public void setFavoriteYn(String favoriteYn) {
        this.favoriteYn = favoriteYn;
    }

    public static final Parcelable.Creator<FavoriteCheck> CREATOR = new Parcelable.Creator<FavoriteCheck>() {
        public FavoriteCheck createFromParcel(Parcel in) {
            return new FavoriteCheck(in);
        }

        public FavoriteCheck[] newArray(int size) {
            return new FavoriteCheck[size];
        }
    };
}
