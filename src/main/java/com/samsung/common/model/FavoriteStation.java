/*
 * Carries a list of stations together with an integer result code, a track id and a play flag, and
 * moves them across process boundaries as a Parcelable. The Parcel constructor must read the
 * fields in the exact order writeToParcel writes them: result code, station array, track id, then
 * the flag as one byte.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FavoriteStation implements Parcelable {
    public List<Station> mStations;
    public int mResultCode;
    public String mTrackId;
    public boolean mPlayStation;

    public FavoriteStation() {
        mStations = new ArrayList<Station>();
    }

    public static final Creator<FavoriteStation> CREATOR = new Creator<FavoriteStation>() {
        public FavoriteStation createFromParcel(Parcel in) {
            return new FavoriteStation(in);
        }

        public FavoriteStation[] newArray(int size) {
            return new FavoriteStation[size];
        }
    };

    FavoriteStation(Parcel in) {
        // Starts from an empty list, so a null or empty station array read from the Parcel still
        // leaves mStations non-null.
        mStations = new ArrayList<Station>();
        mResultCode = in.readInt();
        Station[] stations = in.createTypedArray(Station.CREATOR);
        if (stations != null && stations.length > 0) {
            for (Station station : stations) {
                mStations.add(station);
            }

        }
        mTrackId = in.readString();
        // A byte of 1 means true and any other byte means false, matching the 1 or 0 written
        // below.
        mPlayStation = (in.readByte() == 1) ? true : false;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeInt(mResultCode);
        parcel.writeTypedArray(mStations.toArray(new Station[mStations.size()]), n);
        parcel.writeString(mTrackId);
        parcel.writeByte((byte) (mPlayStation ? 1 : 0));
    }
}
