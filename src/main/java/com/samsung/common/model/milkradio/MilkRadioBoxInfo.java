/*
 * Gives the details of one radio box: its ID, its title and its list of stations, parsed by Gson
 * from the @SerializedName keys. The Parcel form puts ResponseModel's fields first, then the ID,
 * the title and the station list, and the Parcel constructor reads them back in that order.
 */
package com.samsung.common.model.milkradio;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.samsung.common.model.ResponseModel;

import java.util.List;

public class MilkRadioBoxInfo extends ResponseModel {
    @SerializedName("radioBoxId")
    private String radioBoxId;
    @SerializedName("radioBoxTitle")
    private String radioBoxTitle;
    @SerializedName("stationList")
    private List<MilkRadioStation> stationList;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.radioBoxId);
        dest.writeString(this.radioBoxTitle);
        dest.writeTypedList(this.stationList);
    }

    protected MilkRadioBoxInfo(Parcel in) {
        super(in);
        this.radioBoxId = in.readString();
        this.radioBoxTitle = in.readString();
        // Each station is rebuilt through MilkRadioStation.CREATOR; a list written as null comes
        // back as null rather than as an empty list.
        this.stationList = in.createTypedArrayList(MilkRadioStation.CREATOR);
    }

    public static final Creator<MilkRadioBoxInfo> CREATOR = new Creator<MilkRadioBoxInfo>() {
        @Override
        public MilkRadioBoxInfo createFromParcel(Parcel source) {
            return new MilkRadioBoxInfo(source);
        }

        @Override
        public MilkRadioBoxInfo[] newArray(int size) {
            return new MilkRadioBoxInfo[size];
        }
    };

    public String getRadioBoxId() {
        return radioBoxId;
    }

    public String getRadioBoxTitle() {
        return radioBoxTitle;
    }

    public List<MilkRadioStation> getStationList() {
        return stationList;
    }
}
