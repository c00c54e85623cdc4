/*
 * Describes one entry in a favorite list: content id, title, subtitle, image URL, an explicit flag
 * held as an int, and a latest update date. Entries come from the constructor, a database cursor
 * row or a Parcel, and Favorite rebuilds its list of them through CREATOR. The fields are public,
 * so they can be changed both directly and through the accessors.
 */
package com.samsung.common.model.favorite;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * FavoriteList is model object which holds individual favorite information.
 */
public class FavoriteList implements Parcelable {
    private static final String TAG = FavoriteList.class.getSimpleName();

    public String contentId;
    public String contentTitle;
    public String subTitle;
    public String imageUrl;
    public int explicit;
    public String latestUpdateDate;

    public FavoriteList(String contentId, String contentTitle, String subTitle, String imageUrl, int explicit, String latestUpdateDate) {
        this.contentId = contentId;
        this.contentTitle = contentTitle;
        this.subTitle = subTitle;
        this.imageUrl = imageUrl;
        this.explicit = explicit;
        this.latestUpdateDate = latestUpdateDate;
    }

    /**
     * Reads five strings and one int in the order writeToParcel writes them. Explicit is the fifth
     * value, between imageUrl and latestUpdateDate, and moving it on one side only would misread
     * every later field.
     */
    protected FavoriteList(Parcel in) {
        contentId = in.readString();
        contentTitle = in.readString();
        subTitle = in.readString();
        imageUrl = in.readString();
        explicit = in.readInt();
        latestUpdateDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentId);
        dest.writeString(contentTitle);
        dest.writeString(subTitle);
        dest.writeString(imageUrl);
        dest.writeInt(explicit);
        dest.writeString(latestUpdateDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The accessors use other names than the fields: getId and setId work on contentId, getTitle
     * and setTitle on contentTitle, and the thumbnail pair on imageUrl.
     */
    public String getId() {
        return contentId;
    }

    public void setId(String contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return contentTitle;
    }

    public void setTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getThumbImgUrl() {
        return imageUrl;
    }

    public void setThumbImgUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getExplicit() {
        return explicit;
    }

    public void setExplicit(int explicit) {
        this.explicit = explicit;
    }

    public String getLatestUpdateDate() {
        return latestUpdateDate;
    }

    public void setLatestUpdateDate(String latestUpdateDate) {
        this.latestUpdateDate = latestUpdateDate;
    }

    public static final Parcelable.Creator<FavoriteList> CREATOR = new Parcelable.Creator<FavoriteList>() {
        public FavoriteList createFromParcel(Parcel in) {
            return new FavoriteList(in);
        }

        public FavoriteList[] newArray(int size) {
            return new FavoriteList[size];
        }
    };

    /**
     * Maps the current cursor row onto the constructor: favorite_id to contentId, favorite_title
     * to contentTitle, favorite_subtitle to subTitle, favorite_thumb_img_url to imageUrl,
     * favorite_explicit read as an int, then favorite_latest_update_date. The cursor must already
     * sit on a row.
     */
    public static FavoriteList createFavoriteObjectFromFavoriteDAOCursor(Cursor cursor) {
        return new FavoriteList(cursor.getString(cursor.getColumnIndex("favorite_id")),
                cursor.getString(cursor.getColumnIndex("favorite_title")),
                cursor.getString(cursor.getColumnIndex("favorite_subtitle")),
                cursor.getString(cursor.getColumnIndex("favorite_thumb_img_url")),
                cursor.getInt(cursor.getColumnIndex("favorite_explicit")),
                cursor.getString(cursor.getColumnIndex("favorite_latest_update_date")));
    }
}
