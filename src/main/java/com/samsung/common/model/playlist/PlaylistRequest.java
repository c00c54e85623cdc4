/*
 * Describes a change to playlists. It carries a type string, a list of playlist ids for
 * reordering, and a list of SimplePlaylist entries for renaming. In the Parcel, the type comes
 * first, then the rename list, then the reorder list. The Parcel constructor reads them in that
 * same order.
 */
package com.samsung.common.model.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PlaylistRequest implements Parcelable {
    private String type;
    private ArrayList<String> reorderingPlaylist;
    private ArrayList<SimplePlaylist> renamePlaylist;

    public PlaylistRequest() {
    }

    /**
     * The reads mirror writeToParcel: type, then the typed rename list, then the string list.
     */
    public PlaylistRequest(Parcel in) {
        type = in.readString();
        renamePlaylist = in.createTypedArrayList(SimplePlaylist.CREATOR);
        // readStringList fills an existing list rather than returning one, so the list is created
        // first. As a result, a request rebuilt from a Parcel always has a non-null reordering
        // list.
        reorderingPlaylist = new ArrayList<>();
        in.readStringList(reorderingPlaylist);
    }

    public static final Creator<PlaylistRequest> CREATOR = new Creator<PlaylistRequest>() {
        @Override
        public PlaylistRequest createFromParcel(Parcel in) {
            return new PlaylistRequest(in);
        }

        @Override
        public PlaylistRequest[] newArray(int size) {
            return new PlaylistRequest[size];
        }
    };

    public void setType(final String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setReorderingPlaylist(final ArrayList<String> reorderingPlaylist) {
        this.reorderingPlaylist = reorderingPlaylist;
    }

    public ArrayList<String> getReorderingPlaylist() {
        return reorderingPlaylist;
    }

    /**
     * Creates the rename list on the first call and then appends. Entries are kept in call order
     * and duplicates are not filtered.
     */
    public void addSimplePlaylist(SimplePlaylist playlist) {
        if (renamePlaylist == null) {
            renamePlaylist = new ArrayList<SimplePlaylist>();
        }
        renamePlaylist.add(playlist);
    }

    public ArrayList<SimplePlaylist> getRenamePlaylist() {
        return renamePlaylist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeTypedList(renamePlaylist);
        dest.writeStringList(reorderingPlaylist);
    }
}
