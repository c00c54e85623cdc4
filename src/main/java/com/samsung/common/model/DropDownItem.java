/*
 * Holds station fields in public mutable fields and copies them through a parcel; three int
 * constants are declared for callers to compare with.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DropDownItem implements Parcelable {

    public static final int HEADER = 0;
    public final static int CREATE_STATION = 1;
    public final static int STATION = 2;

    /**
     * Reads eleven values in writeToParcel's order: five strings, three ints, a byte for
     * isMyStation, an int, then a byte for isHiddenStation.
     */
    protected DropDownItem(Parcel in) {
        stationId = in.readString();
        trackId = in.readString();
        genreName = in.readString();
        stationType = in.readString();
        name = in.readString();
        ordinal = in.readInt();
        cursorIndex = in.readInt();
        type = in.readInt();
        // Booleans travel as bytes. Any non-zero byte reads back as true, and writeToParcel writes
        // only 1 or 0.
        isMyStation = in.readByte() != 0;
        stationTag = in.readInt();
        isHiddenStation = in.readByte() != 0;
    }

    public String stationId;
    public String trackId;
    public String genreName;
    public String stationType;
    public String name;
    public int ordinal;
    public int cursorIndex;
    public int type;
    public boolean isMyStation;
    public int stationTag;
    public boolean isHiddenStation;

    /**
     * Leaves every field at its default (null strings, 0 ints, false booleans); callers set the
     * public fields directly.
     */
    public DropDownItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stationId);
        dest.writeString(trackId);
        dest.writeString(genreName);
        dest.writeString(stationType);
        dest.writeString(name);
        dest.writeInt(ordinal);
        dest.writeInt(cursorIndex);
        dest.writeInt(type);
        dest.writeByte((byte) (isMyStation ? 1 : 0));
        dest.writeInt(stationTag);
        dest.writeByte((byte) (isHiddenStation ? 1 : 0));
    }

    public static final Parcelable.Creator<DropDownItem> CREATOR = new Parcelable.Creator<DropDownItem>() {
        @Override
        public DropDownItem createFromParcel(Parcel source) {
            return new DropDownItem(source);
        }

        @Override
        public DropDownItem[] newArray(int size) {
            return new DropDownItem[size];
        }
    };
}
