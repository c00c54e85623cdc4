/*
 * Turns playlist tracks into SimpleTrack objects in two ways. One copies from an existing
 * SimpleTrack. The other reads rows of the local playlist-track content provider. Parceling writes
 * the SimpleTrack fields first and then the playlist id, sequence id, display order and
 * registration date, and the Parcel constructor reads them back in that order. createSimpleTracks
 * queries the provider, createSimpleTracksFromCursor walks the rows, and getSimpleTrackToCursor
 * converts the current row.
 */
package com.samsung.common.model.playlist;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.SimpleTrack;
import com.samsung.common.provider.RadioMediaStore;

import java.util.ArrayList;

/**
 * <p> Desc  : Playlist Track Entity class </p>
 */
public class PlaylistTrack extends SimpleTrack {
    private String playlistId;
    private int trackSeqId;
    private String displayOrder;
    private String registDate;
    private int isValid;

    /**
     * Copies the audio type, ids, titles, image URL, artist list and names, and the explicit flag
     * from the given track. The playlist-specific fields keep their defaults: null strings and
     * zero ints.
     */
    public PlaylistTrack(SimpleTrack simpleTrack) {
        setAudioType(simpleTrack.getAudioType());
        setTrackId(simpleTrack.getTrackId());
        setTrackTitle(simpleTrack.getTrackTitle());
        setImageUrl(simpleTrack.getImageUrl());
        setAlbumId(simpleTrack.getAlbumId());
        setAlbumTitle(simpleTrack.getAlbumTitle());
        setArtistList(simpleTrack.getArtistList());
        setArtistNames(simpleTrack.getArtistNames());
        setExplicit(simpleTrack.getExplicit());
    }

    /**
     * SimpleTrack reads its part of the Parcel first. The four playlist fields follow, matching
     * the order in writeToParcel.
     */
    public PlaylistTrack(Parcel in) {
        super(in);
        playlistId = in.readString();
        trackSeqId = in.readInt();
        displayOrder = in.readString();
        registDate = in.readString();
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    /**
     * @return the trackSeqId
     */
    public int getTrackSeqId() {
        return trackSeqId;
    }

    public void setTrackSeqId(int trackSeqId) {
        this.trackSeqId = trackSeqId;
    }

    /**
     * @return the displayOrder
     */
    public String getDisplayOrder() {
        return displayOrder;
    }

    /**
     * @return the registDate
     */
    public String getRegistDate() {
        return registDate;
    }

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(playlistId);
        dest.writeInt(trackSeqId);
        dest.writeString(displayOrder);
        dest.writeString(registDate);
    }

    public static final Parcelable.Creator<PlaylistTrack> CREATOR = new Parcelable.Creator<PlaylistTrack>() {
        @Override
        public PlaylistTrack createFromParcel(Parcel in) {
            return new PlaylistTrack(in);
        }

        @Override
        public PlaylistTrack[] newArray(int size) {
            return new PlaylistTrack[size];
        }
    };

    /**
     * Reads only the row the cursor currently points at and never moves the cursor. Columns are
     * looked up by name on every call.
     */
    public static SimpleTrack getSimpleTrackToCursor(Cursor cursor) {
        SimpleTrack resultTrack = new SimpleTrack();
        String audioType = cursor.getString(cursor.getColumnIndex("track_type"));
        String trackId = cursor.getString(cursor.getColumnIndex("track_id"));
        String modTrackId = cursor.getString(cursor.getColumnIndex("mod_track_id"));
        // A row of type "3" with a non-null mod_track_id is reported as type "0" under the
        // modified id. For example, type "3", id "A" and mod id "B" become type "0" with id "B".
        // When the mod id is null, the row keeps "3" and "A".
        if ("3".equals(audioType) && modTrackId != null) {
            audioType = "0";
            trackId = modTrackId;
        }
        resultTrack.setTrackId(trackId);
        resultTrack.setTrackTitle(cursor.getString(cursor.getColumnIndex("track_title")));
        resultTrack.setImageUrl(cursor.getString(cursor.getColumnIndex("thumbnail_img_url")));
        resultTrack.setAlbumId(cursor.getString(cursor.getColumnIndex("media_album_id")));
        resultTrack.setAlbumTitle(cursor.getString(cursor.getColumnIndex("media_album")));
        resultTrack.setTrackTitle(cursor.getString(cursor.getColumnIndex("track_title")));
        resultTrack.setAudioType(audioType);
        resultTrack.setExplicit(cursor.getInt(cursor.getColumnIndex("explicit")));
        // The same display_artist string feeds both the joined artist names and the artist name
        // array.
        String artistName = cursor.getString(cursor.getColumnIndex("display_artist"));
        resultTrack.setArtistNames(artistName);
        resultTrack.setArtistNameArray(artistName);
        resultTrack.setAudioUrl(cursor.getString(cursor.getColumnIndex("media_data")));
        return resultTrack;
    }

    /**
     * Returns null, not an empty list, when the cursor is null or has no rows. The caller still
     * owns the cursor and must close it.
     */
    public static ArrayList<SimpleTrack> createSimpleTracksFromCursor(Cursor cursor) {
        ArrayList<SimpleTrack> simpleTracks = null;
        if (cursor != null && cursor.getCount() > 0) {
            ArrayList<String> trackIdList = new ArrayList<String>();
            simpleTracks = new ArrayList<SimpleTrack>();
            // Starts from the first row whatever the cursor's current position is. The do-while
            // then converts each row in order until moveToNext reports the end.
            cursor.moveToFirst();
            do {
                SimpleTrack resultTrack = getSimpleTrackToCursor(cursor);
                simpleTracks.add(resultTrack);
            } while (cursor.moveToNext());
        }
        return simpleTracks;
    }

    /**
     * Returns the tracks of one playlist in the order the provider returns its rows. It gives null
     * when the query returns no cursor or the playlist has no rows.
     */
    public static ArrayList<SimpleTrack> createSimpleTracks(Context context, String playlistId) {
        ArrayList<SimpleTrack> simpleTracks = null;
        Uri URI = RadioMediaStore.PlaylistTrack.getContentUri();
        // the id is bound as an argument instead of being pasted into the selection
        Cursor cursor = context.getContentResolver().query(URI,
                null, "playlist_id = ?", new String[]{String.valueOf(playlistId)}, null);
        // The cursor is closed only after every row has been converted, because the built tracks
        // are copied out of it first.
        if (cursor != null) {
            simpleTracks = createSimpleTracksFromCursor(cursor);
            cursor.close();
        }
        return simpleTracks;
    }
}
