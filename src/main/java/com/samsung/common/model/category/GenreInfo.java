/*
 * Describes one music genre (id, name, category name, image address) plus a selection flag, and
 * moves it between a database cursor, a Parcel and callers. The selection flag is stored as an int
 * in both the Parcel and the cursor, with 1 meaning selected. Fields are public and also have
 * getters, and selection is the only value with a setter.
 */
package com.samsung.common.model.category;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class GenreInfo implements Parcelable {

    private static final String TAG = "GenreInfo";

    public String genreId;
    public String genreName;
    public String categoryName;
    public String imageUrl;
    public boolean isSelected;

    /**
     * Leaves isSelected at its default of false.
     */
    public GenreInfo(String genreId, String genreName, String categoryName, String imageUrl) {
        this.genreId = genreId;
        this.genreName = genreName;
        this.categoryName = categoryName;
        this.imageUrl = imageUrl;
    }

    public GenreInfo(String genreId, String genreName, String categoryName, String imageUrl, boolean isSelected) {
        this.genreId = genreId;
        this.genreName = genreName;
        this.categoryName = categoryName;
        this.imageUrl = imageUrl;
        this.isSelected = isSelected;
    }

    protected GenreInfo(Parcel in) {
        genreId = in.readString();
        genreName = in.readString();
        categoryName = in.readString();
        imageUrl = in.readString();
        // Any stored value other than 1 reads back as unselected; writeToParcel only ever writes 0
        // or 1.
        isSelected = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(genreId);
        dest.writeString(genreName);
        dest.writeString(categoryName);
        dest.writeString(imageUrl);
        dest.writeInt(isSelected ? 1 : 0);
    }

    public static final Creator<GenreInfo> CREATOR = new Creator<GenreInfo>() {
        @Override
        public GenreInfo createFromParcel(Parcel in) {
            return new GenreInfo(in);
        }

        @Override
        public GenreInfo[] newArray(int size) {
            return new GenreInfo[size];
        }
    };

    public String getGenreId() {
        return genreId;
    }

    public String getGenreName() {
        return genreName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * The cursor must already sit on a row that has the genre_id, genre_name, genre_category_name,
     * genre_image_url and genre_is_selected columns; it is read in place and never moved or closed
     * here.
     */
    public static GenreInfo createGenreInfoFromDAOCusror(Cursor cursor){
        String genreId = cursor.getString(cursor.getColumnIndex("genre_id"));
        String genreName = cursor.getString(cursor.getColumnIndex("genre_name"));
        String categoryName = cursor.getString(cursor.getColumnIndex("genre_category_name"));
        String imageUrl = cursor.getString(cursor.getColumnIndex("genre_image_url"));
        // As with the Parcel form, only a stored 1 counts as selected.
        boolean isSelected = cursor.getInt(cursor.getColumnIndex("genre_is_selected")) == 1;

        return new GenreInfo(genreId, genreName, categoryName, imageUrl, isSelected);
    }
}
