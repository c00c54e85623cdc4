/*
 * Response model wrapping one ArtistDetailArtist, built only from a parcel in which the artist
 * follows the base fields.
 */
package com.samsung.common.model.artistdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;

public class ArtistInfo extends ResponseModel {
    private ArtistDetailArtist artistInfo;

    protected ArtistInfo(Parcel in) {
        super(in);
        // ArtistDetailArtist's class loader lets Parcel resolve its CREATOR, and an artist written
        // as null reads back as null.
        artistInfo = in.readParcelable(ArtistDetailArtist.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(artistInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild single instances and arrays of them.
     */
    public static final Parcelable.Creator<ArtistInfo> CREATOR = new Parcelable.Creator<ArtistInfo>() {
        @Override
        public ArtistInfo createFromParcel(Parcel in) {
            return new ArtistInfo(in);
        }

        @Override
        public ArtistInfo[] newArray(int size) {
            return new ArtistInfo[size];
        }
    };

    public ArtistDetailArtist getArtistInfo() {
        return artistInfo;
    }
}
