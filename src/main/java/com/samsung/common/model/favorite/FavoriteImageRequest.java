/*
 * Abstract parcelable base holding an image URL, which is written first in the parcel. Subclasses
 * add their fields after it and provide describeContents and CREATOR.
 */
package com.samsung.common.model.favorite;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class FavoriteImageRequest implements Parcelable {
    private String imageUrl;

    public FavoriteImageRequest(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    protected FavoriteImageRequest(Parcel in) {
        imageUrl = in.readString();
    }

    public String getImgUrl() {
        return imageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
    }
}
