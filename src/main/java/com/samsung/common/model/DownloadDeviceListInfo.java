/*
 * A ResponseModel carrying a list of DownloadDeviceInfo entries; after the parent's fields, each
 * entry is rebuilt from the parcel with DownloadDeviceInfo.CREATOR.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DownloadDeviceListInfo extends ResponseModel {
    private ArrayList<DownloadDeviceInfo> deviceList;

    public DownloadDeviceListInfo(Parcel in) {
        super(in);
        deviceList = in.createTypedArrayList(DownloadDeviceInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes a length and then each element. A null list is written as -1 and
        // comes back as null from createTypedArrayList.
        dest.writeTypedList(deviceList);
    }

    public static final Parcelable.Creator<DownloadDeviceListInfo> CREATOR = new Parcelable.Creator<DownloadDeviceListInfo>() {
        @Override
        public DownloadDeviceListInfo createFromParcel(Parcel source) {
            return new DownloadDeviceListInfo(source);
        }

        @Override
        public DownloadDeviceListInfo[] newArray(int size) {
            return new DownloadDeviceListInfo[size];
        }
    };

    /**
     * Returns the internal list itself, which is null if a null list was parcelled.
     */
    public ArrayList<DownloadDeviceInfo> getDeviceList() {
        return deviceList;
    }


}
