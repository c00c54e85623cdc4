/*
 * Holds one album's id, title, artist name and image URL for a request to add that album to
 * favorites, with the image URL kept by FavoriteImageRequest. It can be built from values, from an
 * Album through fromAlbum, or from a Parcel. It writes the parent's data to a Parcel before its
 * own three strings.
 */
package com.samsung.common.model.favorite;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.Album;

/**
 * FavoriteAlbumRequest is a request object to add album to favorite list.
 */
public class FavoriteAlbumRequest extends FavoriteImageRequest implements Parcelable {
    private static final String TAG = FavoriteAlbumRequest.class.getSimpleName();

    private String albumId;
    private String albumTitle;
    private String artistName;

    public FavoriteAlbumRequest(String albumId, String albumTitle, String artistName,
                                String imageUrl) {
        super(imageUrl);
        this.albumId = albumId;
        this.albumTitle = albumTitle;
        this.artistName = artistName;
    }

    /**
     * The parent reads its part first, then id, title and artist name follow in writeToParcel's
     * order; reordering either side shifts every later field.
     */
    protected FavoriteAlbumRequest(Parcel in) {
        super(in);
        albumId = in.readString();
        albumTitle = in.readString();
        artistName = in.readString();
    }

    public String getAblumId() {
        return albumId;
    }

    public void setAblumId(String ablumId) {
        this.albumId = ablumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String ablumName) {
        this.albumTitle = ablumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(albumId);
        dest.writeString(albumTitle);
        dest.writeString(artistName);
    }

    public static final Parcelable.Creator<FavoriteAlbumRequest> CREATOR = new Parcelable.Creator<FavoriteAlbumRequest>() {
        public FavoriteAlbumRequest createFromParcel(Parcel in) {
            return new FavoriteAlbumRequest(in);
        }

        public FavoriteAlbumRequest[] newArray(int size) {
            return new FavoriteAlbumRequest[size];
        }
    };

    /**
     * Convert album object to request object to add favorite.
     *
     * @param album album object to convert
     * @return FavoriteAlbumRequest object
     */
    public static FavoriteAlbumRequest fromAlbum(Album album) {
        // Copies id, title, artist name and image URL from the album in the constructor's order.
        // All four parameters are Strings, so a swapped argument would still compile and store the
        // wrong value.
        return new FavoriteAlbumRequest(album.getAlbumId(), album.getAlbumTitle(), album.getArtistName(),
                album.getImageUrl());
    }
}
