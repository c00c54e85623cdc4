/*
 * A page of events: the parent's fields, a list of EventInfo and a moreYn string that hasMore
 * reads.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EventListInfo extends ResponseModel {
    private ArrayList<EventInfo> eventList;
    private String moreYn;

    public EventListInfo(Parcel in) {
        super(in);
        eventList = in.createTypedArrayList(EventInfo.CREATOR);
        moreYn = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(eventList);
        dest.writeString(moreYn);
    }

    public static final Parcelable.Creator<EventListInfo> CREATOR = new Parcelable.Creator<EventListInfo>() {
        @Override
        public EventListInfo createFromParcel(Parcel source) {
            return new EventListInfo(source);
        }

        @Override
        public EventListInfo[] newArray(int size) {
            return new EventListInfo[size];
        }
    };

    /**
     * The check ignores case and handles null because the literal is the receiver. "Y" or "y"
     * gives true; null, "N" or anything else gives false.
     */
    public boolean hasMore() {
        return "Y".equalsIgnoreCase(moreYn);
    }

    public ArrayList<EventInfo> getEventList() {
        return eventList;
    }
}
