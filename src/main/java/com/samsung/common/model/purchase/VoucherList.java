/*
 * Carries a response's list of Voucher objects and parcels it after the ResponseModel part. It
 * reads the parent first and then the list, the same order writeToParcel uses.
 */
package com.samsung.common.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;

import java.util.ArrayList;

public class VoucherList extends ResponseModel implements Parcelable {

    private ArrayList<Voucher> list;

    protected VoucherList(Parcel in) {
        super(in);

        // The list field has no initializer, so it is null until it is read here, and it stays
        // null if a null list was written.
        list = in.createTypedArrayList(Voucher.CREATOR);
    }

    public static final Creator<VoucherList> CREATOR = new Creator<VoucherList>() {
        @Override
        public VoucherList createFromParcel(Parcel in) {
            return new VoucherList(in);
        }

        @Override
        public VoucherList[] newArray(int size) {
            return new VoucherList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<Voucher> getList() {
        return this.list;
    }

}
