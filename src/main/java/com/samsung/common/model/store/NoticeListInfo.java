/*
 * Wraps a list of NoticeInfo entries in a ResponseModel so the whole notice list can be parceled
 * in one piece.
 */
package com.samsung.common.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;

import java.util.ArrayList;

public class NoticeListInfo extends ResponseModel {

    private ArrayList<NoticeInfo> list;

    /**
     * Superclass state must be read first because writeToParcel writes it first; each list element
     * is then rebuilt through NoticeInfo.CREATOR.
     */
    public NoticeListInfo(Parcel in) {
        super(in);
        list = in.createTypedArrayList(NoticeInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(list);
    }
    
    public static final Parcelable.Creator<NoticeListInfo> CREATOR = new Parcelable.Creator<NoticeListInfo>() {
		@Override
		public NoticeListInfo createFromParcel(Parcel in) {
			return new NoticeListInfo(in);
		}
		
		@Override
		public NoticeListInfo[] newArray(int size) {
			return new NoticeListInfo[size];
		}
	};

    /**
     * Returns the held list itself rather than a copy; it is null when a null list was parceled.
     */
    public ArrayList<NoticeInfo> getNoticeList() {
		return list;
	}
}
