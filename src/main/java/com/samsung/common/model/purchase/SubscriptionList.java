/*
 * Carries a response page of Subscription items plus a moreYn string across Android Parcels. The
 * constructor reads back exactly what writeToParcel writes, in the same order, after the
 * ResponseModel part.
 */
package com.samsung.common.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;

import java.util.ArrayList;

public class SubscriptionList extends ResponseModel {

    private ArrayList<Subscription> subscriptionList = new ArrayList<>();

    private String moreYn;

    protected SubscriptionList(Parcel in) {
        super(in);

        // readTypedList fills the list the field already holds, so subscriptionList is not null
        // after unparceling. The super call must run first because the parent's data sits ahead of
        // it in the parcel.
        in.readTypedList(subscriptionList, Subscription.CREATOR);
        moreYn = in.readString();
    }

    public ArrayList<Subscription> getList() {
        return this.subscriptionList;
    }

    public String getMoreYn() {
        return moreYn;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeTypedList(subscriptionList);

        dest.writeString(moreYn);
    }

    public static final Parcelable.Creator<SubscriptionList> CREATOR = new Parcelable.Creator<SubscriptionList>() {
        @Override
        public SubscriptionList createFromParcel(Parcel in) {
            return new SubscriptionList(in);
        }

        @Override
        public SubscriptionList[] newArray(int size) {
            return new SubscriptionList[size];
        }
    };
}
