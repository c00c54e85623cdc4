/*
 * Builds a play-history report either from a full PlayHistory, with station and track summaries,
 * or from just a date, a station id and a track id, and copies every field through a Parcel. Each
 * constructor leaves the other form's fields unset. writeToParcel writes all seven fields, so
 * either form survives the round trip.
 */
package com.samsung.common.model.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.PlayHistory;
import com.samsung.common.model.Report;

public class ReportPlayHistory implements Parcelable, Report{
    private int playLength;
    private String type; //类型
    private String dateStamp;

    private ReportStationInfo stationInfo;

    private ReportTrackInfo trackInfo;

    private String stationId;

    private String trackId;

    /**
     * Converts the station and track into their report forms. playHistory, its station and its
     * track must be non-null, and stationId and trackId stay null in this form.
     */
    public ReportPlayHistory(PlayHistory playHistory) {
        playLength = playHistory.getPlayLength();
        dateStamp = playHistory.getDateStamp();
        type = playHistory.getReportType();
        stationInfo = new ReportStationInfo(playHistory.getStation());
        trackInfo = new ReportTrackInfo(playHistory.getTrack());
    }

    /**
     * In this short form, playLength stays 0 and type, stationInfo and trackInfo stay null; the
     * Parcel writes the two null objects as null markers.
     */
    public ReportPlayHistory(String playDateStamp, String playStationId, String nowTrackId) {
        dateStamp = playDateStamp;
        stationId = playStationId;
        trackId =nowTrackId;
    }

    /**
     * stationId and trackId are read last, after the info objects.
     */
    protected ReportPlayHistory(Parcel in) {
        playLength = in.readInt();
        dateStamp = in.readString();
        type = in.readString();
        // Each nested object is read with its own class loader and may come back null.
        stationInfo = in.readParcelable(ReportStationInfo.class.getClassLoader());
        trackInfo=in.readParcelable(ReportTrackInfo.class.getClassLoader());
        stationId = in.readString();
        trackId = in.readString();
    }

    public static final Creator<ReportPlayHistory> CREATOR = new Creator<ReportPlayHistory>() {
        @Override
        public ReportPlayHistory createFromParcel(Parcel in) {
            return new ReportPlayHistory(in);
        }

        @Override
        public ReportPlayHistory[] newArray(int size) {
            return new ReportPlayHistory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must mirror the Parcel constructor: length, date, type, station info, track info,
        // station id, track id.
        dest.writeInt(playLength);
        dest.writeString(dateStamp);
        dest.writeString(type);
        dest.writeParcelable(stationInfo, 0);
        dest.writeParcelable(trackInfo, 0);
        dest.writeString(stationId);
        dest.writeString(trackId);
    }
}
