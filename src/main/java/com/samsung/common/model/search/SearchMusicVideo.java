/*
 * Holds one music video hit of a search: id, title, artists, an explicit flag, a minimum age and a
 * thumbnail, all parceled in a fixed order. The explicit flag is stored as an int and read through
 * isExplicit. getArtistsName joins the artist names for display through convertNameListToArray.
 */
package com.samsung.common.model.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class SearchMusicVideo implements Parcelable {
    private String mvId;
    private String mvTitle;
    private List<SearchArtist> artistList;
    /**
     * Integer flag; only the value 1 counts as explicit in isExplicit, so 0, 2 and -1 all read as
     * not explicit.
     */
    private int explicit;
    /**
     * Kept as the raw string; nothing here parses it.
     */
    private String minAge;
    private String thumbImgUrl;

    /**
     * Mirrors writeToParcel: two strings, the artist list, the int flag, then the last two
     * strings. The int must stay in that slot, because readInt and readString consume different
     * data.
     */
    protected SearchMusicVideo(Parcel in) {
        mvId = in.readString();
        mvTitle = in.readString();
        artistList = in.createTypedArrayList(SearchArtist.CREATOR);
        explicit = in.readInt();
        minAge = in.readString();
        thumbImgUrl = in.readString();
    }

    public static final Creator<SearchMusicVideo> CREATOR = new Creator<SearchMusicVideo>() {
        @Override
        public SearchMusicVideo createFromParcel(Parcel in) {
            return new SearchMusicVideo(in);
        }

        @Override
        public SearchMusicVideo[] newArray(int size) {
            return new SearchMusicVideo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMvId() {
        return mvId;
    }

    public String getMvTitle() {
        return mvTitle;
    }

    public List<SearchArtist> getArtistList() {
        return artistList;
    }

    public int getExplicit() {
        return explicit;
    }

    public String getMinAge() {
        return minAge;
    }

    public String getThumbImageUrl() {
        return thumbImgUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mvId);
        dest.writeString(mvTitle);
        dest.writeTypedList(artistList);
        dest.writeInt(explicit);
        dest.writeString(minAge);
        dest.writeString(thumbImgUrl);
    }

    /**
     * Returns null for a null list and an empty array for an empty one; otherwise it returns the
     * names in list order.
     */
    public String[] convertNameListToArray() {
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
     * Two artists "A" and "B" give "A, B"; a null or empty list gives null, not "".
     */
    public String getArtistsName() {
        String artistsName = null;
        if (artistList != null && artistList.size() > 0) {
            artistsName = TextUtils.join(", ", convertNameListToArray());
        }
        return artistsName;
    }

    public boolean isExplicit() {
        return explicit == 1;
    }

}
