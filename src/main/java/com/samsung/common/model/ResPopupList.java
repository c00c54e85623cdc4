/*
 * Wraps the server's list of popups, rebuilding each Popup from the parcel through Popup.CREATOR
 * after ResponseModel reads its own fields.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ResPopupList extends ResponseModel {

    private ArrayList<Popup> popupList;

    public ResPopupList(Parcel in) {
        super(in);
        // If writeTypedList was given null, this reads back null, so getPopupList can return null.
        popupList = in.createTypedArrayList(Popup.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(popupList);
    }

    public static final Creator<ResPopupList> CREATOR = new Creator<ResPopupList>() {
        @Override
        public ResPopupList createFromParcel(Parcel in) {
            return new ResPopupList(in);
        }

        @Override
        public ResPopupList[] newArray(int size) {
            return new ResPopupList[size];
        }
    };

    public ArrayList<Popup> getPopupList() {
        return popupList;
    }
}
