package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.model.Track;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

/**
 * DAO for the station_track join table, which links a station to a track and holds per-station
 * stream data. Rows are keyed by the pair (station id, track id).
 */
public class StationTrackDAO extends BaseDAO {
    private static final String TAG = StationTrackDAO.class.getSimpleName();
    /**
     * Eagerly created singleton; the constructor is protected, so subclasses can reuse the schema
     * with another conflict action, station table or extra columns.
     */
    private static StationTrackDAO sInstance = new StationTrackDAO();

    @Override
    public long insertModel(Object model, boolean mayExisting) {
        // Writes the shared track row first through TrackDAO, then the station_track row, so the
        // foreign key to track(track_id) has a target.
        return saveTrack((Track) model, mayExisting);
    }

    @Override
    public ContentValues toContentValues(Object model) {
        return toContentValues((Track) model);
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        return createTrackFromCursor(cursor);
    }

    @Override
    public String getWhereClause(Object model) {
        return buildSelection((Track) model);
    }

    @Override
    public int updateModel(Object model) {
        // Updates both the track table and station_track; the result only reports the
        // station_track update.
        return saveTrack((Track) model);
    }

    public static StationTrackDAO getInstance() {
        return sInstance;
    }

    protected StationTrackDAO() {
        super();
        // Changes are announced under the all-stations name, so observers of the station list see
        // track changes too.
        this.notifyChange("com.samsung.common.provider", RadioMediaStore.AllStations.getAllStationsName());
    }

    /**
     * Creates the station track table.
     *
     * @param db the SQLiteDatabase instance to use to create the table.
     * @param ifNotExists whether the table is only created when it does not exist yet.
     */
    @Override
    public void onDrop(SQLiteDatabase db, boolean ifNotExists) {
        // The unique pair (station id, track id) means a duplicate insert follows
        // getConflictAction(), which is IGNORE by default, so the existing row is kept. Both
        // foreign keys cascade, so deleting a station or a track also deletes its station_track
        // rows.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + getTableName()
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", stationtrack_station_id TEXT"
                + ", stationtrack_track_id TEXT"
                + ", stationtrack_url TEXT"
                + ", stationtrack_url_exp TEXT"
                + ", stationtrack_offset INTEGER"
                + ", stationtrack_track_exp LONG"
                + ", stationtrack_duration INTEGER"
                + ", stationtrack_bitrate INTEGER"
                + ", stationtrack_encoding TEXT"
                + ", stationtrack_sequencenumber TEXT"
                + ", stationtrack_is_skippable TEXT default '1'"
                + ", stationtrack_is_expired TEXT DEFAULT 'false'"
                + ", stationtrack_is_purchasable TEXT default '0'"
                + ", stationtrack_settle_ext TEXT"
                + ", stationtrack_threshold_adj INTEGER default -1"
                + ", stationtrack_adjustmented INTEGER default 0"
                + ", stationtrack_lyrics_url TEXT, "
                + getExtraColumns()
                + "UNIQUE ("
                + " stationtrack_station_id"
                + ", stationtrack_track_id)"
                + " ON CONFLICT "
                + getConflictAction()
                + ", FOREIGN KEY(stationtrack_station_id) REFERENCES "
                + getStationTable()
                + "("
                + getStationIdColumn() + ")"
                + " ON DELETE CASCADE"
                + ", FOREIGN KEY(stationtrack_track_id) REFERENCES track(track_id)"
                + " ON DELETE CASCADE"
                + " );";
        db.execSQL(sql);
    }

    /**
     * Hook for subclasses to add column definitions. The default adds none, and any text returned
     * must end with a comma and a space.
     */
    protected String getExtraColumns() {
        return "";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The view left-joins track, so a station_track row still appears when its track row is
        // missing, with null track columns. It uses plain CREATE VIEW, so it fails if the view
        // already exists.
        db.execSQL("CREATE VIEW " + getQueryTableName()
                + " AS SELECT * "
                + " FROM  " + getTableName() + " AS A"
                + " " + "LEFT JOIN track AS B"
                + " ON A.stationtrack_track_id=B.track_id");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }

    /**
     * Conflict action for the unique (station id, track id) constraint; subclasses may return
     * REPLACE or another SQLite action.
     */
    protected String getConflictAction() {
        return "IGNORE";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No schema changes exist yet for this table in any version step.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
        }
    }

    @Override
    public void onPostCreate(SQLiteDatabase db) {
    }

    /**
     * Updates the track in the track table and then in the station_track table.
     *
     * @param track to be updated
     * @return the result of the update on the station_track table.
     */
    public int saveTrack(Track track) {
        // Order matters: the track table is updated before the station_track row, and a failure in
        // the first call is not reflected in the returned count.
        TrackDAO.getInstance().updateModel(track);
        return super.updateModel(track);
    }

    /**
     * Inserts the track into the track table and then into the station_track table.
     *
     * @param track to be inserted
     * @return the result of the insert into the station_track table.
     */
    public long saveTrack(Track track, boolean mayExisting) {
        // The track row must exist before the station_track row that references it, so this insert
        // runs first.
        TrackDAO.getInstance().insertModel(track, mayExisting);
        return super.insertModel(track, mayExisting);
    }

    /**
     * returns the track for the given stationID, trackID and bitrate.
     *
     * @param trackID   the trackID to get the trak
     * @param stationID the stationID to get the track
     * @param bitrate   the bitrate of the track
     * @return the track corresponding to the trackID and stationID.
     */
    public Track getTrackWithBitrate(String trackID, String stationID, int bitrate) {
        Track trackToReturn = null;
        // A null id would become the literal 'null' in toSqlLiteral and match nothing, so it is
        // logged and null is returned instead.
        if (trackID != null && stationID != null) {
            String whereClause = "stationtrack_track_id"
                    + "="
                    + toSqlLiteral(trackID)
                    + " AND "
                    + "stationtrack_station_id"
                    + "="
                    + toSqlLiteral(stationID)
                    + " AND "
                    + "stationtrack_bitrate="
                    + bitrate;
            // The unique constraint allows one row per station and track, so the bitrate only
            // narrows that row: a mismatch gives null.
            trackToReturn = (Track) findFirstWhere(whereClause);
        } else {
            MLog.error(TAG, "getTrack", "track or station is null. track - " + trackID
                    + ", station - " + stationID);
        }
        return trackToReturn;

    }

    /**
     * returns the track for the given stationID and trackID.
     *
     * @param trackID   the trackID to get the trak
     * @param stationID the stationID to get the track
     * @return the track corresponding to the trackID and stationID.
     */
    public Track getTrackForStation(String trackID, String stationID) {
        Track trackToReturn = null;
        if (trackID != null && stationID != null) {
            String whereClause = "stationtrack_track_id"
                    + "="
                    + toSqlLiteral(trackID)
                    + " AND "
                    + "stationtrack_station_id"
                    + "="
                    + toSqlLiteral(stationID);
            trackToReturn = (Track) findFirstWhere(whereClause);
        } else {
            MLog.error(TAG, "getTrack", "track or station is null. track - " + trackID
                    + ", station - " + stationID);
        }
        return trackToReturn;

    }

    /**
     * Updates the track duration.
     *
     * @param track the track object
     * @return true if the update is successful, otherwise, false.
     */
    public boolean updateDuration(Track track) {
        ContentValues values = new ContentValues();

        // Fill the values that will be needed for update.
        values.put("stationtrack_duration", track.getDuration());

        // The key is taken from the track itself, so the track must already carry both its station
        // id and its track id.
        return updateValues(track.getTrackId(), track.getStationId(), values);
    }

    /**
     * Updates stored offset.
     *
     * @param track that need to have offset updated in db
     * @return true if the update is successful, otherwise, false.
     */
    public boolean updateOffset(Track track) {
        return updateOffset(track.getStationId(), track.getTrackId(), track.getOffset());
    }

    /**
     * Updates stored offset.
     *
     * @param stationID  to be updated
     * @param trackID    to be updated
     * @param offsetTime to be updated
     * @return true if the update is successful, otherwise, false.
     */
    public boolean updateOffset(String stationID, String trackID, long offsetTime) {
        ContentValues values = new ContentValues();

        // Fill the values that will be needed for update.
        values.put("stationtrack_offset", offsetTime);

        return updateValues(trackID, stationID, values);
    }

    /**
     * Updates stored adjustmented.
     *
     * @param track the track object
     * @return true if the update is successful, otherwise, false.
     */
    public boolean updateAdjustmented(Track track) {
        ContentValues values = new ContentValues();

        // Fill the values that will be needed for update.
        values.put("stationtrack_adjustmented", track.getAdjustmented());

        return updateValues(track.getTrackId(), track.getStationId(), values);
    }

    /**
     * Updates the stream details of the track in the db.
     *
     * @param track the track object
     * @return true if the update is successful, otherwise, false.
     */
    public boolean updateTrackDetails(Track track) {
        ContentValues values = new ContentValues();

        // Fill the values that will be needed for update.
        values.put("stationtrack_url", track.getAudioUrl());
        values.put("stationtrack_url_exp", track.getUrlExp());
        values.put("stationtrack_bitrate", track.getBitrate());
        values.put("stationtrack_encoding", track.getEncoding());
        // Only stream-related columns are written; the sequence number, expiry flags and offset
        // stay untouched.
        values.put("stationtrack_is_purchasable", track.getIsPurhchasable());
        values.put("stationtrack_settle_ext", track.getSettlementExt());
        values.put("stationtrack_threshold_adj", track.getAdjustmentThreshold());
        values.put("stationtrack_lyrics_url", track.getLyricsUrl());

        return updateValues(track.getTrackId(), track.getStationId(), values);
    }

    /**
     * Updates the stored values.
     *
     * @param trackId   to be updated
     * @param stationId to be updated
     * @param values    ContentValues to be updated
     * @return true if the update is successful, otherwise, false.
     */
    private boolean updateValues(String trackId, String stationId, ContentValues values) {
        // The result is true when at least one row changed; because of the unique key, at most one
        // row can match.
        int stored = 0;

        // Prepare the selection clause.
        String selection = "stationtrack_station_id"
                + "="
                + toSqlLiteral(stationId)
                + " AND " +
                "stationtrack_track_id"
                + "="
                + toSqlLiteral(trackId);

        // Update the record.
        stored = updateWhereArgs(values, selection, null, false);

        return stored >= 1;

    }

    @Override
    public Uri[] getNotifyUris(OperationType type) {
        // No Uri is notified directly; change notification relies on the notifyChange registration
        // in the constructor.
        return null;
    }

    @Override
    public String getTableName() {
        return "station_track";
    }

    @Override
    public String getQueryTableName() {
        return "station_track_view";
    }

    public ContentValues toContentValues(Track value) {
        ContentValues values = new ContentValues();
        values.put("stationtrack_station_id", value.getStationId());
        values.put("stationtrack_track_id", value.getTrackId());
        values.put("stationtrack_url", value.getAudioUrl());
        values.put("stationtrack_url_exp", value.getUrlExp());
        values.put("stationtrack_track_exp", value.getTrackExp());
        values.put("stationtrack_duration", value.getDuration());
        values.put("stationtrack_bitrate", value.getBitrate());
        values.put("stationtrack_sequencenumber", value.getTrackSequence());
        values.put("stationtrack_is_skippable", value.getIsSkippable());
        // Stored as the text "true" or "false" to match the column default 'false'.
        values.put("stationtrack_is_expired", String.valueOf(value.getIsExpired()));
        values.put("stationtrack_is_purchasable", value.getIsPurhchasable());
        values.put("stationtrack_encoding", value.getEncoding());
        values.put("stationtrack_threshold_adj", value.getAdjustmentThreshold());
        values.put("stationtrack_settle_ext", value.getSettlementExt());
        values.put("stationtrack_adjustmented", value.getAdjustmented());
        values.put("stationtrack_lyrics_url", value.getLyricsUrl());
        return values;
    }

    public String buildSelection(Track value) {
        return "stationtrack_track_id"
                + "="
                + toSqlLiteral(value.getTrackId())
                + " AND "
                + "stationtrack_station_id"
                + "="
                + toSqlLiteral(value.getStationId());
    }

    /**
     * String.valueOf turns null into "null", so a null id is escaped as the literal 'null' rather
     * than as SQL NULL.
     */
    private static String toSqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    protected int getBatchOverhead() {
        // Passed to BaseDAO for batch sizing; its exact meaning is defined there.
        return 1;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    protected Track createTrackFromCursor(Cursor cursor) {
        return Track.createStationTrackObjFromCursor(cursor);
    }

    protected String getStationTable() {
        return "station";
    }

    protected String getStationIdColumn() {
        return "station_id";
    }

}
