/*
 * Holds the station id, date stamp and track id that identify a play-history entry to delete, and
 * carries them through a Parcel in that order.
 */
package com.samsung.common.model.report;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportDeletePlayHistory implements Parcelable {
    private String stationId;
    private String dateStamp;
    private String trackId;


    /**
     * This is the only constructor, so instances here come from a Parcel. The three reads must
     * follow the write order in writeToParcel.
     */
    protected ReportDeletePlayHistory(Parcel in) {
        stationId = in.readString();
        dateStamp = in.readString();
        trackId = in.readString();
    }

    public static final Creator<ReportDeletePlayHistory> CREATOR = new Creator<ReportDeletePlayHistory>() {
        @Override
        public ReportDeletePlayHistory createFromParcel(Parcel in) {
            return new ReportDeletePlayHistory(in);
        }

        @Override
        public ReportDeletePlayHistory[] newArray(int size) {
            return new ReportDeletePlayHistory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stationId);
        dest.writeString(dateStamp);
        dest.writeString(trackId);
    }
}
