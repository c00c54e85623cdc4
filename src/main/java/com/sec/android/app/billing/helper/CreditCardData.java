/*
 * Parcelable request bundle of strings plus nested DeviceInfo and UserInfo parcelables.
 * writeToParcel emits the strings first, then the two nested objects, then platformCode, and
 * readFromParcel reads in that same order. This order differs from the field declaration order, so
 * both methods must be changed together. The nested objects are read with their own class loaders
 * so the receiving side can find their classes.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditCardData implements Parcelable {
    public static final Parcelable.Creator<CreditCardData> CREATOR = new Parcelable.Creator<CreditCardData>() {
        public CreditCardData createFromParcel(Parcel in) {
            return CreditCardData.readFromParcel(in);
        }

        public CreditCardData[] newArray(int size) {
            return new CreditCardData[size];
        }
    };
    @Deprecated
    private String platformCode = "A";
    public String appServiceID;
    public String country;
    public DeviceInfo deviceInfo;
    public String extraData;
    public String language;
    @Deprecated
    public String libraryVersion;
    public String storeRequestID;
    @Deprecated
    public String testApk;
    @Deprecated
    public String timeOffset;
    public String upServerURL;
    public UserInfo userInfo;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appServiceID);
        dest.writeString(this.country);
        dest.writeString(this.language);
        dest.writeString(this.libraryVersion);
        dest.writeString(this.storeRequestID);
        dest.writeString(this.testApk);
        dest.writeString(this.timeOffset);
        dest.writeString(this.upServerURL);
        // Flags of 0 write the nested objects plainly; a null reference is written as null and
        // read back as null.
        dest.writeParcelable(this.deviceInfo, 0);
        dest.writeParcelable(this.userInfo, 0);
        dest.writeString(this.platformCode);
    }

    public static CreditCardData readFromParcel(Parcel in) {
        CreditCardData dst = new CreditCardData();
        dst.appServiceID = in.readString();
        dst.country = in.readString();
        dst.language = in.readString();
        dst.libraryVersion = in.readString();
        dst.storeRequestID = in.readString();
        dst.testApk = in.readString();
        dst.timeOffset = in.readString();
        dst.upServerURL = in.readString();
        dst.deviceInfo = (DeviceInfo) in.readParcelable(DeviceInfo.class.getClassLoader());
        dst.userInfo = (UserInfo) in.readParcelable(UserInfo.class.getClassLoader());
        // Read last because it was written last, after the nested objects.
        dst.platformCode = in.readString();
        return dst;
    }
}
