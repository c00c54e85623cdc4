/*
 * Holds one purchased track's download details (id, title, download URL, expiry time and audio
 * attributes), all as strings that Gson fills from the JSON keys named in the annotations.
 * Instances move between Android components as Parcelables. writeToParcel writes the ten fields in
 * a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. Equality, hashing and toString work by reflection, so they cover every instance field
 * without listing them.
 */
package com.samsung.common.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/***
 *
 * 구매한 곡의 다운로드 URL정보를 저장한다.
 *
 */
public class PurchasedTrackDownload implements Parcelable {

    /**
     * Gson matches this and each following field by the quoted key, so renaming a field leaves the
     * JSON key unchanged, but editing the key string does not.
     */
    @SerializedName("trackId")
    private String trackId;

    @SerializedName("trackTitle")
    private String trackTitle;

    @SerializedName("downloadUrl")
    private String downloadUrl;

    /**
     * Kept as the raw server string; nothing in this class parses it.
     */
    @SerializedName("audioExpiredTime")
    private String audioExpiredTime;

    @SerializedName("size")
    private String size;

    @SerializedName("length")
    private String length;

    @SerializedName("bitrate")
    private String bitrate;

    @SerializedName("codec")
    private String codec;

    @SerializedName("id3v1")
    private String id3v1;

    @SerializedName("id3v2")
    private String id3v2;

    /**
     * Leaves every field null; Gson can create instances through a no-arg constructor, even a
     * private one, and then set the fields by reflection.
     */
    private PurchasedTrackDownload() {
    }

    public PurchasedTrackDownload(Parcel in) {
        // Reads must follow writeToParcel's order exactly, because a Parcel carries no field names
        // and swapping two lines would silently put each value in the other's field.
        this.trackId = in.readString();
        this.trackTitle = in.readString();
        this.downloadUrl = in.readString();
        this.audioExpiredTime = in.readString();
        this.size = in.readString();
        this.length = in.readString();
        this.bitrate = in.readString();
        this.codec = in.readString();
        this.id3v1 = in.readString();
        this.id3v2 = in.readString();
    }

    /**
     * The second argument, named purchasedTrack, is the value stored as trackTitle.
     */
    public PurchasedTrackDownload(String trackId, String purchasedTrack, String downloadUrl, String audioExpiredTime,
                                  String size, String length, String bitrate, String codec,
                                  String id3v1, String id3v2) {
        this.trackId = trackId;
        this.trackTitle = purchasedTrack;
        this.downloadUrl = downloadUrl;
        this.audioExpiredTime = audioExpiredTime;
        this.size = size;
        this.length = length;
        this.bitrate = bitrate;
        this.codec = codec;
        this.id3v1 = id3v1;
        this.id3v2 = id3v2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as a null marker and comes back as null from readString, so
        // unset fields survive the round trip.
        dest.writeString(trackId);
        dest.writeString(trackTitle);
        dest.writeString(downloadUrl);
        dest.writeString(audioExpiredTime);
        dest.writeString(size);
        dest.writeString(length);
        dest.writeString(bitrate);
        dest.writeString(codec);
        dest.writeString(id3v1);
        dest.writeString(id3v2);
    }

    @Override
    public boolean equals(Object obj) {
        // Two downloads are equal only when all ten strings match, with null matching only null.
        return EqualsBuilder.reflectionEquals(this, obj, new String[0]);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this, new String[0]);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    public String getTrackId() {
        return trackId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAudioExpiredTime() {
        return audioExpiredTime;
    }

    public String getSize() {
        return size;
    }

    public String getLength() {
        return length;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getCodec() {
        return codec;
    }

    public String getId3v1() {
        return id3v1;
    }

    public String getId3v2() {
        return id3v2;
    }

    /**
     * Android finds this static field by name to rebuild instances; newArray only allocates an
     * array of nulls of the requested length.
     */
    public static final Creator<PurchasedTrackDownload> CREATOR = new Creator<PurchasedTrackDownload>() {
        @Override
        public PurchasedTrackDownload createFromParcel(Parcel source) {
            return new PurchasedTrackDownload(source);
        }

        @Override
        public PurchasedTrackDownload[] newArray(int i) {
            return new PurchasedTrackDownload[i];
        }
    };
}
