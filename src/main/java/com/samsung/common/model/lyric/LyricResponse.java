/*
 * Carries the server's lyric reply for a single track: the total playing time, the track ID and
 * the lyrics, still in Base64 form. These three strings go into the Parcel after the fields of
 * ResponseModel. getDecodedLyrics turns the stored Base64 text into readable lyrics each time it
 * is called; the decoded text is never stored.
 */
package com.samsung.common.model.lyric;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.samsung.common.model.ResponseModel;

import java.io.UnsupportedEncodingException;

/**
 * 한개의 TrackId에 대한 MilkLyric 정보를 담기 위한 객체
 */
public class LyricResponse extends ResponseModel implements Parcelable {
    private static final String TAG = LyricResponse.class.getSimpleName();

    public LyricResponse(String totalTime, String trackId, String lyrics) {
        this.totalTime = totalTime;
        this.trackId = trackId;
        this.lyrics = lyrics;
    }

    /**
     * 재생 시간 정보
     */
    private String totalTime;
    /**
     * 트랙 ID
     */
    private String trackId;
    /**
     * 가사 (Base64)
     */
    private String lyrics;

    protected LyricResponse(Parcel in) {
        // The parent's fields come first in the Parcel, because writeToParcel calls super before
        // writing its own strings; reading them in any other order would shift every value.
        super(in);
        totalTime = in.readString();
        trackId = in.readString();
        lyrics = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(totalTime);
        dest.writeString(trackId);
        dest.writeString(lyrics);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LyricResponse> CREATOR = new Creator<LyricResponse>() {
        @Override
        public LyricResponse createFromParcel(Parcel in) {
            return new LyricResponse(in);
        }

        @Override
        public LyricResponse[] newArray(int size) {
            return new LyricResponse[size];
        }
    };

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    /**
     * Base64 로 받는 lyrics 를 decode 해서 반환
     * @return 디코딩 된 String 값
     */
    public String getDecodedLyrics() {
        String unBase64Lyrics;

        try {
            // Flag 0 is Base64.DEFAULT, and the decoded bytes are read as UTF-8, so for example
            // "SGk=" gives the bytes 0x48 0x69 and the text "Hi". Malformed input makes
            // Base64.decode throw IllegalArgumentException, which is not caught here.
            unBase64Lyrics = new String(Base64.decode(lyrics, 0), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Builds the string from the same decoded bytes with the platform default charset
            // instead of UTF-8.
            unBase64Lyrics = new String(Base64.decode(lyrics, 0));
        }
        return unBase64Lyrics;
    }
}
