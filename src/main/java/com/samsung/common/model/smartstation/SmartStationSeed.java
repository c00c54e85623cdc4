/*
 * Track seed for a smart station, holding a track ID, a title and a count plus app-only origin and
 * added-time values. Every instance reports type "02", and the count can be changed after
 * creation. Parcels carry only the ID, title and count, and modifyValueForServerAPI clears the two
 * app-only values.
 */
package com.samsung.common.model.smartstation;

import android.os.Parcel;
import android.os.Parcelable;

public class SmartStationSeed extends AbstractSmartStationSeed implements Parcelable {
    /**
     * Seed type code reported both by this class and by SmartStationSearchSeed.
     */
    public static final String SEED_TRACK_TYPE = "02";
    /**
     * Origin value that SmartStationSearchSeed reports from getBelongTo.
     */
    public static final String SEED_BELONG_SEARCH = "search";

    // Milk Common
    private String trackId;
    private String trackTitle;
    private String count;

    // App Only
    private String mSeedBelong;
    private Long mAddedTime;

    public SmartStationSeed(
            final String trackId,
            final String trackTitle,
            final String count,
            final String seedBelong,
            final Long addedTime) {
        this.trackId = trackId;
        this.trackTitle = trackTitle;
        this.count = count;
        this.mSeedBelong = seedBelong;
        this.mAddedTime = addedTime;

    }

    /**
     * Leaves the added time null, which getAddedTime reports as 0.
     */
    public SmartStationSeed(
            final String trackId,
            final String trackTitle,
            final String count,
            final String seedBelong) {
        this.trackId = trackId;
        this.trackTitle = trackTitle;
        this.count = count;
        this.mSeedBelong = seedBelong;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(trackId);
        dest.writeString(trackTitle);
        dest.writeString(count);
    }

    /**
     * Only the three shared strings are read, so origin and added time start null: getBelongTo
     * returns null and getAddedTime returns 0.
     */
    protected SmartStationSeed(final Parcel in) {
        this.trackId = in.readString();
        this.trackTitle = in.readString();
        this.count = in.readString();
    }

    public static final Creator<SmartStationSeed> CREATOR = new Creator<SmartStationSeed>() {
        @Override
        public SmartStationSeed createFromParcel(final Parcel source) {
            return new SmartStationSeed(source);
        }

        @Override
        public SmartStationSeed[] newArray(final int size) {
            return new SmartStationSeed[size];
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

    @Override
    public String getSeedType() {
        return SEED_TRACK_TYPE;
    }

    @Override
    public String getBelongTo() {
        return mSeedBelong;
    }

    @Override
    public String getCount() {
        return count;
    }

    public void setCount(final String count) {
        this.count = count;
    }

    /**
     * A seed built without a time, or cleared by modifyValueForServerAPI, returns 0; after
     * setAddedTime(1500) it returns 1500.
     */
    @Override
    public long getAddedTime() {
        final long addedTime = mAddedTime != null ? mAddedTime : 0;
        return addedTime;
    }

    public void setAddedTime(final long addedTime) {
        mAddedTime = new Long(addedTime);
    }

    /**
     * After this call getBelongTo returns null and getAddedTime returns 0, until setAddedTime
     * stores a new time.
     */
    public void modifyValueForServerAPI() {
        mSeedBelong = null;
        mAddedTime = null;
    }
}
