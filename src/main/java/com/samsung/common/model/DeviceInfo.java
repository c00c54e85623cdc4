/*
 * Immutable pair of a unique id and a device id that can be passed between components as a parcel.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo implements Parcelable {
    private String uniqueId;
    private String deviceId;

    public DeviceInfo(String uniqueId, String deviceId) {
        this.uniqueId = uniqueId;
        this.deviceId = deviceId;
    }

    /**
     * Reads uniqueId before deviceId, matching writeToParcel. Both are strings and may be null.
     */
    protected DeviceInfo(Parcel in) {
        uniqueId = in.readString();
        deviceId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueId);
        dest.writeString(deviceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel rebuild single DeviceInfo objects and arrays of them.
     */
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
