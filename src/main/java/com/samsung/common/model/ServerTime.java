/*
 * Parcelable server-time response that extends ResponseModel with a single curTime string.
 * Parceling chains to the superclass first, so inherited fields come before curTime both when
 * reading and when writing. toString combines the inherited id and resultCode with the time.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServerTime extends ResponseModel implements Parcelable {
	
	String curTime;

	protected ServerTime(Parcel in) {
		super(in);
		curTime = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must run before curTime is written, to mirror the read order in the Parcel constructor.
		super.writeToParcel(dest, flags);
		dest.writeString(this.curTime);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<ServerTime> CREATOR = new Parcelable.Creator<ServerTime>() {
		@Override
		public ServerTime createFromParcel(Parcel in) {
			return new ServerTime(in);
		}
		
		@Override
		public ServerTime[] newArray(int size) {
			return new ServerTime[size];
		}
	};
	
	public String getCurTime () {
		return curTime;
	}
	
	@Override
	public String toString () {
		String serverTimeStr = "id - "+id +
				", time - "+getCurTime()+
				", resultCode - "+resultCode;
		return serverTimeStr;
	}

}
