/*
 * Holds one track-and-album entry (ids, titles, an image address, an explicit flag, a service
 * status and its artists) and carries it between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order, with the artist
 * list last through CategoryDetailArtist.CREATOR. Equality, hashing and the JSON-style toString
 * all work by reflection over every non-static field, so a new field joins them with no extra
 * code. The artist helpers turn the list into a first name, an array or one comma-separated
 * display string.
 */
package com.samsung.common.model.category;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class CategoryDetailAlbumInfo implements Parcelable {
    String contentType;
    String trackId;
    String trackTitle;
    String imageUrl;
    String albumId;
    String albumTitle;
    int explicit;
    String serviceStat;
    /**
     * Starts empty for the no-arg constructor, but the Parcel constructor replaces it and gets
     * null back when a null list was written, which is why the helpers below test for null.
     */
    private List<CategoryDetailArtist> artistList = new ArrayList<>();

    public CategoryDetailAlbumInfo() {
    }

    protected CategoryDetailAlbumInfo(Parcel in) {
        contentType = in.readString();
        trackId = in.readString();
        trackTitle = in.readString();
        imageUrl = in.readString();
        albumId = in.readString();
        albumTitle = in.readString();
        explicit = in.readInt();
        serviceStat = in.readString();
        artistList = in.createTypedArrayList(CategoryDetailArtist.CREATOR);
    }

    public static final Creator<CategoryDetailAlbumInfo> CREATOR = new Creator<CategoryDetailAlbumInfo>() {
        @Override
        public CategoryDetailAlbumInfo createFromParcel(Parcel in) {
            return new CategoryDetailAlbumInfo(in);
        }

        @Override
        public CategoryDetailAlbumInfo[] newArray(int size) {
            return new CategoryDetailAlbumInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentType);
        dest.writeString(trackId);
        dest.writeString(trackTitle);
        dest.writeString(imageUrl);
        dest.writeString(albumId);
        dest.writeString(albumTitle);
        dest.writeInt(explicit);
        dest.writeString(serviceStat);
        dest.writeTypedList(artistList);
    }

    @Override
    public boolean equals(Object object) {
        return EqualsBuilder.reflectionEquals(this, object);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.JSON_STYLE);
    }

    public String getContentType() {
        return contentType;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public int getExplicit() {
        return explicit;
    }

    public String getServiceStat() {
        return serviceStat;
    }

    public List<CategoryDetailArtist> getArtist() {
        return artistList;
    }

    public String getArtistName(){
        // Only the first artist is used; with no artists, callers get null rather than an empty
        // string.
        if(artistList != null && artistList.size() > 0){
            return artistList.get(0).getArtistName();
        }

        return null;
    }

    public String[] convertArtistNameListToArray(){
        String[] arrayArtistName;

        if(artistList == null){
            arrayArtistName = null;
        }else{
            // Keeps list order, so index i of the array is artist i; a null list gives a null
            // array and an empty list an empty array.
            arrayArtistName = new String[artistList.size()];
            for(int index = 0; index < artistList.size(); ++index){
                CategoryDetailArtist artistInfo = artistList.get(index);
                String artistName = artistInfo.getArtistName();

                arrayArtistName[index] = artistName;
            }
        }

        return arrayArtistName;
    }

    public String getDisplayArtistsName(){
        String artistsName = null;

        // Example: artists A and B give "A, B"; one artist gives just its name with no delimiter;
        // no artists give null, not an empty string.
        if(artistList != null && artistList.size() > 0){
            String delimiter = ", ";
            artistsName = TextUtils.join(delimiter, convertArtistNameListToArray());
        }

        return artistsName;
    }

    public boolean isExplicit() {
        // Only the value 1 is explicit; 0, 2 or any other number reads as false.
        return (explicit == 1) ? true : false;
    }
}
