/*
 * Holds one user's account, subscription and feature data, filled by Gson from server responses
 * through the @SerializedName keys and carried between Android components as a Parcelable. Most
 * flags arrive as string codes, and getters turn them into booleans by comparing against ENABLE.
 * setUserType derives the mSubscriptionUser boolean from the subscriptionUser code and the email,
 * so it gives a meaningful result only after both are set. The Parcel constructor and
 * writeToParcel must keep the same field order. setDeviceRegisterDate also stores the date part of
 * the register date in shared preferences.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.samsung.common.preferences.Pref;
import com.samsung.common.util.MLog;

public class UserInfo extends ResponseModel implements Parcelable {
    protected static final String TAG = UserInfo.class.getSimpleName();

    @SerializedName(value = "userId")
    public String mUserId;

    @SerializedName(value = "adultYn")
    public String mAdultYn;

    public String mEmail;

    private String mAccessToken;

    @SerializedName(value = "promotionDeviceYn")
    public String mPromotion;

    /**
     * ENABLE and DISABLE are the string codes the flag getters test against. Because they call
     * ENABLE.equals(field), a null field reads as false rather than throwing.
     */
    public static final String ENABLE = "1";

    public static final String DISABLE = "0";

    /**
     * Derived by setUserType from subscriptionUser and mEmail. It travels through a Parcel as the
     * int 1 or 0.
     */
    public boolean mSubscriptionUser;

    @SerializedName(value = "vipYn")
    public String mVipYn;

    @SerializedName(value = "emailReceiveYn")
    public String mEmailReceiveYn;

    @SerializedName(value = "newUserYn")
    public String mNewSAUser;

    @SerializedName(value = "adultCertifyYn")
    public String mAdultCertifyYn;

    public boolean mPlaylistFeature;

    public String mSigninFrom;

    /**
     * Starts as "-1", the same code as DEVICE_USER, so it keeps that value unless a response or a
     * parcel overwrites it. setUserType reads it without a null check.
     */
    public String subscriptionUser = "-1";

    public String downloadableUser;

    public String validUntil;

    @SerializedName(value = "firstName")
    public String mFirstName;

    @SerializedName(value = "lastName")
    public String mLastName;

    /**
     * Created up front so the Parcel constructor can assign its fields directly and the feature
     * getters start from the SupportedFeature defaults.
     */
    public SupportedFeature supportedFeature = new SupportedFeature();

    @SerializedName(value = "orderId")
    public String mOrderId;

    public boolean mIsAccountSuccess;

    public String mBirthday;

    @SerializedName(value = "regDate")
    public String mRegDate;

    /**
     * In setUserType, VOUCHER_USER ("2") and SUBSCRIPTION_USER ("1") mark a subscription user.
     * FREE_USER ("0") and DEVICE_USER ("-1") do not.
     */
    public static final String VOUCHER_USER = "2";

    public static final String FREE_USER = DISABLE;

    public static final String SUBSCRIPTION_USER = ENABLE;

    public static final String DEVICE_USER = "-1";

    /**
     * IS_ADULT_NO is also the fallback that getIsAdult returns when mAdultYn is null.
     */
    public static final String IS_ADULT_YES = ENABLE;

    public static final String IS_ADULT_NO = "0";

    public static final String IS_CERTIFIED_YES = ENABLE;

    public static final String IS_CERTIFIED_NO = "0";

    public static final String IS_CERTIFIED_EXPIRED = "-1";

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel parcel) {
            return new UserInfo(parcel);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public UserInfo() {
        super();
    }

    /**
     * Reads the base class part first, then every field in exactly the order writeToParcel writes
     * them. Adding or moving a field in only one of the two shifts every later read onto the wrong
     * data. Booleans travel as int 1/0. The two feature flags also travel as ints and are mapped
     * back to ENABLE or DISABLE, so any stored string other than "1" comes back as "0".
     */
    protected UserInfo(Parcel in) {
        super(in);

        this.mUserId = in.readString();
        this.mAdultYn = in.readString();
        this.mEmail = in.readString();
        this.subscriptionUser = in.readString();
        this.mPromotion = in.readString();
        this.mAccessToken = in.readString();
        this.mSubscriptionUser = in.readInt() == 1 ? true : false;
        // skipLimited is written and read as a plain int, so the -1 default survives a round trip
        // unchanged.
        this.supportedFeature.skipLimited = in.readInt();
        this.supportedFeature.fullStreaming = in.readInt() == 1 ? ENABLE : DISABLE;
        this.supportedFeature.previousPlay = in.readInt() == 1 ? ENABLE : DISABLE;
        this.mVipYn = in.readString();
        this.mEmailReceiveYn = in.readString();
        this.mNewSAUser = in.readString();
        this.mAdultCertifyYn = in.readString();
        this.mPlaylistFeature = in.readInt() == 1 ? true : false;
        this.mFirstName = in.readString();
        this.mLastName = in.readString();
        this.mOrderId = in.readString();
        this.mIsAccountSuccess = in.readInt() == 1 ? true : false;
        this.mBirthday = in.readString();
        this.mRegDate = in.readString();
        this.downloadableUser = in.readString();
        this.validUntil = in.readString();
        this.mSigninFrom = in.readString();
    }

    /**
     * Defaults used when a response or parcel supplies nothing: skipLimited -1, full streaming off
     * ("0") and previous play on ("1").
     */
    private static class SupportedFeature {
        public int skipLimited = -1;

        public String fullStreaming = DISABLE;

        public String previousPlay = ENABLE;
    }

    public String getUserId() {
        return this.mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public SupportedFeature getSupportedFeature() {
        return this.supportedFeature;
    }

    public String getIsAdult() {
        return null != mAdultYn ? mAdultYn : IS_ADULT_NO;
    }

    public void setAdultYn(String adultYn) {
        this.mAdultYn = adultYn;
    }

    public String getUserType() {
        return subscriptionUser;
    }

    public String getPromtion() {
        return mPromotion;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    /**
     * Returns the mAccessToken field, which setSsoId writes.
     */
    public String getSsoId() {
        return mAccessToken;
    }

    public void setSsoId(String accessToken) {
        this.mAccessToken = accessToken;
    }

    /**
     * True only when mVipYn is exactly "1". A null value, "0" or "Y" all give false.
     */
    public boolean getIsVip() {
        return ENABLE.equals(mVipYn);
    }

    public String getSigninFrom() {
        return mSigninFrom;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String inOrderId) {
        this.mOrderId = inOrderId;
    }

    public String getDeviceRegisterDate() {
        return mRegDate; //e.g. yyyy-mm-dd hh:mm:ss
    }

    /**
     * The preference write happens only for non-empty input, but mRegDate is assigned on every
     * call, so passing null clears the field while the stored date remains. If the input has no
     * space, split returns the whole string, and the whole value has its hyphens turned into dots.
     */
    public void setDeviceRegisterDate(String inRegDate) {
        MLog.debug(TAG, "setDeviceRegisterDate", "regDate: " + inRegDate);
        String regDatePref = Pref.getString("com.samsung.radio.bigdata.device_register_date", null);
        if(!TextUtils.isEmpty(inRegDate)) {
            if(!inRegDate.equals(regDatePref) || regDatePref == null) {
                String[] split = inRegDate.split(" "); //split date, time
                String regDate = split[0].replace("-", "."); //yyyy.mm.dd
                Pref.putString("com.samsung.radio.bigdata.device_register_date", regDate);
                MLog.debug(TAG, "setDeviceRegisterDate", "put Pref value : " + regDate);
            }
        }
        this.mRegDate = inRegDate;
    }

    public boolean getIsAccountSuccess() {
        return mIsAccountSuccess;
    }

    public void setIsAccountSuccess(boolean value) {
        this.mIsAccountSuccess = value;
    }

    /**
     * Returns the value last computed by setUserType, or the value restored from a parcel. It
     * stays false on a fresh instance until one of those sets it.
     */
    public boolean getIsSubscriptionUser() {
        return this.mSubscriptionUser;
    }

    /**
     * -1 is the SupportedFeature default when no value was received.
     */
    public int getSkipLimited() {
        return this.supportedFeature.skipLimited;
    }

    public boolean getIsFullStreaming() {
        return ENABLE.equals(this.supportedFeature.fullStreaming);
    }

    public boolean getCanPreviousPlay() {
        return ENABLE.equals(this.supportedFeature.previousPlay);
    }

    public boolean getPlaylistFeature() {
        return this.mPlaylistFeature;
    }

    public boolean getEmailReceiveYn() {
        return ENABLE.equals(mEmailReceiveYn);
    }

    public boolean getIsNewSAUser() {
        return ENABLE.equals(mNewSAUser);
    }

    public String getAdultCertifyYn() {
        return mAdultCertifyYn;
    }

    public void setAdultCertifyYn(String adultCertifyYn) {
        this.mAdultCertifyYn = adultCertifyYn;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        this.mBirthday = birthday;
    }

    /**
     * Resets the flag to false first, so a repeated call can also clear it. Trace: email set and
     * code "2" gives true; email set and code "0" gives false; null email gives false even with
     * code "1". When mEmail is set, subscriptionUser must be non-null, because equals is called on
     * it.
     */
    public void setUserType() {
        mSubscriptionUser = false;
        if (mEmail != null) {
            if (subscriptionUser.equals(VOUCHER_USER) || subscriptionUser.equals(SUBSCRIPTION_USER)) {
                mSubscriptionUser = true;
            }
        }
    }

    /**
     * Counts two users as the same when four things match: the user id, the type code, the derived
     * subscription flag and the email-receive flag. All other fields are ignored. It returns false
     * when this object's mUserId or subscriptionUser is null. newInfo itself must be non-null.
     */
    public boolean equals(UserInfo newInfo) {
        if (mUserId != null && mUserId.equals(newInfo.getUserId()) &&
                subscriptionUser != null && subscriptionUser.equals(newInfo.getUserType()) &&
                mSubscriptionUser == newInfo.getIsSubscriptionUser() &&
                ENABLE.equals(mEmailReceiveYn) == newInfo.getEmailReceiveYn()) {
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The feature flags are written through their getters, so each becomes 1 only when it holds
     * exactly "1". The field order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mUserId);
        dest.writeString(this.mAdultYn);
        dest.writeString(this.mEmail);
        dest.writeString(this.subscriptionUser);
        dest.writeString(this.mPromotion);
        dest.writeString(this.mAccessToken);
        dest.writeInt(this.mSubscriptionUser ? 1 : 0);
        dest.writeInt(this.getSkipLimited());
        dest.writeInt(this.getIsFullStreaming() ? 1 : 0);
        dest.writeInt(this.getCanPreviousPlay() ? 1 : 0);
        dest.writeString(this.mVipYn);
        dest.writeString(this.mEmailReceiveYn);
        dest.writeString(this.mNewSAUser);
        dest.writeString(this.mAdultCertifyYn);
        dest.writeInt(this.mPlaylistFeature ? 1 : 0);
        dest.writeString(this.mFirstName);
        dest.writeString(this.mLastName);
        dest.writeString(this.mOrderId);
        dest.writeInt(this.mIsAccountSuccess ? 1 : 0);
        dest.writeString(this.mBirthday);
        dest.writeString(this.mRegDate);
        dest.writeString(this.downloadableUser);
        dest.writeString(this.validUntil);
        dest.writeString(this.mSigninFrom);
    }

    @Override
    public String toString() {
        // getSupportedFeature is concatenated as an object, so its text comes from that object's
        // toString.
        return "resultCode - " + getResultCode() + ", userType - " + getUserType() + ", validUntil " + getValidUntil() + ", feature - " + getSupportedFeature();
    }
}
