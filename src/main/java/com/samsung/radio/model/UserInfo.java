package com.samsung.radio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.radio.constant.AppConstant;

/**
 * Simple data class representing user information delivered by server
 *
 */
public class UserInfo implements Parcelable {

    /**
     * The constant LOG_TAG.
     */
    protected final static String LOG_TAG = UserInfo.class.getSimpleName();


    /**
     * Empty Constructor
     */
    public UserInfo() {}

    /**
     * user name
     */
    public String userName;


    /**
     * user id
     */
    public String userId;


    /**
     * user region: country code
     */
    public String region;
    
    /**
     * user country: mcc. (eg. KOR, USA 등)
     */
    public String country;    


    /**
     * account type code, set by updateAccountType()
     */
    public String accountType;


    private String sessionToken;
    
    /**
     * 구독 가입 여부
     */
    public boolean hasSubscription;    
    
    public boolean isVerified;

    public int status;
    
    public boolean isGuest;
    
    public boolean isAdult;
    
    /**
     * This class implements an special parcelable creator for this class
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel (Parcel source) {
            return createUserInfo(source);
        }


        @Override
        public Object[] newArray (int size) {
            return createUserInfoArray(size);
        }


        public UserInfo createUserInfo (Parcel source) {
            return new UserInfo(source);
        }


        public UserInfo[] createUserInfoArray (int size) {
            return new UserInfo[size];
        }
    };


    @Override
    public int describeContents () {
        return 0;
    }


    @Override
    public void writeToParcel (Parcel dest, int flags) {
        // The write order must match the read order in UserInfo(Parcel). Booleans travel as ints,
        // 1 for true and 0 for false.
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeString(country);
        dest.writeString(accountType);
        dest.writeString(region);
        dest.writeString(sessionToken);
        dest.writeInt(hasSubscription ? 1 : 0);
        dest.writeInt(status);
        dest.writeInt(isVerified ? 1 : 0);
        dest.writeInt(isAdult ? 1 : 0);
        dest.writeInt(isGuest ? 1 : 0);
    }


    protected UserInfo(Parcel in) {
        userName = in.readString();
        userId = in.readString();
        country = in.readString();
        accountType = in.readString();
        region = in.readString();
        sessionToken = in.readString();
        // Any value other than 1 reads back as false.
        hasSubscription = in.readInt() == 1 ? true : false;
        status = in.readInt();
        isVerified = in.readInt() == 1 ? true : false;
        isAdult = in.readInt() == 1 ? true : false;
        isGuest = in.readInt() == 1 ? true : false;
    }


    /**
     * Gets user name
     *
     * @return user name
     */
    public String getUserName () {
        return userName;
    }


    /**
     * Gets user id
     *
     * @return user id
     */
    public String getUserId () {
        // A missing user id is reported as "0" rather than null, so callers never get null from
        // here.
        return userId == null ? "0" : userId;
    }


    /**
     * Gets accountType
     *
     * @return account type
     */
    public String getAccountType () {
        return accountType;
    }


    /**
     * Gets region
     *
     * @return region
     */
    public String getRegion () {
        return region;
    }


    /**
     * Gets country (mcc code)
     * 
     * @return country
     */
    public String getCountry() {
        return country;
    }
    
    /**
     * Set Country (mcc code)
     * 
     * @param country
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Gets session token
     *
     * @return session token
     */
    public String getSessionToken () {
        return sessionToken;
    }


    /**
     * Sets session token
     */
    public void setSessionToken (String token) {
        this.sessionToken = token;
    }


    /**
     * Sets isGuest
     */
    public void setGuest(String isGuest) {
        // Only the exact string "1" sets the flag; null or any other value clears it. The other
        // string setters below follow the same rule.
        this.isGuest = "1".equals(isGuest);
    }
    
    /**
     * Gets hasSubscription
     *
     * @return hasSubscription
     */
    public boolean hasSubscription() {
        return hasSubscription;
    }
    
    /**
     * Sets hasSubscription
     */
    public void setSubscription(String hasSubscription) {
        this.hasSubscription = "1".equals(hasSubscription);
    }


    /**
     * Gets status
     *
     * @return status
     */
    public int getStatus() {
        return status;
    }


    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Gets isVerified
     *
     * @return isVerified
     */
    public boolean isVerified() {
        return isVerified;
    }


    /**
     * Sets isVerified
     */
    public void setVerified(String isVerified) {
        this.isVerified = "1".equals(isVerified);
    }
    
    /**
     * Gets isAdult
     *
     * @return isAdult
     */
    public boolean isAdult() {
        return isAdult;
    }


    /**
     * Sets isAdult
     */
    public void setAdult(String isAdult) {
        this.isAdult = "1".equals(isAdult);
    }

    
    /**
     * Update account type.
     */
    public void updateAccountType() {
        // The order decides the type. A subscription gives "1" even when a trial would also apply.
        // "2" needs no country and the trial feature enabled. Anything else gives "0".
        if (hasSubscription) {
        	accountType = "1";
        } else if (country == null && AppConstant.FeatureConfig.isTrialEnabled()) {
            accountType = "2";
        } else {
            accountType = "0";
        }
    }
}
