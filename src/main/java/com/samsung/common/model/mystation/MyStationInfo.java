/*
 * Wraps a single station inside a response model and carries it across Parcels after the parent's
 * fields. It also builds a short text form from the station's id, title and personal flag.
 */
package com.samsung.common.model.mystation;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.Station;

public class MyStationInfo extends ResponseModel implements Parcelable {

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<MyStationInfo> CREATOR = new Parcelable.Creator<MyStationInfo>() {
        public MyStationInfo createFromParcel(Parcel in) {
            return new MyStationInfo(in);
        }

        public MyStationInfo[] newArray(int size) {
            return new MyStationInfo[size];
        }
    };

    protected MyStationInfo(Parcel in) {
        super(in);
        // Reads the station after the parent's fields, matching writeToParcel; it is null when a
        // null station was written.
        this.station = in.readParcelable(Station.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.station, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Station station;

    @Override
    public String toString() {
        // A null station yields the fixed text instead of a NullPointerException. For a station
        // with id 42 and title Jazz that is not personal, the result is StationID(42) Station
        // Title(Jazz) PersonalStaiton(false).
        if(station != null ) {

            StringBuilder sb = new StringBuilder();

            sb.append("StationID(");
            sb.append(station.getStationId());
            sb.append(") ");
            sb.append("Station Title(");
            sb.append(station.getStation());
            sb.append(") ");
            sb.append("PersonalStaiton(");
            sb.append(station.isPersonalStation());
            sb.append(")");

            return sb.toString();

        } else {
            return "Not initialized";
        }
    }
}
