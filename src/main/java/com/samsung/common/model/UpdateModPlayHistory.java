/*
 * Response model carrying a list of ModPlayHistory entries, which the caller sets and which are
 * parceled after the base fields.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UpdateModPlayHistory extends ResponseModel implements Parcelable {
    private List<ModPlayHistory> modPlayHistory;

    public UpdateModPlayHistory() {
    }

    protected UpdateModPlayHistory(Parcel in) {
        super(in);
        // Builds a new list through ModPlayHistory.CREATOR. A list written as null comes back
        // null, not empty.
        modPlayHistory = in.createTypedArrayList(ModPlayHistory.CREATOR);
    }

    public void setModPlayHistory(List<ModPlayHistory> modPlayHistory) {
        this.modPlayHistory = modPlayHistory;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Elements are written without class names, so the reader has to use
        // ModPlayHistory.CREATOR.
        dest.writeTypedList(modPlayHistory);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UpdateModPlayHistory> CREATOR = new Parcelable.Creator<UpdateModPlayHistory>() {
        public UpdateModPlayHistory createFromParcel(Parcel in) {
            return new UpdateModPlayHistory(in);
        }

        public UpdateModPlayHistory[] newArray(int size) {
            return new UpdateModPlayHistory[size];
        }
    };
}
