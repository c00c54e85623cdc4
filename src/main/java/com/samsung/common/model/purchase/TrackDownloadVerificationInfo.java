/*
 * Wraps a response holding two lists, subscription entries and per-track verification results, and
 * parcels them after the ResponseModel part. The Parcel constructor reads the parent first, then
 * subscriptionList, then list, matching writeToParcel. The two error codes are public constants
 * for callers to compare against. Equality, hashing and toString are reflective over all fields.
 */
package com.samsung.common.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class TrackDownloadVerificationInfo extends ResponseModel {
    private List<TrackDownloadVerificationSubscription> subscriptionList = new ArrayList<>();
    private List<TrackDownloadVerification> list = new ArrayList<>();

    //The parameter is empty
    public static final int TRACK_DOWNLOAD_VERIFICATION_MANDATORY_PARAMETER_EMPTY = 1102;
    //Order error
    public static final int TRACK_DOWNLOAD_VERIFICATION_ORDER_ERROR = 8600;

    private TrackDownloadVerificationInfo() {}

    public TrackDownloadVerificationInfo(Parcel parcel) {
        // The parent's data comes first in the parcel, so super(parcel) must run before the list
        // reads.
        super(parcel);
        subscriptionList = parcel.createTypedArrayList(TrackDownloadVerificationSubscription.CREATOR);
        // Both reads replace the initial ArrayList instances, and either list comes back null
        // rather than empty if null was written.
        list = parcel.createTypedArrayList(TrackDownloadVerification.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(subscriptionList);
        dest.writeTypedList(list);
    }

    public static final Parcelable.Creator<TrackDownloadVerificationInfo> CREATOR =
            new Parcelable.Creator<TrackDownloadVerificationInfo>() {
                @Override
                public TrackDownloadVerificationInfo createFromParcel(Parcel source) {
                    return new TrackDownloadVerificationInfo(source);
                }

                @Override
                public TrackDownloadVerificationInfo[] newArray(int size) {
                    return new TrackDownloadVerificationInfo[size];
                }
            };

    @Override
    public boolean equals(Object obj) {
        // Reflection walks up the class hierarchy, so fields inherited from ResponseModel take
        // part in equality along with both lists.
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

    public TrackDownloadVerificationInfo(List<TrackDownloadVerificationSubscription> subscriptionList, List<TrackDownloadVerification> list) {
        this.subscriptionList = subscriptionList;
        this.list = list;
    }

    public List<TrackDownloadVerificationSubscription> getSubscriptionList() {
        return subscriptionList;
    }

    public List<TrackDownloadVerification> getTrackDownloadVerificationList() {
        return list;
    }

    /**
     * Replaces the list reference outright. Because hashCode covers this field, changing it while
     * the object is a key in a hash-based collection would hide the object from lookups.
     */
    public void setTrackDownloadVerificationList(List<TrackDownloadVerification> list) {
        this.list = list;
    }
}
