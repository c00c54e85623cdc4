/*
 * Holds a genre id, name and image url, built either in code through the three-argument
 * constructor or from a parcel. The parcel constructor reads the three strings in the order
 * writeToParcel writes them, and CREATOR lets Parcel and StoreMainGroup's createTypedArrayList
 * rebuild it.
 */
package com.samsung.common.model.store;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Defines no equals or hashCode, so instances with the same values compare by identity, which also
 * holds inside StoreMainGroup's reflective equality over its genre list.
 */
public class StoreMainCategoryGenre implements Parcelable {

    private String genreId;

    private String genreName;

    private String imageUrl;

    public StoreMainCategoryGenre(String genreId, String genreName, String imageUrl) {
        this.genreId = genreId;
        this.genreName = genreName;
        this.imageUrl = imageUrl;
    }

    public StoreMainCategoryGenre(Parcel in) {
        genreId = in.readString();
        genreName = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(genreId);
        dest.writeString(genreName);
        dest.writeString(imageUrl);
    }
    
    public static final Creator<StoreMainCategoryGenre> CREATOR = new Creator<StoreMainCategoryGenre>() {
		@Override
		public StoreMainCategoryGenre createFromParcel(Parcel in) {
			return new StoreMainCategoryGenre(in);
		}
		
		@Override
		public StoreMainCategoryGenre[] newArray(int size) {
			return new StoreMainCategoryGenre[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getGenreId() {
    	return genreId;
	}

	public String getGenreName() {
		return genreName;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
