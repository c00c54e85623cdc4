/*
 * Extends SimpleTrack with purchase details: order id and dates, download expiry and two local
 * file extensions. A PurchasedTrack is built from track fields or restored from a Parcel after its
 * SimpleTrack part. getSimpleTrackToCursor instead reads a plain SimpleTrack from a database
 * cursor row. DownloadStatus lists int states for download progress.
 */
package com.samsung.common.model.purchase;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.SimpleTrack;

public class PurchasedTrack extends SimpleTrack {

    public static final Parcelable.Creator<PurchasedTrack> CREATOR = new Parcelable.Creator<PurchasedTrack>() {
        public PurchasedTrack createFromParcel(Parcel in) {
            return new PurchasedTrack(in);
        }

        public PurchasedTrack[] newArray(int size) {
            return new PurchasedTrack[size];
        }
    };

    /**
     * Plain int constants rather than an enum; this class stores none of them.
     */
    public interface DownloadStatus {
        int NONE = 0; // 다운로드 진행 상태 아님
        int DOWNLOADING = 1; // 다운로드 중
        int PENDING = 2; // 다운로드 대기 중
        int DOWNLOADED = 3; // 다운로드 완료됨
    }

    private String downloadExpiredTime;
    private String localTrackExt;
    private String localTrackExt320k;
    private String orderId;
    private String orderDate;
    private String orderDateLocal;

    public PurchasedTrack() {}

    /**
     * Reads after the SimpleTrack part, in writeToParcel's order: localTrackExt,
     * localTrackExt320k, downloadExpiredTime, orderId, orderDate and orderDateLocal.
     * orderDateLocal travels in the parcel even though no getter exposes it.
     */
    public PurchasedTrack(Parcel in) {
        super(in);
        localTrackExt = in.readString();
        localTrackExt320k = in.readString();
        downloadExpiredTime = in.readString();
        orderId = in.readString();
        orderDate = in.readString();
        orderDateLocal = in.readString();
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int flags) {
        super.writeToParcel(paramParcel, flags);
        paramParcel.writeString(localTrackExt);
        paramParcel.writeString(localTrackExt320k);
        paramParcel.writeString(downloadExpiredTime);
        paramParcel.writeString(orderId);
        paramParcel.writeString(orderDate);
        paramParcel.writeString(orderDateLocal);
    }

    /**
     * Beyond what the SimpleTrack constructor takes, only orderId and explicit are set. Null is
     * passed for two superclass arguments, and the dates, expiry and extensions stay null.
     */
    public PurchasedTrack(String trackId, String trackTitle, String albumId, String albumTitle, String artisId,
        String artistNames, String orderId, int explicit) {
        super(trackId, trackTitle, albumId, albumTitle, artisId, null, null, artistNames);
        this.orderId = orderId;
        setExplicit(explicit);
    }

    public String getLocalTrackExt() {
        return localTrackExt;
    }

    public String getLocalTrackExt320k() {
        return localTrackExt320k;
    }

    public String getDownloadExpiredTime() {
        return downloadExpiredTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setLocalTrackExt(String localTrackExt) {
        this.localTrackExt = localTrackExt;
    }

    public void setLocalTrackExt320k(String localTrackExt320k) {
        this.localTrackExt320k = localTrackExt320k;
    }

    @Override
    public String toString() {
        // Appends orderId to SimpleTrack's text, for example ending in "orderId  - 12" for order
        // id 12.
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(" orderId  - ").append(orderId);
        return sb.toString();
    }

    /**
     * Returns a plain SimpleTrack, not a PurchasedTrack, and copies no order data. It reads the
     * cursor's current row by column name, so the caller must move the cursor onto a row first.
     * audioType is always set to "0", and the display_artist string feeds both the artist name
     * text and the artist name array.
     */
    public static SimpleTrack getSimpleTrackToCursor(Cursor cursor) {
        SimpleTrack simpleTrack = new SimpleTrack();
        simpleTrack.setTrackId(cursor.getString(cursor.getColumnIndex("track_id")));
        simpleTrack.setTrackTitle(cursor.getString(cursor.getColumnIndex("track_track_title")));
        simpleTrack.setImageUrl(cursor.getString(cursor.getColumnIndex("thumbnail_img_url")));
        simpleTrack.setTrackTitle(cursor.getString(cursor.getColumnIndex("track_track_title")));
        simpleTrack.setExplicit(cursor.getInt(cursor.getColumnIndex("explicit")));
        simpleTrack.setAudioType("0");
        String artists = cursor.getString(cursor.getColumnIndex("display_artist"));
        simpleTrack.setArtistNames(artists);
        simpleTrack.setArtistNameArray(artists);
        return simpleTrack;
    }
}
