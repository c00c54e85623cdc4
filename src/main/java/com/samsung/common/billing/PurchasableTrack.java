/*
 * A purchasable item that also carries a track id and can be passed through Android Parcels.
 * writeToParcel writes the parent's fields and then trackId, and the Parcel constructor reads them
 * back in that same order; if the two orders differ, the fields shift.
 */
package com.samsung.common.billing;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchasableTrack extends PurchasableItem {
    private String trackId;

    public PurchasableTrack(String id, String trackId) {
        super(id);
        this.trackId = trackId;
    }

    public String getTrackId() {
        return trackId;
    }


    // Parcelable
    PurchasableTrack(Parcel in) {
        super(in);
        this.trackId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(trackId);
    }

    /**
     * The static CREATOR that Parcel readers use to rebuild single instances and arrays of this
     * type.
     */
    public static final Parcelable.Creator<PurchasableTrack> CREATOR = new Parcelable.Creator<PurchasableTrack>() {

        @Override
        public PurchasableTrack createFromParcel(Parcel source) {
            return new PurchasableTrack(source);
        }

        @Override
        public PurchasableTrack[] newArray(int size) {
            return new PurchasableTrack[size];
        }
    };

}
