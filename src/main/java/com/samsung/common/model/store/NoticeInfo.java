/*
 * Carries one notice entry (an id, title, date string and url) through Android parcels so it can
 * travel inside NoticeListInfo. The constructor reads the four strings in exactly the order
 * writeToParcel writes them, and CREATOR is how Parcel rebuilds instances, so any added field must
 * go into both at the same position.
 */
package com.samsung.common.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;

public class NoticeInfo extends ResponseModel {

    private String menuNoticeId;
    private String menuNoticeTitle;
    private String menuNoticeDate;
    private String url;

    public NoticeInfo(Parcel in) {
        menuNoticeId = in.readString();
        menuNoticeTitle = in.readString();
        menuNoticeDate = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuNoticeId);
        dest.writeString(menuNoticeTitle);
        dest.writeString(menuNoticeDate);
        dest.writeString(url);
    }
    
    /**
     * NoticeListInfo's createTypedArrayList calls createFromParcel once for each element in the
     * list.
     */
    public static final Parcelable.Creator<NoticeInfo> CREATOR = new Parcelable.Creator<NoticeInfo>() {
		@Override
		public NoticeInfo createFromParcel(Parcel in) {
			return new NoticeInfo(in);
		}
		
		@Override
		public NoticeInfo[] newArray(int size) {
			return new NoticeInfo[size];
		}
	};

    public String getMenuNoticeId() {
    	return menuNoticeId;
	}

	public String getMenuNoticeTitle() {
		return menuNoticeTitle;
	}

	public String getMenuNoticeDate() {
		return menuNoticeDate;
	}

	public String getUrl() {
		return url;
	}
}
