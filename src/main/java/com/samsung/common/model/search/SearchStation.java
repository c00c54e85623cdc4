/*
 * Holds one station hit of a search as four strings (id, title, tag list and hidden marker),
 * parceled in a fixed order.
 */
package com.samsung.common.model.search;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchStation implements Parcelable {
    private String stationId;
    private String stationTitle;
    /**
     * Held as a single string, not a list; nothing here splits it.
     */
    private String tagList;
    /**
     * Raw string; nothing here interprets its value.
     */
    private String hiddenYn;

    /**
     * All four fields are strings, so reading them in a different order from writeToParcel would
     * not fail but would swap values.
     */
    protected SearchStation(Parcel in) {
        stationId = in.readString();
        stationTitle = in.readString();
        tagList = in.readString();
        hiddenYn = in.readString();
    }

    public static final Creator<SearchStation> CREATOR = new Creator<SearchStation>() {
        @Override
        public SearchStation createFromParcel(Parcel in) {
            return new SearchStation(in);
        }

        @Override
        public SearchStation[] newArray(int size) {
            return new SearchStation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stationId);
        dest.writeString(stationTitle);
        dest.writeString(tagList);
        dest.writeString(hiddenYn);
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationTitle() {
        return stationTitle;
    }

    public String getTagList() {
        return tagList;
    }

    public String getHiddenYn() {
        return hiddenYn;
    }
}
