/*
 * Holds an artist list from a server response plus a moreYn marker telling whether more artists
 * remain. Parcel order is the parent's fields, then the artist list, then moreYn; the Parcel
 * constructor and writeToParcel must keep that order.
 */
package com.samsung.common.model.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.samsung.common.model.ResponseModel;

import java.util.List;

public class GenreDetailArtistResponseModel extends ResponseModel implements Parcelable {
    @SerializedName("artistList")
    private List<CategoryDetailArtistInfo> artistList;

    @SerializedName("moreYn")
    private String moreYn;

    protected GenreDetailArtistResponseModel(Parcel in) {
    	super(in);
        artistList = in.createTypedArrayList(CategoryDetailArtistInfo.CREATOR);
        moreYn = in.readString();
    }

    public static final Creator<GenreDetailArtistResponseModel> CREATOR = new Creator<GenreDetailArtistResponseModel>() {
        @Override
        public GenreDetailArtistResponseModel createFromParcel(Parcel in) {
            return new GenreDetailArtistResponseModel(in);
        }

        @Override
        public GenreDetailArtistResponseModel[] newArray(int size) {
            return new GenreDetailArtistResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);
        dest.writeTypedList(artistList);
        dest.writeString(moreYn);
    }

    /**
     * May be null when the response had no artistList key or a null list was parceled, since the
     * field has no initializer.
     */
    public List<CategoryDetailArtistInfo> getArtistList() {
        return artistList;
    }

    public String getMoreYn() {
        return moreYn;
    }

    public boolean hasMoreContent(){
        // "Y" in any case means more content; "N", other text or a null moreYn gives false,
        // because equalsIgnoreCase returns false for null.
        if("Y".equalsIgnoreCase(moreYn)){
            return true;
        }else{
            return false;
        }
    }
}
