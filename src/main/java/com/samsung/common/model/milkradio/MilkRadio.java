/*
 * Holds a radio response made of one box's details with its stations, the list of boxes and the
 * list of banners, filled by Gson through the @SerializedName keys. Apart from Gson, instances are
 * only rebuilt from a Parcel, since the only constructor takes one. The Parcel order is box info,
 * box list and then banner list, after the ResponseModel fields.
 */
package com.samsung.common.model.milkradio;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.samsung.common.model.ResponseModel;

import java.util.List;

public class MilkRadio extends ResponseModel {
    @SerializedName("bannerList")
    private List<MilkRadioBanner> bannerList;
    @SerializedName("radioBoxInfo")
    private MilkRadioBoxInfo radioBoxInfo;
    @SerializedName("radioBoxList")
    private List<MilkRadioBox> radioBoxList;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null box info or list survives the round trip: writeParcelable writes a null marker
        // and writeTypedList writes -1, which readParcelable and createTypedArrayList turn back
        // into null.
        dest.writeParcelable(this.radioBoxInfo, 0);
        dest.writeTypedList(this.radioBoxList);
        dest.writeTypedList(this.bannerList);
    }

    protected MilkRadio(Parcel in) {
        super(in);
        this.radioBoxInfo = (MilkRadioBoxInfo) in.readParcelable(MilkRadioBoxInfo.class.getClassLoader());
        this.radioBoxList = in.createTypedArrayList(MilkRadioBox.CREATOR);
        this.bannerList = in.createTypedArrayList(MilkRadioBanner.CREATOR);
    }

    public static final Creator<MilkRadio> CREATOR = new Creator<MilkRadio>() {
        @Override
        public MilkRadio createFromParcel(Parcel source) {
            return new MilkRadio(source);
        }

        @Override
        public MilkRadio[] newArray(int size) {
            return new MilkRadio[size];
        }
    };

    public MilkRadioBoxInfo getRadioBoxInfo() {
        return radioBoxInfo;
    }

    public List<MilkRadioBox> getRadioBoxList() {
        return radioBoxList;
    }

    public List<MilkRadioBanner> getRadioBannerList() {
        return bannerList;
    }
}
