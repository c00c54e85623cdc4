/*
 * A Parcelable bundle of a payment request: three strings and seven nested Parcelable parts, each
 * flattened into the parcel in a fixed order and rebuilt in that same order. Nested parts are
 * written with their class name by writeParcelable and read back through their own class loader,
 * so every nested type must itself be Parcelable with a CREATOR.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class UnifiedPaymentData implements Parcelable {
    public static final Parcelable.Creator<UnifiedPaymentData> CREATOR = new Parcelable.Creator<UnifiedPaymentData>() {
        public UnifiedPaymentData createFromParcel(Parcel in) {
            return UnifiedPaymentData.readFromParcel(in);
        }

        public UnifiedPaymentData[] newArray(int size) {
            return new UnifiedPaymentData[size];
        }
    };
    public String appServiceID;
    public BillingServerInfo billingServerInfo;
    public DeviceInfo deviceInfo;
    public String extraData;
    public PaymentInfo paymentInfo;
    public ProductInfo productInfo;
    public ServiceStoreInfo serviceStoreInfo;
    public SignatureInfo signatureInfo;
    public String storeRequestID;
    public UserInfo userInfo;

    public int describeContents() {
        return 0;
    }

    /**
     * Strings go first, then the nested parts; this order differs from the field declarations, and
     * readFromParcel follows this order, not the declarations.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appServiceID);
        dest.writeString(this.extraData);
        dest.writeString(this.storeRequestID);
        // writeParcelable accepts null and marks it, so any nested part may be absent and reads
        // back as null.
        dest.writeParcelable(this.billingServerInfo, 0);
        dest.writeParcelable(this.deviceInfo, 0);
        dest.writeParcelable(this.paymentInfo, 0);
        dest.writeParcelable(this.productInfo, 0);
        dest.writeParcelable(this.serviceStoreInfo, 0);
        dest.writeParcelable(this.signatureInfo, 0);
        dest.writeParcelable(this.userInfo, 0);
    }

    public static UnifiedPaymentData readFromParcel(Parcel in) {
        UnifiedPaymentData dst = new UnifiedPaymentData();
        dst.appServiceID = in.readString();
        dst.extraData = in.readString();
        dst.storeRequestID = in.readString();
        // Each part is read with its own type's class loader so that type's CREATOR can be found.
        dst.billingServerInfo = (BillingServerInfo) in.readParcelable(BillingServerInfo.class.getClassLoader());
        dst.deviceInfo = (DeviceInfo) in.readParcelable(DeviceInfo.class.getClassLoader());
        dst.paymentInfo = (PaymentInfo) in.readParcelable(PaymentInfo.class.getClassLoader());
        dst.productInfo = (ProductInfo) in.readParcelable(ProductInfo.class.getClassLoader());
        dst.serviceStoreInfo = (ServiceStoreInfo) in.readParcelable(ServiceStoreInfo.class.getClassLoader());
        dst.signatureInfo = (SignatureInfo) in.readParcelable(SignatureInfo.class.getClassLoader());
        dst.userInfo = (UserInfo) in.readParcelable(UserInfo.class.getClassLoader());
        return dst;
    }
}
