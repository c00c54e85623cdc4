/*
 * Holds one track's download-check result: identifiers and titles, a status code, an expiry
 * string, three prices, an explicit flag and the track's artists. It is built either by the
 * thirteen-argument constructor or from a Parcel through CREATOR, and writeToParcel writes fields
 * in exactly the order the Parcel constructor reads them. equals, hashCode and toString all work
 * by reflection over every instance field, so adding a field changes all three with no further
 * edits.
 */
package com.samsung.common.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class TrackDownloadVerification implements Parcelable {
    private String trackId;
    private String trackTitle;
    private String trackNo;
    private String albumArtUrl;
    private String albumId;
    private String albumTitle;
    private String statusCode;
    private String downloadExpiredTime;
    private long sellingPrice;
    private long discountPrice;
    private long paymentPrice;
    private int explicit;
    private List<TrackDownloadVerificationArtist> artistList = new ArrayList<>();

    /**
     * Keeps outside code from making an empty instance. If it is reached, field initializers still
     * run, so artistList starts as an empty list rather than null.
     */
    private TrackDownloadVerification() {}

    /**
     * Reads must match writeToParcel one for one: eight strings, three longs, one int, then the
     * artist list. Swapping two string reads would silently mix up values, since they share a
     * type.
     */
    public TrackDownloadVerification(Parcel parcel) {
        trackId = parcel.readString();
        trackTitle = parcel.readString();
        trackNo = parcel.readString();
        albumArtUrl = parcel.readString();
        albumId = parcel.readString();
        albumTitle = parcel.readString();
        statusCode = parcel.readString();
        downloadExpiredTime = parcel.readString();
        sellingPrice = parcel.readLong();
        discountPrice = parcel.readLong();
        paymentPrice = parcel.readLong();
        explicit = parcel.readInt();
        // Replaces the initial empty list. If a null list was written, it comes back as null, not
        // empty.
        artistList = parcel.createTypedArrayList(TrackDownloadVerificationArtist.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trackId);
        dest.writeString(trackTitle);
        dest.writeString(trackNo);
        dest.writeString(albumArtUrl);
        dest.writeString(albumId);
        dest.writeString(albumTitle);
        dest.writeString(statusCode);
        dest.writeString(downloadExpiredTime);
        dest.writeLong(sellingPrice);
        dest.writeLong(discountPrice);
        dest.writeLong(paymentPrice);
        dest.writeInt(explicit);
        // Each artist is written through its own writeToParcel. A null list is written as a marker
        // that createTypedArrayList turns back into null.
        dest.writeTypedList(artistList);
    }

    public static final Parcelable.Creator<TrackDownloadVerification> CREATOR = new Parcelable.Creator<TrackDownloadVerification>() {
        @Override
        public TrackDownloadVerification createFromParcel(Parcel source) {
            return new TrackDownloadVerification(source);
        }

        @Override
        public TrackDownloadVerification[] newArray(int size) {
            return new TrackDownloadVerification[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Compares every non-static field, including artistList, whose list equality in turn uses
        // each artist's reflective equals. CREATOR is static and so is ignored.
        return EqualsBuilder.reflectionEquals(this, obj, new String[0]);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so the two stay consistent. The hash
        // changes whenever artistList's contents change.
        return HashCodeBuilder.reflectionHashCode(this, new String[0]);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    public TrackDownloadVerification(String trackId, String trackTitle, String trackNo, String albumArtUrl,
            String albumId, String albumTitle, String statusCode, String downloadExpiredTime, long sellingPrice,
            long discountPrice, long paymentPrice, int explicit, List<TrackDownloadVerificationArtist> artistList) {
        this.trackId = trackId;
        this.trackTitle = trackTitle;
        this.trackNo = trackNo;
        this.albumArtUrl = albumArtUrl;
        this.albumId = albumId;
        this.albumTitle = albumTitle;
        this.statusCode = statusCode;
        this.downloadExpiredTime = downloadExpiredTime;
        this.sellingPrice = sellingPrice;
        this.discountPrice = discountPrice;
        this.paymentPrice = paymentPrice;
        this.explicit = explicit;
        // Stores the caller's list reference directly. Later changes to that list show through
        // getArtistList and affect equals and hashCode.
        this.artistList = artistList;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getTrackNo() {
        return trackNo;
    }

    public String getAlbumArtUrl() {
        return albumArtUrl;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getDownloadExpiredTime() {
        return downloadExpiredTime;
    }

    public long getSellingPrice() {
        return sellingPrice;
    }

    public long getDiscountPrice() {
        return discountPrice;
    }

    public long getPaymentPrice() {
        return paymentPrice;
    }

    public int getExplicit() {
        return explicit;
    }

    public List<TrackDownloadVerificationArtist> getArtistList() {
        return artistList;
    }
}
