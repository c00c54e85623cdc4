/*
 * Wraps a track type string. Instances come only from createTrackType because the constructor is
 * private, and FULL_TRACK and PREVIEW_TRACK give the two known values.
 */
package com.samsung.common.model;

public class TrackType {
    public static String FULL_TRACK = "1";
    public static String PREVIEW_TRACK = "2";

    public String trackType;

    private TrackType() {
    }


    public static TrackType createTrackType(String type) {
        TrackType trackType = new TrackType();
        trackType.trackType = type;
        return trackType;
    }

    public String getTrackType() {
        return trackType;
    }
}
