/*
 * Extends SimpleTrack with per-track detail fields and derives yes/no answers from the server's
 * string codes. Purchase state uses the codes "0", "1" and "2", and the seed and favorite flags
 * accept more than one spelling. Station creation depends on finding a seed-usable artist. The
 * parcel constructor and writeToParcel move the extra fields after the parent's, in one shared
 * order.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public class TrackDetail extends SimpleTrack {
        public static final Parcelable.Creator<TrackDetail> CREATOR = new Parcelable.Creator<TrackDetail>() {
        public TrackDetail createFromParcel(Parcel in) {
            return new TrackDetail(in);
        }

        public TrackDetail[] newArray(int size) {
            return new TrackDetail[size];
        }
    };

    /**
     * These are the codes for songPurchasable. The "1" in PURCHASABLE is also reused to test
     * seedUsable.
     */
    private static final String ONLY_STREAMING = "0";
    private static final String PURCHASABLE = "1";
    private static final String FREE_DOWNLOADABLE = "2";

    String lyricsUrl;
    String songPurchasable;
    String seedUsable;
    String favoriteYn;
    String mvId;
    int mvExplicit;

    public String getLyricsUrl() {
        return lyricsUrl;
    }

    public String getSongPurchasable() {
        return songPurchasable;
    }

    public String getSeedUsable() {
        return seedUsable;
    }

    /**
     * True for "1" or "01"; null and any other code give false.
     */
    public boolean isSongSeedUsable() {
        return seedUsable != null && (seedUsable.equals(PURCHASABLE) || seedUsable.equals("01"));
    }

    public String getFavoriteYn() {
        return favoriteYn;
    }

    public void setFavoriteYn(String favoriteYn) {
        this.favoriteYn = favoriteYn;
    }

    /**
     * Either "Y" in any letter case or "1" marks a favorite; "N", "0" and null do not.
     */
    public boolean isFavorite() {
        return "Y".equalsIgnoreCase(favoriteYn) || "1".equals(favoriteYn);
    }

    /**
     * Purchasable and free-downloadable tracks both count as downloadable; "0" (streaming only)
     * and null do not.
     */
    public boolean isDownloadable() {
        return PURCHASABLE.equals(songPurchasable) || FREE_DOWNLOADABLE.equals(songPurchasable);
    }

    public boolean hasLyric() {
        return !TextUtils.isEmpty(getLyricsUrl());
    }

    public boolean hasMusicVideo() {
        return getMvId() != null && !TextUtils.isEmpty(getMvId());
    }

    public boolean canCreateStation() {
        return getSeedUsableArtist() != null;
    }

    public String getMvId() {
        return mvId;
    }

    /**
     * Returns the first artist, in list order, whose isSeedUsable() is true. It returns null when
     * the list is null or empty or has no such artist, and canCreateStation relies on that null.
     */
    public Artist getSeedUsableArtist() {
        List<Artist> artistList = getArtistList();
        if (artistList == null || artistList.size() == 0) {
            return null;
        }

        for (Artist artist : artistList) {
            if (artist.isSeedUsable()) {
                return artist;
            }
        }
        return null;
    }

    public TrackDetail() {}

    protected TrackDetail(Parcel in) {
        super(in);
        lyricsUrl = in.readString();
        songPurchasable = in.readString();
        seedUsable = in.readString();
        favoriteYn = in.readString();
        mvId = in.readString();
        mvExplicit = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // An empty lyrics URL is stored back as null before writing, so a rebuilt copy holds null
        // rather than an empty string; hasLyric gives false either way.
        if (TextUtils.isEmpty(lyricsUrl)){
            lyricsUrl = null;
        }

        dest.writeString(lyricsUrl);
        dest.writeString(songPurchasable);
        dest.writeString(seedUsable);
        dest.writeString(favoriteYn);
        dest.writeString(mvId);
        dest.writeInt(mvExplicit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + ", mvId - " + mvId + ", fav - " + favoriteYn;
    }

    public boolean isMvExplicit() {
        return mvExplicit == 1;
    }
}
