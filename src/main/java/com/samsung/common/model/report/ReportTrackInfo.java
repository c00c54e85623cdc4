/*
 * Summarizes a Track for play-history reports as id, title, explicit flag, length text and a list
 * of artist summaries, and copies them through a Parcel in that order. The constructor turns each
 * Artist into a ReportArtistInfo through setReportArtistList.
 */
package com.samsung.common.model.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.Artist;
import com.samsung.common.model.Report;
import com.samsung.common.model.Track;

import java.util.ArrayList;

/**
 * PlayHistory 中的TrackInfo项
 *
 */
public class ReportTrackInfo implements Parcelable , Report {
    private String trackId;
    private String trackTitle;

    private int explicit;

    private String length;

    private ArrayList<ReportArtistInfo> artistList;

    public ReportTrackInfo(Track track) {
        trackId = track.getTrackId();
        trackTitle = track.getTrackTitle();
        explicit = track.getExplicit();
        // Stores the duration as its decimal text, so a duration of 215 becomes "215".
        length=String.valueOf(track.getDuration());
        setReportArtistList(track.getArtistList());
    }

    protected ReportTrackInfo(Parcel in) {
        trackId = in.readString();
        trackTitle =in.readString();
        explicit = in.readInt();
        length = in.readString();
        // When the track had no artists, the list was written as null and is read back as null
        // rather than as an empty list.
        artistList=in.createTypedArrayList(ReportArtistInfo.CREATOR);
    }

    public static final Creator<ReportTrackInfo> CREATOR = new Creator<ReportTrackInfo>() {
        @Override
        public ReportTrackInfo createFromParcel(Parcel in) {
            return new ReportTrackInfo(in);
        }

        @Override
        public ReportTrackInfo[] newArray(int size) {
            return new ReportTrackInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trackId);
        dest.writeString(trackTitle);
        dest.writeInt(explicit);
        dest.writeString(length);
        dest.writeTypedList(artistList);
    }

    /**
     * Does nothing for a null or empty source, which leaves artistList null. Otherwise it reuses
     * or creates the list and clears old entries so repeated calls do not duplicate them. It then
     * adds one ReportArtistInfo per Artist, in source order.
     */
    private void setReportArtistList(ArrayList<Artist> srcList) {
        if (srcList == null || srcList.size() <= 0) {
            return;
        }
        if (artistList != null) {
            artistList.clear();
        } else {
            artistList = new ArrayList<>();
        }
        for (Artist artist : srcList) {
            ReportArtistInfo report = new ReportArtistInfo(artist);
            artistList.add(report);
        }
    }
}
