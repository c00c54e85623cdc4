/*
 * Describes one period-and-year entry (period id, year id, year name, period name and image
 * address) built from a database cursor row, from the constructor, or from a Parcel. writeToParcel
 * and the Parcel constructor handle the five strings in the same fixed order, which must stay in
 * step when a field is added. MusicCategoryListInfo rebuilds its period list through this CREATOR.
 */
package com.samsung.common.model.category;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class YearInfo implements Parcelable {

    private static final String TAG = "YearInfo";

    /**
     * Public and mutable, so these can be read or changed directly as well as read through the
     * getters.
     */
    public String periodId;
    public String yearId;
    public String yearName;
    public String periodName;
    public String imageUrl;

    /**
     * Arguments follow the order periodId, yearId, yearName, periodName, imageUrl; because all
     * five are strings, values passed in the wrong slots still compile.
     */
    public YearInfo(String periodId, String yearId, String yearName, String periodName, String imageUrl) {
        this.periodId = periodId;
        this.yearId = yearId;
        this.yearName = yearName;
        this.periodName = periodName;
        this.imageUrl = imageUrl;
    }

    protected YearInfo(Parcel in) {
        periodId = in.readString();
        yearId = in.readString();
        yearName = in.readString();
        periodName = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(periodId);
        dest.writeString(yearId);
        dest.writeString(yearName);
        dest.writeString(periodName);
        dest.writeString(imageUrl);
    }

    public static final Creator<YearInfo> CREATOR = new Creator<YearInfo>() {
        @Override
        public YearInfo createFromParcel(Parcel in) {
            return new YearInfo(in);
        }

        @Override
        public YearInfo[] newArray(int size) {
            return new YearInfo[size];
        }
    };

    public String getPeriodId() {
        return periodId;
    }

    public String getYearId() {
        return yearId;
    }

    public String getYearName() {
        return yearName;
    }

    public String getPeriodName() {
        return periodName;
    }

    public String getImageUrl() {
        return imageUrl;
    }


    /**
     * The cursor must be on a row holding year_period_id, year_id, year_name, year_period_name and
     * year_image_url; it is read in place and never moved or closed here.
     */
    public static YearInfo createPeriodInfoFromDAOCusror(Cursor cursor){
        String periodId = cursor.getString(cursor.getColumnIndex("year_period_id"));
        String yearId = cursor.getString(cursor.getColumnIndex("year_id"));
        String yearName = cursor.getString(cursor.getColumnIndex("year_name"));
        String periodName = cursor.getString(cursor.getColumnIndex("year_period_name"));
        String imageUrl = cursor.getString(cursor.getColumnIndex("year_image_url"));

        return new YearInfo(periodId, yearId, yearName, periodName, imageUrl);
    }
}
