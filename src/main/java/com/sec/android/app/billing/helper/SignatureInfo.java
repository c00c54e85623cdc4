/*
 * Holds three strings (a base string, a signature and a timestamp) and moves them through a Parcel
 * in one fixed order shared by writeToParcel and readFromParcel.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class SignatureInfo implements Parcelable {

    public String baseString;
    public String signature;
    public String timeStamp;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseString);
        dest.writeString(signature);
        dest.writeString(timeStamp);
    }

    /**
     * All three fields are strings, so a read order that differs from the write order would go
     * unnoticed and assign values to the wrong fields.
     */
    public static SignatureInfo readFromParcel(Parcel parcel) {
        SignatureInfo info = new SignatureInfo();
        info.baseString = parcel.readString();
        info.signature = parcel.readString();
        info.timeStamp = parcel.readString();
        return info;
    }

    /**
     * Delegates to readFromParcel, so that method alone defines how a parcel is decoded.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public SignatureInfo createFromParcel(Parcel source) {
            return SignatureInfo.readFromParcel(source);
        }

        public SignatureInfo[] newArray(int size) {
            return new SignatureInfo[size];
        }
    };

}
