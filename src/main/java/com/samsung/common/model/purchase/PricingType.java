/*
 * Holds the pricing of a product: a pricing type code, order type, period type and value, and
 * selling, discount and payment prices kept as strings. SerializedName maps JSON keys onto the
 * m-prefixed fields for Gson. The class also travels as a Parcelable whose write and read order
 * must match.
 */
package com.samsung.common.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class PricingType implements Parcelable {

    /**
     * JSON keys differ from the field names. mPeriodType and mPeriodValue carry no annotation, so
     * Gson keys them by its configured field naming rather than by a fixed name.
     */
    @SerializedName("pricingTypeCode") private int mCode;
    @SerializedName("orderType") private String mOrderType;
    private String mPeriodType;
    private int mPeriodValue;
    /**
     * Prices stay strings, so callers must parse them before doing any arithmetic; the parcel
     * carries them unchanged.
     */
    @SerializedName("sellingPrice")
    private String mSellingPrice;

    @SerializedName("discountPrice")
    private String mDiscountPrice; //할인가격

    @SerializedName("paymentPrice")
    private String mPaymentPrice;  //실제 지불해야될 가격

    /**
     * Leaves the ints at 0 and the strings null; Gson can build instances through this public
     * no-arg constructor.
     */
    public PricingType() {

    }

    /**
     * Private, so a Parcel becomes a PricingType only through CREATOR; ints and strings are read
     * in writeToParcel's order.
     */
    private PricingType(Parcel in) {
        mCode = in.readInt();
        mOrderType = in.readString();
        mPeriodType = in.readString();
        mPeriodValue = in.readInt();
        mSellingPrice = in.readString();
        mDiscountPrice = in.readString();
        mPaymentPrice = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int flags) {
        paramParcel.writeInt(mCode);
        paramParcel.writeString(mOrderType);
        paramParcel.writeString(mPeriodType);
        paramParcel.writeInt(mPeriodValue);
        paramParcel.writeString(mSellingPrice);
        paramParcel.writeString(mDiscountPrice);
        paramParcel.writeString(mPaymentPrice);
	}

    @Override
    public boolean equals(Object o) {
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

	public String getSellingPrice() {
		return mSellingPrice;
	}

	public String getDiscountPrice() {
		return mDiscountPrice;
	}

	public String getPaymentPrice() {
		return mPaymentPrice;
	}

    public int getPricingTypeCode() {
        return mCode;
    }

    public String getOrderType() {
        return mOrderType;
    }

    public static final Parcelable.Creator<PricingType> CREATOR = new Parcelable.Creator<PricingType>() {
        public PricingType createFromParcel(Parcel in) {
            return new PricingType(in);
        }

        public PricingType[] newArray(int size) {
            return new PricingType[size];
        }
    };
}
