/*
 * Holds one subscription order's id, remaining available count and due date, filled from JSON by
 * Gson and passed between components as a Parcelable. The Parcel constructor reads a string, an
 * int, then a string, mirroring writeToParcel. equals, hashCode and toString reflect over all
 * three fields.
 */
package com.samsung.common.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class TrackDownloadVerificationSubscription implements Parcelable {
    @SerializedName("orderId")
    private String orderId;

    /**
     * Stored as a plain int. If the JSON key is absent, the value stays at 0, which looks the same
     * as a real count of zero.
     */
    @SerializedName("availableCount")
    private int availableCount;

    @SerializedName("dueDate")
    private String dueDate;

    private TrackDownloadVerificationSubscription() {}

    /**
     * The int read sits between two string reads. Reading it out of turn would shift the parcel
     * data and corrupt all three values.
     */
    public TrackDownloadVerificationSubscription(Parcel parcel) {
        orderId = parcel.readString();
        availableCount = parcel.readInt();
        dueDate = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeInt(availableCount);
        dest.writeString(dueDate);
    }

    public static final Parcelable.Creator<TrackDownloadVerificationSubscription> CREATOR =
            new Parcelable.Creator<TrackDownloadVerificationSubscription>() {
                @Override
                public TrackDownloadVerificationSubscription createFromParcel(Parcel source) {
                    return new TrackDownloadVerificationSubscription(source);
                }

                @Override
                public TrackDownloadVerificationSubscription[] newArray(int size) {
                    return new TrackDownloadVerificationSubscription[size];
                }
            };

    @Override
    public boolean equals(Object obj) {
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

    /**
     * Takes the values as given with no range check, so a negative availableCount is stored
     * unchanged.
     */
    public TrackDownloadVerificationSubscription(String orderId, int availableCount, String dueDate) {
        this.orderId = orderId;
        this.availableCount = availableCount;
        this.dueDate = dueDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getAvailableCount() {
        return availableCount;
    }

    public String getDueDate() {
        return dueDate;
    }
}
