/*
 * Parcelable holder for five URL strings passed between processes. writeToParcel and
 * readFromParcel must list the fields in the same order, since a Parcel is read back by position,
 * and CREATOR routes unparceling to readFromParcel.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class BillingInterfaceURL implements Parcelable {
    public static final Parcelable.Creator<BillingInterfaceURL> CREATOR = new Parcelable.Creator<BillingInterfaceURL>() {
        public BillingInterfaceURL createFromParcel(Parcel in) {
            return BillingInterfaceURL.readFromParcel(in);
        }
        public BillingInterfaceURL[] newArray(int size) {
            return new BillingInterfaceURL[size];
        }
    };
    /**
     * Any of these may be null; writeString and readString carry null through the parcel.
     */
    public String addGiftCardnCouponURL;
    public String getGiftCardnCouponURL;
    public String getTaxInfoURL;
    public String notiPaymentResultURL;
    public String requestOrderURL;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.addGiftCardnCouponURL);
        dest.writeString(this.getGiftCardnCouponURL);
        dest.writeString(this.getTaxInfoURL);
        dest.writeString(this.notiPaymentResultURL);
        dest.writeString(this.requestOrderURL);
    }

    /**
     * Builds a fresh instance and fills it in the exact write order. Adding a field means
     * appending it at the same position in both methods, or every later field shifts.
     */
    public static BillingInterfaceURL readFromParcel(Parcel in) {
        BillingInterfaceURL dst = new BillingInterfaceURL();
        dst.addGiftCardnCouponURL = in.readString();
        dst.getGiftCardnCouponURL = in.readString();
        dst.getTaxInfoURL = in.readString();
        dst.notiPaymentResultURL = in.readString();
        dst.requestOrderURL = in.readString();
        return dst;
    }
}
