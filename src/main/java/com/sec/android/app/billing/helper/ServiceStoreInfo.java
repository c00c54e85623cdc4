/*
 * Carries a country, two deprecated strings and a nested BillingInterfaceURL object across a
 * Parcel. writeToParcel and readFromParcel handle the fields in the same order, and CREATOR sends
 * unparceling through readFromParcel.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceStoreInfo implements Parcelable {

    public String country;
    @Deprecated public String serviceURL;
    @Deprecated public String telNoForCS;
    public BillingInterfaceURL billingInterfaceURL;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country);
        dest.writeString(serviceURL);
        dest.writeString(telNoForCS);
        dest.writeParcelable(billingInterfaceURL, 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, because the first three are
     * all strings and any reordering would silently swap their values.
     */
    public static ServiceStoreInfo readFromParcel(Parcel parcel) {
        ServiceStoreInfo info = new ServiceStoreInfo();
        info.country = parcel.readString();
        info.serviceURL = parcel.readString();
        info.telNoForCS = parcel.readString();
        // Passes BillingInterfaceURL's class loader so the nested object's type can be resolved,
        // and the cast expects that type at this position.
        info.billingInterfaceURL = (BillingInterfaceURL) parcel.readParcelable(BillingInterfaceURL.class.getClassLoader());
        return info;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ServiceStoreInfo createFromParcel(Parcel source) {
            return ServiceStoreInfo.readFromParcel(source);
        }

        public ServiceStoreInfo[] newArray(int size) {
            return new ServiceStoreInfo[size];
        }
    };

}
