/*
 * Summarizes a Station for play-history reports as id, title, type and ordinal number, and copies
 * these through a Parcel as three strings followed by one int.
 */
package com.samsung.common.model.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.Report;
import com.samsung.common.model.Station;

/**
 * 播放历史项中的电台station
 *
 */
public class ReportStationInfo implements Parcelable , Report {
    private String stationId;

    private String stationTitle;

    private String stationType;

    private int stationNumber; // 电台序号

    /**
     * stationTitle is taken from the station's name and stationNumber from its ordinal. The
     * station must be non-null.
     */
    public ReportStationInfo(Station station) {
        stationId = station.getStationId();
        stationTitle = station.getStationName();
        stationType = station.getStationType();
        stationNumber = station.getStationOrdinal();
    }

    protected ReportStationInfo(Parcel in) {
        stationId = in.readString();
        stationTitle = in.readString();
        stationType = in.readString();
        // The int is read last because writeToParcel writes it last. Reading it earlier would
        // shift every later field out of place.
        stationNumber = in.readInt();
    }

    public static final Creator<ReportStationInfo> CREATOR = new Creator<ReportStationInfo>() {
        @Override
        public ReportStationInfo createFromParcel(Parcel in) {
            return new ReportStationInfo(in);
        }

        @Override
        public ReportStationInfo[] newArray(int size) {
            return new ReportStationInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stationId);
        dest.writeString(stationTitle);
        dest.writeString(stationType);
        dest.writeInt(stationNumber);

    }
}
