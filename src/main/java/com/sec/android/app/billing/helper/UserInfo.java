/*
 * Carries five account strings across a Binder boundary as a Parcelable, and CREATOR rebuilds it
 * through readFromParcel. writeToParcel and readFromParcel must use the same field order:
 * accessToken, authAppID, userEmail, userID, userName.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {

	public String accessToken;
	public String userEmail;
	public String authAppID;
	public String userName;
	public String userID;

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel stores these strings without names, in a different order from the field
		// declarations, so swapping any two lines here or in readFromParcel would silently swap
		// the values.
		dest.writeString(this.accessToken);
		dest.writeString(this.authAppID);
		dest.writeString(this.userEmail);
		dest.writeString(this.userID);
		dest.writeString(this.userName);
	}

	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel source) {
			return UserInfo.readFromParcel(source);
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};

	public static UserInfo readFromParcel(Parcel source) {
		UserInfo userInfo = new UserInfo();
		userInfo.accessToken = source.readString();
		userInfo.authAppID = source.readString();
		userInfo.userEmail = source.readString();
		userInfo.userID = source.readString();
		userInfo.userName = source.readString();
		return userInfo;
	}

}
