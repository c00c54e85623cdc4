/*
 * Holds one album entry of a search result (id, title, artists and thumbnail URL) so it can be
 * moved between Android components in a Parcel. The Parcel constructor and writeToParcel handle
 * the four fields in the same order, with the artists carried as nested SearchArtist records. The
 * two name helpers build a display string from that artist list.
 */
package com.samsung.common.model.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class SearchAlbum implements Parcelable {
    private String albumId;
    private String albumTitle;
    private List<SearchArtist> artistList;

    private String thumbImgUrl;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; an artist list written as
     * null by writeTypedList comes back as null.
     */
    protected SearchAlbum(Parcel in) {
        albumId = in.readString();
        albumTitle = in.readString();
        artistList = in.createTypedArrayList(SearchArtist.CREATOR);
        thumbImgUrl = in.readString();
    }

    public static final Creator<SearchAlbum> CREATOR = new Creator<SearchAlbum>() {
        @Override
        public SearchAlbum createFromParcel(Parcel in) {
            return new SearchAlbum(in);
        }

        @Override
        public SearchAlbum[] newArray(int size) {
            return new SearchAlbum[size];
        }
    };

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public List<SearchArtist> getArtistList() {
        return artistList;
    }

    public String getImageUrl() {
        return thumbImgUrl;
    }

    /**
     * Returns null when there is no artist list and an empty array for an empty list; otherwise
     * each slot holds that artist's name in list order, and a name may itself be null.
     */
    public String[] convertArtistNameListToArray() {
        String[] result = null;
        if (artistList == null) {
            return null;
        }
        result = new String[artistList.size()];
        for (int i = 0; i < artistList.size(); i++) {
            result[i] = artistList.get(i).getArtistName();
        }

        return result;
    }

    /**
     * Joins the names with ", ", so artists "A" and "B" give "A, B"; returns null rather than an
     * empty string when the list is null or empty.
     */
    public String getArtistsName() {
        String artistsName = null;
        if (artistList != null && artistList.size() > 0) {
            artistsName = TextUtils.join(", ", convertArtistNameListToArray());
        }
        return artistsName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumId);
        dest.writeString(albumTitle);
        dest.writeTypedList(artistList);
        dest.writeString(thumbImgUrl);
    }
}
