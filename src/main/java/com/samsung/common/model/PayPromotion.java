/*
 * Response model for a payment promotion: id, image URL, link URL, name, notice text, an integer
 * sale value and a sale type string. It relies on ResponseModel for the common part of the Parcel
 * and appends its own seven fields after it, in the same order for reading and writing.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayPromotion extends ResponseModel {
    private String promotionId;
    private String imageUrl;
    private String linkUrl;
    private String promotionName;
    private String promotionNotice;
    private int saleValue;
    private String saleType;

    /**
     * super(in) must run first because the superclass fields precede the promotion fields in the
     * Parcel; reading them afterward would shift every value.
     */
    public PayPromotion(Parcel in) {
        super(in);
        promotionId = in.readString();
        imageUrl = in.readString();
        linkUrl = in.readString();
        promotionName = in.readString();
        promotionNotice = in.readString();
        saleValue = in.readInt();
        saleType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(promotionId);
        dest.writeString(imageUrl);
        dest.writeString(linkUrl);
        dest.writeString(promotionName);
        dest.writeString(promotionNotice);
        dest.writeInt(saleValue);
        dest.writeString(saleType);
    }

    /**
     * Rebuilds instances from a Parcel through the public Parcel constructor.
     */
    public static final Parcelable.Creator<PayPromotion> CREATOR = new Parcelable.Creator<PayPromotion>() {
        @Override
        public PayPromotion createFromParcel(Parcel in) {
            return new PayPromotion(in);
        }

        @Override
        public PayPromotion[] newArray(int size) {
            return new PayPromotion[size];
        }
    };

    public String getPromotionId() {
        return promotionId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public String getPromotionNotice() {
        return promotionNotice;
    }

    /**
     * Only the notice text and sale value can be changed after construction; the other fields keep
     * what the Parcel held.
     */
    public void setPromotionNotice(String promotionNotice) {
        this.promotionNotice = promotionNotice;
    }

    public int getSaleValue() {
        return saleValue;
    }

    public void setSaleValue(int saleValue) {
        this.saleValue = saleValue;
    }
}
