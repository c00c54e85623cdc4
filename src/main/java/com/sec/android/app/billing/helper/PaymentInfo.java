/*
 * Parcelable set of payment options, all strings: yes/no flags, free trial and subscription period
 * values, and payment type details. The fields are written and read back in declaration order by
 * writeToParcel and readFromParcel. CREATOR delegates to the static reader, which callers can also
 * use directly. The deprecated recentPayment keeps its position in the stream.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentInfo implements Parcelable {
    public static final Parcelable.Creator<PaymentInfo> CREATOR = new Parcelable.Creator<PaymentInfo>() {
        public PaymentInfo createFromParcel(Parcel in) {
            return PaymentInfo.readFromParcel(in);
        }

        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };
    /**
     * Fields ending in YN are held as plain strings; nothing here checks their content.
     */
    public String confirmPasswordYN;
    public String exceptionPaymentMethods;
    public String freeTrialPeriod;
    public String freeTrialPeriodType;
    public String giftCardnCouponYN;
    public String paymentType;
    @Deprecated
    public String recentPayment;
    public String subscriptionPeriod;
    public String subscriptionPeriodType;
    public String subscriptionStartDate;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.confirmPasswordYN);
        dest.writeString(this.exceptionPaymentMethods);
        dest.writeString(this.freeTrialPeriod);
        dest.writeString(this.freeTrialPeriodType);
        dest.writeString(this.giftCardnCouponYN);
        dest.writeString(this.paymentType);
        dest.writeString(this.recentPayment);
        dest.writeString(this.subscriptionPeriod);
        dest.writeString(this.subscriptionPeriodType);
        dest.writeString(this.subscriptionStartDate);
    }

    /**
     * Ten readString calls in write order; a sender that wrote fewer fields would shift values
     * into the wrong members.
     */
    public static PaymentInfo readFromParcel(Parcel in) {
        PaymentInfo dst = new PaymentInfo();
        dst.confirmPasswordYN = in.readString();
        dst.exceptionPaymentMethods = in.readString();
        dst.freeTrialPeriod = in.readString();
        dst.freeTrialPeriodType = in.readString();
        dst.giftCardnCouponYN = in.readString();
        dst.paymentType = in.readString();
        dst.recentPayment = in.readString();
        dst.subscriptionPeriod = in.readString();
        dst.subscriptionPeriodType = in.readString();
        dst.subscriptionStartDate = in.readString();
        return dst;
    }
}
