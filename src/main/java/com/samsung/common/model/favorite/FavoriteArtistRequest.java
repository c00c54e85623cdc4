/*
 * Favorite request for an artist. It adds an artist id and name to the image URL held by
 * FavoriteImageRequest, and supplies the CREATOR that the abstract base lacks.
 */
package com.samsung.common.model.favorite;

import android.os.Parcel;
import android.os.Parcelable;

public class FavoriteArtistRequest extends FavoriteImageRequest implements Parcelable {
    private String artistId;
    private String artistName;

    public FavoriteArtistRequest(String artistId, String artistName, String imageUrl) {
        super(imageUrl);
        this.artistId = artistId;
        this.artistName = artistName;
    }

    /**
     * super(in) consumes the image URL first, then id and name follow in writeToParcel's order.
     * Changing either side breaks the pairing.
     */
    protected FavoriteArtistRequest(Parcel in) {
        super(in);
        artistId = in.readString();
        artistName = in.readString();
    }

    public String getArtistId() {
        return artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(artistId);
        dest.writeString(artistName);
    }

    /**
     * This is the concrete creator, because FavoriteImageRequest is abstract and cannot be rebuilt
     * on its own.
     */
    public static final Parcelable.Creator<FavoriteArtistRequest> CREATOR = new Parcelable.Creator<FavoriteArtistRequest>() {
        public FavoriteArtistRequest createFromParcel(Parcel in) {
            return new FavoriteArtistRequest(in);
        }

        public FavoriteArtistRequest[] newArray(int size) {
            return new FavoriteArtistRequest[size];
        }
    };
}
