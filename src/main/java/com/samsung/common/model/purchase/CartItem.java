/*
 * Holds one cart line: a RequestItem copied through the superclass, plus a status code, an expiry
 * string and a payment price. Instances come from makeCartItem, or from a Parcel through CREATOR.
 * writeToParcel writes the superclass data and then the three fields, and the Parcel constructor
 * reads them back in that same order.
 */
package com.samsung.common.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class CartItem extends RequestItem {

    /**
     * Values for statusCode; within this class only ALREADY_PURCHASED is tested, by
     * isAreadyPurchased.
     */
    public static final String ORDER_TYPE_ALREADY_PURCHASED = "00"; // 이미구매한건
    public static final String ORDER_TYPE_UNBUYABLE = "01"; // 구입불가
    public static final String ORDER_TYPE_SUBSCRIPTION_BUYABLE = "02"; // 구독권으로 구입가능
    public static final String ORDER_TYPE_INDIVIDUAL_ONLY = "03"; // 개별구입만 가능

    public String statusCode;
    public String expireTime;
    public long paymentPrice;

    /**
     * Private, so code outside the class builds cart lines through makeCartItem; the orderType
     * argument is stored as statusCode.
     */
    private CartItem(RequestItem orgItem, String orderType, String expireTime, long paymentPrice) {
        super(orgItem);
        this.statusCode = orderType;
        this.expireTime = expireTime;
        this.paymentPrice = paymentPrice;
    }

    /**
     * Must read in exactly the order writeToParcel writes: superclass fields, then statusCode,
     * expireTime and paymentPrice. Any mismatch shifts every later value.
     */
    public CartItem(Parcel src) {
        super(src);
        statusCode = src.readString();
        expireTime = src.readString();
        paymentPrice = src.readLong();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int flags) {
        super.writeToParcel(paramParcel, flags);
        paramParcel.writeString(statusCode);
        paramParcel.writeString(expireTime);
        paramParcel.writeLong(paymentPrice);
    }

    @Override
    public boolean equals(Object o) {
        // Reflection compares every non-static, non-transient field, including those inherited
        // from RequestItem, so two items are equal only if all of them match.
        return EqualsBuilder.reflectionEquals(this, o);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    public static CartItem makeCartItem(RequestItem item, String orderType, String expireTime, long paymentPrice) {
        return new CartItem(item, orderType, expireTime, paymentPrice);
    }

    public boolean isAreadyPurchased() {
        // The constant is on the left, so a null statusCode gives false instead of throwing.
        return ORDER_TYPE_ALREADY_PURCHASED.equals(statusCode);
    }

    public static final Parcelable.Creator<CartItem> CREATOR = new Parcelable.Creator<CartItem>() {

        @Override
        public CartItem createFromParcel(Parcel source) {
            return new CartItem(source);
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };
}
