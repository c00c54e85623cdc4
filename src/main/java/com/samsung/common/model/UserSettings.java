/*
 * Holds a user's settings from a server response: a genre list and string values for explicit
 * content, location, push notifications and auto-rotate. It is carried between Android components
 * as a Parcelable. The object is built only through the Parcel constructor shown here or by
 * whatever fills it from a response, and it exposes read-only getters.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserSettings extends ResponseModel implements Parcelable {

    private static final String LOG_TAG = UserSettings.class.getSimpleName();

    private List<String> genreList;

    private String explicit;

    private String myLocation;

    private String pushNotification;

    private String autoRotateYn;

    /**
     * Reads the base class part first, then the list and strings in the same order writeToParcel
     * writes them. A change to one side must be mirrored on the other.
     */
    protected UserSettings(Parcel in) {
        super(in);
        this.genreList = in.createStringArrayList();
        this.explicit = in.readString();
        this.myLocation = in.readString();
        this.pushNotification = in.readString();
        this.autoRotateYn = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Android writes a null list as a length marker, and createStringArrayList turns that back
        // into null, so an absent genre list stays null after a round trip.
        dest.writeStringList(this.genreList);
        dest.writeString(this.explicit);
        dest.writeString(this.myLocation);
        dest.writeString(this.pushNotification);
        dest.writeString(this.autoRotateYn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserSettings> CREATOR = new Creator<UserSettings>() {
        @Override
        public UserSettings createFromParcel(Parcel in) {
            return new UserSettings(in);
        }

        @Override
        public UserSettings[] newArray(int size) {
            return new UserSettings[size];
        }
    };

    public List<String> getGenreList() {
        return genreList;
    }

    public String getExplicit() {
        return explicit;
    }

    public String getMyLocation() {
        return myLocation;
    }

    public String getPushNotification() {
        return pushNotification;
    }

    public String getAutoRotateYn() {
        return autoRotateYn;
    }
}
