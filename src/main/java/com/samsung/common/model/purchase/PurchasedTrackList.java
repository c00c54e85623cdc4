/*
 * Carries a list of PurchasedTrack entries on top of ResponseModel's fields and can only be built
 * from a Parcel, since its sole constructor reads one. The parent's data is written and read
 * first, followed by the typed list.
 */
package com.samsung.common.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;

import java.util.ArrayList;

/**
 * track 리스트
 */
public class PurchasedTrackList extends ResponseModel implements Parcelable {

    /**
     * Null when a null list was parceled.
     */
    private ArrayList<PurchasedTrack> list;

    protected PurchasedTrackList(Parcel in) {
        super(in);
        // Must come after super(in), which consumes the parent's part of the parcel.
        list = in.createTypedArrayList(PurchasedTrack.CREATOR);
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

    /**
     * Hands out the backing list, not a copy.
     */
    public ArrayList<PurchasedTrack> getList() {
        return list;
    }

    public static final Creator<PurchasedTrackList> CREATOR = new Creator<PurchasedTrackList>() {
        @Override
        public PurchasedTrackList createFromParcel(Parcel source) {
            return new PurchasedTrackList(source);
        }

        @Override
        public PurchasedTrackList[] newArray(int i) {
            return new PurchasedTrackList[i];
        }
    };
}
