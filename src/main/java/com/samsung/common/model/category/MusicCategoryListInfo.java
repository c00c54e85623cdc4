/*
 * Bundles the period list and genre list of a music category response with the fields of
 * ResponseModel and parcels them together. writeToParcel writes the parent's fields, then periods,
 * then genres, and the Parcel constructor reads them back in that order using YearInfo.CREATOR and
 * GenreInfo.CREATOR.
 */
package com.samsung.common.model.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;

import java.util.ArrayList;

public class MusicCategoryListInfo extends ResponseModel implements Parcelable{
    private static final String TAG ="MusicCategoryListInfo";

    /**
     * The Parcel constructor replaces both initial empty lists with the ones it reads. The getters
     * hand out these same list objects, so edits made by callers change this model.
     */
    public ArrayList<YearInfo> periodList = new ArrayList<>();
    public ArrayList<GenreInfo> genreList = new ArrayList<>();

    protected MusicCategoryListInfo(Parcel in) {
    	super(in);
        periodList = in.createTypedArrayList(YearInfo.CREATOR);
        genreList = in.createTypedArrayList(GenreInfo.CREATOR);
    }

    public static final Creator<MusicCategoryListInfo> CREATOR = new Creator<MusicCategoryListInfo>() {
        @Override
        public MusicCategoryListInfo createFromParcel(Parcel in) {
            return new MusicCategoryListInfo(in);
        }

        @Override
        public MusicCategoryListInfo[] newArray(int size) {
            return new MusicCategoryListInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);
        dest.writeTypedList(periodList);
        dest.writeTypedList(genreList);
    }

    public ArrayList<YearInfo> getPeriodList() {
        return periodList;
    }

    public ArrayList<GenreInfo> getGenreList() {
        return genreList;
    }
}
