package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * This class is used to handle the album info objects.
 */
public class AlbumInfo extends ResponseModel {

	Album albumInfo;

	public static AlbumInfo create(Album album) {
		AlbumInfo albumInfo = new AlbumInfo();
		albumInfo.albumInfo=album;
		return albumInfo;
	}
	
	protected AlbumInfo() {
		super();
	}
	
	public Album getAlbumInfo() {
		return albumInfo;
	}
	
	/**
	 * get Artist list related with the album
	 * @return
	 */
	public List<Artist> getArtistList() {
		// Returns null when no album is set, so callers must check for null before using the list.
		return albumInfo!=null?albumInfo.getArtistList() : null;
	}
	
	/**
	 * get Track list related with the album
	 * @return
	 */
	public List<AlbumTrack> getTrackList() {
		return albumInfo!=null?albumInfo.getTrackList() : null;
	}
	
	/**
	 * set Track list to the album
	 * @param trackList
	 */
	public void setTrackList(List<AlbumTrack> trackList) {
		// Does nothing when no album is set, so the given list is then dropped.
		if(albumInfo!=null)
			albumInfo.trackList = trackList;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ResponseModel part is written first; the Parcel constructor calls super(in) first so
        // both sides stay aligned.
        super.writeToParcel(dest, flags);
        // Writes the album together with its class name, so the reader needs Album's class loader
        // to rebuild it.
        dest.writeParcelable(this.albumInfo, 0);
    }

    protected AlbumInfo(Parcel in) {
        super(in);
        this.albumInfo = in.readParcelable(Album.class.getClassLoader());
    }

    @Override
    public String toString() {
        return super.toString()+ ",\n[album - " + getAlbumInfo()+"]";
    }

    public static final Parcelable.Creator<AlbumInfo> CREATOR = new Parcelable.Creator<AlbumInfo>() {
        public AlbumInfo createFromParcel(Parcel source) {
            return new AlbumInfo(source);
        }

        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }
    };
}
