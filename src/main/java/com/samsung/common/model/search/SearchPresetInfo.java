/*
 * Wraps the list of SearchPreset entries in a response; it parcels the inherited response fields
 * first and the preset list after them.
 */
package com.samsung.common.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;

import java.util.List;

/**
 * Search preset response.
 */
public class SearchPresetInfo extends ResponseModel {
    private List<SearchPreset> presetList;

    /**
     * The parent reads its part first and the preset list follows, matching writeToParcel; the
     * list comes back null if null was written.
     */
    protected SearchPresetInfo(Parcel in) {
        super(in);
        presetList = in.createTypedArrayList(SearchPreset.CREATOR);
    }

    public static final Parcelable.Creator<SearchPresetInfo> CREATOR = new Parcelable.Creator<SearchPresetInfo>() {
        @Override
        public SearchPresetInfo createFromParcel(Parcel in) {
            return new SearchPresetInfo(in);
        }

        @Override
        public SearchPresetInfo[] newArray(int size) {
            return new SearchPresetInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(presetList);
    }

    public List<SearchPreset> getPresetList() {
        return presetList;
    }

}
