/*
 * Wraps the server's list of PrefetchData entries, parceling ResponseModel's fields first and then
 * the list.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PrefetchInfo extends ResponseModel implements Parcelable {

    private ArrayList<PrefetchData> list;

    protected PrefetchInfo(Parcel in) {
        super(in);
        list = in.createTypedArrayList(PrefetchData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<PrefetchData> getPrefetchData() {
        return list;
    }

    public static final Creator<PrefetchInfo> CREATOR = new Creator<PrefetchInfo>() {
        @Override
        public PrefetchInfo createFromParcel(Parcel in) {
            return new PrefetchInfo(in);
        }

        @Override
        public PrefetchInfo[] newArray(int size) {
            return new PrefetchInfo[size];
        }
    };

    /**
     * Runs PrefetchData.setTrackInfo on every entry, so each station gets its track linked in one
     * pass; calling it twice appends each track to its station a second time.
     */
    public void setTrackInfo() {
        for (PrefetchData data : list) {
            data.setTrackInfo();
        }
    }
}
