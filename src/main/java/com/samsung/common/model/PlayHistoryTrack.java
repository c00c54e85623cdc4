/*
 * Extends Track with the extra state a play-history row needs: the station played, the time it was
 * played, and ids that record whether the track or station also appears elsewhere.
 * createPlayHistoryTrackObjectFromCursor fills one instance from the cursor's current row, and the
 * is... methods turn those ids into yes-or-no answers by null checks. Parceling writes the Track
 * part first through super, then these fields in one fixed order that the Parcel constructor
 * repeats.
 */
package com.samsung.common.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class PlayHistoryTrack extends Track implements Parcelable {

    private Station mStation;
    private long mHistoryTime;
    private String mStationIdFromStation;
    private String mStationIdFromMyStation;
    private String mTrackIdFromFavoriteTrack;
    private String mStationTypeFromMyStation;

    private int mGenreIsVisible;

    protected PlayHistoryTrack() {
    }

    protected PlayHistoryTrack(Parcel in) {
        super(in);
        mStation = in.readParcelable(Station.class.getClassLoader());
        mHistoryTime = in.readLong();
        mStationIdFromStation = in.readString();
        mTrackIdFromFavoriteTrack = in.readString();
        mStationIdFromMyStation = in.readString();
        mStationTypeFromMyStation = in.readString();
        mGenreIsVisible = in.readInt();
    }

    public static final Creator<PlayHistoryTrack> CREATOR = new Creator<PlayHistoryTrack>() {
        @Override
        public PlayHistoryTrack createFromParcel(Parcel in) {
            return new PlayHistoryTrack(in);
        }

        @Override
        public PlayHistoryTrack[] newArray(int size) {
            return new PlayHistoryTrack[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mStation, flags);
        dest.writeLong(mHistoryTime);
        dest.writeString(mStationIdFromStation);
        dest.writeString(mTrackIdFromFavoriteTrack);
        dest.writeString(mStationIdFromMyStation);
        dest.writeString(mStationTypeFromMyStation);
        dest.writeInt(mGenreIsVisible);
    }

    /**
     * Reads only the cursor's current row and does not move it; every column name used here must
     * be present in the query that produced the cursor.
     */
    public static PlayHistoryTrack createPlayHistoryTrackObjectFromCursor(Cursor cursor) {

        // Parent Track Information
        Track track = Track.createTrackObjectFromPlayhistoryTrackDAOCursor(cursor);

        PlayHistoryTrack historyTrack = new PlayHistoryTrack();
        // The audio type is fixed rather than read from the row.
        historyTrack.setAudioType("0");
        historyTrack.mStation = Station.createStationObjectFromPlayhistoryDAOCursor(cursor);
        historyTrack.mHistoryTime = cursor.getLong(cursor.getColumnIndex("playhistory_date"));
        historyTrack.mStationIdFromStation = cursor.getString(cursor.getColumnIndex("station_id"));
        historyTrack.mStationIdFromMyStation = cursor.getString(cursor.getColumnIndex("mystation_station_id"));
        historyTrack.mStationTypeFromMyStation
                = cursor.getString(cursor.getColumnIndex("mystation_type"));
        historyTrack.mGenreIsVisible = cursor.getInt(cursor.getColumnIndex("genre_is_visible"));
        historyTrack.setImageUrl(cursor.getString(cursor.getColumnIndex("playhistory_image_url")));

        historyTrack.setTrackId(track.getTrackId());
        historyTrack.setStationId(track.getStationId());
        historyTrack.setTrackTitle(track.getTrackTitle());
        historyTrack.setArtistList(track.getArtistList());
        historyTrack.setIsPurchasable(track.getIsPurhchasable());
        historyTrack.setSeedUsable(track.getSeedUsable());

        return historyTrack;
    }

    public long getHistoryTimeStamp() {
        return mHistoryTime;
    }

    public Station getStation() {
        return mStation;
    }

    /**
     * Each of these flags is true only when the matching id was non-null, so a null column value
     * from the cursor or parcel reads as false.
     */
    public boolean isInMyStation() {
        return mStationIdFromMyStation != null;
    }

    public boolean isInFavoriteTrack() {
        return mTrackIdFromFavoriteTrack != null;
    }

    public boolean isAvailableStation() {
        return mStationIdFromStation != null;
    }

    public boolean isGenreVisible() {
        return mGenreIsVisible != 0;
    }

    public boolean isGenreStation() {
        // Calling equals on the literal keeps a null type from throwing and simply yields false.
        return "01".equals(mStationTypeFromMyStation);
    }
}
