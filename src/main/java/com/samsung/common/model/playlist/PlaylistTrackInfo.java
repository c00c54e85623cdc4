/*
 * Wraps a response holding a list of playlist tracks. The list can be filled from JSON, from a
 * Parcel, or by wrapping plain SimpleTrack objects. The Parcel layout is the ResponseModel fields
 * followed by the typed track list.
 */
package com.samsung.common.model.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.SimpleTrack;

import java.util.ArrayList;

public class PlaylistTrackInfo extends ResponseModel implements Parcelable {
    /**
     * Gson fills this field from the JSON key "playlistTracks" or, if that key is absent, from the
     * key "list".
     */
    @SerializedName(value = "playlistTracks", alternate = {"list"})
    private ArrayList<PlaylistTrack> playlistTracks;

    public PlaylistTrackInfo() {
    }

    /**
     * The order matches writeToParcel: response fields first, then the tracks rebuilt through
     * PlaylistTrack.CREATOR.
     */
    protected PlaylistTrackInfo(Parcel in) {
        super(in);
        playlistTracks = in.createTypedArrayList(PlaylistTrack.CREATOR);
    }

    public static final Creator<PlaylistTrackInfo> CREATOR = new Creator<PlaylistTrackInfo>() {
        @Override
        public PlaylistTrackInfo createFromParcel(Parcel in) {
            return new PlaylistTrackInfo(in);
        }

        @Override
        public PlaylistTrackInfo[] newArray(int size) {
            return new PlaylistTrackInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(playlistTracks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the value of the 'playlistTracks' property.
     *
     * @return Return the value of the 'playlistTracks' property.
     */
    public ArrayList<PlaylistTrack> getPlaylistTracks() {
        return playlistTracks;
    }

    /**
     * Sets the value of the 'playlistTracks' property.
     *
     * @param newVal the property value to set
     */
    public void setPlaylistTracks(ArrayList<PlaylistTrack> newVal) {
        playlistTracks = newVal;
    }

    /**
     * Appends to the existing list instead of replacing it. Calling this twice with 3 tracks each
     * leaves 6 entries. The argument must be non-null, and an empty list adds nothing.
     */
    public void setSimpleTracks(ArrayList<SimpleTrack> simpleTracks) {
        if (playlistTracks == null) {
            playlistTracks = new ArrayList<PlaylistTrack>();
        }
        // Each SimpleTrack is wrapped by the copy constructor, so the wrapped tracks have no
        // playlist id or sequence id set.
        for (SimpleTrack track : simpleTracks) {
            playlistTracks.add(new PlaylistTrack(track));
        }
    }
}
