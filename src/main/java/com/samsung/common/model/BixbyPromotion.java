/*
 * Carries one promotion result as five strings (id, name, voucher code, type and link) and passes
 * it between components as a Parcelable. The Parcel constructor and writeToParcel must read and
 * write the fields in the same order. CREATOR is what Android calls to rebuild an instance from a
 * parcel, and it goes through that Parcel constructor.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BixbyPromotion extends ResponseModel {
    /**
     * Two-digit string codes exposed for callers to compare against; no member of this class
     * refers to them.
     */
    public static final String ISSUED_STREAMING = "00";
    public static final String ISSUED_DOWNLOAD = "01";
    public static final String EVENT_NOT_EXIST = "10";
    public static final String NOT_AVAILABLE_DEVICE = "11";
    public static final String ALREADY_APPLIED_USER = "12";
    public static final String EXCEEDED_MAXIMUM_QUANTITY = "13";
    public static final String EVENT_PERIOD_EXPIRED = "14";

    String promotionId;
    String promotionName;
    String voucherCode;
    String type;
    String linkUrl;

    public BixbyPromotion(String promotionId, String promotionName, String voucherCode, String type, String linkUrl) {
        this.promotionId = promotionId;
        this.promotionName = promotionName;
        this.voucherCode = voucherCode;
        this.type = type;
        this.linkUrl = linkUrl;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field has to be added
     * at the same position in both methods.
     */
    public BixbyPromotion(Parcel in) {
        promotionId = in.readString();
        promotionName = in.readString();
        voucherCode = in.readString();
        type = in.readString();
        linkUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(promotionId);
        dest.writeString(promotionName);
        dest.writeString(voucherCode);
        dest.writeString(type);
        dest.writeString(linkUrl);
    }

    /**
     * newArray only allocates an array of the requested size with every slot null.
     */
    public static final Parcelable.Creator<BixbyPromotion> CREATOR = new Parcelable.Creator<BixbyPromotion>() {
        @Override
        public BixbyPromotion createFromParcel(Parcel source) {
            return new BixbyPromotion(source);
        }

        @Override
        public BixbyPromotion[] newArray(int size) {
            return new BixbyPromotion[size];
        }
    };

    public String getPromotionId() {
        return promotionId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public String getType() {
        return type;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
