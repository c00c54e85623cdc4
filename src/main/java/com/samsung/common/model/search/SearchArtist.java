/*
 * Holds one artist entry of a search result (id, name and thumbnail URL) and parcels its three
 * strings in a fixed order; album, lyrics and music video entries nest it, and so does SearchList.
 */
package com.samsung.common.model.search;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchArtist implements Parcelable {
    private String artistId;
    private String artistName;
    private String thumbImgUrl;
    /**
     * Artist id that isVariousArtists compares against; the match ignores case, so "VA" also
     * counts.
     */
    private static final String VARIOUS_ARTIST_ID = "va";

    /**
     * Field order must match writeToParcel; all three fields are strings, so a mismatch would swap
     * values silently rather than fail.
     */
    protected SearchArtist(Parcel in) {
        artistId = in.readString();
        artistName = in.readString();
        thumbImgUrl = in.readString();
    }

    public static final Creator<SearchArtist> CREATOR = new Creator<SearchArtist>() {
        @Override
        public SearchArtist createFromParcel(Parcel in) {
            return new SearchArtist(in);
        }

        @Override
        public SearchArtist[] newArray(int size) {
            return new SearchArtist[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artistId);
        dest.writeString(artistName);
        dest.writeString(thumbImgUrl);
    }

    public String getArtistId() {
        return artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getThumbImgUrl() {
        return thumbImgUrl;
    }

    /**
     * Calling equalsIgnoreCase on the constant keeps a null artistId from throwing, and null
     * yields false.
     */
    public boolean isVariousArtists() {
        return VARIOUS_ARTIST_ID.equalsIgnoreCase(artistId);
    }
}
