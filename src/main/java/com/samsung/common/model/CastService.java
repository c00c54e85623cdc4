/*
 * Parcelable description of a cast service with id, name and type strings. It is filled through
 * setters after the no-argument constructor, or read back from a parcel.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CastService implements Parcelable {
    private String id;
    private String name;
    private String type;

    public CastService() {
    }

    /**
     * Reads id, name and type in the order writeToParcel writes them. The two must change
     * together, or the fields get swapped.
     */
    protected CastService(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * type has no getter in this class, but it still travels in the parcel.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CastService> CREATOR = new Parcelable.Creator<CastService>() {
        public CastService createFromParcel(Parcel in) {
            return new CastService(in);
        }

        public CastService[] newArray(int size) {
            return new CastService[size];
        }
    };
}
