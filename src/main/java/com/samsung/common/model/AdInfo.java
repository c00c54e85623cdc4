package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class that contains advertisement information to be shown in advertisement player
 */
public class AdInfo implements Parcelable{

	/**
	 * URL of background image to be shown when playing advertisement
	 */
	private String bgImgUrl;

	/**
	 * Web link URL.
	 */
	private String webLinkUrl;

	/**
	 * URL to notify impression.
	 */
	private String impsUrl;
	
	public String getBgImgUrl() {
		return bgImgUrl;
	}

	public String getWebLinkUrl() {
		return webLinkUrl;
	}

	public String getImpsUrl() {
		return impsUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in this order and must be read back in the same order by the Parcel
		// constructor; adding a field means changing both places together.
		dest.writeString(bgImgUrl);
		dest.writeString(webLinkUrl);
		dest.writeString(impsUrl);
	}

	public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
		@Override
		public AdInfo createFromParcel(Parcel in) {
			return new AdInfo(in);
		}

		@Override
		public AdInfo[] newArray(int size) {
			return new AdInfo[size];
		}
	};

	/**
	 * Reads the fields in the order writeToParcel wrote them: background image, web link, then
	 * impression URL.
	 */
	protected AdInfo(Parcel in) {
		bgImgUrl = in.readString();
		webLinkUrl = in.readString();
		impsUrl = in.readString();
	}

}
