/*
 * Carries one music video's id, title, image, explicit flag and artists, and moves between Android
 * components as a Parcelable. Its artist helpers turn the Artist list into a names array or a
 * single comma-separated string.
 */
package com.samsung.common.model.artistdetail;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.samsung.common.model.Artist;

import java.util.List;

public class ArtistDetailMusicVideo implements Parcelable {

    @SerializedName(value = "mvId")
    private String mvId;

    @SerializedName(value = "mvTitle")
    private String mvTitle;

    @SerializedName(value = "imageUrl")
    private String imageUrl;

    @SerializedName(value = "explicit")
    private int explicit;

    @SerializedName(value = "artistList")
    List<Artist> artistList;

    public static final Parcelable.Creator<ArtistDetailMusicVideo> CREATOR = new Parcelable.Creator<ArtistDetailMusicVideo>() {
        @Override
        public ArtistDetailMusicVideo createFromParcel(Parcel parcel) {
            return new ArtistDetailMusicVideo(parcel);
        }

        @Override
        public ArtistDetailMusicVideo[] newArray(int i) {
            return new ArtistDetailMusicVideo[i];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them, with the artists restored through
     * Artist.CREATOR.
     */
    public ArtistDetailMusicVideo(Parcel in) {
        this.mvId = in.readString();
        this.mvTitle = in.readString();
        this.imageUrl = in.readString();
        this.explicit = in.readInt();
        this.artistList = in.createTypedArrayList(Artist.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mvId);
        dest.writeString(mvTitle);
        dest.writeString(imageUrl);
        dest.writeInt(explicit);
        dest.writeTypedList(this.artistList);
    }

    public String getMvId() {
        return mvId;
    }

    public String getMvTitle() {
        return mvTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getExplicit() {
        return explicit;
    }

    public List<Artist> getArtistList() {
        return this.artistList;
    }

    /**
     * A null list gives null, and an empty list gives an empty array. Each slot holds that
     * artist's getArtistName, which may be null.
     */
    public String[] convertArtistNameListToArray() {
        if (this.artistList == null) {
            return null;
        } else {
            String[] rtnStr = new String[artistList.size()];
            for (int i = 0; i < artistList.size(); ++i) {
                rtnStr[i] = artistList.get(i).getArtistName();
            }
            return rtnStr;
        }
    }

    /**
     * Joins the names with ", ", so artists "A" and "B" give "A, B". Because of the size check, an
     * empty list gives null rather than an empty string.
     */
    public String getArtistName() {
        if (this.artistList != null && this.artistList.size() > 0) {
            return TextUtils.join(", ", convertArtistNameListToArray());
        } else {
            return null;
        }
    }

    /**
     * Only the int 1 counts as explicit. Zero or any other value gives false.
     */
    public boolean isExplicit() {
        return (explicit == 1);
    }
}
