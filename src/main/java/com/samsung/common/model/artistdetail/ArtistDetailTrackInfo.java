/*
 * Wraps a page of an artist's tracks together with a flag telling whether more tracks exist. It
 * carries both through a Parcel after the base response part.
 */
package com.samsung.common.model.artistdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.SimpleTrack;

import java.util.List;

public class ArtistDetailTrackInfo extends ResponseModel implements Parcelable {

    @SerializedName(value = "trackList")
    private List<SimpleTrack> trackList;

    @SerializedName(value = "moreYn")
    private String moreYn;

    /**
     * Reads the tracks and then moreYn, the same order writeToParcel writes them.
     */
    protected ArtistDetailTrackInfo(Parcel in) {
        super(in);
        this.trackList = in.createTypedArrayList(SimpleTrack.CREATOR);
        this.moreYn = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.trackList);
        dest.writeString(this.moreYn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ArtistDetailTrackInfo> CREATOR = new Parcelable.Creator<ArtistDetailTrackInfo>() {
        @Override
        public ArtistDetailTrackInfo createFromParcel(Parcel in) {
            return new ArtistDetailTrackInfo(in);
        }

        @Override
        public ArtistDetailTrackInfo[] newArray(int size) {
            return new ArtistDetailTrackInfo[size];
        }
    };

    public List<SimpleTrack> getTrackList() {
        return trackList;
    }

    public String getMoreYn() {
        return moreYn;
    }

    /**
     * True for "Y" in any case. A null value, or "1" as used by flags in other models, gives
     * false.
     */
    public boolean hasMoreSong() {
        return "Y".equalsIgnoreCase(moreYn);
    }
}
