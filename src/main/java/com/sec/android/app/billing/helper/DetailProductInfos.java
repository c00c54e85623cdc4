/*
 * Parcelable record of one product line, holding amount, tax, pricing, identifiers and validity,
 * all as strings; ProductInfo carries an array of these. writeToParcel and readFromParcel walk the
 * eight fields in the same order, which is also their declaration order, and CREATOR delegates to
 * readFromParcel.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class DetailProductInfos implements Parcelable {
    public static final Parcelable.Creator<DetailProductInfos> CREATOR = new Parcelable.Creator<DetailProductInfos>() {
        public DetailProductInfos createFromParcel(Parcel in) {
            return DetailProductInfos.readFromParcel(in);
        }

        public DetailProductInfos[] newArray(int size) {
            return new DetailProductInfos[size];
        }
    };
    public String amount;
    public String optional1;
    public String pricingTypeCode;
    public String productID;
    public String productName;
    @Deprecated
    public String subscriptionDate;
    public String tax;
    public String validityPeriod;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.amount);
        dest.writeString(this.optional1);
        dest.writeString(this.pricingTypeCode);
        dest.writeString(this.productID);
        dest.writeString(this.productName);
        dest.writeString(this.subscriptionDate);
        dest.writeString(this.tax);
        dest.writeString(this.validityPeriod);
    }

    /**
     * Amounts stay strings, so no number parsing happens here.
     */
    public static DetailProductInfos readFromParcel(Parcel in) {
        DetailProductInfos dst = new DetailProductInfos();
        dst.amount = in.readString();
        dst.optional1 = in.readString();
        dst.pricingTypeCode = in.readString();
        dst.productID = in.readString();
        dst.productName = in.readString();
        dst.subscriptionDate = in.readString();
        dst.tax = in.readString();
        dst.validityPeriod = in.readString();
        return dst;
    }
}
