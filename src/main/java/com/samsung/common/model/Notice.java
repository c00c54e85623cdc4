/*
 * Holds a notice to show the user: id, title, body, optional image URL, a type code and a long
 * time value exposed as the do-not-show time. The two createNotice factories build instances
 * through the private constructor, the shorter one leaving the image URL null, and the Parcel
 * constructor restores the same six fields in the order writeToParcel writes them.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Notice implements Parcelable {
    private String mNoticeId;
    private String mNoticeTitle;
    private String mNoticeBody;
    private String mNoticeImageUrl;
    private String mNoticeType;
    private long mShowAgainTime;

    /**
     * String codes meant to match the type field; nothing in this class checks that a notice's
     * type is one of them.
     */
    public static final String HTML_TYPE = "2";
    public static final String URL_TYPE = "3";

    public static final String TIPS_DEEPLINK_TYPE = "5";
    public static final String TIPS_WEBVIEW_TYPE = "6";

    /**
     * The no-argument form leaves all strings null and the time at zero.
     */
    public Notice() {
    }

    public static Notice createNotice(String id, String title, String body, String imageUrl, String css, long showAgainTime) {
        return new Notice(id, title, body, imageUrl, css, showAgainTime);
    }

    public static Notice createNotice(String id, String title, String body, String css, long showAgainTime) {
        return new Notice(id, title, body, null, css, showAgainTime);
    }

    /**
     * The argument named css is stored as the notice type, and showAgainTime is what
     * getDoNotShowTime later returns.
     */
    private Notice(String id, String title, String body, String imageUrl, String css, long showAgainTime) {
        mNoticeId = id;
        mNoticeTitle = title;
        mNoticeBody = body;
        mNoticeType = css;
        mNoticeImageUrl = imageUrl;
        mShowAgainTime = showAgainTime;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is id, title, body, image URL, type, then the time as a long; the Parcel
     * constructor reads in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNoticeId);
        dest.writeString(mNoticeTitle);
        dest.writeString(mNoticeBody);
        dest.writeString(mNoticeImageUrl);
        dest.writeString(mNoticeType);
        dest.writeLong(mShowAgainTime);
    }

    protected Notice(Parcel in) {
        this.mNoticeId = in.readString();
        this.mNoticeTitle = in.readString();
        this.mNoticeBody = in.readString();
        this.mNoticeImageUrl = in.readString();
        this.mNoticeType = in.readString();
        this.mShowAgainTime = in.readLong();
    }

    public static final Creator<Notice> CREATOR = new Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel source) {
            return new Notice(source);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };

    public String getNoticeId() {
        return mNoticeId;
    }

    public void setNoticeId(String id) {
        mNoticeId = id;
    }

    public String getNoticeTitle() {
        return mNoticeTitle;
    }

    public void setNoticeTitle(String msg) {
        mNoticeTitle = msg;
    }

    public String getNoticeBody() {
        return mNoticeBody;
    }

    public void setNoticeBody(String msg) {
        mNoticeBody = msg;
    }

    public String getNoticeImageUrl() {
        return mNoticeImageUrl;
    }

    public void setNoticeImageUrl(String url) {
        mNoticeImageUrl = url;
    }

    public String getNoticeType() {
        return mNoticeType;
    }

    public void setNoticeType(String type) {
        mNoticeType = type;
    }

    /**
     * Returns the value passed as showAgainTime at creation or later set by setDoNotShowTime.
     */
    public long getDoNotShowTime() {
        return mShowAgainTime;
    }

    public void setDoNotShowTime(long time) {
        mShowAgainTime = time;
    }
}
