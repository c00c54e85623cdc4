/*
 * Carries two lists of a response, seed results and stations, after the inherited response fields.
 * Both the constructor and writeToParcel handle stations before seeds, which is the reverse of the
 * field declaration order, and the two sides must keep that order matched.
 */
package com.samsung.common.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.SearchSeedResult;

import java.util.List;

public class SearchSeed extends ResponseModel {
    private List<SearchSeedResult> seedList;
    private List<SearchStation> stationList;

    /**
     * Reads super(in) first, then stations, then seeds; each list comes back null if null was
     * written.
     */
    protected SearchSeed(Parcel in) {
        super(in);
        stationList = in.createTypedArrayList(SearchStation.CREATOR);
        seedList = in.createTypedArrayList(SearchSeedResult.CREATOR);
    }

    public static final Parcelable.Creator<SearchSeed> CREATOR = new Parcelable.Creator<SearchSeed>() {
        @Override
        public SearchSeed createFromParcel(Parcel in) {
            return new SearchSeed(in);
        }

        @Override
        public SearchSeed[] newArray(int size) {
            return new SearchSeed[size];
        }
    };

    public List<SearchSeedResult> getSeedList() {
        return seedList;
    }

    public List<SearchStation> getStationList() {
        return stationList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(stationList);
        dest.writeTypedList(seedList);
    }
}
