/*
 * Response model that adds a supportYn string to the base id, code and message. Instances are
 * created only from a parcel, through CREATOR.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SupportFeature extends ResponseModel {
    private String supportYn;

    protected SupportFeature(Parcel in) {
        super(in);
        // Read last, after the base fields, mirroring writeToParcel.
        supportYn = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(supportYn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SupportFeature> CREATOR = new Parcelable.Creator<SupportFeature>() {
        public SupportFeature createFromParcel(Parcel in) {
            return new SupportFeature(in);
        }

        public SupportFeature[] newArray(int size) {
            return new SupportFeature[size];
        }
    };

    /**
     * Returned as the raw string, without conversion to a boolean.
     */
    public String getSupportYn() {
        return supportYn;
    }
}
