/*
 * Response model carrying one TrackDetail, created only from a parcel, with the detail nested
 * after the base fields.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackDetailResponseModel extends ResponseModel {
    private TrackDetail trackInfo;

    protected TrackDetailResponseModel(Parcel in) {
        super(in);
        // TrackDetail's class loader lets Parcel find that class's CREATOR, and a detail written
        // as null reads back as null.
        trackInfo = in.readParcelable(TrackDetail.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the detail's class name followed by its contents, or a null marker when there is
        // no detail.
        dest.writeParcelable(trackInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TrackDetailResponseModel> CREATOR = new Parcelable.Creator<TrackDetailResponseModel>() {
        public TrackDetailResponseModel createFromParcel(Parcel in) {
            return new TrackDetailResponseModel(in);
        }

        public TrackDetailResponseModel[] newArray(int size) {
            return new TrackDetailResponseModel[size];
        }
    };

    public TrackDetail getTrackInfo() {
        return trackInfo;
    }
}
