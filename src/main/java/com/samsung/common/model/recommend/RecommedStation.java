/*
 * Holds one recommended station's id, title, description, message text and first-track details,
 * and copies them through a Parcel in a fixed field order so the Parcel constructor can rebuild
 * them. Only the id and title have getters.
 */
package com.samsung.common.model.recommend;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommedStation implements Parcelable{
    String stationId;
    String stationTitle;
    String description;
    String tpoMessage;
    RecommendStationFirstTrack firstTrackInfo;

    /**
     * Sets only the id, so the title, description, message and first track stay null unless the
     * object is rebuilt from a Parcel.
     */
    public RecommedStation(String stationId) {
        this.stationId = stationId;
    }

    protected RecommedStation(Parcel in) {
        this.stationId = in.readString();
        this.stationTitle = in.readString();
        this.description = in.readString();
        this.tpoMessage = in.readString();
        this.firstTrackInfo =in.readParcelable(RecommendStationFirstTrack.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
       dest.writeString(this.stationId);
        dest.writeString(this.stationTitle);
        dest.writeString(this.description);
        dest.writeString(this.tpoMessage);
        // A null first track is written as a null marker and comes back null from readParcelable.
        // These five writes must stay in the same order as the constructor's reads.
        dest.writeParcelable(this.firstTrackInfo,0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecommedStation> CREATOR = new Creator<RecommedStation>() {
        @Override
        public RecommedStation createFromParcel(Parcel in) {
            return new RecommedStation(in);
        }

        @Override
        public RecommedStation[] newArray(int size) {
            return new RecommedStation[size];
        }
    };

    public String getStationID() {
        return stationId;
    }

    public String getStationTitle() {
        return stationTitle;
    }
}
