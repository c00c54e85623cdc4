package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreDataConfig implements Parcelable {

    private String copyRight;
    private String purchasePopupText;
    private String membersPrebody;

    public StoreDataConfig(Parcel in) {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Parcel readers use this to build single instances and typed arrays of this type.
     */
    public static final Parcelable.Creator<StoreDataConfig> CREATOR = new Parcelable.Creator<StoreDataConfig>() {
        public StoreDataConfig createFromParcel(Parcel in) {
            return new StoreDataConfig(in);
        }

        public StoreDataConfig[] newArray(int size) {
            return new StoreDataConfig[size];
        }
    };

    public String getCopyRight() {
        return copyRight;
    }

    public String getPurchasePopupText() {
        return purchasePopupText;
    }

    public String getMembersPrebody() {
        return membersPrebody;
    }

}
