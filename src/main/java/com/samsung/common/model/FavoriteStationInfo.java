/*
 * Response model whose payload is a list of stations, read from and written to a Parcel after the
 * fields handled by ResponseModel.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FavoriteStationInfo extends ResponseModel implements Parcelable {
    private List<Station> stationList;

    protected FavoriteStationInfo(Parcel in) {
        // The superclass state comes first in the Parcel, so super must run before the list is
        // read, mirroring the order in writeToParcel.
        super(in);
        this.stationList = in.createTypedArrayList(Station.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(stationList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FavoriteStationInfo> CREATOR = new Creator<FavoriteStationInfo>() {
        @Override
        public FavoriteStationInfo createFromParcel(Parcel source) {
            return new FavoriteStationInfo(source);
        }

        @Override
        public FavoriteStationInfo[] newArray(int size) {
            return new FavoriteStationInfo[size];
        }
    };

    /**
     * Returns the stored list itself, so repeated calls hand back the same instance.
     */
    public List<Station> getStationList() {
        return stationList;
    }
}
