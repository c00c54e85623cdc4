/*
 * Records one playback of a track for reporting: how long it played, when it started, a type
 * string and a ReportTrackInfo built from the track. Instances come from createPlayEvent or from a
 * Parcel; the Parcel layout is play length, start time, type, then the nested track info.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.report.ReportTrackInfo;

public class ModPlayHistory implements Parcelable {
    private int playLength;
    private String startTime;
    private String type;
    private ReportTrackInfo trackInfo;

    public ModPlayHistory() {
    }

    protected ModPlayHistory(Parcel in) {
        this.playLength = in.readInt();
        this.startTime = in.readString();
        this.type = in.readString();
        this.trackInfo = in.readParcelable(Track.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.playLength);
        dest.writeString(this.startTime);
        dest.writeString(this.type);
        dest.writeParcelable(this.trackInfo, flags);
    }

    public static final Creator<ModPlayHistory> CREATOR = new Creator<ModPlayHistory>() {
        @Override
        public ModPlayHistory createFromParcel(Parcel source) {
            return new ModPlayHistory(source);
        }

        @Override
        public ModPlayHistory[] newArray(int size) {
            return new ModPlayHistory[size];
        }
    };

    /**
     * Wraps the given Track in a new ReportTrackInfo rather than storing the Track, so only that
     * report form is kept and parcelled.
     */
    public static ModPlayHistory createPlayEvent(int playLength, String startTime, Track track, String type) {
        ModPlayHistory mph = new ModPlayHistory();
        mph.playLength = playLength;
        mph.startTime = startTime;
        mph.type = type;
        mph.trackInfo = new ReportTrackInfo(track);
        return mph;
    }
}
