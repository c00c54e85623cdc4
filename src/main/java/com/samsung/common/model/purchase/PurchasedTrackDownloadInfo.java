/*
 * Wraps a server response that carries a list of PurchasedTrackDownload entries on top of the
 * common ResponseModel fields, and names error codes such a response can report. Parceling writes
 * the ResponseModel part first through super and then the list. The Parcel constructor reads them
 * in that same order, so the two methods must change together.
 */
package com.samsung.common.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * track 다운로드 정보 리스트
 */
public class PurchasedTrackDownloadInfo extends ResponseModel {

    /**
     * 구매정보없음
     */
    public static final int PURCHASED_TRACK_DOWNLOAD_TRACK_INFO_INVALID = 8640;

    public static final int STORE_ORDER_DOWNLOAD_REQUEST_DEVICE_OVERFLOW = 8641;

    /**
     * CP측 오류
     */
    public static final int CP_SERVER_ERROR = 5001;

    /**
     * Can be null, because the list constructor stores whatever it is given and
     * createTypedArrayList returns null when a null list was written.
     */
    private List<PurchasedTrackDownload> list;

    private PurchasedTrackDownloadInfo() { super();
    }

    public PurchasedTrackDownloadInfo(List<PurchasedTrackDownload> list) {
        this.list = list;
    }


    public PurchasedTrackDownloadInfo(Parcel in) {
        // super(in) has to run first because the parent's data comes before the list in the
        // parcel.
        super(in);
        list = in.createTypedArrayList(PurchasedTrackDownload.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes the element count and then each element through its own
        // writeToParcel, or a null marker for a null list.
        dest.writeTypedList(list);
    }

    @Override
    public boolean equals(Object obj) {
        // Reflection also covers the inherited ResponseModel fields, and the lists are compared
        // element by element with PurchasedTrackDownload.equals.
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

    public List<PurchasedTrackDownload> getPurchasedTrackDownloadList() {
        // Returns the held list itself rather than a copy, so changes the caller makes show up in
        // this object.
        return list;
    }

    public static final Parcelable.Creator<PurchasedTrackDownloadInfo> CREATOR = new Parcelable.Creator<PurchasedTrackDownloadInfo>() {
        @Override
        public PurchasedTrackDownloadInfo createFromParcel(Parcel source) {
            return new PurchasedTrackDownloadInfo(source);
        }

        @Override
        public PurchasedTrackDownloadInfo[] newArray(int i) {
            return new PurchasedTrackDownloadInfo[i];
        }
    };
}
