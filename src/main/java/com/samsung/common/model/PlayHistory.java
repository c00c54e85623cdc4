/*
 * Carries one playback event: how long it played, its date stamp, a report type, and the track and
 * station involved, plus their ids. createPlayEvent builds an event and copies the ids out of the
 * given Track and Station, so the id fields match the objects when the event is created. The same
 * fields move between components through Parcel, where the Parcel constructor reads in exactly the
 * order writeToParcel writes. They also move to and from JSON through Gson, which uses the
 * SerializedName keys where they are given.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlayHistory implements Parcelable, Report {

    @SerializedName(value = "playLength")
    private int mPlayLength;

    @SerializedName(value = "dateStamp")
    private String mDateStamp;

    @SerializedName(value = "type")
    private String mReportType = Report.Type.TYPE_DEFAULT;

    @SerializedName(value = "trackInfo")
    private Track mTrack;

    /**
     * Has no SerializedName, so Gson uses the field name itself as the JSON key; the same holds
     * for mStationId and albumArtUrl.
     */
    private String mTrackId;

    @SerializedName(value = "stationInfo")
    private Station mStationInfo;

    private String mStationId;

    private String albumArtUrl;

    public PlayHistory() { }

    /**
     * Reads fields in the order writeToParcel writes them: type, length, station id, track id,
     * date, art URL, station, then track. Changing one side without the other shifts every later
     * field.
     */
    public PlayHistory(Parcel in) {
        mReportType = in.readString();
        mPlayLength = in.readInt();
        mStationId = in.readString();
        mTrackId = in.readString();
        mDateStamp = in.readString();
        albumArtUrl = in.readString();
        mStationInfo = in.readParcelable(Station.class.getClassLoader());
        mTrack = in.readParcelable(Track.class.getClassLoader());
    }

    public static final Creator<PlayHistory> CREATOR = new Creator<PlayHistory>() {
        @Override
        public PlayHistory createFromParcel(Parcel in) {
            return new PlayHistory(in);
        }

        @Override
        public PlayHistory[] newArray(int size) {
            return new PlayHistory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mReportType);
        dest.writeInt(mPlayLength);
        dest.writeString(mStationId);
        dest.writeString(mTrackId);
        dest.writeString(mDateStamp);
        dest.writeString(albumArtUrl);
        dest.writeParcelable(mStationInfo, 0);
        dest.writeParcelable(mTrack, 0);
    }

    public static PlayHistory createPlayEvent(int playTime, String dateStamp, Track track, Station station) {
        return createPlayEvent(playTime, dateStamp, track, station, Type.TYPE_DEFAULT);
    }

    /**
     * Ids are copied only for non-null arguments; a null track or station leaves its id null.
     */
    public static PlayHistory createPlayEvent(int playTime, String dateStamp, Track track, Station station, String playEventType) {

        PlayHistory playEvent = new PlayHistory();
        playEvent.mPlayLength = playTime;
        playEvent.mDateStamp = dateStamp;
        playEvent.mReportType = playEventType;

        playEvent.mTrack = track;
        if (playEvent.mTrack != null) {
            playEvent.mTrackId = playEvent.mTrack.getTrackId();
        }

        playEvent.mStationInfo = station;
        if (playEvent.mStationInfo != null) {
            playEvent.mStationId = playEvent.mStationInfo.getStationId();
        }

        return playEvent;
    }

    public int getPlayLength() {
        return mPlayLength;
    }

    public String getStationId() {
        return mStationId;
    }

    public void setStationId(String stationId) {
        mStationId = stationId;
    }

    public String getTrackId() {
        return mTrackId;
    }

    public void setTrackId(String trackId) {
        mTrackId = trackId;
    }

    public String getDateStamp() {
        return mDateStamp;
    }

    public void setDateStamp(String mDateStamp) {
        this.mDateStamp = mDateStamp;
    }

    public Track getTrack() {
        return mTrack;
    }

    public com.samsung.common.model.Station getStation() {
        return mStationInfo;
    }

    public String getReportType() {
        return mReportType;
    }

}
