/*
 * Holds the full details of one pick: its id, title, image, editor, description, release date,
 * favourite flag and articles. The seven strings are parceled in declaration order and followed by
 * the article list, and the Parcel constructor reads them back in the same order.
 */
package com.samsung.common.model.pick;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PickInfo implements Parcelable {

    private String pickId;
    private String pickTitle;
    private String imageUrl;
    private String editorName;
    private String description;
    private String releaseDate;
    /**
     * Stores the favourite state as the string "1" or "0". isFavorite and setFavoriteYn convert
     * between that string and a boolean.
     */
    private String favoriteYn;
    private List<PickArticle> articleList;

    public List<PickArticle> getArticleList() {
        return articleList;
    }

    public String getPickId() {
        return pickId;
    }

    public String getPickTitle() {
        return pickTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getEditorName() {
        return editorName;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Only the exact string "1" counts as a favourite. Null, "0" or any other text gives false.
     */
    public boolean isFavorite() {
        return favoriteYn != null && favoriteYn.equals("1");
    }

    /**
     * Writes "1" for true and "0" for false, so the next isFavorite call returns the same boolean
     * that was passed in.
     */
    public void setFavoriteYn(boolean favorite) {
        if (favorite) {
            favoriteYn = "1";
        } else {
            favoriteYn = "0";
        }
    }

    /**
     * The read order must match writeToParcel. favoriteYn sits between releaseDate and the article
     * list.
     */
    public PickInfo(Parcel in) {
        pickId = in.readString();
        pickTitle = in.readString();
        imageUrl = in.readString();
        editorName = in.readString();
        description = in.readString();
        releaseDate = in.readString();
        favoriteYn = in.readString();
        articleList = in.createTypedArrayList(PickArticle.CREATOR);
    }

    public static final Creator<PickInfo> CREATOR = new Creator<PickInfo>() {
        @Override
        public PickInfo createFromParcel(Parcel in) {
            return new PickInfo(in);
        }

        @Override
        public PickInfo[] newArray(int size) {
            return new PickInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pickId);
        dest.writeString(pickTitle);
        dest.writeString(imageUrl);
        dest.writeString(editorName);
        dest.writeString(description);
        dest.writeString(releaseDate);
        dest.writeString(favoriteYn);
        dest.writeTypedList(articleList);
    }
}
