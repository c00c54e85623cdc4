/*
 * A purchasable subscription with optional pricing type, promotion and voucher strings, which stay
 * null until set. It travels as a parcel with the product id first and then these three fields.
 */
package com.samsung.common.billing;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchasableSubscription extends PurchasableItem {
    private String pricingTypeCode;
    private String promotionId;
    private String voucherId;

    public PurchasableSubscription(String productId) {
        super(productId);
    }

    /**
     * Reads pricing type, promotion and voucher, in that order, after the base id, exactly as
     * writeToParcel writes them. Reordering either side silently assigns the strings to the wrong
     * fields.
     */
    PurchasableSubscription(Parcel in) {
        super(in);
        this.pricingTypeCode = in.readString();
        this.promotionId = in.readString();
        this.voucherId = in.readString();
    }

    public String getPricingTypeCode() {
        return pricingTypeCode;
    }

    public void setPricingTypeCode(String pricingTypeCode) {
        this.pricingTypeCode = pricingTypeCode;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    /**
     * Null fields round-trip as null, because Parcel strings carry a null marker.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pricingTypeCode);
        dest.writeString(promotionId);
        dest.writeString(voucherId);
    }

    /**
     * Parcel uses this to rebuild single instances and arrays of them.
     */
    public static final Parcelable.Creator<PurchasableSubscription> CREATOR = new Parcelable.Creator<PurchasableSubscription>() {

        @Override
        public PurchasableSubscription createFromParcel(Parcel source) {
            return new PurchasableSubscription(source);
        }

        @Override
        public PurchasableSubscription[] newArray(int size) {
            return new PurchasableSubscription[size];
        }
    };
}
