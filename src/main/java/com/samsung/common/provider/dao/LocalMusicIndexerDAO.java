/*
 * Maps LocalMusicIndexer objects to rows of the local_music_indexer table, which pairs a
 * media-data string with an indexed word, and plugs into the BaseDAO lifecycle through its schema,
 * upgrade and conversion overrides. Writes go through toContentValues, reads through fromCursor,
 * and row matching through buildWhereClause, which matches on the media data alone.
 * deleteNotInMediaData removes rows in one transaction on the DaoMaster database and then notifies
 * the single content URI held in uris.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.model.localmusic.LocalMusicIndexer;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.util.ArrayList;

/**
 * database of local music indexers <br/>
 * create DB, DAO
 *
 */
public class LocalMusicIndexerDAO extends BaseDAO {

    /**
     * Eagerly created singleton; getInstance returns this same object.
     */
    public static LocalMusicIndexerDAO instance = new LocalMusicIndexerDAO();

    /**
     * notify uris
     */
    private static final Uri[] uris = new Uri[]{
            RadioMediaStore.LocalMusicIndexerInfos.getContentUri()
    };

    private LocalMusicIndexerDAO() {
        notifyChange("com.samsung.common.provider", RadioMediaStore.LocalMusicIndexerInfos.getTableName());
    }

    /**
     * get instance
     *
     * @return intance of DAO
     */
    public static LocalMusicIndexerDAO getInstance() {
        return instance;
    }

    @Override
    protected ContentValues toContentValues(Object object) {
        return toContentValues((LocalMusicIndexer) object);
    }

    @Override
    protected Object fromCursor(Cursor c) {
        return toLocalMusicIndexer(c);
    }

    @Override
    public String getWhereClause(Object object) {
        return buildWhereClause((LocalMusicIndexer)object);
    }

    @Override
    public void onDrop(SQLiteDatabase db, boolean ifExists) {
        // Creates the table rather than dropping it; with ifExists true the IF NOT EXISTS form
        // leaves an existing table and its rows untouched.
        db.execSQL("CREATE TABLE " + (ifExists ? "IF NOT EXISTS " : "") + "local_music_indexer ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "localmusic_indexer_mediadata TEXT, "
                + "localmusic_indexer_word TEXT "
                + ")");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // nothing
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // nothing
    }

    @Override
    public void onPostCreate(SQLiteDatabase db) {
        // nothing
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {

        MLog.debug(tag, "updateTable", "oldVersion: " + oldVer + ", newVersion:" + newVer);

        // The walk starts at oldVer itself, not oldVer + 1, so an upgrade from 92 to 93 still runs
        // the version 92 step; from 90 to 93 it visits 90, 91, 92 and 93 and acts only at 92.
        int curVer = oldVer;
        while (curVer <= newVer) {
            switch (curVer) {
                case 92:
                    onDrop(db, true);
                    // Once the table is ensured, an intent with the resync action is broadcast
                    // through the application context to any registered receivers.
                    Intent i = new Intent();
                    i.setAction("com.samsung.ONDEVICE_RESYNC");
                    MilkApplication.getContext().sendBroadcast(i);
                    break;
                default:
                    break;
            }
            curVer++;
        }
    }

    @Override
    public String getTableName() {
        return "local_music_indexer";
    }

    @Override
    public String getQueryTableName() {
        return "local_music_indexer";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Uri[] getNotifyUris(OperationType opType) {
        return uris;
    }

    /**
     * convert content values
     */
    protected ContentValues toContentValues(LocalMusicIndexer localMusicIndexer) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("localmusic_indexer_mediadata", localMusicIndexer.getMediaData());
        contentValues.put("localmusic_indexer_word", localMusicIndexer.getWord());
        return contentValues;
    }

    /**
     * make indexer from cursor data
     */
    protected LocalMusicIndexer toLocalMusicIndexer(Cursor cursor) {
        return LocalMusicIndexer.createLocalMusicIndexerObjectFromDAOCursor(cursor);
    }

    /**
     * build where clause for indexer object
     */
    public String buildWhereClause(LocalMusicIndexer localMusicIndexer) {
        // Quotes are doubled to keep the value inside the SQL literal: media data it's gives
        // localmusic_indexer_mediadata = 'it''s', and a null media data becomes the text 'null'
        // through String.valueOf.
        return "localmusic_indexer_mediadata = '"
                + String.valueOf(localMusicIndexer.getMediaData()).replace("'", "''") + "'";
    }

    /**
     * delete the indexer rows whose media data is in the given list
     */
    public void deleteNotInMediaData(ArrayList<String> existProfileIds) {
        SQLiteDatabase db = DaoMaster.getInstance().getDatabase();
        int itemsRemoved = 0;
        try {
            // All deletes share one transaction, so they commit together only when
            // setTransactionSuccessful is reached; an exception skips it and endTransaction rolls
            // the whole batch back.
            db.beginTransaction();
            for (String mediaData : existProfileIds) {
                // Each value is bound as a selection argument, so no quote doubling is needed
                // here, unlike in buildWhereClause.
                long att = db.delete("local_music_indexer", "localmusic_indexer_mediadata"
                        + " = ?", new String[] {
                    mediaData
                });
                if (att >= 0L) {
                    itemsRemoved++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        MLog.debug(tag, "deleteInfoNotInMediaData", itemsRemoved + " items are deleted");
        // Observers of uris are told only when the counter is positive, so an empty list sends no
        // notification.
        if (itemsRemoved > 0) {
            notifyUris(getNotifyUris(OperationType.DELETE));
        }
    }
}
