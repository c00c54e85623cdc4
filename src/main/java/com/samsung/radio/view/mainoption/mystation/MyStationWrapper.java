/*
 * Pairs a Station rebuilt from one joined cursor row with that row's my-station ordinal and date.
 * Equality compares only the wrapped station.
 */
package com.samsung.radio.view.mainoption.mystation;

import android.database.Cursor;

import com.samsung.common.model.Station;

/**
 * A station row joined with its "My Stations" ordinal and date
 */
public class MyStationWrapper {

    public Station station; //"station_*" for the Station Table
    public int ordinal;     //"mystation_ordinal"
    public long date;       //"mystation_date"

    public MyStationWrapper(Station station, int ordinal, long date) {
        this.station = station;
        this.ordinal = ordinal;
        this.date = date;
    }


    @Override
    public final boolean equals(Object obj) {
        // Ordinal and date are ignored here, so two wrappers of the same station at different
        // positions or dates compare equal.
        if (obj != null && obj instanceof MyStationWrapper) {
            MyStationWrapper target = (MyStationWrapper) obj;
            return station.equals(target.station);
        } else {
            return false;
        }
    }

    /**
     * Reads the row the cursor is positioned on. That row must carry the station, genre and
     * mystation columns named below, because each column index is looked up by name. The method
     * always returns a new wrapper.
     */
    public static MyStationWrapper fromCursor(Cursor cursor) {
        Station station = Station.createStationObject(
                cursor.getString(cursor.getColumnIndex("station_id")),
                cursor.getString(cursor.getColumnIndex("station_track_id")),
                cursor.getString(cursor.getColumnIndex("station_nexttrack_id")),
                cursor.getString(cursor.getColumnIndex("station_station_name")),
                cursor.getString(cursor.getColumnIndex("genre_name")),
                cursor.getString(cursor.getColumnIndex("station_description")),
                cursor.getString(cursor.getColumnIndex("station_type")),
                cursor.getString(cursor.getColumnIndex("station_update_date")),
                cursor.getInt(cursor.getColumnIndex("station_ordinal")),
                cursor.getInt(cursor.getColumnIndex("station_is_hidden")),
                cursor.getString(cursor.getColumnIndex("station_is_audioAdYn")),
                cursor.getString(cursor.getColumnIndex("station_is_videoAdYn")),
                cursor.getString(cursor.getColumnIndex("station_is_imageAdYn"))
        );
        int myStationOrdinal = cursor.getInt(cursor.getColumnIndex("mystation_ordinal"));
        long myStationDate = cursor.getLong(cursor.getColumnIndex("mystation_date"));
        return new MyStationWrapper(station,
                myStationOrdinal,
                myStationDate);
    }

    /**
     * Reads station_id from the current row without moving the cursor.
     */
    public static String readStationId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("station_id"));
    }
}
