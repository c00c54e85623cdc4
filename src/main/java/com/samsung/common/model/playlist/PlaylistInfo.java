/*
 * Wraps a response that holds a single playlist, a list of playlists and a latest update date.
 * Only the ResponseModel fields and the single playlist are written to and read from a Parcel, in
 * that order.
 */
package com.samsung.common.model.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;

import java.util.ArrayList;

public class PlaylistInfo extends ResponseModel {
    private Playlist playlist;
    private ArrayList<Playlist> playlists;
    private String latestUpdateDate;

    public PlaylistInfo(Parcel in) {
        super(in);
        // Uses Playlist's class loader so that readParcelable can locate Playlist.CREATOR when the
        // wrapped playlist is rebuilt.
        playlist = in.readParcelable(Playlist.class.getClassLoader());
    }

    public static final Parcelable.Creator<PlaylistInfo> CREATOR = new Parcelable.Creator<PlaylistInfo>() {
        @Override
        public PlaylistInfo createFromParcel(Parcel in) {
            return new PlaylistInfo(in);
        }

        @Override
        public PlaylistInfo[] newArray(int size) {
            return new PlaylistInfo[size];
        }
    };

    public Playlist getPlaylist() {
        return playlist;
    }

    public ArrayList<Playlist> getPlaylists() {
        return playlists;
    }

    public String getLatestUpdateDate() {
        return latestUpdateDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(playlist, 0);
    }

}
