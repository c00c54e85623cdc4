/*
 * Holds a page of play history from the server: a start time, an end time and the list of
 * PlayHistory events under the JSON key playeventList. It parcels by letting ResponseModel handle
 * its own fields first, then writes the two times, then the list.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PlayHistoryInfo extends ResponseModel implements Parcelable {

    private String startTime;
    private String endTime;

    @SerializedName(value = "playeventList")
    ArrayList<PlayHistory> playHistories;

    protected PlayHistoryInfo(Parcel in) {
        super(in);
        startTime = in.readString();
        endTime = in.readString();
        // A list written as null by writeTypedList comes back as null here, not as an empty list.
        playHistories = in.createTypedArrayList(PlayHistory.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeTypedList(playHistories);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayHistoryInfo> CREATOR = new Creator<PlayHistoryInfo>() {
        @Override
        public PlayHistoryInfo createFromParcel(Parcel in) {
            return new PlayHistoryInfo(in);
        }

        @Override
        public PlayHistoryInfo[] newArray(int size) {
            return new PlayHistoryInfo[size];
        }
    };

    public ArrayList<PlayHistory> getPlayHistories() {
        return playHistories;
    }
}
