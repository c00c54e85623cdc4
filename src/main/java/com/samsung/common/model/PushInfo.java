/*
 * Holds a push token and the type of push service it belongs to, parceled as the token and then
 * the type.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PushInfo implements Parcelable {

    /**
     * The two accepted values of pushType, compared as strings.
     */
    public static final String PUSH_TYPE_SPP = "0";
    public static final String PUSH_TYPE_GCM = "1";

    private String pushToken;
    /**
     * Starts as PUSH_TYPE_GCM, so the token-only constructor yields type "1" unless setPushType
     * changes it.
     */
    private String pushType = PUSH_TYPE_GCM;

    /**
     * Reads the token and then the type, the order writeToParcel writes them; the parceled type
     * replaces the field default.
     */
    protected PushInfo(Parcel in) {
        pushToken = in.readString();
        pushType = in.readString();
    }

    public PushInfo(String token) {
        this.pushToken = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushToken);
        dest.writeString(pushType);
    }

    public static final Creator<PushInfo> CREATOR = new Creator<PushInfo>() {
        @Override
        public PushInfo createFromParcel(Parcel in) {
            return new PushInfo(in);
        }

        @Override
        public PushInfo[] newArray(int size) {
            return new PushInfo[size];
        }
    };

    public String getPushToken() {
        return pushToken;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }
}
