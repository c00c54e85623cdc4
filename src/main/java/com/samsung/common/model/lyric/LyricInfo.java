/*
 * Holds one track ID together with its lyric URL, its lyric text and a flag for synced lyrics, so
 * the set can be passed between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the four fields in the same order. CREATOR is the entry point Android
 * uses to rebuild the object from a Parcel.
 */
package com.samsung.common.model.lyric;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TrackId와 이에 해당하는 MilkLyric을 저장하기 위한 객체
 */
public class LyricInfo implements Parcelable {
    private static final String TAG = LyricInfo.class.getSimpleName();

    /**
     * Leaves all three strings null and isSupportSync false until the setters are called.
     */
    public LyricInfo() {
    }

    public LyricInfo(String trackId, String lyricUrl, String lyrics, boolean isSupportSync) {
        this.trackId = trackId;
        this.lyricUrl = lyricUrl;
        this.lyrics = lyrics;
        this.isSupportSync = isSupportSync;
    }

    /**
     * trackID
     */
    private String trackId;
    /**
     * lyric URL
     */
    private String lyricUrl;
    /**
     * lyric
     */
    private String lyrics;
    /**
     * lyric type
     */
    private boolean isSupportSync;

    protected LyricInfo(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them; swapping two readString
        // calls would put the URL into trackId, and so on, without any error.
        trackId = in.readString();
        lyricUrl = in.readString();
        lyrics = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false; reading it back with != 0
        // turns any nonzero byte into true.
        isSupportSync = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trackId);
        dest.writeString(lyricUrl);
        dest.writeString(lyrics);
        dest.writeByte((byte) (isSupportSync ? 1 : 0));
    }

    public static final Creator<LyricInfo> CREATOR = new Creator<LyricInfo>() {
        @Override
        public LyricInfo createFromParcel(Parcel in) {
            return new LyricInfo(in);
        }

        @Override
        public LyricInfo[] newArray(int size) {
            return new LyricInfo[size];
        }
    };

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public boolean isSupportSync() {
        return isSupportSync;
    }

    public void setSupportSync(boolean supportSync) {
        isSupportSync = supportSync;
    }
}
