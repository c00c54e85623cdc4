/*
 * A playlist reduced to its id and title, passed between components as a parcel.
 */
package com.samsung.common.model.playlist;

import android.os.Parcel;
import android.os.Parcelable;

public class SimplePlaylist implements Parcelable {
    private String playlistId;
    private String playlistTitle;

    public SimplePlaylist(String playlistId, String playlistTitle) {
        this.playlistId = playlistId;
        this.playlistTitle = playlistTitle;
    }

    /**
     * Public parcel constructor used by CREATOR. It reads id and then title, the order
     * writeToParcel uses.
     */
    public SimplePlaylist(Parcel in) {
        playlistId = in.readString();
        playlistTitle = in.readString();
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getPlaylistTitle() {
        return playlistTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playlistId);
        dest.writeString(playlistTitle);
    }

    /**
     * Rebuilds SimplePlaylist objects, and arrays of them, from a parcel.
     */
    public static final Parcelable.Creator<SimplePlaylist> CREATOR = new Parcelable.Creator<SimplePlaylist>() {
        @Override
        public SimplePlaylist createFromParcel(Parcel in) {
            return new SimplePlaylist(in);
        }

        @Override
        public SimplePlaylist[] newArray(int size) {
            return new SimplePlaylist[size];
        }
    };
}
