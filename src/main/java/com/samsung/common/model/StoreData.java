/*
 * Holds store-wide configuration from a server response and carries it between Android components
 * as a Parcelable. Most values are kept as raw strings, and typed getters turn them into ints,
 * booleans or normalized codes, each with its own fallback for empty or non-numeric text. The
 * parcel constructor and writeToParcel must move the fields in exactly the same order, after the
 * parent's own fields. The CREATOR rebuilds an instance through that constructor.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.common.util.MLog;

import java.util.ArrayList;

public class StoreData extends ResponseModel {
    /**
     * Numeric settings such as this limit, dormancyCount, sleepTimer and eosFlag are kept as text
     * and parsed only when their getters are called.
     */
    private String myStations_MAX_LIMIT;
    private String curTime;
    private String timeZone;
    private String shopAgeLimit;
    private String prefetchUpdateDate;
    private String packageName;
    private String forceUpdateVersion;
    private String partnerAppPackageName;
    private String partnerAppVersion;
    private String genreEditorUrl;
    private String currencyCode;
    private String currencySign;
    /**
     * Both lists start empty, but the parcel constructor replaces them with the lists
     * createTypedArrayList reads, so a rebuilt instance holds fresh lists.
     */
    private ArrayList<Promotion> promotionList = new ArrayList<Promotion>();
    private ArrayList<AdInfo> adinfoList = new ArrayList<AdInfo>();
    private String dormancyCount;
    private String sleepTimer;
    private String eosFlag;
    private StoreDataConfig configs;
    private String adInterval;
    private String videoAdIntervalTime;
    private String justForYouLinkUrl;
    private String justForYou;
    private String bixbySearchDelimeterYn;
    private String bixbyConfigListType;
    private String bixbyConfigListCount;
    private String bixbyConfigKeywordCount;
    /**
     * The only Bixby setting held as an int: it travels with writeInt/readInt and has a setter,
     * while the other Bixby settings are read-only strings.
     */
    private int bixbyConfigGoogleUpdate;
    private String bixbyConfigPopupDisplayTime;
    private String bixbyConfigPopupDisplay;
    private String bixbyConfigSearchCount;

    /**
     * Reads the parent's fields first through super(in), then each field in the order
     * writeToParcel writes them. A new field must go at the same position in both methods, or
     * every later value is read from the wrong slot.
     */
    protected StoreData(Parcel in) {
        super(in);
        myStations_MAX_LIMIT = in.readString();
        curTime = in.readString();
        timeZone = in.readString();
        shopAgeLimit = in.readString();
        prefetchUpdateDate = in.readString();
        packageName = in.readString();
        forceUpdateVersion = in.readString();
        partnerAppPackageName = in.readString();
        partnerAppVersion = in.readString();
        genreEditorUrl = in.readString();
        currencyCode = in.readString();
        currencySign = in.readString();
        // Each list is rebuilt with its element type's CREATOR, matching the writeTypedList calls
        // at the same position in writeToParcel.
        promotionList = in.createTypedArrayList(Promotion.CREATOR);
        adinfoList = in.createTypedArrayList(AdInfo.CREATOR);
        dormancyCount = in.readString();
        sleepTimer = in.readString();
        eosFlag = in.readString();
        adInterval = in.readString();
        videoAdIntervalTime = in.readString();
        justForYouLinkUrl = in.readString();
        justForYou = in.readString();
        bixbySearchDelimeterYn = in.readString();
        bixbyConfigListType = in.readString();
        bixbyConfigListCount = in.readString();
        bixbyConfigKeywordCount = in.readString();
        // Read as an int between strings, matching the writeInt at the same position in
        // writeToParcel.
        bixbyConfigGoogleUpdate = in.readInt();
        bixbyConfigPopupDisplayTime = in.readString();
        bixbyConfigPopupDisplay = in.readString();
        bixbyConfigSearchCount = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first so its data sits ahead of this class's fields, as the parcel
        // constructor expects.
        super.writeToParcel(dest, flags);
        dest.writeString(myStations_MAX_LIMIT);
        dest.writeString(curTime);
        dest.writeString(timeZone);
        dest.writeString(shopAgeLimit);
        dest.writeString(prefetchUpdateDate);
        dest.writeString(packageName);
        dest.writeString(forceUpdateVersion);
        dest.writeString(partnerAppPackageName);
        dest.writeString(partnerAppVersion);
        dest.writeString(genreEditorUrl);
        dest.writeString(currencyCode);
        dest.writeString(currencySign);
        dest.writeTypedList(promotionList);
        dest.writeTypedList(adinfoList);
        dest.writeString(dormancyCount);
        dest.writeString(sleepTimer);
        dest.writeString(eosFlag);
        dest.writeString(adInterval);
        dest.writeString(videoAdIntervalTime);
        dest.writeString(justForYouLinkUrl);
        dest.writeString(justForYou);
        dest.writeString(bixbySearchDelimeterYn);
        dest.writeString(bixbyConfigListType);
        dest.writeString(bixbyConfigListCount);
        dest.writeString(bixbyConfigKeywordCount);
        dest.writeInt(bixbyConfigGoogleUpdate);
        dest.writeString(bixbyConfigPopupDisplayTime);
        dest.writeString(bixbyConfigPopupDisplay);
        dest.writeString(bixbyConfigSearchCount);
    }

    public static final Parcelable.Creator<StoreData> CREATOR = new Parcelable.Creator<StoreData>() {
        public StoreData createFromParcel(Parcel in) {
            return new StoreData(in);
        }

        public StoreData[] newArray(int size) {
            return new StoreData[size];
        }
    };

    /**
     * Empty or null text gives 0. Otherwise Integer.parseInt runs with no catch, so a value such
     * as "abc" throws NumberFormatException to the caller. getDormancyCount, getSleepTimer and
     * getEosFlag follow the same rule.
     */
    public int getMyStations_MAX_LIMIT() {
        return TextUtils.isEmpty(myStations_MAX_LIMIT) ? 0 : Integer.parseInt(myStations_MAX_LIMIT);
    }

    public String getCurTime() {
        return curTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getShopAgeLimit() {
        return shopAgeLimit;
    }

    public String getPrefetchUpdateDate() {
        return prefetchUpdateDate;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getForceUpdateVersion() {
        return forceUpdateVersion;
    }

    public String getPartnerAppPackageName() {
        return partnerAppPackageName;
    }

    public String getPartnerAppVersion() {
        return partnerAppVersion;
    }

    public String getGenreEditorUrl() {
        return genreEditorUrl;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public ArrayList<Promotion> getPromotionList() {
        return promotionList;
    }

    public ArrayList<AdInfo> getAdinfoList() {
        return adinfoList;
    }

    public int getDormancyCount() {
        return TextUtils.isEmpty(dormancyCount) ? 0 : Integer.parseInt(dormancyCount);
    }

    public int getSleepTimer() {
        return TextUtils.isEmpty(sleepTimer) ? 0 : Integer.parseInt(sleepTimer);
    }

    public int getEosFlag() {
        return TextUtils.isEmpty(eosFlag) ? 0 : Integer.parseInt(eosFlag);
    }

    public String getAdInterval() {
        return adInterval;
    }

    public String getVideoAdIntervalTime() {
        return videoAdIntervalTime;
    }

    public String getJustForYouGuideUrl() {
        return justForYouLinkUrl;
    }

    /**
     * Returns -1 when justForYou is null or not a number, because parseInt's exception is caught
     * and only printed; "3" gives 3.
     */
    public int getJustForYouSupportType() {
        int jfySupportType = -1;
        try {
            jfySupportType = Integer.parseInt(justForYou);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jfySupportType;
    }

    /**
     * Accepts both "1" and the zero-padded "01"; any other value, including null, means the
     * feature is off.
     */
    public boolean isSupportBixbySearchDelimiterRemoveFeature() {
        return TextUtils.equals(bixbySearchDelimeterYn, "1") || TextUtils.equals(bixbySearchDelimeterYn, "01");
    }

    /**
     * Normalizes the server code to "0", "1" or "2". "01" becomes "1", "02" becomes "2", and null
     * or an unknown value such as "3" falls back to "0".
     */
    public String getBixbyConfigListType() {
        String bixbyListTypeConf = "0";
        if (TextUtils.equals(bixbyConfigListType, "1") || TextUtils.equals(bixbyConfigListType, "01")) {
            bixbyListTypeConf = "1";
        } else if (TextUtils.equals(bixbyConfigListType, "2") || TextUtils.equals(bixbyConfigListType, "02")) {
            bixbyListTypeConf = "2";
        }

        return bixbyListTypeConf;
    }

    /**
     * Defaults to 1 rather than 0. Null or non-numeric text makes Integer.valueOf throw
     * NumberFormatException, which is logged with the raw text before the default is returned; "5"
     * gives 5.
     */
    public int getBixbyConfigListCount() {
        int count = 1;
        try {
            count = Integer.valueOf(bixbyConfigListCount);
        } catch (NumberFormatException e) {
            MLog.error("", "", "Number Format Error => " + bixbyConfigListCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Returns 0 when the keyword count is null or not a number, after printing the stack trace.
     */
    public int getBixbyOnDeviceSearchKeywordMaxCount() {
        int count = 0;
        try {
            count = Integer.parseInt(bixbyConfigKeywordCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    public int getBixbyConfigGoogleUpdate() {
        return bixbyConfigGoogleUpdate;
    }

    public void setBixbyConfigGoogleUpdate(int value) {
        bixbyConfigGoogleUpdate = value;
    }

    public String getBixbyPromotionResetTime() {
        return bixbyConfigPopupDisplayTime;
    }

    /**
     * Only the exact string "1" yields true. Unlike isSupportBixbySearchDelimiterRemoveFeature,
     * "01" counts as false here.
     */
    public boolean isBixbyPromotionResetDisplay() {
        if("1".equals(bixbyConfigPopupDisplay)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Uses the same parse rule as the keyword count: missing or malformed text gives 0.
     */
    public int getBixbyExcutableResultMaxCount() {
        int count = 0;
        try {
            count = Integer.parseInt(bixbyConfigSearchCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    public StoreDataConfig getConfigs() {
        return configs;
    }
}
