/*
 * Carries one artist's detail data, including images, section, category, debut year, description,
 * favourite and seed flags, genre and tracks. It moves between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel use the same field order, and the boolean helpers
 * interpret the stored string flags.
 */
package com.samsung.common.model.artistdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.SimpleTrack;

import java.util.ArrayList;
import java.util.List;

public class ArtistDetailArtist implements Parcelable {

    private String artistId;

    private String artistName;

    private String imageUrl;

    private String clkImageUrl;

    private ArrayList<String> clkImageUrlList;

    /**
     * ArtistDetailRelatedArtistInfo sorts artists by parsing this value with Integer.parseInt, so
     * it must hold an integer string there.
     */
    private String section;

    private String category;

    private String debutYear;

    private String description;

    private String favoriteYn;

    private String seedUsable;

    private String genre;

    private List<SimpleTrack> trackList;

    @Deprecated
    public ArtistDetailArtist(String artistName, String imageUrl, String section) {
        this.artistName = artistName;
        this.imageUrl = imageUrl;
        this.section = section;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A null string list or track
     * list stays null after the round trip.
     */
    protected ArtistDetailArtist(Parcel in) {
        this.artistId = in.readString();
        this.artistName = in.readString();
        this.imageUrl = in.readString();
        this.clkImageUrl = in.readString();
        this.clkImageUrlList = in.createStringArrayList();
        this.section = in.readString();
        this.category = in.readString();
        this.debutYear = in.readString();
        this.description = in.readString();
        this.favoriteYn = in.readString();
        this.seedUsable = in.readString();
        this.genre = in.readString();
        this.trackList = in.createTypedArrayList(SimpleTrack.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.artistId);
        dest.writeString(this.artistName);
        dest.writeString(this.imageUrl);
        dest.writeString(this.clkImageUrl);
        dest.writeStringList(this.clkImageUrlList);
        dest.writeString(this.section);
        dest.writeString(this.category);
        dest.writeString(this.debutYear);
        dest.writeString(this.description);
        dest.writeString(this.favoriteYn);
        dest.writeString(this.seedUsable);
        dest.writeString(this.genre);
        dest.writeTypedList(this.trackList);
    }

    public static final Creator<ArtistDetailArtist> CREATOR = new Creator<ArtistDetailArtist>() {
        @Override
        public ArtistDetailArtist createFromParcel(Parcel in) {
            return new ArtistDetailArtist(in);
        }

        @Override
        public ArtistDetailArtist[] newArray(int size) {
            return new ArtistDetailArtist[size];
        }
    };

    public String getArtistId() {
        return artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClkImageUrl() {
        return clkImageUrl;
    }

    public ArrayList<String> getClkImageUrlList() {
        return clkImageUrlList;
    }

    public String getSection() {
        return section;
    }

    public String getCategory() {
        return category;
    }

    public String getDebutYear() {
        return debutYear;
    }
	
	public String getDescription() {
        return description;
    }

    public String getFavoriteYn() {
        return favoriteYn;
    }

    public String getSeedUsable() {
        return seedUsable;
    }

    public String getGenre() {
        return genre;
    }

    public List<SimpleTrack> getTrackList() {
        return trackList;
    }

    public void setFavoriteYn(String favoriteYn) {
        this.favoriteYn = favoriteYn;
    }

    /**
     * Accepts either "1" or "Y" in any case, so "y" counts too. A null value gives false.
     */
    public boolean isFavorite() {
        return "1".equalsIgnoreCase(favoriteYn) || "Y".equalsIgnoreCase(favoriteYn);
    }
    
    /**
     * Only the exact string "1" counts. "Y" gives false here, unlike in isFavorite.
     */
    public boolean isSeedUsable() {
        return "1".equals(seedUsable);
    }

    /**
     * Treats a missing list and an empty list alike.
     */
    public boolean isClkImageUrlListEmpty() {
        return clkImageUrlList == null || clkImageUrlList.size() == 0;
    }
}
