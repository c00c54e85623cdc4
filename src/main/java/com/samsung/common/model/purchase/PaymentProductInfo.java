/*
 * Describes the product being paid for: id, title, description, two tax strings, an optional value
 * and a nested PricingType. This class has no setters, so fields are filled from a Parcel or left
 * null by the no-arg constructor. Serialisation uses one fixed field order that the Parcel
 * constructor and writeToParcel share.
 */
package com.samsung.common.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class PaymentProductInfo implements Parcelable {

    private String productId;
    private String productTitle;
	private String productDesc;
	private String tax;
	private String taxAdded;
	private String optional1;
	private PricingType pricingTypeInfo;

    /**
     * Reads in writeToParcel's order. pricingTypeInfo uses PricingType's class loader, and a null
     * written by writeParcelable reads back as null.
     */
    public PaymentProductInfo(Parcel in) {
        productId = in.readString();
        productTitle = in.readString();
		productDesc = in.readString();
		tax = in.readString();
		taxAdded = in.readString();
		optional1 = in.readString();
        pricingTypeInfo = in.readParcelable(PricingType.class.getClassLoader());
    }

    public static final Creator<PaymentProductInfo> CREATOR = new Creator<PaymentProductInfo>() {
        @Override
        public PaymentProductInfo createFromParcel(Parcel in) {
            return new PaymentProductInfo(in);
        }

        @Override
        public PaymentProductInfo[] newArray(int size) {
            return new PaymentProductInfo[size];
        }
    };

    public PaymentProductInfo() {
	}

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int flags) {
        paramParcel.writeString(productId);
        paramParcel.writeString(productTitle);
		paramParcel.writeString(productDesc);
		paramParcel.writeString(tax);
		paramParcel.writeString(taxAdded);
		paramParcel.writeString(optional1);
        paramParcel.writeParcelable(pricingTypeInfo, 0);
	}

    @Override
    public boolean equals(Object o) {
        // Reflection-based, and the nested PricingType is compared through its own
        // reflection-based equals, so every price string must match as well.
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

    public String getProductId() {
        return productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

	public String getProductDesc() {
		return productDesc;
	}

	public String getTax() {
		return tax;
	}

	public String getTaxAdded() {
		return taxAdded;
	}

    /**
     * The name differs from the field: this returns pricingTypeInfo, which is null when a null was
     * parceled or the no-arg constructor was used.
     */
    public PricingType getPricing() {
        return pricingTypeInfo;
    }

	public String getOptional1() {
		return optional1;
	}
}
