/*
 * Immutable timed lyric line, a start time in milliseconds plus its text, that can travel in a
 * Parcel.
 */
package com.samsung.common.lyric;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncLyricInfo implements Parcelable {
    private long time;
    private String text;

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        // time is written as a boxed value with a type marker, so the Parcel constructor must read
        // it back with readValue, in the same order: time first, then text.
        out.writeValue(time);
        out.writeString(text);
    }

    public SyncLyricInfo() {
        super();
    }

    public SyncLyricInfo(long time, String text) {
        super();
        this.time = time;
        this.text = text;
    }

    /**
     * @return the time
     */
    public long getTime() {
        return time;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }


    protected SyncLyricInfo(Parcel in) {
        time = (Long) in.readValue(Long.class.getClassLoader());
        text = in.readString();
    }

    public static final Parcelable.Creator<SyncLyricInfo> CREATOR = new Parcelable.Creator<SyncLyricInfo>() {
        public SyncLyricInfo createFromParcel(Parcel in) {
            return new SyncLyricInfo(in);
        }

        public SyncLyricInfo[] newArray(int size) {
            return new SyncLyricInfo[size];
        }
    };
}
