/*
 * Describes one content entry. It has scalar fields for type, id, title, order, image,
 * description, explicit flag, length and ranking, plus nested info objects for a station, track,
 * album, pick or music video and a list of artists, any of which may be null. writeToParcel and
 * the protected constructor walk these sixteen fields in one fixed order, so a field that is added
 * or moved must change in both places. isNew and isExplicit turn the raw rankingChg and explicit
 * integers into booleans.
 */
package com.samsung.common.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class StoreMainContent implements Parcelable {

    String contentType;

    String contentId;

    String contentTitle;

    int contentOrder;

    String imageUrl;

    String description;

    /**
     * isExplicit reads this as a flag, and only the value 1 counts as explicit.
     */
    int explicit;

    int length;

    StoreMainStationInfo stationInfo;

    StoreMainTrackInfo trackInfo;

    StoreMainAlbumInfo albumInfo;

    StoreMainPickInfo pickInfo;

    StoreMainMusicVideoInfo mvInfo;

    List<StoreMainArtistInfo> artistList;

    /**
     * Raw ranking change value; getRankingChg returns it unchanged and isNew checks it for exactly
     * -1000.
     */
    int rankingChg;

    String rankingBadge;

    /**
     * Reads in writeToParcel's order. Each nested info is read with its own class's loader because
     * readParcelable needs a loader to find the class named in the parcel, and a null written by
     * writeParcelable comes back as null. artistList is rebuilt through
     * StoreMainArtistInfo.CREATOR and is null when a null list was written.
     */
    protected StoreMainContent(Parcel in) {
        contentType = in.readString();
        contentId = in.readString();
        contentTitle = in.readString();
        contentOrder = in.readInt();
        imageUrl = in.readString();
        description = in.readString();
        explicit = in.readInt();
        length = in.readInt();
        stationInfo = in.readParcelable(StoreMainStationInfo.class.getClassLoader());
        trackInfo = in.readParcelable(StoreMainTrackInfo.class.getClassLoader());
        albumInfo = in.readParcelable(StoreMainAlbumInfo.class.getClassLoader());
        pickInfo = in.readParcelable(StoreMainPickInfo.class.getClassLoader());
        mvInfo = in.readParcelable(StoreMainMusicVideoInfo.class.getClassLoader());
        artistList = in.createTypedArrayList(StoreMainArtistInfo.CREATOR);
        rankingChg = in.readInt();
        rankingBadge = in.readString();
    }

    public static final Creator<StoreMainContent> CREATOR = new Creator<StoreMainContent>() {
        @Override
        public StoreMainContent createFromParcel(Parcel in) {
            return new StoreMainContent(in);
        }

        @Override
        public StoreMainContent[] newArray(int size) {
            return new StoreMainContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentType);
        dest.writeString(contentId);
        dest.writeString(contentTitle);
        dest.writeInt(contentOrder);
        dest.writeString(imageUrl);
        dest.writeString(description);
        dest.writeInt(explicit);
        dest.writeInt(length);
        // writeParcelable stores the class name before the object's own fields, which is why the
        // reader needs a class loader, and the 0 flag passes no write options. A null field is
        // written as a null marker and does not throw.
        dest.writeParcelable(stationInfo, 0);
        dest.writeParcelable(trackInfo, 0);
        dest.writeParcelable(albumInfo, 0);
        dest.writeParcelable(pickInfo, 0);
        dest.writeParcelable(mvInfo, 0);
        // writeTypedList writes the size and then each element without class names, so the reader
        // must already know the type, which it gets here through StoreMainArtistInfo.CREATOR.
        dest.writeTypedList(artistList);
        dest.writeInt(rankingChg);
        dest.writeString(rankingBadge);
    }

    /**
     * Compares all sixteen fields. Nested info objects are compared with their own equals and
     * artistList with List.equals, so the same artists in a different order make two entries
     * unequal.
     */
    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.JSON_STYLE);
    }

    /*
     * Like.. is the ranking is new?
     */
    public boolean isNew() {
        // True only when rankingChg is exactly -1000; e.g. -999, 0 or 5 all give false.
        return rankingChg == -1000;
    }

    public int getRankingChg() {
    	return rankingChg;
	}

	public String getRankingBadge() {
		return rankingBadge;
	}

	public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public int getContentOrder() {
        return contentOrder;
    }

    public void setContentOrder(int contentOrder) {
        this.contentOrder = contentOrder;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getExplicit() {
        return explicit;
    }

    public void setExplicit(int explicit) {
        this.explicit = explicit;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public StoreMainStationInfo getStationInfo() {
        return stationInfo;
    }

    public void setStationInfo(StoreMainStationInfo stationInfo) {
        this.stationInfo = stationInfo;
    }

    public StoreMainTrackInfo getTrackInfo() {
        return trackInfo;
    }

    public void setTrackInfo(StoreMainTrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }

    public StoreMainAlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public void setAlbumInfo(StoreMainAlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    public StoreMainPickInfo getPickInfo() {
        return pickInfo;
    }

    public void setPickInfo(StoreMainPickInfo pickInfo) {
        this.pickInfo = pickInfo;
    }

    public StoreMainMusicVideoInfo getMvInfo() {
        return mvInfo;
    }

    public void setMvInfo(StoreMainMusicVideoInfo mvInfo) {
        this.mvInfo = mvInfo;
    }

    public List<StoreMainArtistInfo> getArtistList() {
        return artistList;
    }

    public void setArtistList(List<StoreMainArtistInfo> artistList) {
        this.artistList = artistList;
    }
    
    /**
     * Returns explicit status.
     * (1=yes)
     * @return true if a track is explictly stated
     */
    public boolean isExplicit() {
        // Only the value 1 gives true; 0, 2 or -1 give false.
        return explicit == 1;
    }
}
