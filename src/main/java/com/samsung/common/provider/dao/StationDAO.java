/*
 * Stores radio stations in the station table and exposes them through station_view, a view that
 * left-joins each station to its genre and to its current track in station_track_view. Writes go
 * through inherited BaseDAO helpers with where clauses built by whereEquals. insertStation and
 * updateStation also write the station's tracks through StationTrackDAO, and insertStation first
 * creates a missing genre through GenreDAO. Most setters catch exceptions, log them and report the
 * outcome as a boolean. One eagerly built instance is shared through getInstance, and
 * getNotifyUris picks which station URIs to notify for each operation type.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.common.model.Genre;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

import java.util.List;

public class StationDAO extends BaseDAO {
    /** The Constant logTag. */
    private final static String logTag = StationDAO.class.getSimpleName();

    /** The Constant defaultUris. */
    private static final Uri[] defaultUris = new Uri[] {
            RadioMediaStore.AllStations.getOnlyStationsUri(),
            RadioMediaStore.MyStations.getContentUri() };

    /** The Constant updateUris. */
    private static final Uri[] updateUris = new Uri[] { RadioMediaStore.AllStations
            .getOnlyStationsUri() };

    /** The Constant stationUris. */
    private static final Uri[] stationUris = new Uri[] { RadioMediaStore.AllStations
            .getAllStationsUri() };

    /**
     * Created when the class loads, so the private constructor and its three notifyChange calls
     * run once for the whole process.
     */
    private static StationDAO instance = new StationDAO();

    public static StationDAO getInstance() {
        return instance;
    }

    /** The Constant playCountColumns. */
    private static final String[] playCountColumns = new String[] {
            "station_track_play_count" };

    /**
     * Instantiates a new station dao.
     */
    private StationDAO() {
        notifyChange("com.samsung.common.provider", RadioMediaStore.AllStations.getAllStationsName());
        notifyChange("com.samsung.common.provider", RadioMediaStore.AllStations.getOnlyStationsName());
        notifyChange("com.samsung.common.provider", RadioMediaStore.MyStations.getTableName());
    }

    /**
     * Casts to Station, so any other model type throws ClassCastException; the station's tracks
     * and any missing genre are written as well, through insertStation.
     */
    @Override
    public long insertModel(Object model, boolean isNotifyChange) {
        return insertStation((Station) model, isNotifyChange);
    }

    @Override
    public int updateModel(Object model) {
        return updateStation((Station) model);
    }

    /**
     * Builds and runs the CREATE TABLE statement for station, including every column that
     * onUpgrade adds; IF NOT EXISTS is used only when hasTable is true.
     */
    @Override
    public void onDrop(SQLiteDatabase db, boolean hasTable) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        if (hasTable) {
            builder.append("IF NOT EXISTS ");
        }
        builder.append("station ");
        builder.append("(").append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        // station_id is UNIQUE, so each whereEquals("station_id", ...) clause in this class
        // selects at most one row.
        builder.append("station_id TEXT UNIQUE, station_track_id TEXT, station_prevtrack_id TEXT, station_nexttrack_id TEXT, ");
        builder.append("station_station_name TEXT, station_genre_id TEXT, station_type TEXT, station_ordinal INTEGER, ");
        builder.append("station_description TEXT, station_is_turned INTEGER DEFAULT 0, station_update_date TEXT, station_tag TEXT, ");
        builder.append("station_track_play_count INTEGER DEFAULT 0, station_staying_time INTEGER DEFAULT 0, station_is_hidden INTEGER DEFAULT 0,");
        builder.append("station_is_audioAdYn TEXT,station_is_videoAdYn TEXT,station_is_imageAdYn TEXT");
        // Deleting a genre row cascades to the stations that reference it, when foreign key
        // enforcement is on for the connection.
        builder.append(",FOREIGN KEY(station_genre_id)")
                .append(" REFERENCES genre(genre_id)").append(" ON DELETE CASCADE");
        builder.append(")");
        db.execSQL(builder.toString());
    }

    /**
     * On create.
     * 
     * @param db the db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE VIEW station_view AS SELECT ");
        sql.append("S._id, S.station_id, S.station_track_id, S.station_prevtrack_id, S.station_nexttrack_id, S.station_station_name, ");

        sql.append("G.genre_name, G.genre_display_name, G.genre_ordinal, G.genre_type, G.genre_last_udate_time, G.genre_is_prefethced, ");

        sql.append("S.station_description, S.station_type, S.station_genre_id, S.station_ordinal, S.station_update_date, S.station_is_turned, ");

        sql.append("S.station_tag, S.station_staying_time, S.station_track_play_count, S.station_is_hidden, ");
        sql.append("S.station_is_audioAdYn, S.station_is_videoAdYn, S.station_is_imageAdYn, ");

        sql.append("G.genre_is_visible, ");

        sql.append("T.track_coverart_url, T.track_artist_id, T.track_artist_name, T.track_album_id, T.track_album_title, ");
        sql.append("T.track_track_title, T.track_type, T.stationtrack_sequencenumber, T.track_seed_usable, T.track_is_explicit");

        sql.append(" FROM ");

        // The LEFT JOINs keep stations that have no genre row or no matching track; their genre
        // and track columns come back NULL. The track join matches on both track id and station
        // id, so a track shared by two stations yields only this station's row.
        sql.append(" station AS S LEFT JOIN genre AS G")
                .append(" ON S.station_genre_id=G.genre_id")
                .append(" LEFT JOIN station_track_view AS T ON")
                .append(" S.station_track_id=T.stationtrack_track_id")
                .append(" AND S.station_id =T.stationtrack_station_id");

        db.execSQL(sql.toString());
    }

    /**
     * On open.
     * 
     * @param db the db
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        // After each deleted station row, deletes the prefetch_info rows with the same station_id;
        // IF NOT EXISTS lets this run on every open without failing.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS tr_delete_station AFTER DELETE ON "
                + getTableName() + " FOR EACH ROW " + " BEGIN " + " DELETE FROM "
                + "prefetch_info" + " WHERE "
                + "station_id" + "=old."
                + "station_id" + ";" + " END;");
    }

    /**
     * On post create.
     * 
     * @param db the db
     */
    @Override
    public void onPostCreate(SQLiteDatabase db) {
        // Drops the trigger created in onOpen, so stations deleted while it is absent leave their
        // prefetch_info rows in place.
        db.execSQL("DROP TRIGGER IF EXISTS tr_delete_station");
    }

    /**
     * On upgrade.
     * 
     * @param db the db
     * @param oldVer the old ver
     * @param newVer the new ver
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        int version = oldVer;
        String sql;
        // Runs each step from oldVer + 1 to newVer in order; for example, oldVer 20 and newVer 41
        // runs steps 21, 22 and 41, adding station_tag, station_staying_time and
        // station_track_play_count.
        while (version++ < newVer) {
            // Reset on each pass so that a version with no case does not rerun the previous step's
            // SQL.
            sql = null;
            switch (version) {
                case 21:
                    sql = "ALTER TABLE station ADD COLUMN station_tag TEXT";
                    break;
                case 22:
                    sql = "ALTER TABLE station"
                            + " ADD COLUMN station_staying_time INTEGER DEFAULT 0";
                    break;
                case 41:
                    sql = "ALTER TABLE station"
                            + " ADD COLUMN station_track_play_count INTEGER DEFAULT 0";
                    break;
                case 65:
                    sql = "ALTER TABLE station"
                            + " ADD COLUMN station_is_hidden INTEGER DEFAULT 0";
                    break;
                case 73:
                    // Upgrading from exactly 72 skips this step. From any other older version it
                    // removes stations of type '01' and adds the three ad flag columns, each
                    // defaulting to 0.
                    if (oldVer != 72) {
                        try {
                            db.execSQL("DELETE from station where station_type='01'");
                            db.execSQL("ALTER TABLE station ADD COLUMN "
                                    + "station_is_audioAdYn" + " TEXT DEFAULT 0");
                            db.execSQL("ALTER TABLE station ADD COLUMN "
                                    + "station_is_videoAdYn" + " TEXT DEFAULT 0");
                            db.execSQL("ALTER TABLE station ADD COLUMN "
                                    + "station_is_imageAdYn" + " TEXT DEFAULT 0");

                            MLog.info(logTag, "updateTable", "version (" + version
                                    + ") is applied");
                        } catch (final Exception e) {
                            MLog.info(logTag, "updateTable", "version ("
                                    + version + ") error while updating. e - "
                                    + e.toString());
                            MLog.info(logTag, "updateTable", "DB is reset");
                            // A failure in any of the four statements drops the table and
                            // recreates it through onDrop, whose schema already has the ad
                            // columns. sql stays null, so the shared block below does not run for
                            // this step.
                            dropTable(db, true);
                            onDrop(db, true);
                        }
                    }
                    break;

                default:
                    break;
            }

            // Only steps that set sql reach here; a failed ALTER drops the table and rebuilds it
            // from onDrop's current schema.
            if (!TextUtils.isEmpty(sql)) {
                try {
                    db.execSQL(sql);
                    MLog.info(logTag, "updateTable", "version (" + version
                            + ") is applied");
                } catch (final Exception e) {
                    MLog.error(logTag, "updateTable", "version ("
                            + version + ") error while updating. e - " + e.toString());
                    dropTable(db, true);
                    onDrop(db, true);
                }
            }
        }
    }

    @Override
    public void resetDatabase(SQLiteDatabase db, int version) {
        // For versions 1 and 2 the table is kept, and only stations of type '02' and hidden
        // stations are deleted; any other version falls back to BaseDAO's reset.
        switch (version) { 
            case 1:
            case 2:
                deleteWhere("station_type='02'");
                deleteWhere("station_is_hidden!= 0");
                break;
            default:
                super.resetDatabase(db, version);
                break;
        }
    }

    @Override
    public String getTableName() {
        return "station";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Insert station.
     * 
     * @param station the station
     * @param isNotifyChange the is notify change
     * @return the long
     */
    public long insertStation(Station station, boolean isNotifyChange) {
        // For type 02 or 05 stations whose genre name GenreDAO does not know yet, a genre row is
        // created with the station's genre id, ordinal 0 and prefetched flag 1. This happens
        // before the station insert, so station_genre_id refers to an existing genre.
        if (("02".equals(station.getStationType())
                || "05".equals(station.getStationType()))
                && GenreDAO.getInstance().getGenreIdByName(station.getGenre()) == null) {
            Genre genre = Genre.createGenre(station.getGenreId(), station.getGenre(), null);
            genre.setLastUpdateTime(station.getGenreLastUpdated());
            GenreDAO.getInstance().insertModel(genre, isNotifyChange);
            GenreDAO.getInstance().updateOrdinal(station.getGenreId(), null, 0);
            GenreDAO.getInstance().setPrefetched(genre.getGenreId(), 1);
        }

        // Returns the row id from BaseDAO's insert. Tracks are saved after it, and a station with
        // no tracks is still inserted, with only an error log.
        long lastId = super.insertModel(station, isNotifyChange);
        if (station.getTracks() != null && station.getTracks().size() > 0) {
            for (Track track : station.getTracks()) {
                StationTrackDAO.getInstance().saveTrack(track, isNotifyChange);
            }
        } else {
            MLog.error(logTag, "insert", "tracks null!! or size is zero");
        }
        return lastId;
    }

    /**
     * Update.
     * 
     * @param station the station
     * @return the int
     */
    public int updateStation(Station station) {
        // The returned count covers only the station row, not its tracks.
        int count = super.updateModel(station);
        if (station.getTracks() != null && station.getTracks().size() > 0) {
            for (Track track : station.getTracks()) {
                // Each track is updated in place and saved as new when the update touches no row,
                // with notification off for that save.
                if (StationTrackDAO.getInstance().updateModel(track) <= 0) {
                    StationTrackDAO.getInstance().saveTrack(track, false);
                }
            }
        } else {
            MLog.error(logTag, "update", "tracks null!! or size is zero");
        }
        return count;
    }

    public String stationWhereClause(Station station) {
        if (station == null) {
            MLog.error(logTag, "generateWhereClauseFromModel", "model null!!");
            return null;
        }
        return whereEquals("station_id", station.getStationId());
    }

    private static String whereEquals(String column, Object value) {
        // sqlEscapeString wraps the value in single quotes and doubles any embedded quote, so
        // whereEquals("station_id", "a'b") gives station_id='a''b'. A null value becomes the
        // quoted text 'null', so it never matches a NULL column.
        return column + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    protected Station stationFromCursor(Cursor cursor) {
        return Station.createStationFromCursor(cursor);
    }

    /**
     * Adds the given seconds to the staying time of the station.
     * 
     * @param stationId the station id
     * @param _totalStayingTime the seconds spent at the station
     */
    public void addStayingTime(String stationId, int _totalStayingTime) {
        MLog.info(logTag, "accumulateStayingTime", stationId + " staying "
                + _totalStayingTime + " sec");
        // Reads the current total and writes back the sum: 120 stored seconds plus 30 stores 150.
        // Nothing happens when no station has this id, and update errors are only logged.
        Station currentStation = (Station) findFirstWhere(whereEquals("station_id", stationId));
        if (currentStation != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("station_staying_time",
                        currentStation.getStayingTime() + _totalStayingTime);

                updateWhere(values, whereEquals("station_id", stationId));
            } catch (Exception e) {
                MLog.error(logTag, "accumulateStayingTime",
                        "Error in accumulateStayingTime: " + e.getMessage());
            }
        }
    }

    public boolean setTurned(String stationId, boolean isTurned) {
        boolean success = false;
        try {
            ContentValues values = new ContentValues();
            // Stored as 1 or 0. success becomes true whenever no exception is thrown, even if no
            // station matched the id.
            values.put("station_is_turned", (isTurned) ? 1 : 0);

            updateWhereArgs(values, whereEquals("station_id", stationId), null, false);
            success = true;
        } catch (Exception e) {
            MLog.error(logTag, "setIsTurned", "Error in setTrack: " + e.getMessage());
        }
        return success;
    }

    /**
     * Update only ordinal metadata.
     * 
     * @param cloningStations the cloning stations
     * @return true, if successful
     */
    public boolean updateOrdinals(List<Station> cloningStations) {
        boolean isSuccess = false;

        // Null or empty input returns false without opening a transaction.
        if (cloningStations == null || cloningStations.size() == 0) {
            MLog.error(logTag, "updateOnlyOrdinalMetadata", "station is null or size 0");
            return isSuccess;
        }
        try {
            // All updates share one transaction. setTransactionSuccessful is reached only when
            // every update ran without throwing, and endTransaction in finally closes the
            // transaction on both paths.
            DaoMaster.getInstance().beginTransaction();
            for (Station updateStation : cloningStations) {
                ContentValues values = new ContentValues();
                // Besides the ordinal, each update overwrites the station's three ad flags with
                // the values from the given model.
                values.put("station_ordinal", updateStation.getStationOrdinal());
                values.put("station_is_audioAdYn", updateStation.isAudioAdYn());
                values.put("station_is_imageAdYn", updateStation.isImageAdYn());
                values.put("station_is_videoAdYn", updateStation.isVideoAdYn());

                updateWhereNotify(values, whereEquals("station_id", updateStation.getStationId()),
                        null, stationUris, false);
            }
            DaoMaster.getInstance().setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {
            MLog.error(logTag, "updateOnlyOrdinalMetadata",
                    "Error in updateOnlyOrdinalMetadata: " + e.getMessage());
        } finally {
            DaoMaster.getInstance().endTransaction();
        }
        return isSuccess;
    }

    /**
     * Returns the current track id of the station.
     * 
     * @param stationId the station id
     * @return the track id, null if the station does not exist
     */
    public String getCurrentTrackId(String stationId) {
        // Returns null both when the station is missing and when its stored track id is null.
        Station station = (Station) findFirstWhere(whereEquals("station_id", stationId));
        String currentTrackId = null;
        if (station != null)
            currentTrackId = station.getTrackId();
        return currentTrackId;
    }

    /**
     * Sets the track.
     * 
     * @param stationId the station id
     * @param trackId the track id
     * @param isNotifyChange the is notify change
     * @return true, if successful
     */
    public boolean setCurrentTrack(String stationId, String trackId, boolean isNotifyChange) {
        boolean isSuccess = false;
        try {
            String currentTrackId = getCurrentTrackId(stationId);
            // If the stored track already equals trackId and isNotifyChange is false, the method
            // returns false with no write; with isNotifyChange true, the same value is written
            // again. For example, stored t1 and trackId t1 with notify false gives false, while
            // notify true rewrites t1 and returns true.
            if (currentTrackId != null && currentTrackId.equals(trackId)) {
                MLog.error(logTag, "setTrack", "current track is same!!. notify - "
                        + isNotifyChange);
                if (!isNotifyChange)
                {
                    return isSuccess;
                }
            }
            ContentValues values = new ContentValues();
            // station_id is written with the same value it is matched on, so the row keeps its id.
            values.put("station_id", stationId);
            values.put("station_track_id", trackId);
            updateWhereNotify(values, whereEquals("station_id", stationId), null,
                    stationUris,
                    true);
            isSuccess = true;
        } catch (Exception e) {
            MLog.error(logTag, "setTrack", "Error in setTrack: " + e.getMessage());
        }

        return isSuccess;
    }

    /**
     * Sets the next track.
     * 
     * @param stationId the station id
     * @param nextTrackId the next track id
     * @return true, if successful
     */
    public boolean setNextTrack(String stationId, String nextTrackId) {
        boolean isSuccess = false;
        try {
            ContentValues values = new ContentValues();
            values.put("station_id", stationId);
            values.put("station_nexttrack_id", nextTrackId);
            updateWhereNotify(values, whereEquals("station_id", stationId), null,
                    stationUris, false);

            // Returns true whenever the update does not throw, even when no row has this station
            // id; setPrevTrack and setTracks report success the same way.
            isSuccess = true;
        } catch (Exception e) {
            MLog.error(logTag, "setNextTrack", "Error in setNextTrack: " + e.getMessage());
        }
        return isSuccess;
    }

    /**
     * Sets the prev track.
     * 
     * @param stationId the station id
     * @param prevTrackId the prev track id
     * @return true, if successful
     */
    public boolean setPrevTrack(String stationId, String prevTrackId) {
        boolean isSuccess = false;
        try {
            ContentValues values = new ContentValues();
            values.put("station_id", stationId);
            values.put("station_prevtrack_id", prevTrackId);
            updateWhereNotify(values, whereEquals("station_id", stationId), null,
                    stationUris, false);
            isSuccess = true;
        } catch (Exception e) {
            MLog.error(logTag, "setPrevTrack", "Error in setPrevTrack: " + e.getMessage());
        }
        return isSuccess;
    }

    /**
     * Sets the tracks.
     * 
     * @param stationId the station id
     * @param prevTrackId the prev track id
     * @param nextTrackId the next track id
     * @return true, if successful
     */
    public boolean setTracks(String stationId, String prevTrackId, String nextTrackId) {
        boolean isSuccess = false;
        try {
            ContentValues values = new ContentValues();
            values.put("station_id", stationId);
            values.put("station_prevtrack_id", prevTrackId);
            // Both neighbour ids are set in one update, so one cannot change without the other.
            values.put("station_nexttrack_id", nextTrackId);
            updateWhereNotify(values, whereEquals("station_id", stationId), null,
                    stationUris, false);
            isSuccess = true;
        } catch (Exception e) {
            MLog.error(logTag, "setPrevTrack", "Error in setTracks: " + e.getMessage());
        }

        return isSuccess;
    }

    /**
     * Count by genre.
     * 
     * @param genreId the genre id
     * @return the int
     */
    public int countByGenre(String genreId) {
        // Counts station rows whose genre id matches; deleteStation uses this count to find a
        // genre that has no stations left.
        return countWhere(whereEquals("station_genre_id", genreId));
    }

    /**
     * Rename station.
     * 
     * @param stationId the station id
     * @param name the name
     * @return true, if successful
     */
    public boolean renameStation(final String stationId, final String name) {
        boolean updateCount = false;
        try {
            ContentValues values = new ContentValues();
            values.put("station_station_name", name);
            // Returns true only when the station exists and the update did not throw; a missing id
            // leaves the table untouched.
            if (existsStation(stationId)) {
                updateWhere(values, whereEquals("station_id", stationId));
                updateCount = true;
            }
        } catch (Exception e) {
            MLog.error(logTag, "renameStation", "Error in renameStation: " + e.getMessage());
        }

        return updateCount;
    }

    public boolean deleteGenre(final String genreId) {
        final int count = GenreDAO.getInstance().countById(genreId);
        // The flag passed to updateVisible is 0 when GenreDAO counts exactly one row for the id,
        // and 1 for any other count, including 0: count 1 sends 0, count 2 sends 1. This method
        // only calls updateVisible and returns true when at least one row changed.
        final boolean deleteVisibleOnly = (count == 1) ? false : true;
        return (GenreDAO.getInstance().updateVisible(genreId, deleteVisibleOnly ? 1 : 0) > 0);
    }

    /**
     * Exists station.
     * 
     * @param id the id
     * @return true, if successful
     */
    public boolean existsStation(String id) {
        return (countWhere(whereEquals("station_id", id)) > 0);
    }

    /**
     * Exists station name.
     * 
     * @param stationName the station name
     * @return true, if successful
     */
    public boolean existsStationName(String stationName) {
        // Only stations of type '02' are checked, so a name used only by a station of another type
        // gives false.
        return (countWhere("station_station_name="
                + DatabaseUtils.sqlEscapeString(String.valueOf(stationName))
                + " AND station_type='02'") > 0);
    }

    /**
     * Returns the station.
     * 
     * @param stationId station id
     * @return station info. null : error or not exist
     */
    public Station getStation(String stationId) {
        Station station = null;

        // A null id returns null without querying.
        if (stationId == null) {
            MLog.error(logTag, "getStation", "stationId is null");
            return station;
        }
        station = (Station) findFirstWhere(whereEquals("station_id", stationId));
        return station;
    }

    @Override
    public Uri[] getNotifyUris(OperationType type) {
        // UPDATE notifies only the only-stations URI; every other operation type also notifies the
        // my-stations URI.
        Uri[] uris = defaultUris;
        switch (type) {
            case UPDATE:
                uris = updateUris;
                break;

            default:
                break;
        }
        return uris;
    }

    @Override
    public String getQueryTableName() {
        // Returns station_view, the view built in onCreate, which adds genre and current-track
        // columns to each station row.
        return "station_view";
    }

    public void increasePlayCount(String stationId) {
        // Returns without writing when the station does not exist.
        Station station = (Station) findFirstWhere(whereEquals("station_id", stationId));
        if (station == null)
            return;

        try {
            // Reads the stored count in a separate query and writes count + 1, so 4 becomes 5.
            int orgTrackPlayCount = getPlayCount(stationId);

            ContentValues values = new ContentValues();
            values.put("station_track_play_count", orgTrackPlayCount + 1);
            updateWhereNotify(values,
                    whereEquals("station_id", stationId), null, stationUris, false);
        } catch (Exception e) {
            MLog.error(logTag, "increaseStationPlayCount",
                    "Error in " + e.getMessage());
        }
    }

    /**
     * Returns 0 when no row matches or the query throws; the cursor is closed in finally on every
     * path.
     */
    public int getPlayCount(String stationId) {
        Cursor cursor = null;
        int orgTrackPlayCount = 0;
        try {
            cursor = queryColumns(playCountColumns,
                    whereEquals("station_id", stationId), null, null);
            if (cursor != null && cursor.moveToFirst()) {
                orgTrackPlayCount = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return orgTrackPlayCount;
    }

    /**
     * Delete station.
     * 
     * @param stationId the station id
     * @param isNotifyChange not used
     */
    public void deleteStation(String stationId, boolean isNotifyChange) {
        // A null id does nothing. The station is loaded first so that its genre id is still known
        // after deleteModel removes the row.
        if (stationId != null) {
            Station deleteStation = StationDAO.getInstance().getStation(stationId);
            if (deleteStation != null) {
                deleteModel(deleteStation);
                MLog.error(logTag, "deleteStation", "id - " + stationId);
                // When no station of that genre remains, the genre row is also deleted through
                // GenreDAO.
                if (countByGenre(deleteStation.getGenreId()) <= 0) {
                    MLog.info(logTag, "deleteStation", "station count under 0. genre - "
                            + deleteStation.getGenreId());
                    GenreDAO.getInstance().deleteById(deleteStation.getGenreId());
                }
            } else {
                MLog.error(logTag, "deleteStation", "station is null");
            }
        }
    }

    @Override
    public ContentValues toContentValues(Object model) {
        return toContentValues((Station) model);
    }

    public ContentValues toContentValues(Station station) {
        ContentValues values = new ContentValues();

        // _id is not included, so SQLite assigns it on insert.
        values.put("station_id", station.getStationId());
        values.put("station_track_id", station.getTrackId());
        values.put("station_prevtrack_id", station.getPrevTrackId());
        values.put("station_nexttrack_id", station.getNextTrackId());
        values.put("station_station_name", station.getStationName());
        values.put("station_description", station.getDescription());
        // The genre id is written only when the genre name is non-null; otherwise station_genre_id
        // is left out of the values.
        if (station.getGenre() != null) {
            values.put("station_genre_id", station.getGenreId());
        }
        values.put("station_type", station.getStationType());
        values.put("station_ordinal", station.getStationOrdinal());
        values.put("station_is_turned", String.valueOf(station.getIsTurned()));
        values.put("station_update_date", station.getLastUpdated());
        // Hidden stations store tag "0" and is_hidden 1; all other stations store their own tag
        // and 0.
        values.put("station_tag", (station.isHiddenStation()) ? "0" : station.getTag());
        values.put("station_is_hidden", (station.isHiddenStation()) ? 1 : 0);
        // The ad flags are written as the strings "1" or "0" into TEXT columns.
        values.put("station_is_audioAdYn", (station.isAudioAdYn()) ? "1" : "0");
        values.put("station_is_videoAdYn", (station.isVideoAdYn()) ? "1" : "0");
        values.put("station_is_imageAdYn", (station.isImageAdYn()) ? "1" : "0");
        return values;
    }

    @Override
    protected Object fromCursor(Cursor c) {
        return stationFromCursor(c);
    }

    @Override
    public String getWhereClause(Object model) {
        // Casts to Station; a null model gets a null clause from stationWhereClause.
        return stationWhereClause((Station) model);
    }
}
