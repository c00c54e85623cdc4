/*
 * Wraps a list of stations inside a response model and carries it across Parcels. The parent's
 * fields are written and read before the station list.
 */
package com.samsung.common.model.mystation;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.Station;

import java.util.List;

public class MyPersonalStationInfo extends ResponseModel implements Parcelable{

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<MyPersonalStationInfo> CREATOR = new Parcelable.Creator<MyPersonalStationInfo>() {
        public MyPersonalStationInfo createFromParcel(Parcel in) {
            return new MyPersonalStationInfo(in);
        }

        public MyPersonalStationInfo[] newArray(int size) {
            return new MyPersonalStationInfo[size];
        }
    };

    /**
     * Leaves stationList null, so getStationList returns null until the list is filled in some
     * other way.
     */
    public MyPersonalStationInfo() {};

    protected MyPersonalStationInfo(Parcel in) {
        super(in);
        // A list written as null comes back as null; the station CREATOR rebuilds each element.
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


    private List<Station> stationList;

    public List<Station> getStationList() {
        return stationList;
    }
}
