/*
 * Keeps local music tracks in the SQLite table "local_music", writing rows through toContentValues
 * and reading through the view "local_music_view", which left-joins purchased_track to add
 * media_orginal_track_id. Rows are unique by media_data (the audio path): an insert with an
 * existing path is ignored, and insertOrUpdate then updates that row instead. Batch inserts and
 * path deletes each run in one transaction, and content URIs are notified afterwards, with the set
 * chosen by getNotifyUris for the operation. onDrop creates the table, onCreate creates the view,
 * and onUpgrade rebuilds the table at versions 72 and 78.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.localmusic.LocalMusicManager;
import com.samsung.common.model.localmusic.LocalMusic;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

import java.util.ArrayList;

public class LocalMusicDAO extends BaseDAO<LocalMusic> {
    /**
     * Returned for every operation other than DELETE and INSERT.
     */
    private static final Uri[] uris = { RadioMediaStore.LocalMusicInfos.getContentUri(), RadioMediaStore.PurchasedTracks.getContentUri() };

    @Override
    protected LocalMusic fromCursor(Cursor c) {
        return readLocalMusic(c);
    }

    /**
     * Created when the class loads; getInstance returns this field as it is.
     */
    public static LocalMusicDAO instance = new LocalMusicDAO();

    public static LocalMusicDAO getInstance() {
        return instance;
    }

    private LocalMusicDAO() {
        notifyChange("com.samsung.common.provider", RadioMediaStore.LocalMusicInfos.getTableName());
    }

    @Override
    public String getTableName() {
        return "local_music";
    }

    @Override
    public String getQueryTableName() {
        // Reads go through the view so rows carry the joined purchased track id, while writes and
        // deletes use the base table.
        return "local_music_view";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Uri[] getNotifyUris(OperationType operation) {
        // Deletes notify the local music and current playlist URIs; inserts also notify purchased
        // tracks and playlist tracks.
        if (operation == OperationType.DELETE) {
            return new Uri[] { RadioMediaStore.LocalMusicInfos.getContentUri(), RadioMediaStore.CurrentPlaylist.getContentUri() };
        }
        else if (operation == OperationType.INSERT) {
            return new Uri[] { RadioMediaStore.LocalMusicInfos.getContentUri(), RadioMediaStore.PurchasedTracks.getContentUri(), RadioMediaStore.CurrentPlaylist.getContentUri(), RadioMediaStore.PlaylistTrack.getContentUri() };
        }

        return uris;
    }

    @Override
    protected ContentValues toContentValues(LocalMusic item) {
        ContentValues values = new ContentValues();

        values.put("media_track_id", item.getTrackId());
        values.put("media_data", item.getAudioUrl());
        values.put("media_album_id", item.getMediaAlbumId());
        values.put("media_album", item.getAlbumTitle());
        values.put("media_artist", item.getArtistNames());
        values.put("media_display_name", item.getMediaDisplayName());
        values.put("media_duration", item.getMediaDuration());
        values.put("media_title", item.getTrackTitle());
        values.put("media_track", item.getMediaTrack());
        values.put("media_last_modified", item.getMediaLastModified());
        values.put("media_folder_name", item.getFolderName());
        values.put("media_folder_path", item.getFolderPath());
        values.put("media_record_year", item.getRecordYear());
        values.put("media_save_location", item.getSavedLocation());

        return values;
    }

    protected LocalMusic readLocalMusic(Cursor c) {
        return LocalMusic.createLocalMusicObjcetFromLocalMusicDAOCusor(c);
    }

    @Override
    public String getWhereClause(LocalMusic model) {
        // Rows are matched on media_track_id even though uniqueness is on media_data; a null model
        // throws NullPointerException from getTrackId.
        String where = "media_track_id" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(model.getTrackId()));
        return where;
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Queries the view, so the projection and selection may use media_orginal_track_id as well
        // as the table columns.
        Cursor c = DaoMaster.getInstance().getDatabase()
            .query(getQueryTableName(), projection, selection, selectionArgs, null, null, sortOrder);
        MLog.debug("LocalMusicDAO", "getAllLocalMusic", "c : " + c);
        return c;
    }

    public void clearLocalMusic() {
        deleteAllRows();
    }

    public void deleteByPaths(ArrayList<String> pathList) {
        int itemDeletedCount = 0;
        SQLiteDatabase db = DaoMaster.getInstance().getDatabase();
        try {
            db.beginTransaction();
            for (String path : pathList) {
                // Each path is deleted by exact media_data match; db.delete returns a row count
                // that is never negative, so the counter rises for every path processed, even one
                // that matched nothing.
                long count = db.delete(getTableName(), "media_data" + " = ?", new String[] { path });

                if (count >= 0) {
                    itemDeletedCount++;
                }
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.endTransaction();
        }

        MLog.debug("LocalMusicDAO", "deleteInfoNotInMediaData", itemDeletedCount + " items are deleted");
        // URIs are notified once, after the transaction ends, and only when at least one path was
        // processed, so an empty list notifies nobody.
        if (itemDeletedCount > 0) {
            BaseDAO.OperationType op = OperationType.DELETE;
            notifyUris(getNotifyUris(op));
        }
    }

    public void insertOrUpdateAll(ArrayList<LocalMusic> localMusicList) {
        int itemInsertedOrUpdated = 0;
        SQLiteDatabase db = DaoMaster.getInstance().getDatabase();
        try {
            db.beginTransaction();
            for (LocalMusic localMusic : localMusicList) {
                long count = insertOrUpdate(db, localMusic);
                // insertOrUpdate returns either a new row id or an update count, both never
                // negative unless the insert is ignored and the update then fails, so this counts
                // nearly every track processed.
                if (count >= 0) {
                    itemInsertedOrUpdated++;
                }
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.endTransaction();
        }

        MLog.debug("LocalMusicDAO", "insertOrUpdate", itemInsertedOrUpdated + " items are inserted or updated");
        if (itemInsertedOrUpdated > 0) {
            BaseDAO.OperationType op = OperationType.INSERT;
            notifyUris(getNotifyUris(op));
        }
    }

    public long insertOrUpdate(SQLiteDatabase db, LocalMusic localMusic) {
        // falls back to an update by path when the insert returns -1
        long result = db.insertOrThrow(getTableName(), null, toContentValues(localMusic));
        MLog.debug("LocalMusicDAO", "insertOrUpdate", "insert ret:" + result);
        // With UNIQUE(media_data) ON CONFLICT IGNORE, inserting an existing path adds no row and
        // the insert returns -1; the update by path then rewrites that row, and its count, for
        // example 1, becomes the result.
        if (result == -1) {
            MLog.debug("LocalMusicDAO", "insertOrUpdate", "update");
            result = db.update(getTableName(), toContentValues(localMusic), "media_data" + " = ?", new String[] { localMusic.getAudioUrl() });
        }

        return result;
    }

    public ArrayList<LocalMusic> readAll() {
        ArrayList<LocalMusic> localMusicList = null;
        Cursor c = queryAll();
        localMusicList = new ArrayList<LocalMusic>();
        // A null or empty cursor returns null rather than an empty list; otherwise each row
        // becomes one LocalMusic built from its columns in constructor order.
        if (c != null && c.getCount() > 0) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

                LocalMusic localMusic = new LocalMusic(c.getString(c
                    .getColumnIndex("media_track_id")), c
                    .getString(c.getColumnIndex("media_data")), c
                    .getLong(c.getColumnIndex("media_album_id")), c
                    .getString(c.getColumnIndex("media_album")), c
                    .getString(c.getColumnIndex("media_artist")), c
                    .getString(c.getColumnIndex("media_display_name")), c
                    .getLong(c.getColumnIndex("media_duration")), c
                    .getString(c.getColumnIndex("media_title")), c
                    .getInt(c.getColumnIndex("media_track")), c
                    .getLong(c.getColumnIndex("media_last_modified")), c
                    .getString(c.getColumnIndex("media_folder_name")), c
                    .getString(c.getColumnIndex("media_folder_path")), c
                    .getInt(c.getColumnIndex("media_record_year")), c
                    .getInt(c.getColumnIndex("media_save_location")));
                localMusicList.add(localMusic);
            }
            c.close();
        }
        else {
            if (c != null) {
                c.close();
            }
            localMusicList = null;
        }

        return localMusicList;
    }

    public long getDurationByTrackId(String trackId) {
        LocalMusic localMusic = findFirstWhere("media_track_id" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(trackId)));
        // -1 signals no track with that id, so a stored duration is never confused with a missing
        // row.
        return localMusic == null ? -1L : localMusic.getMediaDuration();
    }

    public long getAlbumIdByTrackId(String trackId) {
        LocalMusic localMusic = findFirstWhere("media_track_id" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(trackId)));
        // A missing track gives album id 0.
        return localMusic == null ? 0L : localMusic.getMediaAlbumId();
    }

    public LocalMusic getByTrackId(String trackId) {
        return findFirstWhere("media_track_id" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(trackId)));
    }

    public LocalMusic getByPath(String path) {
        MLog.debug("LocalMusicDAO", "getLocalMusicByPath", "path =  " + path);
        return findFirstWhere("media_data" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(path)));
    }

    @Override
    public void onDrop(SQLiteDatabase db, boolean ifExists) {
        // Creates the base table; UNIQUE(media_data) ON CONFLICT IGNORE is what makes a
        // duplicate-path insert return -1 in insertOrUpdate.
        db.execSQL("CREATE TABLE " + (ifExists ? "IF NOT EXISTS " : "") + "local_music (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                   + "media_track_id" + " TEXT, " + "media_data" + " TEXT, "
                   + "media_album_id" + " LONG, " + "media_album" + " TEXT, "
                   + "media_artist" + " TEXT, " + "media_display_name" + " TEXT, "
                   + "media_duration" + " LONG DEFAULT 0, " + "media_title" + " TEXT, "
                   + "media_track" + " INTEGER, " + "media_last_modified" + " LONG DEFAULT 0, "
                   + "media_folder_name" + " TEXT, "
                   + "media_folder_path" + " TEXT, " + "media_record_year" + " INTEGER DEFAULT 0, "
                   + "media_save_location" + " INTEGER , " + "UNIQUE(" + "media_data"
                   + ") ON CONFLICT IGNORE)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The LEFT JOIN keeps every local row, with a null purchased track id when nothing
        // matches; a local row whose track id equals local_track_ext or local_track_ext_320k of
        // several purchased rows appears once per match.
        String sb = "CREATE VIEW " + "local_music_view" + " AS SELECT LM.* , PT.track_id AS "
                    + "media_orginal_track_id"
                    + " FROM local_music AS LM LEFT JOIN purchased_track AS PT ON ";
        sb += "LM." + "media_track_id" + " = PT."
              + "local_track_ext" + " OR ";
        sb += "LM." + "media_track_id" + " = PT."
              + "local_track_ext_320k";
        db.execSQL(sb);

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }

    @Override
    public void onPostCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MLog.debug("LocalMusicDAO", "updateTable", "oldVersion: " + oldVersion + ", newVersion:" + newVersion);
        // The loop starts at the version after oldVersion, so the rebuild for a version runs only
        // when upgrading to it from an earlier version.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            // Reaching version 72 drops the table and creates it again with the current schema, so
            // stored tracks are discarded.
            if (i == 72) {
                dropTable(db, true);
                onDrop(db, true);
            }

            // Version 78 rebuilds the table the same way and then asks LocalMusicManager to resync
            // so the emptied table is filled again; an upgrade from 70 to 80 runs both rebuilds.
            if (i == 78) {
                dropTable(db, true);
                onDrop(db, true);
                LocalMusicManager.getInstance().requestResync();
            }
        }
    }

}
