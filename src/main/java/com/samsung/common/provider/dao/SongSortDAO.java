/*
 * Defines the song_sort table, which holds one integer sort type per song menu key, together with
 * its schema upgrade step. The single instance is built in a static initializer and returned by
 * getInstance. getNotifyUris returns the song sort content URI for every operation type.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.provider.RadioMediaStore;

public class SongSortDAO extends BaseDAO {

    private static final Uri[] uris = new Uri[] {
            RadioMediaStore.SongSortInfos.getContentUri() };

    public static SongSortDAO instance;

    private SongSortDAO() {
        notifyChange("com.samsung.common.provider", RadioMediaStore.SongSortInfos.getTableName());
    }

    public static SongSortDAO getInstance() {
        return instance;
    }

    static {
        instance = new SongSortDAO();
    }

    @Override
    public void onDrop(SQLiteDatabase db, boolean hasTable) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        // IF NOT EXISTS is added only when hasTable is true, so with false the statement fails if
        // song_sort already exists.
        if (hasTable) {
            builder.append("IF NOT EXISTS ");
        }
        builder.append("song_sort ");
        builder.append("(").append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append("song_menu_key INTEGER, ");
        // An insert with a song_menu_key already present is silently ignored rather than raising
        // an error, so the first row's sort type is kept; song_sort_type is 0 when not given.
        builder.append("song_sort_type INTEGER DEFAULT 0,  UNIQUE(song_menu_key)")
                .append(" ON CONFLICT IGNORE");
        builder.append(")");
        db.execSQL(builder.toString());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }

    @Override
    public void onPostCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        int version = oldVer;
        // The post-increment compares the old value, so the switch sees each version from oldVer +
        // 1 through newVer; for oldVer 70 and newVer 73 it sees 71, 72 and 73.
        while (version++ < newVer) {
            switch (version) {
                case 72:
                    // Step 72 calls dropTable and then recreates song_sort through onDrop with the
                    // full current schema.
                    dropTable(db, true);
                    onDrop(db, true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String getTableName() {
        return "song_sort";
    }

    @Override
    public String getQueryTableName() {
        return "song_sort";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Uri[] getNotifyUris(OperationType type) {
        return uris;
    }

    @Override
    protected ContentValues toContentValues(Object model) {
        return null;
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        return null;
    }

    @Override
    public String getWhereClause(Object model) {
        return null;
    }
}
