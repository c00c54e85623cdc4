/*
 * Wraps a list of playable music videos in a response model, so whatever state ResponseModel keeps
 * travels with the list. When parceled, the parent writes its part first and the list follows; the
 * Parcel constructor reads them back in the same order.
 */
package com.samsung.common.model.musicvideo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.samsung.common.model.ResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Music Video Model
 *
 */
public class MusicVideoPlayInfo extends ResponseModel {

    public static final Parcelable.Creator<MusicVideoPlayInfo> CREATOR = new Parcelable.Creator<MusicVideoPlayInfo>() {
        public MusicVideoPlayInfo createFromParcel(Parcel in) {
            return new MusicVideoPlayInfo(in);
        }

        public MusicVideoPlayInfo[] newArray(int size) {
            return new MusicVideoPlayInfo[size];
        }
    };

    @Expose
    private List<MusicVideoPlay> mvList = new ArrayList<MusicVideoPlay>();

    private MusicVideoPlayInfo() {
        super();
    }

    public MusicVideoPlayInfo(Parcel in) {
        // The parent must consume its fields before the list is read, matching the order in
        // writeToParcel.
        super(in);
        this.mvList = in.createTypedArrayList(MusicVideoPlay.CREATOR);
    }

    public MusicVideoPlayInfo(List<MusicVideoPlay> mvList) {
        this.mvList = mvList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.mvList);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    /**
     * Returns the field itself, not a copy, so changes made by callers affect this instance.
     */
    public List<MusicVideoPlay> getList() {
        return mvList;
    }
}
