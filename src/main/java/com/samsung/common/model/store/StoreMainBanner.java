/*
 * Describes one banner (image, link type and target, display order, rolling time and a type
 * string) and exposes the image, link and rolling values through the BannerItem interface. It is
 * parceled field by field, and the read order in the protected constructor mirrors writeToParcel,
 * which puts bannerType last even though it is declared first. Equality, hashing and the text form
 * come from reflection over every field.
 */
package com.samsung.common.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.store.common.banner.BannerItem;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class StoreMainBanner implements Parcelable, BannerItem {

    String bannerType;

    String imageUrl;

    String linkType;

    String linkUrl;

    int bannerOrder;

    int rollingTime;

    /**
     * bannerType is read last to match its position in writeToParcel; moving either line on its
     * own shifts every value read after it.
     */
    protected StoreMainBanner(Parcel in) {
        imageUrl = in.readString();
        linkType = in.readString();
        linkUrl = in.readString();
        bannerOrder = in.readInt();
        rollingTime = in.readInt();
        bannerType = in.readString();
    }

    public static final Creator<StoreMainBanner> CREATOR = new Creator<StoreMainBanner>() {
        @Override
        public StoreMainBanner createFromParcel(Parcel in) {
            return new StoreMainBanner(in);
        }

        @Override
        public StoreMainBanner[] newArray(int size) {
            return new StoreMainBanner[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(linkType);
        dest.writeString(linkUrl);
        dest.writeInt(bannerOrder);
        dest.writeInt(rollingTime);
        dest.writeString(bannerType);
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    @Override
    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getBannerOrder() {
        return bannerOrder;
    }

    public void setBannerOrder(int bannerOrder) {
        this.bannerOrder = bannerOrder;
    }

    @Override
    public int getRollingTime() {
        return rollingTime;
    }

    public void setRollingTime(int rollingTime) {
        this.rollingTime = rollingTime;
    }

    /**
     * bannerType has no setter, so outside this package its value comes only from a parcel.
     */
    public String getBannerType() {
        return bannerType;
    }

    /**
     * Compares all six fields, bannerOrder and rollingTime included, so two banners with the same
     * image and link but a different order are not equal.
     */
    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.JSON_STYLE);
    }

}
