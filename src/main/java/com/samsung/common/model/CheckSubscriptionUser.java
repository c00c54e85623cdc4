/*
 * Holds three response strings, subscriptionUser, downloadableUser and orderId, on top of
 * ResponseModel's fields, and passes them through a parcel.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckSubscriptionUser extends ResponseModel {
    private String subscriptionUser;
    private String downloadableUser;
    private String orderId;

    public CheckSubscriptionUser() {
        super();
    }

    /**
     * Parent fields come first through super(in), then the three strings in the order
     * writeToParcel writes them. Reordering either side breaks unparcelling.
     */
    protected CheckSubscriptionUser(Parcel in) {
        super(in);
        subscriptionUser = in.readString();
        downloadableUser = in.readString();
        orderId = in.readString();
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDownloadableUser() {
        return downloadableUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first so the Parcel constructor finds the parent's data at the start of the
        // parcel.
        super.writeToParcel(dest, flags);
        dest.writeString(subscriptionUser);
        dest.writeString(downloadableUser);
        dest.writeString(orderId);
    }


    public static final Parcelable.Creator<CheckSubscriptionUser> CREATOR = new Parcelable.Creator<CheckSubscriptionUser>() {
        @Override
        public CheckSubscriptionUser createFromParcel(Parcel source) {
            return new CheckSubscriptionUser(source);
        }

        @Override
        public CheckSubscriptionUser[] newArray(int size) {
            return new CheckSubscriptionUser[size];
        }
    };
}
