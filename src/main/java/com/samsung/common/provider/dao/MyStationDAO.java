/*
 * Manages the user's own stations in my_station, which holds a station id, an ordinal, a date and
 * a type per entry; reads go through mystation_view, which joins each entry to station_view and to
 * its current track in station_track_view. Inserting may rename a station to avoid a name clash,
 * writes personal and smart stations to StationDAO first, then the my_station row, then seeds
 * through StationSeedDAO. Deleting a station row cascades to its my_station entry, and deleting an
 * entry fires a trigger removing a matching type '02' station. Changes notify the my-stations,
 * only-stations and play-history URIs in uris.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.common.model.Seed;
import com.samsung.common.model.Station;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

public class MyStationDAO extends BaseDAO {

    private final static String TAG = MyStationDAO.class.getSimpleName();

    private static MyStationDAO instance = new MyStationDAO();

    private static final Uri[] uris = new Uri[] {
            RadioMediaStore.MyStations.getContentUri(),
            RadioMediaStore.AllStations.getOnlyStationsUri(),
            RadioMediaStore.PlayHistoryTracks.getContentUri()
    };

    public static MyStationDAO getInstance() {
        return instance;
    }

    private MyStationDAO() {
        notifyChange("com.samsung.common.provider", RadioMediaStore.MyStations.getTableName());
    }

    @Override
    public void onDrop(SQLiteDatabase db, boolean ifExists) {
        // mystation_station_id is UNIQUE, and the foreign key's ON DELETE CASCADE removes the
        // my_station row when its station row is deleted.
        db.execSQL("CREATE TABLE " + (ifExists ? "IF NOT EXISTS " : "") + "my_station ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "mystation_station_id TEXT UNIQUE, "
        + "mystation_ordinal INTEGER, "
        + "mystation_date INTEGER, "
        + "mystation_type TEXT "
        + ", FOREIGN KEY(mystation_station_id) REFERENCES station"
        + "(station_id) ON DELETE CASCADE"
        + ")");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The INNER JOIN drops entries whose station is missing from station_view; the LEFT JOIN
        // keeps stations without a current track and matches the track on both its id and this
        // station, so a track shared by two stations yields the row for the right one.
        db.execSQL("CREATE VIEW mystation_view"
                + " AS SELECT "
                + "M._id, "
                + "S.station_id, "
                + "S.station_track_id, "
                + "S.station_prevtrack_id, "
                + "S.station_nexttrack_id, "
                + "S.station_station_name, "
                + "S.station_ordinal, "
                + "S.station_genre_id, "
                + "S.genre_name, "
                + "S.genre_display_name, "
                + "S.genre_type, "
                + "S.genre_last_udate_time, "
                + "S.genre_is_prefethced, "

                + "S.station_type, "
                + "S.station_description, "
                + "S.station_update_date, "
                + "S.station_is_turned, "
                + "S.station_tag, "
                + "S.station_staying_time, "

                + "M.mystation_ordinal, "
                + "M.mystation_date, "
                + "M.mystation_type, "
                + "M.mystation_station_id, "

                + "T.track_track_title, "
                + "T.track_artist_id, "
                + "T.track_artist_name, "
                + "T.track_album_id, "
                + "T.track_album_title, "
                + "T.track_coverart_url, "
                + "T.track_type, "
                + "T.stationtrack_sequencenumber, "

                + "T.track_seed_usable, "
                + "T.track_is_explicit, "
                + "S.genre_is_visible, "
                + "S.station_is_hidden, "
                + "S.station_is_audioAdYn, "
                + "S.station_is_videoAdYn, "
                + "S.station_is_imageAdYn"

                + " FROM "
                + " my_station AS M"
                + " INNER JOIN station_view AS S"
                + " ON "
                + "M.mystation_station_id=S.station_id"
                + " LEFT JOIN station_track_view AS T"
                + " ON "
                + "T.stationtrack_track_id=S.station_track_id"
                + " AND "
                + "M.mystation_station_id=T.stationtrack_station_id"
                );
    }


    @Override
    public void onOpen(SQLiteDatabase db) {
        // After a my_station row is deleted, the trigger also deletes the station row with the
        // same id when its type is '02'; stations of other types stay.
        db.execSQL("CREATE TRIGGER tr_myStation_delete_station AFTER DELETE ON my_station"
                + " BEGIN "
                + " DELETE FROM station"
                + " WHERE station_type ='02'"
                + " AND station_id = old.mystation_station_id ; END ;");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // No version has a step yet; every visited version falls through to default.
        for(int ver = (oldVer + 1); ver <= newVer; ver++) {
            switch (ver) {
                default:
                    break;
            }
        }
    }

    @Override
    public void onPostCreate(SQLiteDatabase db) {
        // Removes, by name, the trigger that onOpen creates.
        db.execSQL("DROP TRIGGER tr_myStation_delete_station;");
    }


    public boolean removeSeedsForStation(String stationId, boolean notifyChange) {
        return StationSeedDAO.getInstance().removeSeed(stationId, notifyChange);
    }

    public long addSeed(String artistId, String artistTrackId, String trackTitle,
            String artistName, final String stationId) {
        Seed seed = Seed.createSeed(1, stationId, artistTrackId, trackTitle,
                artistName, artistId, null, false, null);
        return StationSeedDAO.getInstance().insertNotify(seed);
    }

    public Station getStationWithSeeds(String stationId) {
        // Calls BaseDAO's findFirstWhere directly; this class's own findFirstWhere override routes
        // back to this method, so calling that instead would recurse.
        Station station = (Station) super.findFirstWhere(stationId);
        if (station != null) {
            // Seeds are loaded by station id from StationSeedDAO and attached only when a station
            // was found; otherwise null is returned.
            station.setSeedList(StationSeedDAO.getInstance().getSeedsByStation(station.getStationId()));
        }
        return station;
    }

    @Override
    public long insertModel(Object model, boolean notifyChange) {
        // Routes BaseDAO's generic insert through insertStation so renaming, station and seed
        // writes also apply; insertStation in turn calls super.insertModel, so there is no loop.
        return insertStation((Station)model, notifyChange);
    }

    /**
     * insert my station
     */
    public long insertStation(Station station, boolean notifyChange) {
        ContentValues contentValues = new ContentValues();
        // Renaming happens only when the name is already taken and this station id is new to
        // StationDAO; re-inserting a known station keeps its name.
        if (StationDAO.getInstance().existsStationName(station.getStationName())
                && !StationDAO.getInstance().existsStation(station.getStationId())
                ) {
            int count = 0;
            String newName = station.getStationName();
            do {
                // Stops after 50 generated names and returns -1 before anything is written.
                if (count >= 50) {
                    MLog.error(TAG, "insert", "Count is over 50 ");
                    return -1;
                }
                newName = getNewNameForStation(newName);
                count++;
            } while (StationDAO.getInstance().existsStationName(newName));
            station.setStationName(newName);
            station.setNeedUpdateStationInfo(Station.NEED_STATION_UPDATE);
            contentValues.put("station_station_name", newName);
        } else {
            contentValues.put("station_station_name", station.getStationName());
        }

        // Personal and smart stations get their station row written before the my_station row that
        // refers to it.
        if (station.isPersonalStation() || station.isSmartStation()) {
            MLog.debug(TAG, "insert", "Station " + station);
            StationDAO.getInstance().insertStation(station, notifyChange);
        }

        // New entries take the highest mystation_ordinal plus one, so with ordinals 1 to 4 present
        // the new one gets 5.
        station.setMyStationOrdinal(maxOfColumn("mystation_ordinal") + 1);
        long err = super.insertModel(station, notifyChange);

        // Smart stations never store seeds; other stations store them only when the seed list is
        // non-empty.
        if (!station.isSmartStation()) {
            if (station.getSeeds().size() > 0) {
                StationSeedDAO.getInstance().insertAll(station.getSeedList());
            }
        }

        return err;
    }

    /**
     * insert stations
     */
    public int insertStations(Collection<Station> stations) {
        int cnt = 0;
        long ret = -1;
        try {
            DaoMaster.getInstance().beginTransaction();
            for (Station station : stations) {
                // Stations already present are skipped, so repeats in the collection or in the
                // table add nothing; cnt counts only inserts that return a row id of 0 or more.
                if (!hasStation(station.getStationId())) {
                    ret = insertNotify(station);
                    if (ret >= 0) {
                        cnt++;
                    }
                }
            }
            // One transaction covers the loop; an exception skips setTransactionSuccessful, so
            // endTransaction discards every insert in the batch.
            DaoMaster.getInstance().setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            DaoMaster.getInstance().endTransaction();
        }

        return cnt;
    }

    /**
     * check if a station with stationId exists or not
     */
    public boolean hasStation(String stationId) {
        // The id is quoted with doubled apostrophes, so station id a'b is matched as
        // station_id='a''b'.
        long items = countWhere("station_id" + "='" + String.valueOf(stationId).replace("'", "''") + "'");
        return items > 0;
    }


    public boolean hasStationName(String stationName) {
        long items = countByColumn("station_station_name", stationName);
        return items > 0;
    }

    /**
     * Among my stations whose name matches the LIKE pattern, the inner query keeps the name of
     * greatest length, using SQLite's rule that a bare column beside max() is taken from the row
     * holding the maximum; SQLite's LIKE ignores case for ASCII letters.
     */
    private static String maxNameQuery = "SELECT s.name from ( "
            + "SELECT max(length(st.station_station_name"
                + ")) as counter, st.station_station_name"
            + " as name from station st "
            + " INNER JOIN my_station ms on ms.mystation_station_id"
                + " = st.station_id"
                + " AND st.station_station_name like(?)"
                + "  ORDER BY station_station_name DESC"
            + " limit 1 "
            + " ) s ";

    /**
     * returns the longest name among my stations that starts with the given name
     */
    public String queryMaxStationName(String fName) {
        String maxName = null;
        try {
            // get max length string
            SQLiteDatabase db = DaoMaster.getInstance().getDatabase();
            SQLiteStatement st = db.compileStatement(maxNameQuery);
            // The trailing % turns the name into a prefix pattern, so Rock matches Rock, Rock 2
            // and Rockabilly.
            st.bindString(1, fName +  "%");
            // simpleQueryForString throws when no row comes back; the empty catch then leaves
            // maxName null.
            maxName = st.simpleQueryForString();
        } catch (Exception ex) {
            // no name found; null is returned
        }
        return maxName;
    }

    /**
     * generate new name of a station
     */
    public String getNewNameForStation(String fName) {
        String newName = fName;
        try {
            String name = queryMaxStationName(fName);
            // With no matching name, the input is returned unchanged.
            if (!TextUtils.isEmpty(name)) {
                String sub = "";
                newName = "";
                // The longest name is split on spaces and rebuilt token by token; only the last
                // token is tested as a number.
                StringTokenizer st = new StringTokenizer(name, " ");
                if (st.countTokens() > 0) {
                    while (st.hasMoreTokens()) {
                        sub = st.nextToken();
                        if (st.countTokens() == 0) {
                            try {
                                // A numeric last token is incremented, so Rock 2 becomes Rock 3.
                                Integer num = Integer.parseInt(sub);
                                sub = String.valueOf(num + 1);
                            } catch (NumberFormatException ex) {
                                // A non-numeric last token gets " 2" appended and the name returns
                                // at once, before trimming, so Rock Hits becomes Rock Hits 2.
                                newName += sub + " 2";
                                return newName;
                            }
                        } else {
                            // Every token but the last is rejoined with a single space, so runs of
                            // spaces in the stored name collapse to one.
                            sub += " ";
                        }

                        newName += sub;
                    }
                }
                newName = newName.trim();
            }
        } catch (Exception ex) {
            MLog.error(TAG, "getNewNameForStation", "Error in updateStation SINGLE: " + ex.getMessage());
            // Any other failure yields null rather than a name.
            return null;
        }

        return newName;
    }

    public Cursor queryMyStations(String[] projection, String whereClause,
            String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = DaoMaster.getInstance().getDatabase();
        return db.query("mystation_view",
                null,
                whereClause,
                selectionArgs,
                null, null, sortOrder);
    }

    public ArrayList<Station> getMyStations() {
        Cursor cursor = null;
        ArrayList<Station> stations = new ArrayList<Station>();

        try {
            cursor = queryWhere(null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Station station = toStation(cursor);
                    if (station != null) {
                        // Only stations of type "01" are returned; other rows in the view are
                        // skipped.
                        if ("01".equals(station.getStationType())) {
                            stations.add(station);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return stations;
    }


    /**
     * update station ordinal
     */
    public boolean updateOrdinal(String stationId, int newOrdinal) {
        // Ordinals are stored in reverse of the requested position: with 5 distinct rows,
        // newOrdinal 0 stores 5 and newOrdinal 4 stores 1.
        int retIdx = countDistinctAll() - newOrdinal;
        ContentValues contentValues = new ContentValues();
        contentValues.put("mystation_ordinal", retIdx);
        long att = updateWhere(contentValues,
                        "mystation_station_id" + "='" + String.valueOf(stationId).replace("'", "''") + "'");
        return att > 0;
    }

    @Override
    public ContentValues toContentValues(Object object) {
        return toContentValues((Station) object);
    }

    /**
     * convert content values
     */
    public ContentValues toContentValues(Station station) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("mystation_station_id", station.getStationId());
        contentValues.put("mystation_ordinal", station.getMyStationOrdinal());
        // mystation_date takes the time of conversion in milliseconds, so each write built from
        // these values refreshes it.
        contentValues.put("mystation_date", System.currentTimeMillis());
        contentValues.put("mystation_type", station.getStationType());
        return contentValues;
    }

    @Override
    protected Object fromCursor(Cursor c) {
        return toStation(c);
    }

    @Override
    public String getWhereClause(Object object) {
        return buildWhereClause((Station)object);
    }

    @Override
    public Object findFirstWhere(String extra) {
        // Treats the argument as a station id and returns that station with its seed list.
        return getStationWithSeeds(extra);
    }

    public String buildWhereClause(Station station) {
        return "mystation_station_id" + "='"+ String.valueOf(station.getStationId()).replace("'", "''") + "'";
    }

    /**
     * from cursor
     */
    protected Station toStation(Cursor cursor) {
        Station station = Station.createStationFromCursor(cursor);
        if(station != null){
            // Every station built by this DAO is marked as a my-station.
            station.setIsMyStation(1);
        }

        return station;
    }

    @Override
    public String getTableName() {
        return "my_station";
    }

    @Override
    public String getQueryTableName() {
        return "mystation_view";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Uri[] getNotifyUris(OperationType opType) {
        return uris;
    }


    public int countMyStations() {
        SQLiteDatabase db = DaoMaster.getInstance().getDatabase();
        // Runs the count query held by RadioMediaStore.MyStations; the long result is narrowed to
        // int.
        SQLiteStatement dbStatement = db.compileStatement(RadioMediaStore.MyStations.countAllQuery);
        long count = dbStatement.simpleQueryForLong();
        return (int) count;
    }

    /**
     * delete stations
     */
    public int deleteStations(String[] stationIds) {
        // Builds an IN list of quoted ids: {"a", "b'c"} gives mystation_station_id in ('a',
        // 'b''c').
        StringBuffer sb = new StringBuffer();
        sb.append("mystation_station_id").append(" in (");
        int index = 0;
        for (String id : stationIds) {
            if (index > 0) {
                sb.append(", ");
            }
            sb.append("'").append(String.valueOf(id).replace("'", "''")).append("'");
            index++;
        }

        sb.append(")");

        return super.deleteWhere(sb.toString());
    }

    @Override
    public void resetDatabase(SQLiteDatabase db, int oldVer) {
        // For old versions 1 and 2 the table is kept but its rows are cleared and the stored
        // deep-link station id preference is removed; other versions use BaseDAO's reset.
        switch (oldVer) {
            case 1:
            case 2:
                deleteAllRows();
                Pref.remove("com.samsung.radio.fragment.deep_link_station_id");
                break;
            default:
                super.resetDatabase(db, oldVer);
                break;
        }
    }
}
