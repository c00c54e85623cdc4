/*
 * Records one error event as a Parcelable: track and station ids, request and response info, an
 * extra message and an event time. The public constructors stamp the event time from
 * ConvertSystemTime.getCurrentServerTimeText() when the object is made. The Parcel constructor
 * restores the stored time instead, so an unparcelled log keeps its original time. ErrorLogRequest
 * collects these logs into a list.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.util.ConvertSystemTime;

public class ErrorLog implements Parcelable {
    private String mTrackId;
    private String mStationId;
    private String mEventTime;
    private String mRequestInfo;
    private String mResponseInfo;
    private String mExtMsg;

    /**
     * requestId and responseId are stored as the request and response info. The event time is
     * taken here rather than passed in, so setEventTime is the only way to change it afterwards.
     */
    public ErrorLog(String trackId, String stationId, String requestId, String responseId, String extMsg) {
        mTrackId = trackId;
        mStationId = stationId;
        mEventTime = ConvertSystemTime.getCurrentServerTimeText();
        mRequestInfo = requestId;
        mResponseInfo = responseId;
        mExtMsg = extMsg;
    }

    /**
     * Delegates to the five-argument constructor, leaving track and station ids null.
     */
    public ErrorLog(String requestId, String responseId, String extMsg) {
        this(null, null, requestId, responseId, extMsg);
    }

    public String getTrackId() {
        return mTrackId;
    }

    public void setTrackId(String trackId) {
        mTrackId = trackId;
    }

    public String getStationId() {
        return mStationId;
    }

    public void setStationId(String stationId) {
        mStationId = stationId;
    }

    public String getEventTime() {
        return mEventTime;
    }

    public void setEventTime(String eventTime) {
        mEventTime = eventTime;
    }

    public String getRequestInfo() {
        return mRequestInfo;
    }

    public void setRequestInfo(String requestInfo) {
        mRequestInfo = requestInfo;
    }

    public String getResponseInfo() {
        return mResponseInfo;
    }

    public void setResponseInfo(String responseInfo) {
        mResponseInfo = responseInfo;
    }

    public String getExtMsg() {
        return mExtMsg;
    }

    public void setExtMsg(String mExtMsg) {
        this.mExtMsg = mExtMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTrackId);
        dest.writeString(mStationId);
        dest.writeString(mEventTime);
        dest.writeString(mRequestInfo);
        dest.writeString(mResponseInfo);
        dest.writeString(mExtMsg);
    }

    public static final Creator<ErrorLog> CREATOR = new Creator<ErrorLog>() {
        @Override
        public ErrorLog createFromParcel(Parcel source) {
            return new ErrorLog(source);
        }

        @Override
        public ErrorLog[] newArray(int size) {
            return new ErrorLog[size];
        }
    };

    /**
     * Reads the six strings in the same order writeToParcel writes them and does not restamp the
     * time.
     */
    protected ErrorLog(Parcel in) {
        mTrackId = in.readString();
        mStationId = in.readString();
        mEventTime = in.readString();
        mRequestInfo = in.readString();
        mResponseInfo = in.readString();
        mExtMsg = in.readString();
    }
}
