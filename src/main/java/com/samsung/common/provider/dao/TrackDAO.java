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
 * TrackDAO for storing and retrieving data from the local DB.
 *
 */
public class TrackDAO extends BaseDAO {

    /**
     * Public and eagerly created; StationTrackDAO writes through this instance before writing its
     * own rows.
     */
    public static TrackDAO instance = new TrackDAO();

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
        return buildWhereClause((Track) model);
    }

    public static TrackDAO getInstance() {
        return instance;
    }

    private TrackDAO() {
        super();
        this.notifyChange("com.samsung.common.provider", RadioMediaStore.AllStations.getAllStationsName());
    }

    /**
     * Creates the track table.
     *
     * @param db the SQLiteDatabase instance to use to create the table.
     * @param ifNotExists whether the table is only created when it does not exist yet.
     */
    @Override
    public void onDrop(SQLiteDatabase db, boolean ifNotExists) {
        // track_id is unique, so a duplicate insert is ignored and the first stored track data is
        // kept; updates go through the track_id selection.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "track ("
                + "_id INTEGER " +
                "PRIMARY KEY AUTOINCREMENT" +
                ", track_id TEXT" +
                ", track_type TEXT" +
                ", track_provider_type TEXT" +
                ", track_track_title TEXT" +
                ", track_album_title TEXT" +
                ", track_artist_name TEXT" +
                ", track_artists TEXT" +
                ", track_coverart_url TEXT" +
                ", track_album_id TEXT" +
                ", track_artist_id TEXT" +
                ", track_lyrics_url TEXT" +
                ", track_synclyrics_url TEXT" +
                ", track_seed_usable TEXT DEFAULT '0'" +
                ", track_is_explicit INTEGER DEFAULT 0" +
                ", track_preminum_only_yn TEXT DEFAULT '0'" +
                ", track_favorite_yn TEXT DEFAULT '0'" +
                ", track_duration TEXT DEFAULT '0'" +
                ", track_audio_url TEXT" +
                ", track_audio_url_exp TEXT" +
                ", track_is_celeb_track TEXT DEFAULT '0'" +
                ",  UNIQUE(track_id)" +
                " ON CONFLICT IGNORE)";
        db.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Create triggers here.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS "
                + "tr_delete_track "
                + "AFTER DELETE ON "
                + getTableName()
                + " FOR EACH ROW "
                + " BEGIN "
                + " DELETE FROM "
                + "prefetch_info"
                + " WHERE "
                + "track_id"
                + "=old."
                + "track_id"
                +
                "; END;"
                );
    }

    @Override
    public void onPostCreate(SQLiteDatabase db) {
        // drop triggers here.
        db.execSQL("DROP TRIGGER IF EXISTS tr_delete_track");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            String sql = null;
            switch (i) {
            // Versions 77 and 80 both try to add the same column; when it already exists, the
            // error is caught and logged below.
            case 80:
            case 77:
                sql = "ALTER TABLE track ADD COLUMN track_is_celeb_track TEXT DEFAULT '0'";
                break;
            // Version 72 recreates the table, which discards all tracks and cascades deletes into
            // station_track.
            case 72:
                dropTable(db, true);
                onDrop(db, true);
                break;
            case 71: {
                    sql = "ALTER TABLE track ADD COLUMN track_duration TEXT DEFAULT '0'";
                }
                break;
            default:
                break;
            }


            if (sql != null) {
                MLog.info(tag, "updateTable", "updating version(" + i + ") is applied. ");
                MLog.debug(tag, "updateTable", "sql - " + sql);
                try {
                    db.execSQL(sql);
                } catch (Exception e) {
                    MLog.debug(tag, "updateTable", "error while updating. e - " + e.toString());
                }
            }
        }
    }

    /**
     * This is called to get the list of the Uris that needs to be notified when there is
     * a change in a table.
     *
     * @param type of the database operation {@link OperationType}
     * @return null, no Uri is notified for this table.
     */
    @Override
    public Uri[] getNotifyUris(OperationType type) {
        return null;
    }

    /**
     * Name of the table in the database.
     *
     * @return name of the table.
     */
    @Override
    public String getTableName() {
        return "track";
    }

    /**
     * Deletes all the tracks corresponding to the trackId.
     *
     * @param trackId to be deleted.
     * @return the deleted row count.
     */
    public int deleteByTrackId(String trackId) {
        String whereClause = "track_id" + "=" + toSqlLiteral(trackId);
        return deleteWhere(whereClause);
    }

    /**
     * returns the track for the given trackID.
     *
     * @param trackId the trackID to get the track
     * @return the track corresponding to the trackID.
     */
    public Track getTrackById(String trackId) {
        Track trac = null;
        String whereClause = "track_id" + "=" + toSqlLiteral(trackId);
        trac = (Track) findFirstWhere(whereClause);
        return trac;
    }

    /**
     * Returns the contentValues representing the Track object
     *
     * @param value from which the contentValues should be returned.
     * @return the contentValues representing the Track object
     */
    public ContentValues toContentValues(Track value) {
        ContentValues values = new ContentValues();
        values.put("track_id", value.getTrackId());
        values.put("track_type", value.getAudioType());
        values.put("track_provider_type", value.getProviderType());
        values.put("track_track_title", value.getTrackTitle());
        values.put("track_album_title", value.getAlbumTitle());
        values.put("track_artist_name", value.getArtistNames());
        // A null artist JSON is left out, so an update keeps the stored value instead of clearing
        // it.
        if (value.getArtistJson() != null) {
            values.put("track_artists", value.getArtistJson());
        }
        values.put("track_artist_id", value.getArtistIds());
        values.put("track_coverart_url", value.getImageUrl());
        values.put("track_album_id", value.getAlbumId());
        values.put("track_is_explicit", value.getExplicit());
        values.put("track_seed_usable", value.getSeedUsable());
        values.put("track_lyrics_url", value.getLyricsUrl());
        values.put("track_synclyrics_url", value.getSyncLyricsUrl());
        values.put("track_preminum_only_yn", value.getPremiumOnlyYn());
        values.put("track_favorite_yn", value.getFavoriteYn());
        values.put("track_duration", value.getDuration());
        values.put("track_audio_url", value.getAudioUrl());
        values.put("track_audio_url_exp", value.getUrlExp());
        // Stored as the text "1" or "0" to match the column default '0'.
        values.put("track_is_celeb_track", value.isCelebTrack() ? "1" : "0");
        return values;
    }

    /**
     * returns the where clause for the given track
     *
     * @param value track to prepare the where clause.
     * @return where clause based on the track.
     */
    public String buildWhereClause(Track value) {
        String selection = "track_id"
                +
                "="
                + toSqlLiteral(value.getTrackId());
        return selection;
    }

    private static String toSqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    protected Track createTrackFromCursor(Cursor cursor) {
        return Track.createTrackObjectFromTrackDAOCursor(cursor);
    }

    @Override
    public String getQueryTableName() {
        return "track";
    }

    //delete the 1min audio
    public void deleteDefaultDurationTracks() {
        // The duration is a TEXT column, so it is compared as the string '60000', which is 60000
        // ms, that is one minute. The trigger and cascades remove the related rows.
        String sql = "SELECT _id FROM " + getQueryTableName() + " WHERE track_duration = '60000'";
        String where = "_id IN (" + sql + ")";
        deleteWhere(where);
    }
}
