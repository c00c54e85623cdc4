/*
 * Wraps a server response that lists SubscriptionDeduction entries on top of ResponseModel's
 * fields, and names error codes for a deduction request. Parceling writes the parent's data first
 * and then the list, and the Parcel constructor reads them back in that same order.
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

/**
 * 구독 차감 정보 리스트
 */
public class SubscriptionDeductionInfo extends ResponseModel {

    public static final int SUBSCRIPTION_DEDUCTION_ALREADY_PURCHASED_TRACK = 8604;

    /**
     * 다운로드 보유갯수 초과
     */
    public static final int SUBSCRIPTION_DEDUCTION_DOWNLOAD_COUNT_OVERFLOW = 8602;

    public static final int SUBSCRIPTION_DEDUCTION_TRACK_INFO_INVALID = 8603;

    public static final int SUBSCRIPTION_DEDUCTION_INVALID_ORDER_INFO = 8610;

    /**
     * Starts as an empty ArrayList, but both constructors replace it, so it can still end up null
     * when given null or when a null list was parceled.
     */
    private List<SubscriptionDeduction> list = new ArrayList<SubscriptionDeduction>();

    public SubscriptionDeductionInfo(Parcel in) {
        super(in);
        // super(in) consumes the parent's data first, leaving the list next in the parcel.
        list = in.createTypedArrayList(SubscriptionDeduction.CREATOR);
    }

    public SubscriptionDeductionInfo(List<SubscriptionDeduction> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes the count and then each element, or a null marker when the list is
        // null.
        dest.writeTypedList(list);
    }

    @Override
    public boolean equals(Object obj) {
        // Reflection also covers the inherited ResponseModel fields, and the lists are compared
        // element by element with SubscriptionDeduction.equals.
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

    public List<SubscriptionDeduction> getList() {
        // Returns the stored list itself, so callers share it with this object.
        return list;
    }

    public static final Parcelable.Creator<SubscriptionDeductionInfo> CREATOR = new Parcelable.Creator<SubscriptionDeductionInfo>() {
        @Override
        public SubscriptionDeductionInfo createFromParcel(Parcel source) {
            return new SubscriptionDeductionInfo(source);
        }

        @Override
        public SubscriptionDeductionInfo[] newArray(int i) {
            return new SubscriptionDeductionInfo[i];
        }
    };
}
