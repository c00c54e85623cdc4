/*
 * Describes one banner: its image, where a tap leads (link type and URL), its rolling time and its
 * order. It fills the BannerItem getters, so banner code can use it through that interface. It is
 * built by Gson from the @SerializedName keys, from a Parcel, or through the deprecated
 * constructor.
 */
package com.samsung.common.model.milkradio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.samsung.store.common.banner.BannerItem;

public class MilkRadioBanner implements Parcelable, BannerItem {
    @SerializedName("rollingTime")
    private int rollingTime;
    @SerializedName("linkType")
    private String linkType;
    @SerializedName("linkUrl")
    private String linkUrl;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("bannerOrder")
    private int bannerOrder;

    @Deprecated
    public MilkRadioBanner(String imageUrl, int rollingTime, int bannerOrder) {
        this.imageUrl = imageUrl;
        this.rollingTime = rollingTime;
        this.bannerOrder = bannerOrder;
    }

    protected MilkRadioBanner(Parcel in) {
        // The Parcel order is imageUrl, linkType, linkUrl, bannerOrder, rollingTime, not the order
        // the fields are declared in; writeToParcel must keep the same sequence, or values end up
        // in the wrong fields.
        this.imageUrl = in.readString();
        this.linkType = in.readString();
        this.linkUrl = in.readString();
        this.bannerOrder = in.readInt();
        this.rollingTime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(this.imageUrl);
        dest.writeString(this.linkType);
        dest.writeString(this.linkUrl);

        dest.writeInt(this.bannerOrder);
        dest.writeInt(this.rollingTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MilkRadioBanner> CREATOR = new Creator<MilkRadioBanner>() {
        @Override
        public MilkRadioBanner createFromParcel(final Parcel in) {
            return new MilkRadioBanner(in);
        }

        @Override
        public MilkRadioBanner[] newArray(final int size) {
            return new MilkRadioBanner[size];
        }
    };

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getLinkType() {
        return linkType;
    }

    @Override
    public String getLinkUrl() {
        return linkUrl;
    }

    public int getBannerOrder() {
        return bannerOrder;
    }

    @Override
    public int getRollingTime() {
        return rollingTime;
    }

    @Override
    public String toString() {
        // Shows only the link type, the image URL and the rolling time; linkUrl and bannerOrder
        // are left out.
        return "linkType - " + linkType + ", url - " + getImageUrl() +", rolling - " + getRollingTime();
    }

}
