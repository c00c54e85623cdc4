/*
 * Holds one lyrics hit of a search: a lyrics excerpt plus the track, album, artists and thumbnail
 * it belongs to. The six fields are parceled in a fixed order, with the artists as nested
 * SearchArtist entries. toSimpleTrack turns the hit into a SimpleTrack for code that works with
 * tracks, and the name helpers build a comma-separated artist string.
 */
package com.samsung.common.model.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.common.model.Artist;
import com.samsung.common.model.SimpleTrack;

import java.util.ArrayList;
import java.util.List;

public class SearchLyrics implements Parcelable {
    private String partialLyrics;
    private String albumId;
    private String trackId;
    private String trackTitle;
    private List<SearchArtist> artistList;
    private String thumbImgUrl;

    /**
     * Reads in the same order writeToParcel writes: excerpt, album id, track id, title, artists,
     * thumbnail.
     */
    protected SearchLyrics(Parcel in) {
        partialLyrics = in.readString();
        albumId = in.readString();
        trackId = in.readString();
        trackTitle = in.readString();
        artistList = in.createTypedArrayList(SearchArtist.CREATOR);
        thumbImgUrl = in.readString();
    }

    public static final Creator<SearchLyrics> CREATOR = new Creator<SearchLyrics>() {
        @Override
        public SearchLyrics createFromParcel(Parcel in) {
            return new SearchLyrics(in);
        }

        @Override
        public SearchLyrics[] newArray(int size) {
            return new SearchLyrics[size];
        }
    };

    /**
     * The only setter in the class, so the excerpt can be replaced after parsing or unparceling;
     * no other field can be changed from outside.
     */
    public void setPartialLyrics(String lyrics) {
        this.partialLyrics = lyrics;
    }

    public String getPartialLyrics() {
        return partialLyrics;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public List<SearchArtist> getArtistList() {
        return artistList;
    }

    public String getThumbImgUrl() {
        return thumbImgUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(partialLyrics);
        dest.writeString(albumId);
        dest.writeString(trackId);
        dest.writeString(trackTitle);
        dest.writeTypedList(artistList);
        dest.writeString(thumbImgUrl);
    }

    /**
     * Copies the track id, title, album id and thumbnail URL into a new SimpleTrack; the lyrics
     * excerpt is not carried over.
     */
    public SimpleTrack toSimpleTrack() {
        SimpleTrack simpleTrack = new SimpleTrack();
        simpleTrack.setTrackId(getTrackId());
        simpleTrack.setTrackTitle(getTrackTitle());
        simpleTrack.setAlbumId(getAlbumId());
        simpleTrack.setImageUrl(getThumbImgUrl());

        // Each SearchArtist becomes an Artist built from its id and name, and its thumbnail is
        // dropped. A null artist list still produces an empty list rather than null, so the track
        // always receives a list.
        ArrayList<Artist> artists = new ArrayList<Artist>();
        if (getArtistList() != null) {
            for (SearchArtist searchArtist : getArtistList()) {
                artists.add(new Artist(searchArtist.getArtistId(), searchArtist.getArtistName()));
            }
        }
        simpleTrack.setArtistList(artists);
        return simpleTrack;
    }
    /**
     * Returns null for a null list and an empty array for an empty list; otherwise it returns one
     * name per artist, in list order.
     */
    public String[] convertArtistNameListToArray() {
        String[] result = null;
        if (artistList == null) {
            return null;
        }
        result = new String[artistList.size()];
        for (int i = 0; i < artistList.size(); i++) {
            result[i] = artistList.get(i).getArtistName();
        }

        return result;
    }

    /**
     * Names "X", "Y" and "Z" give "X, Y, Z"; the result is null when there are no artists.
     */
    public String getArtistsName() {
        String artistsName = null;
        if (artistList != null && artistList.size() > 0) {
            artistsName = TextUtils.join(", ", convertArtistNameListToArray());
        }
        return artistsName;
    }

}
