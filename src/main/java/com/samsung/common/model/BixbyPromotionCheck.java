/*
 * Holds a promotion's id, name and image address as a Parcelable, with CREATOR rebuilding it
 * through the Parcel constructor.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BixbyPromotionCheck extends ResponseModel {
    String promotionId;
    String promotionName;
    String imageUrl;

    public BixbyPromotionCheck(String promotionId, String promotionName, String imageUrl) {
        this.promotionId = promotionId;
        this.promotionName = promotionName;
        this.imageUrl = imageUrl;
    }

    /**
     * Field order here must match writeToParcel: id, name, then image URL. A mismatch would shift
     * values into the wrong fields without any error.
     */
    public BixbyPromotionCheck(Parcel in) {
        promotionId = in.readString();
        promotionName = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(promotionId);
        dest.writeString(promotionName);
        dest.writeString(imageUrl);
    }

    /**
     * Framework entry point for unparcelling; each instance it builds goes through the Parcel
     * constructor above.
     */
    public static final Parcelable.Creator<BixbyPromotionCheck> CREATOR = new Parcelable.Creator<BixbyPromotionCheck>() {
        @Override
        public BixbyPromotionCheck createFromParcel(Parcel source) {
            return new BixbyPromotionCheck(source);
        }

        @Override
        public BixbyPromotionCheck[] newArray(int size) {
            return new BixbyPromotionCheck[size];
        }
    };

    public String getPromotionId() {
        return promotionId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
