/*
 * Parcelable price summary made of currency, tax and total strings plus an array of
 * DetailProductInfos lines. The four strings are written first and the array last, and
 * readFromParcel mirrors that order.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductInfo implements Parcelable {
    public static final Parcelable.Creator<ProductInfo> CREATOR = new Parcelable.Creator<ProductInfo>() {
        public ProductInfo createFromParcel(Parcel in) {
            return ProductInfo.readFromParcel(in);
        }

        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };
    public String currency;
    public DetailProductInfos[] detailProductInfos;
    public String tax;
    public String taxIncluded;
    public String totalAmount;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.currency);
        dest.writeString(this.tax);
        dest.writeString(this.taxIncluded);
        dest.writeString(this.totalAmount);
        // writeParcelableArray records the length and each element's class, and a null array is
        // written as null.
        dest.writeParcelableArray(this.detailProductInfos, 0);
    }

    public static ProductInfo readFromParcel(Parcel in) {
        ProductInfo dst = new ProductInfo();
        dst.currency = in.readString();
        dst.tax = in.readString();
        dst.taxIncluded = in.readString();
        dst.totalAmount = in.readString();
        // readParcelableArray returns a Parcelable[], not a DetailProductInfos[], so the elements
        // are copied one by one into a typed array; casting the whole array would fail at runtime.
        Parcelable[] tempDetailProductInfos = in.readParcelableArray(DetailProductInfos.class.getClassLoader());
        // A null array in the parcel leaves detailProductInfos null rather than empty.
        if (tempDetailProductInfos != null) {
            dst.detailProductInfos = new DetailProductInfos[tempDetailProductInfos.length];
            for (int j = 0; j < tempDetailProductInfos.length; j++) {
                dst.detailProductInfos[j] = (DetailProductInfos) tempDetailProductInfos[j];
            }
        }
        return dst;
    }
}
