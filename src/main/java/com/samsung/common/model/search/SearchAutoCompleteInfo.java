/*
 * Carries the auto-complete suggestion strings of a response. When parceled, the inherited
 * response fields go first and the string list follows.
 */
package com.samsung.common.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;

import java.util.ArrayList;
import java.util.List;

public class SearchAutoCompleteInfo extends ResponseModel {
    /**
     * Created eagerly so that readStringList in the Parcel constructor can fill this existing list
     * in place.
     */
    List<String> autoCompleteList = new ArrayList<>();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data goes first; the constructor calls super(in) before it reads the list,
        // so both sides keep the same order.
        super.writeToParcel(dest, flags);
        dest.writeStringList(autoCompleteList);
    }

    public List<String> getAutoCompleteList() {
        return autoCompleteList;
    }

    protected SearchAutoCompleteInfo(Parcel in) {
        super(in);
        in.readStringList(autoCompleteList);
    }

    public static final Parcelable.Creator<SearchAutoCompleteInfo> CREATOR = new Parcelable.Creator<SearchAutoCompleteInfo>() {
        @Override
        public SearchAutoCompleteInfo createFromParcel(Parcel in) {
            return new SearchAutoCompleteInfo(in);
        }

        @Override
        public SearchAutoCompleteInfo[] newArray(int size) {
            return new SearchAutoCompleteInfo[size];
        }
    };
}
