/*
 * Holds one prefetch entry: a segment URL, an update date, a genre type code and the stations it
 * covers. getSegmentUrl returns the URL with its last path part encoded. setTrackInfo links each
 * station with its own track, so later code can find that track in the station's track list.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class PrefetchData implements Parcelable {
    private static final String LOG_TAG = PrefetchData.class.getSimpleName();
    private String segmentUrl;
    public String fileUpdatedDate;
    public String genreTypeCode;
    public ArrayList<Station> stationList;

    protected PrefetchData(Parcel in) {
        segmentUrl = in.readString();
        fileUpdatedDate = in.readString();
        genreTypeCode = in.readString();
        stationList = in.createTypedArrayList(Station.CREATOR);
    }

    public static final Creator<PrefetchData> CREATOR = new Creator<PrefetchData>() {
        @Override
        public PrefetchData createFromParcel(Parcel in) {
            return new PrefetchData(in);
        }

        @Override
        public PrefetchData[] newArray(int size) {
            return new PrefetchData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(segmentUrl);
        dest.writeString(fileUpdatedDate);
        dest.writeString(genreTypeCode);
        dest.writeTypedList(stationList);
    }

    // check if segmentUrl has wrong character and change it to encode url
    public String getSegmentUrl() {
        String orgSegmentUrl = segmentUrl;
        if (segmentUrl.contains("/")) {
            String href = segmentUrl.substring(0, segmentUrl.lastIndexOf("/") + 1);
            String file = segmentUrl.substring(segmentUrl.lastIndexOf("/") + 1, segmentUrl.length());
            try {
                orgSegmentUrl = href + URLEncoder.encode(file, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // do nothing and keep original href
                e.printStackTrace();
            }
        }

        return orgSegmentUrl;
    }

    /**
     * Sets the track's station id and the station's track id from each other, then appends the
     * track to mTracks; each call appends it again.
     */
    public void setTrackInfo() {
        for (Station station : stationList) {
            Track track = station.mTrackInfo;
            track.setStationId(station.getStationId());
            station.setTrackId(track.getTrackId());
            station.mTracks.add(track);
        }
    }
}
