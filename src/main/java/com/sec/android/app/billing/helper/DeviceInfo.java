/*
 * A Parcelable holder of six public string fields, written to a parcel and read back in one fixed
 * order.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo implements Parcelable {
    /**
     * CREATOR is what the platform looks up by name to rebuild instances, so it must stay public,
     * static and named exactly this.
     */
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        public DeviceInfo createFromParcel(Parcel in) {
            return DeviceInfo.readFromParcel(in);
        }

        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
    public String channelID;
    public String deviceUID;
    public String displayType;
    public String mcc;
    public String mnc;
    public String shopID;

    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match readFromParcel exactly; changing one without the other
     * shifts every later string.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channelID);
        dest.writeString(this.deviceUID);
        dest.writeString(this.displayType);
        dest.writeString(this.mcc);
        dest.writeString(this.mnc);
        dest.writeString(this.shopID);
    }

    /**
     * Null fields come back as null, since readString returns what writeString stored.
     */
    public static DeviceInfo readFromParcel(Parcel in) {
        DeviceInfo dst = new DeviceInfo();
        dst.channelID = in.readString();
        dst.deviceUID = in.readString();
        dst.displayType = in.readString();
        dst.mcc = in.readString();
        dst.mnc = in.readString();
        dst.shopID = in.readString();
        return dst;
    }
}
