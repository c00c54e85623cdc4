/*
 * Parcelable pair of test-mode strings, testMode and testUserAuthKey, written and read back in
 * that order by writeToParcel and readFromParcel.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class SandBoxData implements Parcelable {
    public static final Parcelable.Creator<SandBoxData> CREATOR = new Parcelable.Creator<SandBoxData>() {
        public SandBoxData createFromParcel(Parcel in) {
            return SandBoxData.readFromParcel(in);
        }

        public SandBoxData[] newArray(int size) {
            return new SandBoxData[size];
        }
    };
    public String testMode;
    public String testUserAuthKey;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.testMode);
        dest.writeString(this.testUserAuthKey);
    }

    /**
     * Both values come back exactly as written, null included, with no parsing.
     */
    public static SandBoxData readFromParcel(Parcel in) {
        SandBoxData dst = new SandBoxData();
        dst.testMode = in.readString();
        dst.testUserAuthKey = in.readString();
        return dst;
    }
}
