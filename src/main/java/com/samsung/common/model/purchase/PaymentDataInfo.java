/*
 * Holds a payment response on top of the ResponseModel result fields. Its fields are signing data
 * (base string, signature and timestamps), payment type, currency, country, the URLs of the
 * payment flow, excluded payment methods, a nested PaymentProductInfo and a voucher id. It is
 * passed around as a Parcelable: writeToParcel writes the ResponseModel part first and then each
 * field, and the Parcel constructor reads them back in the same order.
 */
package com.samsung.common.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class PaymentDataInfo extends ResponseModel {

    /**
     * Named int result codes, of the same type that getResultCode returns.
     */
    public static final int ALREADY_PURCHASED = 8601;
    public static final int SUCCESS = 0;

    private String baseString;
    private String signature;
    private String timestamp;
    private String curTime;
    private String paymentType;
    private String currency;
    private String countryCode;
    private String getGiftcardUrl;
    private String addGiftcardUrl;
    private String reqestUrl;
    private String notifyUrl;
    private String storeUrl;
    private String exceptionPaymentMethods;
    private PaymentProductInfo productInfo;
    private String voucherId;

    /**
     * Read order must mirror writeToParcel exactly. productInfo is read with PaymentProductInfo's
     * class loader so the Parcel can resolve the nested type from the class name that
     * writeParcelable stored.
     */
    protected PaymentDataInfo(Parcel in) {
        super(in);
        baseString = in.readString();
        signature = in.readString();
        timestamp = in.readString();
        curTime = in.readString();
        paymentType = in.readString();
        currency = in.readString();
        countryCode = in.readString();
        getGiftcardUrl = in.readString();
        addGiftcardUrl = in.readString();
        reqestUrl = in.readString();
        notifyUrl = in.readString();
        storeUrl = in.readString();
        exceptionPaymentMethods = in.readString();
        // writeParcelable records a null as a null marker, so a null productInfo comes back as
        // null rather than failing.
        productInfo = in.readParcelable(PaymentProductInfo.class.getClassLoader());
        voucherId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int flags) {
        super.writeToParcel(paramParcel, flags);
        paramParcel.writeString(baseString);
        paramParcel.writeString(signature);
        paramParcel.writeString(timestamp);
        paramParcel.writeString(curTime);
        paramParcel.writeString(paymentType);
        paramParcel.writeString(currency);
        paramParcel.writeString(countryCode);
        paramParcel.writeString(getGiftcardUrl);
        paramParcel.writeString(addGiftcardUrl);
        paramParcel.writeString(reqestUrl);
        paramParcel.writeString(notifyUrl);
        paramParcel.writeString(storeUrl);
        paramParcel.writeString(exceptionPaymentMethods);
        // Uses flags 0 rather than the incoming flags; the nested object is written with its class
        // name ahead of its own fields.
        paramParcel.writeParcelable(productInfo, 0);
        paramParcel.writeString(voucherId);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    public static final Parcelable.Creator<PaymentDataInfo> CREATOR = new Parcelable.Creator<PaymentDataInfo>() {
        public PaymentDataInfo createFromParcel(Parcel in) {
            return new PaymentDataInfo(in);
        }

        public PaymentDataInfo[] newArray(int size) {
            return new PaymentDataInfo[size];
        }
    };

    /**
     * Leaves every field null. Within this class, only storeUrl and voucherId can then be set,
     * through their setters.
     */
    public PaymentDataInfo() {
    }

    /**
     * getId, getResultCode and getResultMsg only delegate to ResponseModel, so they behave exactly
     * like the inherited versions.
     */
    @Override
    public String getId() {
        return super.getId();
    }

    @Override
    public int getResultCode() {
        return super.getResultCode();
    }

    @Override
    public String getResultMsg() {
        return super.getResultMsg();
    }

    @Override
    public boolean equals(Object o) {
        // Reflection compares all non-static fields, including the inherited result fields.
        // productInfo is compared through its own reflection-based equals.
        return EqualsBuilder.reflectionEquals(this, o);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public String toString() {
        // MULTI_LINE_STYLE prints one field per line, so the output includes the signature and
        // baseString values.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCurTime() {
        return curTime;
    }

    public String getBaseString() {
        return baseString;
    }

    public String getSignature() {
        return signature;
    }

    public String getCurrency() {
        return currency;
    }

    public PaymentProductInfo getProductInfo() {
        return productInfo;
    }

    public String getAddGiftcardUrl() {
        return addGiftcardUrl;
    }

    public String getGetGiftcardUrl() {
        return getGiftcardUrl;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getReqestUrl() {
        return reqestUrl;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public String getExceptionPaymentMethods() {
        return exceptionPaymentMethods;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }
}
