/*
 * Represents a track in the current playlist: SimpleTrack data plus a registration time, a
 * sequence id and a downloaded id. It can be built from another SimpleTrack, from a parcel, or
 * from a database cursor row whose column names are fixed in createSimpleTrackFromCursor. Equality
 * depends on track id alone, so two entries with the same id compare equal even if their sequence
 * ids differ.
 */
package com.samsung.common.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class CurrentPlaylistTrack extends SimpleTrack {

    private long registeredTime;
    private int sequenceId;
    private String downloadedId;

    public CurrentPlaylistTrack() {
        super();
    }

    /**
     * Copies the track's fields through the parent constructor, then sets the artist array and the
     * explicit flag separately. registeredTime and sequenceId start at 0 and downloadedId starts
     * at null.
     */
    public CurrentPlaylistTrack(SimpleTrack track) {
        super(track.getTrackId(), track.getTrackTitle(), track.getImageUrl(), track.getAlbumId(), track.getAlbumTitle(),
                track.getAudioUrl(), track.getAudioType(), track.getArtistNames());
        setArtistNameArray(track.getArtistNames());
        setExplicit(track.getExplicit());
    }

    /**
     * Reads parent fields first, then a long, an int and a string, in the same order writeToParcel
     * writes them.
     */
    public CurrentPlaylistTrack(Parcel in) {
        super(in);
        this.registeredTime = in.readLong();
        this.sequenceId = in.readInt();
        this.downloadedId = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.registeredTime);
        dest.writeInt(this.sequenceId);
        dest.writeString(this.downloadedId);
    }

    public static final Parcelable.Creator<CurrentPlaylistTrack> CREATOR = new Parcelable.Creator<CurrentPlaylistTrack>() {
        @Override
        public CurrentPlaylistTrack createFromParcel(Parcel source) {
            return new CurrentPlaylistTrack(source);
        }

        @Override
        public CurrentPlaylistTrack[] newArray(int size) {
            return new CurrentPlaylistTrack[size];
        }
    };

    /**
     * Returns true only when the argument is one of the checked types and has an equal track id,
     * compared through SimpleTrack. A null argument, a null own track id or any other type gives
     * false. For example, two entries with track id "A" are equal.
     */
    @Override
    public boolean equals(Object object) {
        boolean result = false;

        if (object != null && getTrackId() != null) {
            if (object instanceof CurrentPlaylistTrack) {
                result = getTrackId().equals(((SimpleTrack) object).getTrackId());
            } else if (object instanceof Track) {
                result = getTrackId().equals(((SimpleTrack) object).getTrackId());
            } else if (object instanceof SimpleTrack) {
                result = getTrackId().equals(((SimpleTrack) object).getTrackId());
            }
        }

        return result;
    }


    public void setRegisteredTime(long registeredTime) {
        this.registeredTime = registeredTime;
    }

    public long getRegisteredTime() {
        return registeredTime;
    }

    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }

    public int getSequenceId() {
        return sequenceId;
    }

    public void setDownloadedId(String downloadedId) {
        this.downloadedId = downloadedId;
    }

    public String getDownloadedId() {
        return downloadedId;
    }

    /**
     * Reads the cursor's current row, looking up each column by name, so the caller must position
     * the cursor first. If an IllegalArgumentException is raised during the reads, it returns null
     * instead of a partial track. downloadedId is not read, so it stays null.
     */
    public static CurrentPlaylistTrack createSimpleTrackFromCursor(Cursor cur) {
        try {
            CurrentPlaylistTrack track = new CurrentPlaylistTrack();

            track.setTrackId(cur.getString(cur.getColumnIndex("track_id")));
            track.setAudioType(cur.getString(cur.getColumnIndex("track_type")));
            track.setTrackTitle(cur.getString(cur.getColumnIndex("track_track_title")));
            track.setArtistNames(cur.getString(cur.getColumnIndex("track_artist_name")));
            track.setImageUrl(cur.getString(cur.getColumnIndex("track_coverart_url")));
            track.setExplicit(cur.getInt(cur.getColumnIndex("track_is_explicit")));
            track.setAlbumId(cur.getString(cur.getColumnIndex("track_album_id")));
            track.setAlbumTitle(cur.getString(cur.getColumnIndex("track_album_title")));
            track.setAudioUrl(cur.getString(cur.getColumnIndex("audio_url")));
            track.setRegisteredTime(cur.getLong(cur.getColumnIndex("regist_date")));
            track.setSequenceId(cur.getInt(cur.getColumnIndex("sequence_id")));

            return track;
        } catch (IllegalArgumentException ignored) {

        }
        return null;
    }
}
