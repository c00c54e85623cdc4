/*
 * Share entry with an ID, a title, an optional subtitle and an image URL that can travel between
 * Android components as a Parcelable. Instances come only from the create factories or from
 * CREATOR, since the no-argument constructor is private and there are no setters.
 */
package com.samsung.common.model.share;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareItem implements Parcelable {
    private String id;
    private String title;
    private String subTitle;
    private String imageUrl;

    /**
     * The three-argument form leaves subTitle null; writeString and readString carry that null
     * across a parcel.
     */
    public static ShareItem create(String id, String title, String imageUrl) {
        ShareItem item = new ShareItem();
        item.id = id;
        item.title = title;
        item.imageUrl = imageUrl;
        return item;
    }

    public static ShareItem create(String id, String title, String subTitle, String imageUrl) {
        ShareItem item = new ShareItem();
        item.id = id;
        item.title = title;
        item.subTitle = subTitle;
        item.imageUrl = imageUrl;
        return item;
    }

    private ShareItem() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Reads the four strings in the order writeToParcel writes them; changing one order without
     * the other shifts every field.
     */
    protected ShareItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        subTitle = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(imageUrl);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ShareItem> CREATOR = new Parcelable.Creator<ShareItem>() {
        @Override
        public ShareItem createFromParcel(Parcel in) {
            return new ShareItem(in);
        }

        @Override
        public ShareItem[] newArray(int size) {
            return new ShareItem[size];
        }
    };
}
