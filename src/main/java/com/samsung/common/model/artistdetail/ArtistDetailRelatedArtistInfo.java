/*
 * Wraps the related-artist list of an artist-detail response and restores it from a Parcel through
 * ArtistDetailArtist.CREATOR. Each read through getArtistList first orders the list by each
 * artist's numeric section.
 */
package com.samsung.common.model.artistdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.samsung.common.model.ResponseModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ArtistDetailRelatedArtistInfo extends ResponseModel {

    @SerializedName(value = "artistList")
    private List<ArtistDetailArtist> artistList;

    protected ArtistDetailRelatedArtistInfo(Parcel in) {
        super(in);
        this.artistList = in.createTypedArrayList(ArtistDetailArtist.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.artistList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ArtistDetailRelatedArtistInfo> CREATOR = new Parcelable.Creator<ArtistDetailRelatedArtistInfo>() {
        @Override
        public ArtistDetailRelatedArtistInfo createFromParcel(Parcel in) {
            return new ArtistDetailRelatedArtistInfo(in);
        }

        @Override
        public ArtistDetailRelatedArtistInfo[] newArray(int size) {
            return new ArtistDetailRelatedArtistInfo[size];
        }
    };

    public List<ArtistDetailArtist> getArtistList() {
        // Sorts the stored list in place on every call, so the field itself stays reordered.
        // Example: sections "3", "1", "2" come out as 1, 2, 3. Collections.sort is stable, so
        // artists with equal sections keep their order. The list must be non-null, and every
        // section must parse as an int, or the call throws.
        Collections.sort(artistList, new Comparator<ArtistDetailArtist>() {
            @Override
            public int compare(ArtistDetailArtist lhs, ArtistDetailArtist rhs) {
                int left = Integer.parseInt(lhs.getSection());
                int right = Integer.parseInt(rhs.getSection());
                return left > right ? 1 : right > left ? -1 : 0;
            }
        });
        return artistList;
    }
}
