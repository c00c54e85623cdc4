/*
 * Wraps the album list from an artist-detail response and carries it across components as a
 * Parcelable. getAlbumList serves callers that want only the albums of one category.
 */
package com.samsung.common.model.artistdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.samsung.common.model.Album;
import com.samsung.common.model.ResponseModel;

import java.util.ArrayList;
import java.util.List;

public class ArtistDetailAlbumInfo extends ResponseModel implements Parcelable {

    @SerializedName(value = "albumList")
    List<Album> albumList;

    /**
     * The base class part is read first, then the albums through Album.CREATOR, matching the write
     * order in writeToParcel.
     */
    protected ArtistDetailAlbumInfo(Parcel in) {
        super(in);
        this.albumList = in.createTypedArrayList(Album.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.albumList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ArtistDetailAlbumInfo> CREATOR = new Parcelable.Creator<ArtistDetailAlbumInfo>() {
        @Override
        public ArtistDetailAlbumInfo createFromParcel(Parcel in) {
            return new ArtistDetailAlbumInfo(in);
        }

        @Override
        public ArtistDetailAlbumInfo[] newArray(int size) {
            return new ArtistDetailAlbumInfo[size];
        }
    };

    /**
     * Returns the albums of the given category, or null if no category is given.
     */
    public List<Album> getAlbumList(String category) {
        if (category == null) {
            return null;
        } else {
            // Builds a new list on each call, so changes to the result do not touch albumList. The
            // match is exact and case-sensitive, and albums with a null category are skipped.
            // Example: categories "A", "B", "A" filtered with "A" give two albums. A null
            // albumList gives an empty list, not null.
            List<Album> list = new ArrayList<Album>();
            for (Album item : this.albumList != null ? this.albumList : new ArrayList<Album>()) {
                String categoryItem = item.getCategory();
                if (null != categoryItem && categoryItem.equals(category)) {
                    list.add(item);
                }
            }
            return list;
        }
    }
}
