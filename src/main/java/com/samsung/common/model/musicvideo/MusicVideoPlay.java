/*
 * Carries the data needed to play one music video: identifiers, title, a playback URL, an expiry
 * value and artists. Every field except the explicit flag and the artist list is kept as a string.
 * Instances cross Android Parcels through the Parcel constructor and writeToParcel, which must
 * read and write the eight fields in the same order. Equality, hashing and the text form come from
 * reflection over the fields.
 */
package com.samsung.common.model.musicvideo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Music Video Model for Play
 *
 */
public class MusicVideoPlay implements Parcelable {

    public static final Parcelable.Creator<MusicVideoPlay> CREATOR = new Parcelable.Creator<MusicVideoPlay>() {
        public MusicVideoPlay createFromParcel(Parcel in) {
            return new MusicVideoPlay(in);
        }

        public MusicVideoPlay[] newArray(int size) {
            return new MusicVideoPlay[size];
        }
    };

    private String mvId;

    private String mvTitle;

    /**
     * Kept as a string, unlike the Integer length in MusicVideoContent; nothing here parses it.
     */
    private String length;

    private String mvUrl;

    private String expiredTime;

    private int explicit;

    private String settlementExt;

    /**
     * Starts as an empty list for instances made through the no-argument constructor. The other
     * two constructors replace it and can leave it null: the public one when it is passed null,
     * the Parcel one when null was written.
     */
    private List<MusicVideoPlayArtist> artistList = new ArrayList<MusicVideoPlayArtist>();

    private MusicVideoPlay() {

    }

    public MusicVideoPlay(Parcel in) {
        this.mvId = in.readString();
        this.mvTitle = in.readString();
        this.length = in.readString();
        this.mvUrl = in.readString();
        this.expiredTime = in.readString();
        this.explicit = in.readInt();
        this.settlementExt = in.readString();
        // Overwrites the initial empty list with the list read from the Parcel, rebuilding each
        // element with the artist CREATOR.
        this.artistList = in.createTypedArrayList(MusicVideoPlayArtist.CREATOR);
    }

    public MusicVideoPlay(String mvId, String mvTitle, String length,
                          String mvUrl, String expiredTime, int explicit,
                          String settlementExt, List<MusicVideoPlayArtist> artistList) {
        this.mvId = mvId;
        this.mvTitle = mvTitle;
        this.length = length;
        this.mvUrl = mvUrl;
        this.expiredTime = expiredTime;
        this.explicit = explicit;
        this.settlementExt = settlementExt;
        this.artistList = artistList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mvId);
        dest.writeString(this.mvTitle);
        dest.writeString(this.length);
        dest.writeString(this.mvUrl);
        dest.writeString(this.expiredTime);
        dest.writeInt(this.explicit);
        dest.writeString(this.settlementExt);
        // Written last, so the Parcel constructor must also read it last; a null list is written
        // as a null marker and read back as null.
        dest.writeTypedList(this.artistList);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    public String getMvId() {
        return mvId;
    }

    public String getMvTitle() {
        return mvTitle;
    }

    public String getLength() {
        return length;
    }

    public String getMvUrl() {
        return mvUrl;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public int getExplicit() {
        return explicit;
    }

    public String getSettlementExt() {
        return settlementExt;
    }

    public List<MusicVideoPlayArtist> getMusicVideoArtist() {
        return artistList;
    }

    /**
     * Returns true only when explicit is exactly 1.
     */
    public boolean isExplicit() {
        return explicit == 1;
    }
}
