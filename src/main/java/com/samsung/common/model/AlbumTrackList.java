/*
 * Response model carrying a list of album tracks and a flag saying whether more tracks are
 * available, parceled after the ResponseModel fields.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AlbumTrackList extends ResponseModel {
	
	private List<AlbumTrack> trackList;
	private String moreYn;

	/**
	 * Only "Y" in either case means more; null or any other value means no more.
	 */
	public boolean hasMoreList() {
		return "Y".equalsIgnoreCase(moreYn);
	}
	
	public AlbumTrackList() {
		super();
	}

	public List<AlbumTrack> getTrackList() {
		return trackList;
	}
	public void setTrackList(List<AlbumTrack> trackList) {
		this.trackList = trackList;
	}
	
	/**
	 * Returns a new list typed as SimpleTrack holding the same track objects. trackList must be
	 * set, since addAll on a null collection throws NullPointerException.
	 */
	public List<SimpleTrack> getSimpleTrackList() {
		List<SimpleTrack> simpleTrackList = new ArrayList<SimpleTrack>();
		simpleTrackList.addAll(trackList);
		return simpleTrackList;
	}
	
	public String getMoreYn() {
		return moreYn;
	}
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.trackList);
        dest.writeString(this.moreYn);
    }

    /**
     * super(in) must run first so the ResponseModel fields are consumed before the list and flag,
     * mirroring writeToParcel.
     */
    protected AlbumTrackList(Parcel in) {
        super(in);
        this.trackList = in.createTypedArrayList(AlbumTrack.CREATOR);
        this.moreYn = in.readString();
    }

    @Override
    public String toString() {
        return super.toString()+ "\n[track - " + getTrackList() +"]" + "\nmore - " + getMoreYn();
    }

    public static final Parcelable.Creator<AlbumTrackList> CREATOR = new Parcelable.Creator<AlbumTrackList>() {
        public AlbumTrackList createFromParcel(Parcel source) {
            return new AlbumTrackList(source);
        }

        public AlbumTrackList[] newArray(int size) {
            return new AlbumTrackList[size];
        }
    };
}
