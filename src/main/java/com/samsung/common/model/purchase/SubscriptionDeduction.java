/*
 * Holds the track ID and order ID of one subscription deduction entry, with Gson filling both from
 * the keys "trackId" and "orderId". The two strings are parceled in a fixed order, and equality,
 * hashing and toString are done by reflection.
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
 * 구독 차감 대상 곡의 track ID와 주문 ID를 저장한다.
 *
 */
public class SubscriptionDeduction implements Parcelable {

    @SerializedName("trackId")
    private String trackId;

    @SerializedName("orderId")
    private String orderId;

    /**
     * Leaves both fields null; Gson can create instances through it and then set the fields by
     * reflection.
     */
    private SubscriptionDeduction() {
    }

    public SubscriptionDeduction(Parcel in) {
        // trackId is read first and orderId second, as writeToParcel writes them. Swapping the
        // order on either side would exchange the two IDs without raising any error.
        this.trackId = in.readString();
        this.orderId = in.readString();
    }

    public SubscriptionDeduction(String trackId, String orderId) {
        this.trackId = trackId;
        this.orderId = orderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trackId);
        dest.writeString(orderId);
    }

    @Override
    public boolean equals(Object obj) {
        // Two deductions are equal only when both IDs match, with null matching only null.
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

    public String getOrderId() {
        return orderId;
    }

    public static final Creator<SubscriptionDeduction> CREATOR = new Creator<SubscriptionDeduction>() {
        @Override
        public SubscriptionDeduction createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads the two strings in write order.
            return new SubscriptionDeduction(source);
        }

        @Override
        public SubscriptionDeduction[] newArray(int i) {
            return new SubscriptionDeduction[i];
        }
    };
}
