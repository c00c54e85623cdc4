/*
 * Parcelable record of four strings: model name, platform version, app id and app version. Values
 * are set through the four-argument constructor or read back from a Parcel; there are no setters,
 * so an instance made with the no-argument constructor keeps all four fields null.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GearPlatformInfo implements Parcelable {
    private String mModelName;
    private String mPlatformVersion;
    private String mAppId;
    private String mAppVersion;

    public GearPlatformInfo() {}

    public GearPlatformInfo(String modelName,
            String platformVersion,
            String appId,
            String appVersion) {
        mModelName = modelName;
        mPlatformVersion = platformVersion;
        mAppId = appId;
        mAppVersion = appVersion;
    }

    /**
     * Reads the strings in the same order writeToParcel writes them; changing either order alone
     * would swap fields on the receiving side.
     */
    public GearPlatformInfo(Parcel in) {
        mModelName = in.readString();
        mPlatformVersion = in.readString();
        mAppId = in.readString();
        mAppVersion = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mModelName);
        parcel.writeString(mPlatformVersion);
        parcel.writeString(mAppId);
        parcel.writeString(mAppVersion);
    }

    /**
     * Used by the Android framework to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<GearPlatformInfo> CREATOR = new Parcelable.Creator<GearPlatformInfo>() {
        @Override
        public GearPlatformInfo createFromParcel(Parcel in) {
            return new GearPlatformInfo(in);
        }

        @Override
        public GearPlatformInfo[] newArray(int size) {
            return new GearPlatformInfo[size];
        }
    };

    public String getModelName() {
        return mModelName;
    }

    public String getPlatformVersion() {
        return mPlatformVersion;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppVersion() {
        return mAppVersion;
    }
}
