/*
 * Holds one music video entry as it arrives in JSON, with Gson filling the annotated fields by
 * their serialized names, and carries that entry across Android Parcels. A Parcel has no field
 * names, so the Parcel constructor and writeToParcel must handle the nine fields in the same
 * order. The nested video info and the artist list are written through their own Parcelable code.
 * Equality, hashing and the text form are all built by reflection over the fields, so adding a
 * non-transient field changes all three.
 */
package com.samsung.common.model.musicvideo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.samsung.common.model.store.StoreMainArtistInfo;
import com.samsung.common.model.store.StoreMainMusicVideoInfo;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Music Video Content Model
 *
 */
public class MusicVideoContent implements Parcelable {

    /**
     * Rebuilds instances from a Parcel by handing off to the Parcel constructor; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<MusicVideoContent> CREATOR = new Parcelable.Creator<MusicVideoContent>() {
        public MusicVideoContent createFromParcel(Parcel in) {
            return new MusicVideoContent(in);
        }

        public MusicVideoContent[] newArray(int size) {
            return new MusicVideoContent[size];
        }
    };

    @SerializedName("contentType")
    private String contentType;

    @SerializedName("contentId")
    private String contentId;

    @SerializedName("contentTitle")
    private String contentTitle;

    @SerializedName("contentOrder")
    private Integer contentOrder;

    @SerializedName("imageUrl")
    private String imageUrl;

    /**
     * Stored as a raw int rather than a boolean; isExplicit treats only the value 1 as explicit.
     */
    @SerializedName("explicit")
    private int explicit;

    @SerializedName("length")
    private Integer length;

    @SerializedName("mvInfo")
    private StoreMainMusicVideoInfo mvInfo;

    @SerializedName("artistList")
    private List<StoreMainArtistInfo> artistList;

    /**
     * No-argument constructor for reflective creation; it leaves every field at its default, so
     * contentOrder and length start as null and explicit starts as 0.
     */
    private MusicVideoContent() { }

    public MusicVideoContent(Parcel in) {
        this.contentType = in.readString();
        this.contentId = in.readString();
        this.contentTitle = in.readString();
        // contentOrder is read as a nullable value, so a missing value comes back as null; the read
        // order must match writeToParcel field for
        // field.
        this.contentOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        this.imageUrl = in.readString();
        this.explicit = in.readInt();
        this.length = (Integer) in.readValue(Integer.class.getClassLoader());
        // Reads the nested video info with its own class loader; it comes back null when null was
        // written.
        this.mvInfo = in.readParcelable(StoreMainMusicVideoInfo.class.getClassLoader());
        // Rebuilds the artist list through the artist CREATOR; a list written as null comes back
        // as null, not as an empty list.
        this.artistList = in.createTypedArrayList(StoreMainArtistInfo.CREATOR);
    }

    public MusicVideoContent(String contentType, String contentId,
                             String contentTitle, Integer contentOrder, String imageUrl,
                             int explicit, Integer length, StoreMainMusicVideoInfo mvInfo, List<StoreMainArtistInfo> artistList) {
        this.contentType = contentType;
        this.contentId = contentId;
        this.contentTitle = contentTitle;
        this.contentOrder = contentOrder;
        this.imageUrl = imageUrl;
        this.explicit = explicit;
        this.length = length;
        this.mvInfo = mvInfo;
        this.artistList = artistList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contentType);
        dest.writeString(this.contentId);
        dest.writeString(this.contentTitle);
        // contentOrder is written as a nullable value, so it may be null, for
        // example when the JSON omitted it.
        dest.writeValue(this.contentOrder);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.explicit);
        // Same nullable handling as contentOrder: a null length is written as null, and after a
        // round trip a missing value comes back as null.
        dest.writeValue(this.length);
        // Flags are passed as 0 rather than the incoming flags. The nested object is preceded by
        // its class name, which lets readParcelable find its creator.
        dest.writeParcelable(this.mvInfo, 0);
        dest.writeTypedList(this.artistList);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares all non-transient fields by reflection, so two entries are equal only if every
        // field matches, including the artist list element by element.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public Integer getContentOrder() {
        return contentOrder;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getExplicit() {
        return explicit;
    }

    public Integer getLength() {
        return length;
    }

    public StoreMainMusicVideoInfo getMvInfo() {
        return mvInfo;
    }

    public List<StoreMainArtistInfo> getArtistList() {
        return artistList;
    }

    /**
     * Only the exact value 1 counts: explicit 1 gives true, while 0 or 2 give false.
     */
    public boolean isExplicit() {
        return explicit == 1;
    }
}
