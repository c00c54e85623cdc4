/*
 * Holds a user's recent ids, nickname, status, region and favorite ids, and lets Android flatten
 * them into a Parcel and rebuild them. writeToParcel writes the five fields in a fixed order and
 * the private Parcel constructor reads them back in that same order, so the two must always change
 * together. CREATOR is the static field Android uses to rebuild instances and arrays of them.
 */
package com.samsung.radio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * UserSettings for a user
 */
public class UserSettings implements Parcelable {
    /**
     * Created here rather than left null because the Parcel constructor fills this existing list
     * with readStringList; the same holds for favoriteIds.
     */
    private ArrayList recentIds =  new ArrayList<String>();
    private String nickname;
    private String status;
    private String region;
    private ArrayList favoriteIds = new ArrayList<String>();

    public UserSettings() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; swapping any two would hand, for
     * example, the status string to the nickname.
     */
    private UserSettings(Parcel in) {
        in.readStringList(recentIds);
        nickname = in.readString();
        status = in.readString();
        region = in.readString();
        in.readStringList(favoriteIds);
    }

    /**
     * Returns the field itself, so a caller that adds an id changes these settings directly.
     */
    public ArrayList getRecentIds() {
        return recentIds;
    }

    /**
     * @return the nickname
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * @param nickname the nickname to set
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @param region the region to set
     */
    public void setRegion(String region) {
        this.region = region;
    }

    public ArrayList getFavoriteIds() {
        return favoriteIds;
    }

    @Override
    public int describeContents() {
        // Zero tells Android the contents hold no file descriptors.
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringList(recentIds);
        out.writeString(nickname);
        out.writeString(status);
        out.writeString(region);
        out.writeStringList(favoriteIds);
    }

    /**
     * Android looks this field up by name; both overrides delegate to typed helpers that build a
     * single instance or an empty array.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        public UserSettings fromParcel(Parcel in) {
            return new UserSettings(in);
        }

        public UserSettings[] createArray(int size) {
            return new UserSettings[size];
        }

    };
}
