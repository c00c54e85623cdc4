/*
 * Wraps a list of recommended stations in a response model. It writes the base response fields
 * before the station list so that the Parcel constructor, which calls super first, reads them back
 * in the same order.
 */
package com.samsung.common.model.recommend;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;

import java.util.List;

public class RecommendStationResponseModel extends ResponseModel {
    private List<RecommedStation> stations;

    /**
     * Keeps the caller's list by reference rather than a copy. The base fields come from
     * ResponseModel's no-argument constructor, which is called implicitly.
     */
    public RecommendStationResponseModel(List<RecommedStation> stations) {
        this.stations=stations;
    }

    protected RecommendStationResponseModel(Parcel in) {
        super(in);
        this.stations=in.createTypedArrayList(RecommedStation.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(stations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RecommendStationResponseModel> CREATOR = new Parcelable.Creator<RecommendStationResponseModel>() {
        @Override
        public RecommendStationResponseModel createFromParcel(Parcel in) {
            return new RecommendStationResponseModel(in);
        }

        @Override
        public RecommendStationResponseModel[] newArray(int size) {
            return new RecommendStationResponseModel[size];
        }
    };

    /**
     * Returns the stored list itself, so changes made by the caller show up in this model.
     */
    public List<RecommedStation> getStationList() {
        return stations;
    }
}
