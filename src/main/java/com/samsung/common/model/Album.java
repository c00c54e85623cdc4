/*
 * Parcelable album model holding text fields plus track and artist lists. It is built through the
 * no-argument constructor, the deprecated factories, from(StoreMainContent) or a Parcel.
 * Artist-derived getters look only at the first entry of artistList, and return null or false when
 * that list is null or empty. getReleaseDate(format) parses the stored release string with a fixed
 * input pattern and reformats it. writeToParcel and the Parcel constructor handle the same fields
 * in the same order.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.common.model.store.StoreMainArtistInfo;
import com.samsung.common.model.store.StoreMainContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class is used to handle the album objects.
 */
public class Album implements Parcelable {

    private static final String LOG_TAG = "Album";

    /**
     * Output pattern used by getReleaseDate when the caller passes null: four-digit year, month
     * and day joined by dots.
     */
    private static final String DEFAULT_FORMAT = "yyyy.MM.dd";

    String albumId;
    String albumTitle;
    String imageUrl;
    String clkImageUrl;
    String releaseDate;
    String genre;
    String distributor;
    String description;
    /**
     * isFavorite treats "Y" in any case, or "1", as favorite; any other value, including null, is
     * not.
     */
    String favoriteYn;
    String category;
    String moreYn;

    String agency;

    List<AlbumTrack> trackList;
    List<Artist> artistList;

    /**
     * Stores the given artist as the only list entry even when it is null, in which case
     * getArtistSize still reports 1.
     */
    @Deprecated
    public static Album create(String albumId, String albumTitle, String imageUrl, Artist artist) {
        Album album = new Album();
        album.albumId = albumId;
        album.albumTitle = albumTitle;
        album.imageUrl = imageUrl;
        album.artistList = new ArrayList<Artist>();
        album.artistList.add(artist);

        return album;
    }

    public Album() {
        super();
    }

    /**
     * The artist gets a null id, so isVariousArtist stays false for it; albumId is left null.
     */
    @Deprecated
    public Album(String albumTitle, String artistName, String imageUrl, String category) {

        this.albumTitle = albumTitle;
        this.imageUrl = imageUrl;
        this.category = category;
        this.artistList = new ArrayList<Artist>();
        this.artistList.add(new com.samsung.common.model.Artist(null, artistName));
    }

    /**
     * Copies id, title and image URL from the store content; releaseDate, trackList and the other
     * fields stay null.
     */
    public static com.samsung.common.model.Album from(StoreMainContent content) {
        com.samsung.common.model.Album madeList = new com.samsung.common.model.Album();

        madeList.albumId = content.getContentId();
        madeList.albumTitle = content.getContentTitle();
        madeList.imageUrl = content.getImageUrl();

        madeList.artistList = new ArrayList<Artist>();

        // Each store artist becomes an Artist with only id and name, so image URL and seed flag
        // are not carried over.
        for (StoreMainArtistInfo artistinfo : content.getArtistList()) {
            madeList.artistList.add(new Artist(artistinfo.getArtistId(), artistinfo.getArtistName()));
        }

        return madeList;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClkImageUrl() {
        return clkImageUrl;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    /**
     * get formatted release date string in the given format, or in the form of
     * {@link #DEFAULT_FORMAT} if format is null
     * 
     * @param format
     * @return formatted date, or null if the date can't be parsed or formatted
     */
    public String getReleaseDate(String format) {
        Date date = null;
        String res = null;

        String date_string = getReleaseDate();
        if (format == null)
            format = DEFAULT_FORMAT;

        // The stored release string must match this pattern. Otherwise parse throws
        // ParseException, which is only printed, leaving date null and the result null. Parsing
        // and formatting use the device's default locale.
        SimpleDateFormat format_input = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        try {
            // A null release date is not parsed, so the result stays null.
            if (date_string != null)
                date = format_input.parse(date_string);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Formatting happens only when parsing succeeded. With the default format, a value shaped
        // yyyy-MM-dd hh:mm:ss comes out as yyyy.MM.dd, dropping the time.
        if (date != null) {
            SimpleDateFormat format_local = new SimpleDateFormat(format);
            try {
                res = format_local.format(date);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    public String getGenre() {
        return genre;
    }

    public String getDistributor() {
        return distributor;
    }

    public String getDescription() {
        return description;
    }

    public String getFavoriteYn() {
        return favoriteYn;
    }

    public String getCategory() {
        return category;
    }

    public String getAgency() {
        return agency;
    }

    public void setFavoriteYn(String favoriteYn) {
        this.favoriteYn = favoriteYn;
    }

    /**
     * get first name of Artist
     * 
     * @return first artist's name
     */
    public String getArtistName() {
        return artistList != null && artistList.size() > 0 ? artistList.get(0).getArtistName() : null;
    }

    /**
     * Returns null when artistList is null and an empty array when it is empty. Each slot holds
     * that artist's name, which may itself be null.
     */
    public String[] convertArtistNameListToArray() {
        if (artistList == null) {
            return null;
        }
        String[] artistNames = new String[artistList.size()];
        for (int i = 0; i < artistList.size(); ++i) {
            artistNames[i] = artistList.get(i).getArtistName();
        }
        return artistNames;
    }

    /**
     * get all artist names joined with ", "
     * 
     * @return joined artist names, or null if there is no artist
     */
    public String getDisplayArtistsName() {
        // For artists named A and B the result is "A, B"; an empty list returns null rather than
        // an empty string.
        return artistList != null && artistList.size() > 0 ? TextUtils.join(", ", convertArtistNameListToArray()) : null;
    }

    public String getArtistId() {
        return artistList != null && artistList.size() > 0 ? artistList.get(0).getArtistID() : null;
    }

    /**
     * check if artist name is various artist
     * 
     * @return true if first artist is various artist; otherwise false
     */
    public boolean isVariousArtist() {
        return artistList != null && artistList.size() > 0 ? artistList.get(0).isVariousArtist() : false;
    }

    public boolean hasDescription() {
        return !TextUtils.isEmpty(getDescription());
    }

    public boolean hasClickableCoverArt() {
        return !TextUtils.isEmpty(getClkImageUrl());
    }

    public boolean hasAvailableArtist() {
        // True only when at least one artist exists and the first one does not carry the
        // various-artist id.
        return getArtistSize() > 0 && !isVariousArtist();
    }

    public int getArtistSize() {
        return artistList != null ? artistList.size() : 0;
    }

    public List<Artist> getArtistList() {
        return artistList;
    }

    public List<AlbumTrack> getTrackList() {
        return trackList;
    }

    public boolean isFavorite() {
        return "Y".equalsIgnoreCase(favoriteYn) || "1".equals(favoriteYn);
    }

    public boolean hasMore() {
        return "Y".equalsIgnoreCase(moreYn);
    }

    @Override
    public String toString() {
        // Artist.toString returns its name, so the artist part prints as a bracketed list of
        // names.
        return "id - " + albumId + ", title - " + albumTitle +
                ", fav - " + favoriteYn + ", genre - " + genre +
                "\n[artist - " + getArtistList() +
                "] \n[track - " + getTrackList() + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor below. The two lists go last as typed
     * lists, so each element is written by its own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.albumId);
        dest.writeString(this.albumTitle);
        dest.writeString(this.imageUrl);
        dest.writeString(this.clkImageUrl);
        dest.writeString(this.releaseDate);
        dest.writeString(this.genre);
        dest.writeString(this.distributor);
        dest.writeString(this.description);
        dest.writeString(this.favoriteYn);
        dest.writeString(this.category);
        dest.writeString(this.moreYn);
        dest.writeString(this.agency);
        // A null list is written as a null marker and read back as null, not as an empty list.
        dest.writeTypedList(this.trackList);
        dest.writeTypedList(this.artistList);
    }

    protected Album(Parcel in) {
        this.albumId = in.readString();
        this.albumTitle = in.readString();
        this.imageUrl = in.readString();
        this.clkImageUrl = in.readString();
        this.releaseDate = in.readString();
        this.genre = in.readString();
        this.distributor = in.readString();
        this.description = in.readString();
        this.favoriteYn = in.readString();
        this.category = in.readString();
        this.moreYn = in.readString();
        this.agency = in.readString();
        // Elements are rebuilt through the element CREATORs, so tracks come back as AlbumTrack and
        // artists as Artist.
        this.trackList = in.createTypedArrayList(AlbumTrack.CREATOR);
        this.artistList = in.createTypedArrayList(Artist.CREATOR);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
