/*
 * Describes one station in a radio box: its ID, title, display title, image URL and description.
 * These are set by Gson from the @SerializedName keys, or the object is rebuilt from a Parcel. The
 * five strings go into the Parcel in declaration order and come out in the same order, so any
 * added field must be written and read at the same position in both.
 */
package com.samsung.common.model.milkradio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MilkRadioStation implements Parcelable {
    @SerializedName("stationId")
    private String stationId;
    @SerializedName("stationTitle")
    private String stationTitle;
    @SerializedName("stationDPTitle")
    private String stationDPTitle;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("description")
    private String description;

    @Deprecated
    public MilkRadioStation(String stationTitle, String stationDPTitle, String imageUrl) {
        this.stationTitle = stationTitle;
        this.stationDPTitle = stationDPTitle;
        this.imageUrl = imageUrl;
    }

    protected MilkRadioStation(Parcel in) {
        this.stationId = in.readString();
        this.stationTitle = in.readString();
        this.stationDPTitle = in.readString();
        this.imageUrl = in.readString();
        this.description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed here: writeString records them as null, and readString in the
        // Parcel constructor returns null for them.
        dest.writeString(this.stationId);
        dest.writeString(this.stationTitle);
        dest.writeString(this.stationDPTitle);
        dest.writeString(this.imageUrl);
        dest.writeString(this.description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MilkRadioStation> CREATOR = new Creator<MilkRadioStation>() {
        @Override
        public MilkRadioStation createFromParcel(Parcel in) {
            return new MilkRadioStation(in);
        }

        @Override
        public MilkRadioStation[] newArray(int size) {
            return new MilkRadioStation[size];
        }
    };

    public String getStationId() {
        return stationId;
    }

    public String getStationTitle() {
        return stationTitle;
    }

    public String getStationDPTitle() {
        return stationDPTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }
}
