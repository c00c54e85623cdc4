/*
 * Models one favorite list: its type, its latest update date and its FavoriteList entries. An
 * instance is built from values, from a local database cursor row, or from a Parcel. It writes
 * itself to a Parcel after the fields of ResponseModel. The cursor path fills only type and date
 * and leaves the entries null.
 */
package com.samsung.common.model.favorite;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;

import java.util.ArrayList;

/**
 * Favorite is model object which holds favorite list information.
 */
public class Favorite extends ResponseModel implements Parcelable {
    private static final String TAG = Favorite.class.getSimpleName();

    /* Type of favorite list */
    public String type;
    /* Latest update date of favorite list */
    public String latestUpdateDate;
    public ArrayList<FavoriteList> favoriteList;

    public Favorite(String type, String latestUpdateDate) {
        this.type = type;
        this.latestUpdateDate = latestUpdateDate;
    }

    public Favorite(String type, String latestUpdateDate, ArrayList<FavoriteList> favoriteList) {
        this.type = type;
        this.latestUpdateDate = latestUpdateDate;
        this.favoriteList = favoriteList;
    }

    /**
     * Reads the ResponseModel part first, then type, date and entries, in the exact order
     * writeToParcel writes them, so a change on one side must be made on the other.
     */
    protected Favorite(Parcel in) {
        super(in);
        type = in.readString();
        latestUpdateDate = in.readString();
        // Entries are rebuilt through FavoriteList.CREATOR, so FavoriteList must keep its own read
        // and write in step.
        favoriteList = in.createTypedArrayList(FavoriteList.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(type);
        dest.writeString(latestUpdateDate);
        dest.writeTypedList(favoriteList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLatestUpdateDate() {
        return latestUpdateDate;
    }

    public void setLatestUpdateDate(String latestUpdateDate) {
        this.latestUpdateDate = latestUpdateDate;
    }

    public ArrayList<FavoriteList> getFavoriteList() {
        return favoriteList;
    }

    public void setFavoriteList(ArrayList<FavoriteList> favoriteList) {
        this.favoriteList = favoriteList;
    }

    public static final Parcelable.Creator<Favorite> CREATOR = new Parcelable.Creator<Favorite>() {
        public Favorite createFromParcel(Parcel in) {
            return new Favorite(in);
        }

        public Favorite[] newArray(int size) {
            return new Favorite[size];
        }
    };

    /**
     * Reads the cursor's current row, so the caller must already have moved it onto a row that has
     * the favorite_type and favorite_type_update_date columns.
     */
    public static Favorite createFavoriteObjectFromFavoriteDAOCursor(Cursor cursor) {
        return new Favorite(cursor.getString(cursor.getColumnIndex("favorite_type")),
                cursor.getString(cursor.getColumnIndex("favorite_type_update_date")));
    }
}
