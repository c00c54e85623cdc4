/*
 * Abstract parcelable base holding a product id, which it writes first. Subclasses read their
 * fields after super(in), write them after super.writeToParcel, and supply the CREATOR.
 */
package com.samsung.common.billing;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class PurchasableItem implements Parcelable {
    private String productId;

    public PurchasableItem(String productId) {
        this.productId = productId;
    }

    PurchasableItem(Parcel in) {
        this.productId = in.readString();
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
    }
}
