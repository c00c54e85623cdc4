/*
 * Wraps a server response whose contentList JSON array holds CategoryDetailAlbumInfo entries,
 * adding that list to the fields ResponseModel carries. It travels as a Parcelable: the parent's
 * fields go first, then the list, and the Parcel constructor reads them back in that same order.
 */
package com.samsung.common.model.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.samsung.common.model.ResponseModel;

import java.util.List;

public class GenreDetailAlbumResponseModel  extends ResponseModel implements Parcelable {

    @SerializedName("contentList")
    private List<CategoryDetailAlbumInfo> contentList;

    protected  GenreDetailAlbumResponseModel (Parcel in) {
    	super(in);
        // Must come after super(in), mirroring writeToParcel, or the list would be read from the
        // parent's bytes.
        contentList = in.createTypedArrayList(CategoryDetailAlbumInfo.CREATOR);
    }

    public static final Creator<GenreDetailAlbumResponseModel> CREATOR = new Creator<GenreDetailAlbumResponseModel>() {
        @Override
        public GenreDetailAlbumResponseModel  createFromParcel(Parcel in) {
            return new GenreDetailAlbumResponseModel (in);
        }

        @Override
        public GenreDetailAlbumResponseModel [] newArray(int size) {
            return new GenreDetailAlbumResponseModel [size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);
        dest.writeTypedList(contentList);
    }

    public List<CategoryDetailAlbumInfo> getContentList() {
        return contentList;
    }
}
