/*
 * Holds values such as shop id, current time, time zone, age limit, channel and geo-country, on
 * top of the country data of its CheckCountryInfo parent. Across a Parcel, only the parent's
 * fields, the force-update version and the clear-cache date are carried, read back in the order
 * they are written; the other fields come out at their defaults. setTimeZone,
 * setPrefetchUpdateDate and setShopAgeLimit leave their fields unchanged, as setShopId does.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StartClientInfo extends CheckCountryInfo {

    private String shopId;
    private String curTime;
    private String timeZone;
    private String prefetchUpdateDate;
    private int shopAgeLimit;
    private String channelId;
    private String connectedGeoCountry;
    private String mForceUpdateVersion;
    private String clearCacheDate;

    public StartClientInfo() {

    }

    /**
     * Parent fields must be read first because writeToParcel writes them first.
     */
    public StartClientInfo(Parcel in) {
        super(in);

        mForceUpdateVersion = in.readString();
        clearCacheDate = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(mForceUpdateVersion);
        dest.writeString(clearCacheDate);
    }

    public String getShopId() {
        return shopId;
    }

    // Intentionally ignored; the value only comes from the server response.
    public void setShopId(String shopId) {
    }

    public String getCurrentTime() {
        return curTime;
    }

    public void setCurrentTime(String curTime) {
        this.curTime = curTime;
    }

    public String getTimeZone() {
        return timeZone;    //NOSONAR
    }

    /**
     * Like setShopId, this leaves the field unchanged.
     */
    public void setTimeZone(String timeZone) {
    }

    public String getPrefetchUpdateDate() {
        return prefetchUpdateDate;
    }

    public void setPrefetchUpdateDate(String prefetchUpdateDate) {
    }

    public int getShopAgeLimit() {
        return shopAgeLimit;
    }

    public void setShopAgeLimit(int shopAgeLimit) {
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getConnectedGeoCountry() {
        // Falls back to the inherited countryCode when the geo country is null or empty, so ""
        // gives countryCode while "US" gives "US".
        return connectedGeoCountry == null ? countryCode :
                (connectedGeoCountry.isEmpty() ? countryCode : connectedGeoCountry);
    }

    public void setConnectedGeoCountry(String connectedGeoCountry) {
        this.connectedGeoCountry = connectedGeoCountry;
    }

    public void setForceUpdateVersion( String version ){

        mForceUpdateVersion = version;
    }

    public String getForceUpdateVersion(){

        return mForceUpdateVersion;
    }

    public static final Parcelable.Creator<StartClientInfo> CREATOR  = new Parcelable.Creator<StartClientInfo>() {
        public StartClientInfo createFromParcel(Parcel in)  {
            return new StartClientInfo(in);
        }
        public StartClientInfo[] newArray(int size) {
            return new StartClientInfo[size];
        }
    };

    public void setClearCacheDate(String clearDate) {
        this.clearCacheDate = clearDate;
    }

    public String getClearCacheDate() {
        return clearCacheDate;
    }
}
