/*
 * Reduces an Artist to its id and name for play-history reports and passes the pair through a
 * Parcel, id first, then name.
 */
package com.samsung.common.model.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.Artist;
import com.samsung.common.model.Report;

/**
 * 播放历史项中的artist
 *
 */
public class ReportArtistInfo implements Parcelable, Report {
    private String artistId;
    private String artistName;

    /**
     * Copies the two values once, so later changes to the Artist are not reflected here. A null
     * artist throws NullPointerException.
     */
    public ReportArtistInfo(Artist artist) {
        artistId = artist.getArtistID();
        artistName = artist.getArtistName();
    }

    protected ReportArtistInfo(Parcel in) {
        artistId = in.readString();
        artistName = in.readString();
    }

    public static final Creator<ReportArtistInfo> CREATOR = new Creator<ReportArtistInfo>() {
        @Override
        public ReportArtistInfo createFromParcel(Parcel in) {
            return new ReportArtistInfo(in);
        }

        @Override
        public ReportArtistInfo[] newArray(int size) {
            return new ReportArtistInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor: id, then name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artistId);
        dest.writeString(artistName);
    }
}
