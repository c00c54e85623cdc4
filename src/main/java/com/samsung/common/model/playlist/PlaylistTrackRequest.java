/*
 * Describes an operation on tracks in a playlist as a type string plus a list of track sequence
 * ids. The class is parceled as the type followed by the id list, and the Parcel constructor reads
 * them in that same order.
 */
package com.samsung.common.model.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PlaylistTrackRequest implements Parcelable {

    public static final Creator<PlaylistTrackRequest> CREATOR = new Creator<PlaylistTrackRequest>() {
        @Override
        public PlaylistTrackRequest createFromParcel(Parcel in) {
            return new PlaylistTrackRequest(in);
        }

        @Override
        public PlaylistTrackRequest[] newArray(int size) {
            return new PlaylistTrackRequest[size];
        }
    };
    private String type;
    private ArrayList<String> trackSeqIds;

    public PlaylistTrackRequest() {

    }

    /**
     * The list is created before readStringList fills it, so a request rebuilt from a Parcel
     * always has a non-null id list.
     */
    public PlaylistTrackRequest(Parcel in) {
        type = in.readString();
        if (trackSeqIds == null) {
            trackSeqIds = new ArrayList<>();
        }
        in.readStringList(trackSeqIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(type);
        parcel.writeStringList(trackSeqIds);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTrackSeqIds(ArrayList<String> trackSeqIds) {
        this.trackSeqIds = trackSeqIds;
    }

    public ArrayList<String> getTrackSeqIds() {
        return trackSeqIds;
    }

    /**
     * Creates the list on first use and then appends. The ids keep insertion order, and duplicates
     * are kept.
     */
    public void addTrackSeqId(String trackSeq) {
        if (trackSeqIds == null) {
            trackSeqIds = new ArrayList<>();
        }
        trackSeqIds.add(trackSeq);
    }
}
