/*
 * Names one radio box by ID and title, as Gson reads them from the @SerializedName keys. There is
 * no public constructor, so apart from Gson an instance can only be rebuilt from a Parcel.
 */
package com.samsung.common.model.milkradio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MilkRadioBox implements Parcelable {
    @SerializedName("radioBoxId")
    private String radioBoxId;
    @SerializedName("radioBoxTitle")
    private String radioBoxTitle;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ID, then the title; the Parcel constructor reads them back in this same
        // order.
        dest.writeString(this.radioBoxId);
        dest.writeString(this.radioBoxTitle);

    }

    protected MilkRadioBox(Parcel in) {
        this.radioBoxId = in.readString();
        this.radioBoxTitle = in.readString();
    }

    public static final Creator<MilkRadioBox> CREATOR = new Creator<MilkRadioBox>() {
        @Override
        public MilkRadioBox createFromParcel(Parcel source) {
            return new MilkRadioBox(source);
        }

        @Override
        public MilkRadioBox[] newArray(int size) {
            return new MilkRadioBox[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRadioBoxId() {
        return radioBoxId;
    }

    public String getRadioBoxTitle() {
        return radioBoxTitle;
    }
}
