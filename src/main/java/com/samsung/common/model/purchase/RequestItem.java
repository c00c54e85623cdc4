/*
 * Describes one track to buy: its identity, display metadata, explicit flag, and the requested
 * file extension and bitrate. Instances come from the makeRequest factories, the copy constructor
 * or a Parcel. The shorter makeRequest fills in DEFAULT_FILE_EXT and DEFAULT_BITRATE. The static
 * isSupportedCodec and isSupportedBitrate check a value against the fixed tables. Every field
 * except fileExt and bitrate is final, so only those two can change after construction.
 */
package com.samsung.common.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 구매에 필요한 음원 정보를 담는 모델
 *
 */
public class RequestItem implements Parcelable {

    /**
     * Only "mp3" is listed, so isSupportedCodec returns false for EXTENSION_AAC.
     */
    public static final String[] SUPPORTED_FILE_EXT = {"mp3"};
    public static final String EXTENSION_MP3 = "mp3";
    public static final String EXTENSION_AAC = "aac";
    public static final String[] SUPPORTED_BITRATE = {"320", "192"};
    /**
     * The defaults are the first table entries, "mp3" and "320", so reordering a table changes the
     * default.
     */
    public static final String DEFAULT_FILE_EXT = SUPPORTED_FILE_EXT[0];
    public static final String DEFAULT_BITRATE = SUPPORTED_BITRATE[0];

    private final String mTrackId; // track id
    public final String thumbnailUrl;  // album outlink
    public final String trackTitle;    // track name
    public final String artistName;   // artist name
    public final String albumTitle;   // track album name
    public final String albumId;      // track albumid
    public final int trackNumber; // album 내 track 순서
    /**
     * Stored as an int; isExplicit treats only the value 1 as explicit, so 0, 2 and -1 all read as
     * not explicit.
     */
    public final int explicit;    // 청소년 구매 불가 플래그.
    public String fileExt;
    public String bitrate;

    private RequestItem(String trackId, String thumbnailUrl, String title,
                        String artistName, String albumTitle, String album, int trackNo, int explicit
            , String fileExt, String bitrate) {

        mTrackId = trackId;
        this.thumbnailUrl = thumbnailUrl;
        this.trackTitle = title;
        this.artistName = artistName;
        this.albumTitle = albumTitle;
        this.albumId = album;
        this.trackNumber = trackNo;
        this.explicit = explicit;
        this.fileExt = fileExt;
        this.bitrate = bitrate;
    }

    /**
     * Copies field by field, and the copy shares the same String references as the source.
     */
    protected RequestItem(RequestItem src) {
        mTrackId = src.mTrackId;
        this.thumbnailUrl = src.thumbnailUrl;
        this.trackTitle = src.trackTitle;
        this.artistName = src.artistName;
        this.albumTitle = src.albumTitle;
        this.albumId = src.albumId;
        this.trackNumber = src.trackNumber;
        this.explicit = src.explicit;
        this.fileExt = src.fileExt;
        this.bitrate = src.bitrate;
    }

    public String getTrackId() {
        return mTrackId;
    }

    public boolean isExplicit() {
        return explicit == 1;
    }

    /**
     * Linear scan with an exact, case-sensitive equals, so "MP3" gives false. A null argument
     * gives false without throwing, because the table entry is the receiver of equals.
     */
    public static boolean isSupportedCodec(String fileExt) {
        boolean result = false;
        for (String supportedFileExt : SUPPORTED_FILE_EXT) {
            if (supportedFileExt.equals(fileExt)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Same exact match against SUPPORTED_BITRATE: "320" and "192" pass, while "320k" or " 320" do
     * not.
     */
    public static boolean isSupportedBitrate(String bitrate) {
        boolean result = false;
        for (String supportedBitrate : SUPPORTED_BITRATE) {
            if (supportedBitrate.equals(bitrate)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static RequestItem makeRequest(String trackId, String outuri, String name, String artistName,
                                          String albumTitle, String album, int trackNo, int isExplicit) {
        // For example, makeRequest with eight arguments yields an item whose fileExt is "mp3" and
        // whose bitrate is "320".
        return makeRequest(trackId, outuri, name, artistName, albumTitle, album, trackNo, isExplicit, DEFAULT_FILE_EXT, DEFAULT_BITRATE);
    }

    public static RequestItem makeRequest(String trackId, String outuri, String name, String artistName,
                                          String albumTitle, String album, int trackNo, int isExplicit, String fileExt, String bitrate) {
        // No check is made here; the extension and bitrate are stored exactly as given.
        RequestItem obj = new RequestItem(trackId, outuri, name, artistName, albumTitle, album, trackNo, isExplicit, fileExt, bitrate);
        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RequestItem(Parcel in) {
        // Reads follow writeToParcel's order exactly: six strings, then trackNumber and explicit
        // as ints, then fileExt and bitrate.
        mTrackId = in.readString();
        thumbnailUrl = in.readString();
        trackTitle = in.readString();
        artistName = in.readString();
        albumTitle = in.readString();
        albumId = in.readString();
        trackNumber = in.readInt();
        explicit = in.readInt();
        fileExt = in.readString();
        bitrate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTrackId);
        dest.writeString(thumbnailUrl);
        dest.writeString(trackTitle);
        dest.writeString(artistName);
        dest.writeString(albumTitle);
        dest.writeString(albumId);
        dest.writeInt(trackNumber);
        dest.writeInt(explicit);
        dest.writeString(fileExt);
        dest.writeString(bitrate);
    }

    @Override
    public boolean equals(Object obj) {
        // Reflection includes the private mTrackId and the mutable fileExt and bitrate, so
        // assigning either of those changes the result of equals and hashCode.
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

    public static final Creator<RequestItem> CREATOR = new Creator<RequestItem>() {
        @Override
        public RequestItem createFromParcel(Parcel source) {
            return new RequestItem(source);
        }

        @Override
        public RequestItem[] newArray(int i) {
            return new RequestItem[i];
        }
    };
}
