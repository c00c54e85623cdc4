/*
 * Holds a country code plus three server addresses that Gson fills from the JSON keys named in
 * @SerializedName. writeToParcel and the Parcel constructor carry the parent's fields and then
 * countryCode, so those two methods must stay in step, parent first.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CheckCountryInfo extends ResponseModel implements Parcelable {

    protected String countryCode;

    public CheckCountryInfo() {
        super();
    }


    /**
     * Binding follows the annotation string, not the field name: renaming the field leaves binding
     * unchanged, while editing the string changes which response key is read.
     */
    @SerializedName("http_proxy_server")
    private String mHttpProxyServer;

    @SerializedName("mod_http_server")
    private String mModHttpServer;

    @SerializedName("http_ext_server")
    private String mExtraHttpServer;

    /**
     * super(in) consumes the parent's part of the parcel first, and countryCode must be read right
     * after it, matching writeToParcel.
     */
    protected CheckCountryInfo(Parcel in) {
        super(in);
        countryCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(countryCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CheckCountryInfo> CREATOR = new Parcelable.Creator<CheckCountryInfo>() {
        @Override
        public CheckCountryInfo createFromParcel(Parcel source) {
            return new CheckCountryInfo(source);
        }

        @Override
        public CheckCountryInfo[] newArray(int size) {
            return new CheckCountryInfo[size];
        }
    };

    public String getHttpProxyServer() {
        return mHttpProxyServer;
    }

    public String getModHttpServer() {
        return mModHttpServer;
    }

    public String getExtraHttpServer() {
        return mExtraHttpServer;
    }

    /**
     * Only the proxy server has a setter here; the other two addresses are filled by
     * deserialization.
     */
    public void setHttpProxyServer(String httpProxyServer) {
        this.mHttpProxyServer = httpProxyServer;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
