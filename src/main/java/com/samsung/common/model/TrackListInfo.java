/*
 * Carries a station's track list and skip allowance. Gson fills it from JSON through the field
 * names "list" and "skippableCount", and it passes between components as a Parcelable. The station
 * ID is set separately. Parcel reads and writes share one field order, after the parent's fields.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.samsung.common.util.MLog;

import java.util.ArrayList;

public class TrackListInfo extends ResponseModel implements Parcelable {
    private static final String LOG_TAG = TrackListInfo.class.getSimpleName();

    public static final Creator<TrackListInfo> CREATOR = new Creator<TrackListInfo>() {
        public TrackListInfo createFromParcel(Parcel in) {
            return new TrackListInfo(in);
        }

        public TrackListInfo[] newArray(int size) {
            return new TrackListInfo[size];
        }
    };
    private String mStationId;

    /**
     * Starts at -1 until a count is set or parsed. makeUnlimitSkipCount stores Integer.MIN_VALUE,
     * a value setSkippableCount can never store, so "unlimited" stays distinct from 0.
     */
    @SerializedName(value = "skippableCount")
    private int mSkippableCount = -1;

    @SerializedName(value = "list")
    private ArrayList<Track> mTracks = new ArrayList<Track>();

    protected TrackListInfo(Parcel in) {
        super(in);
        mStationId = in.readString();
        mSkippableCount = in.readInt();
        mTracks = in.createTypedArrayList(Track.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mStationId);
        dest.writeInt(mSkippableCount);
        dest.writeTypedList(mTracks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getStationId() {
        return mStationId;
    }

    public void setStationId(String stationId) {
        this.mStationId = stationId;
    }

    public int getSkippableCount() {
        return mSkippableCount;
    }

    public void makeUnlimitSkipCount() {
        mSkippableCount = Integer.MIN_VALUE; // Unlimit
    }

    /**
     * Non-positive counts are logged and clamped to 0, so setSkippableCount(-3) stores 0 while
     * setSkippableCount(4) stores 4.
     */
    public void setSkippableCount(int count) {
        if (count <= 0) {
            MLog.error(LOG_TAG, "setSkippableCount", "count - " + count);
            count = 0;
        }
        this.mSkippableCount = count;
    }

    public ArrayList<Track> getTracks() {
        return mTracks;
    }

    public void setTracks(ArrayList<Track> tracks) {
        this.mTracks = tracks;
    }
}
