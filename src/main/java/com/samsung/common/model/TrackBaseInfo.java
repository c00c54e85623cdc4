/*
 * A read-only holder pairing a station ID and a track ID with a bitrate. The constructor is
 * protected, so instances come from subclasses or this package.
 */
package com.samsung.common.model;

public class TrackBaseInfo {
    private String mStationId;
    private String mTrackId;
    private long mBitrate;

    protected TrackBaseInfo(String stationId, String trackId, long bitrate) {
        mStationId = stationId;
        mTrackId = trackId;
        mBitrate = bitrate;
    }

    public String getStationId() {
        return mStationId;
    }

    public String getTrackId() {
        return mTrackId;
    }

    public long getBitrate() {
        return mBitrate;
    }
}
