/*
 * Carries a list of updated stations as a Parcelable, built directly from a list or rebuilt from a
 * parcel. The parent's fields are written and read first, followed by the list through
 * UpdatedStation.CREATOR.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.mystation.UpdatedStation;

import java.util.List;

public class UpdateStationRequest extends ResponseModel implements Parcelable {
    private List<UpdatedStation> updStationList;

    /**
     * Stores the caller's list reference as it is. A null list is accepted and is parceled and
     * rebuilt as null.
     */
    public UpdateStationRequest(List<UpdatedStation> stations) {
        this.updStationList = stations;
    }

    public static final Parcelable.Creator<UpdateStationRequest> CREATOR = new Parcelable.Creator<UpdateStationRequest>() {
        public UpdateStationRequest createFromParcel(Parcel in) {
            return new UpdateStationRequest(in);
        }

        public UpdateStationRequest[] newArray(int size) {
            return new UpdateStationRequest[size];
        }
    };

    protected UpdateStationRequest(Parcel in) {
        super(in);
        updStationList = in.createTypedArrayList(UpdatedStation.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(updStationList);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
