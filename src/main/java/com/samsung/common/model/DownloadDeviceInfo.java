/*
 * Represents one download device, with a unique id, a device id and a registration date, all
 * strings. It extends ResponseModel, travels through parcels, and can only be built from a parcel.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadDeviceInfo extends ResponseModel {
    private String uniqueId;
    private String deviceId;
    private String registDate;

    /**
     * super(in) reads the parent's part first, then the three strings follow in writeToParcel's
     * order; both sides must change together.
     */
    public DownloadDeviceInfo (Parcel in) {
        super(in);
        uniqueId = in.readString();
        deviceId = in.readString();
        registDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(uniqueId);
        dest.writeString(deviceId);
        dest.writeString(registDate);
    }

    /**
     * DownloadDeviceListInfo passes this CREATOR to createTypedArrayList to rebuild each list
     * element.
     */
    public static final Parcelable.Creator<DownloadDeviceInfo> CREATOR = new Parcelable.Creator<DownloadDeviceInfo>() {
        @Override
        public DownloadDeviceInfo createFromParcel(Parcel source) {
            return new DownloadDeviceInfo(source);
        }

        @Override
        public DownloadDeviceInfo[] newArray(int size) {
            return new DownloadDeviceInfo[size];
        }
    };

    public String getUniqueId() {
        return uniqueId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getRegistDate() {
        return registDate;
    }
}
