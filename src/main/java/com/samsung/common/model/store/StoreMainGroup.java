/*
 * Describes one display group: id, group and type strings, an order, a title, an update date
 * string, and four lists of banners, more-type entries, contents and category genres. The ten
 * fields from displayId to categoryGenreList travel through parcels in a fixed order, and each
 * list element goes through its own type's CREATOR. mGroupType and mUpdateDate live only in
 * memory: they have setters and getters but are not parceled. equals, hashCode and toString
 * reflect over every instance field, and those two fields are included.
 */
package com.samsung.common.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.store.main.common.StoreMainConstant;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class StoreMainGroup implements Parcelable {

    String displayId;

    String displayGroup;

    String displayType;

    int order;

    String displayTitle;

    String displayUpdDate;

    List<StoreMainBanner> bannerList;

    List<StoreMainMoreType> moreTypeList;

    List<StoreMainContent> contentList;

    List<StoreMainCategoryGenre> categoryGenreList;

    /**
     * Lets code build a group and fill it through the setters; every list stays null until it is
     * set.
     */
    public StoreMainGroup() {
        // add empty constructor.
    }

    /**
     * Reads in writeToParcel's order. The four lists must stay in the sequence banner, more type,
     * content, category genre, since each is read with a different CREATOR and a swap would parse
     * one type's bytes as another.
     */
    protected StoreMainGroup(Parcel in) {
        displayId = in.readString();
        displayGroup = in.readString();
        displayType = in.readString();
        order = in.readInt();
        displayTitle = in.readString();
        displayUpdDate = in.readString();
        bannerList = in.createTypedArrayList(StoreMainBanner.CREATOR);
        moreTypeList = in.createTypedArrayList(StoreMainMoreType.CREATOR);
        contentList = in.createTypedArrayList(StoreMainContent.CREATOR);
        categoryGenreList = in.createTypedArrayList(StoreMainCategoryGenre.CREATOR);
    }

    public static final Creator<StoreMainGroup> CREATOR = new Creator<StoreMainGroup>() {
        @Override
        public StoreMainGroup createFromParcel(Parcel in) {
            return new StoreMainGroup(in);
        }

        @Override
        public StoreMainGroup[] newArray(int size) {
            return new StoreMainGroup[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(displayId);
		dest.writeString(displayGroup);
		dest.writeString(displayType);
		dest.writeInt(order);
		dest.writeString(displayTitle);
		dest.writeString(displayUpdDate);
		// writeTypedList writes a null list as a size of -1, which createTypedArrayList turns back
		// into null, so a null list comes back null rather than empty.
		dest.writeTypedList(bannerList);
		dest.writeTypedList(moreTypeList);
		dest.writeTypedList(contentList);
		dest.writeTypedList(categoryGenreList);
	}

	/**
	 * Reflection includes mGroupType and mUpdateDate. A group rebuilt from a parcel, where both
	 * start null, therefore equals its source only if the source also has both null.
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

    public String getDisplayId() {
    	return displayId;
	}

	public void setDisplayId(String displayId) {
		this.displayId = displayId;
	}

	public String getDisplayGroup() {
		return displayGroup;
	}

	public void setDisplayGroup(String displayGroup) {
		this.displayGroup = displayGroup;
	}

	public String getDisplayType() {
		return displayType;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getDisplayTitle() {
		return displayTitle;
	}

	public void setDisplayTitle(String displayTitle) {
		this.displayTitle = displayTitle;
	}

	public String getDisplayUpdDate() {
		return displayUpdDate;
	}

	public void setDisplayUpdDate(String displayUpdDate) {
		this.displayUpdDate = displayUpdDate;
	}

	public List<StoreMainBanner> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<StoreMainBanner> bannerList) {
		this.bannerList = bannerList;
	}

	public List<StoreMainMoreType> getMoreTypeList() {
		return moreTypeList;
	}

	public void setMoreTypeList(List<StoreMainMoreType> moreTypeList) {
		this.moreTypeList = moreTypeList;
	}

	public List<StoreMainContent> getContentList() {
		return contentList;
	}

	public void setContentList(List<StoreMainContent> contentList) {
		this.contentList = contentList;
	}

	public List<StoreMainCategoryGenre> getCategoryGenreList() {
		return categoryGenreList;
	}

	public void setCategoryGenreList(List<StoreMainCategoryGenre> categoryGenreList) {
		this.categoryGenreList = categoryGenreList;
	}

	/**
	 * Not written to the parcel and set only through setGroupType, so it is null on a group
	 * rebuilt by CREATOR.
	 */
	private StoreMainConstant.StoreMainGroupType mGroupType;
	public void setGroupType(StoreMainConstant.StoreMainGroupType type) {
		mGroupType = type;
	}
	public StoreMainConstant.StoreMainGroupType getGroupType() {
		return mGroupType;
	}
	
	/**
	 * An in-memory Date held alongside the displayUpdDate string. Like mGroupType it is not
	 * parceled and is null on a group read from a parcel.
	 */
	private Date mUpdateDate;
	public void setUpdateDate(Date date) {
		mUpdateDate = date;
	}
	public Date getUpdateDate() {
		return mUpdateDate;
	}
}
