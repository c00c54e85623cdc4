/*
 * Wraps the music video list from an artist-detail response. It carries the base response part and
 * then the videos through a Parcel, with each video written and read by ArtistDetailMusicVideo.
 */
package com.samsung.common.model.artistdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.samsung.common.model.ResponseModel;

import java.util.List;

public class ArtistDetailMusicVideoInfo extends ResponseModel implements Parcelable {

    @SerializedName(value = "mvList")
    List<ArtistDetailMusicVideo> mvList;

    /**
     * The read order, base part then the list, must match writeToParcel. A null list written there
     * comes back as null.
     */
    protected ArtistDetailMusicVideoInfo(Parcel in) {
        super(in);
        this.mvList = in.createTypedArrayList(ArtistDetailMusicVideo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.mvList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArtistDetailMusicVideoInfo> CREATOR = new Creator<ArtistDetailMusicVideoInfo>() {
        @Override
        public ArtistDetailMusicVideoInfo createFromParcel(Parcel in) {
            return new ArtistDetailMusicVideoInfo(in);
        }

        @Override
        public ArtistDetailMusicVideoInfo[] newArray(int size) {
            return new ArtistDetailMusicVideoInfo[size];
        }
    };

    public List<ArtistDetailMusicVideo> getMvList() {
        return mvList;
    }
}
