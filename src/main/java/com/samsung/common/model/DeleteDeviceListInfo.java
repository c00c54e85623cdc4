/*
 * Wraps a list of DeviceInfo so it can be passed as one Parcelable. The list is written with
 * writeTypedList and rebuilt with createTypedArrayList using DeviceInfo.CREATOR.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DeleteDeviceListInfo implements Parcelable {

    ArrayList<DeviceInfo> deviceList;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * here.
     */
    public DeleteDeviceListInfo(ArrayList<DeviceInfo> info) {
        deviceList = info;
    }

    public DeleteDeviceListInfo(Parcel in) {
        deviceList = in.createTypedArrayList(DeviceInfo.CREATOR);
    }

    public static final Creator<DeleteDeviceListInfo> CREATOR = new Creator<DeleteDeviceListInfo>() {
        @Override
        public DeleteDeviceListInfo createFromParcel(Parcel source) {
            return new DeleteDeviceListInfo(source);
        }

        @Override
        public DeleteDeviceListInfo[] newArray(int size) {
            return new DeleteDeviceListInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(deviceList);
    }
}
