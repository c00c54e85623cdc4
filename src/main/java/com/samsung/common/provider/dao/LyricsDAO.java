/*
 * Stores lyric text, its URL and a sync flag per track in the lyrics table and exposes them joined
 * with track data through lyrics_view. LyricInfo objects are written through toContentValues,
 * while reads go through queryLyrics on the view; fromCursor and buildWhereClause both return
 * null. Changes notify both the lyrics URI and the all-stations URI listed in uris.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.model.lyric.LyricInfo;
import com.samsung.common.provider.RadioMediaStore;

public class LyricsDAO extends BaseDAO {

    private static final Uri[] uris = new Uri[] {
            RadioMediaStore.LyricsInfos.getContentUri(),
            RadioMediaStore.AllStations.getAllStationsUri()
    };

    private static LyricsDAO instance = new LyricsDAO();

    public static LyricsDAO getInstance() {
        return instance;
    }

    private LyricsDAO() {
        notifyChange("com.samsung.common.provider", RadioMediaStore.LyricsInfos.getTableName());
    }

    @Override
    public void onDrop(SQLiteDatabase db, boolean ifExists) {
        // ON CONFLICT IGNORE on the unique track id means a second insert for the same track is
        // skipped and the first row is kept.
        db.execSQL("CREATE TABLE " + (ifExists ? "IF NOT EXISTS " : "") + "lyrics ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "lyrics_track_id TEXT, "
                + "lyrics_url TEXT, "
                + "lyrics_lyrics TEXT, "
                + "lyrics_sync_support INTEGER, "
                + " UNIQUE(lyrics_track_id) ON CONFLICT IGNORE)"
                );
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The LEFT JOIN keeps lyrics whose track id has no row in track, with the T columns null;
        // the view depends on the track table existing.
        db.execSQL("CREATE VIEW lyrics_view AS SELECT P.*, "
                + "T.track_id, "
                + "T.track_track_title, "
                + "T.track_artist_name"
                + " FROM "
                + " lyrics AS P"
                + " LEFT JOIN track AS T"
                + " ON "
                + "P.lyrics_track_id=T.track_id");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // Steps run for each version after oldVer up to newVer; going from 70 to 73 visits 71, 72
        // and 73 and acts only at 72.
        for (int ver = (oldVer + 1); ver <= newVer; ver++) {
            switch (ver) {
                case 72:
                    // Called before onDrop, whose IF NOT EXISTS create only builds the table when
                    // none is present at that point.
                    dropTable(db, true);
                    onDrop(db, true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPostCreate(SQLiteDatabase util) {
    }

    @Override
    public String getTableName() {
        return "lyrics";
    }

    @Override
    public String getQueryTableName() {
        return "lyrics";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Uri[] getNotifyUris(OperationType opType) {
        return uris;
    }

    @Override
    protected ContentValues toContentValues(Object object) {
        return toContentValues((LyricInfo) object);
    }

    protected ContentValues toContentValues(LyricInfo lyricInfo) {
        ContentValues values = new ContentValues();
        values.put("lyrics_track_id", lyricInfo.getTrackId());
        values.put("lyrics_url", lyricInfo.getLyricUrl());
        values.put("lyrics_lyrics", lyricInfo.getLyrics());
        // The boolean is stored as 1 or 0 in the INTEGER column.
        values.put("lyrics_sync_support", lyricInfo.isSupportSync() ? 1 : 0);
        return values;
    }

    // rows are not mapped to LyricInfo objects
    protected LyricInfo toLyricInfo(Cursor cursor) {
        return null;
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        return toLyricInfo(cursor);
    }

    @Override
    public String getWhereClause(Object object) {
        return buildWhereClause((LyricInfo)object);
    }

    public String buildWhereClause(LyricInfo lyricInfo) {
        return null;
    }

    public Cursor queryLyrics(String[] projection, String whereClause,
            String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = DaoMaster.getInstance().getDatabase();
        // Queries the view, not the lyrics table, so callers can select and filter on joined track
        // columns such as track_track_title.
        return db.query("lyrics_view", projection, whereClause, selectionArgs, null, null, sortOrder);
    }

    public void deleteAll() {
        deleteAllRows();
    }
}
