/*
 * Parcelable wrapper around a single server URL string. It is written by writeToParcel and read
 * back by readFromParcel, and CREATOR delegates to readFromParcel.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class BillingServerInfo implements Parcelable {
    public static final Parcelable.Creator<BillingServerInfo> CREATOR = new Parcelable.Creator<BillingServerInfo>() {
        public BillingServerInfo createFromParcel(Parcel in) {
            return BillingServerInfo.readFromParcel(in);
        }

        public BillingServerInfo[] newArray(int size) {
            return new BillingServerInfo[size];
        }
    };
    public String upServerURL;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.upServerURL);
    }

    /**
     * A null upServerURL survives the round trip as null.
     */
    public static BillingServerInfo readFromParcel(Parcel in) {
        BillingServerInfo dst = new BillingServerInfo();
        dst.upServerURL = in.readString();
        return dst;
    }
}
