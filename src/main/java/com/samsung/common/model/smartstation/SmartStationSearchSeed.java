/*
 * Seed taken from a search result. It stores a track ID, a title and a count and reports a fixed
 * type and origin through the AbstractSmartStationSeed getters. Only those three strings cross a
 * parcel; the added time is kept in the app alone.
 */
package com.samsung.common.model.smartstation;

import android.os.Parcel;
import android.os.Parcelable;

public class SmartStationSearchSeed extends AbstractSmartStationSeed
        implements Parcelable {
    // Milk Common
    private String trackId;
    private String trackTitle;
    private String count;

    // App Only
    private Long mAddedTime;

    /**
     * getBelongTo returns SEED_BELONG_SEARCH whatever arguments are passed here.
     */
    public SmartStationSearchSeed(
            final String trackId,
            final String trackTitle,
            final String count,
            final String seedBelong) {
        this.trackId = trackId;
        this.trackTitle = trackTitle;
        this.count = count;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.trackId);
        dest.writeString(this.trackTitle);
        dest.writeString(this.count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The added time is not in the parcel, so a seed rebuilt here reports 0 from getAddedTime.
     */
    protected SmartStationSearchSeed(final Parcel in) {
        this.trackId = in.readString();
        this.trackTitle = in.readString();
        this.count = in.readString();
    }

    public static final Creator<SmartStationSearchSeed> CREATOR = new Creator<SmartStationSearchSeed>() {
        @Override
        public SmartStationSearchSeed createFromParcel(final Parcel source) {
            return new SmartStationSearchSeed(source);
        }

        @Override
        public SmartStationSearchSeed[] newArray(final int size) {
            return new SmartStationSearchSeed[size];
        }
    };

    @Override
    public String getSeedId() {
        return trackId;
    }

    @Override
    public String getSeedTitle() {
        return trackTitle;
    }

    /**
     * Reports SmartStationSeed's track type "02", not one of this base class's
     * SEARCH_RESULT_SEED_TYPE values.
     */
    @Override
    public String getSeedType() {
        return SmartStationSeed.SEED_TRACK_TYPE;
    }

    @Override
    public String getBelongTo() {
        return SmartStationSeed.SEED_BELONG_SEARCH;
    }

    @Override
    public String getCount() {
        return count;
    }

    /**
     * mAddedTime is a boxed Long so it can be cleared to null, and null reads as 0.
     */
    @Override
    public long getAddedTime() {
        final long addedTime = mAddedTime != null ? mAddedTime : 0;
        return addedTime;
    }

    public void setAddedTime(final long addedTime) {
        mAddedTime = addedTime;
    }

    /**
     * Clears the app-only added time, after which getAddedTime reports 0 until setAddedTime is
     * called again.
     */
    public void modifyValueForServerAPI() {
        mAddedTime = null;
    }
}
