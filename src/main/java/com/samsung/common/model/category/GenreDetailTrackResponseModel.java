/*
 * Wraps a track response whose contentList JSON array is read as SimpleTrack objects, on top of
 * the fields ResponseModel carries. Parceling writes the parent's fields and then the list, and
 * the Parcel constructor reads them in the same order through SimpleTrack.CREATOR.
 */
package com.samsung.common.model.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.SimpleTrack;

import java.util.List;

public class GenreDetailTrackResponseModel  extends ResponseModel implements Parcelable {

    @SerializedName("contentList")
    private List<SimpleTrack> contentList;

    protected  GenreDetailTrackResponseModel (Parcel in) {
    	super(in);
        contentList = in.createTypedArrayList(SimpleTrack.CREATOR);
    }

    public static final Creator<GenreDetailTrackResponseModel> CREATOR = new Creator<GenreDetailTrackResponseModel>() {
        @Override
        public GenreDetailTrackResponseModel  createFromParcel(Parcel in) {
            return new GenreDetailTrackResponseModel (in);
        }

        @Override
        public GenreDetailTrackResponseModel [] newArray(int size) {
            return new GenreDetailTrackResponseModel [size];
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

    public List<SimpleTrack> getContentList() {
        return contentList;
    }
}
