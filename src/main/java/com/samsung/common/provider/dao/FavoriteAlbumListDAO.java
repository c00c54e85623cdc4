/*
 * Keeps the favorite albums list in the favorite_album_list table, one row per favorite_id, and
 * notifies a single content URI after bulk changes. The eagerly built singleton gives DaoMaster
 * the table definition and a rebuild at version 72. reload empties the table, and deleteFavorites
 * removes a batch of ids inside one transaction before notifying.
 */
package com.samsung.common.provider.dao;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.model.favorite.FavoriteList;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

import java.util.List;

public class FavoriteAlbumListDAO extends AbsFavoriteListDAO {

    /**
     * Built at class load, so the constructor's notifyChange registration runs as soon as the
     * class is first used.
     */
    public static FavoriteAlbumListDAO instance = new FavoriteAlbumListDAO();

    public static FavoriteAlbumListDAO getInstance() {
        return instance;
    }

    private static final Uri[] notifyUris = new Uri[]{
        RadioMediaStore.FavoriteAlbumListInfos.getContentUri()
    };

    private FavoriteAlbumListDAO() {
        super();
        notifyChange("com.samsung.common.provider", RadioMediaStore.FavoriteAlbumListInfos.getTableName());
    }

    /**
     * UNIQUE(favorite_id) with ON CONFLICT IGNORE silently skips a second insert of the same id,
     * keeping the first row.
     */
    @Override
    public void onDrop(SQLiteDatabase sqliteDatabase, boolean ifNotExists) {
        //@formatter:off
        sqliteDatabase.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "favorite_album_list ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "favorite_id TEXT, "
            + "favorite_title TEXT, "
            + "favorite_subtitle TEXT, "
            + "favorite_thumb_img_url TEXT, "
            + "favorite_explicit INTEGER, "
            + "favorite_latest_update_date TEXT, "
            + " UNIQUE(" + "favorite_id" + ") ON CONFLICT IGNORE)");
        //@formatter:on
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
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade that crosses version 72 calls dropTable and recreates the table;
        // upgrades starting at 72 or later do nothing here.
        for (int i = oldVersion + 1; i <= newVersion; ++i) {
            switch (i) {
                case 72:
                    this.dropTable(db, true);
                    this.onDrop(db, true);
                    break;
            }
        }
    }

    @Override
    public String getTableName() {
        return "favorite_album_list";
    }

    @Override
    public String getQueryTableName() {
        return getTableName();
    }
    
    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Uri[] getNotifyUris(OperationType type) {
        return notifyUris;
    }

    /**
     * Returns null for any item, so no where clause is ever built from a model here.
     */
    @Override
    public String getWhereClause(Object item) {
        return null;
    }
    
    /**
     * Deletes all rows of the favorite album list table.
     */
    @Override
    public void reload() {
        deleteAllRows();
    }

    @Override
    public void notifyChanged() {
        // getNotifyUris ignores the type, so NONE yields the same URI a delete notifies.
        notifyUris(getNotifyUris(OperationType.NONE));
    }

    @Override
    public int deleteFavorites(List<String> favoriteIds) {
        int count = 0;

        // An exception is caught and printed, and since setTransactionSuccessful is then skipped,
        // endTransaction rolls back every delete made in this call. A null list throws inside the
        // try and is handled the same way.
        SQLiteDatabase db = DaoMaster.getInstance().getDatabase();
        try {
            db.beginTransaction();
            for (final String favoriteId : favoriteIds) {
                // The id is bound as an argument rather than placed in the SQL text.
                String where = "favorite_id" + " = ?";
                String[] whereArgs = new String[]{
                    favoriteId
                };
                // delete returns the affected row count, so >= 0 holds for every call that
                // returns; count grows once per id processed, whether or not a row matched.
                if (db.delete(getTableName(), where, whereArgs) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        MLog.debug(tag, "deleteInfoNotInMediaData", count + " items are deleted");

        // An empty list leaves count at 0 and sends no notification.
        if (count > 0) { // if one row affected at least
            notifyUris(getNotifyUris(OperationType.DELETE));
        }

        return count;
    }

}
