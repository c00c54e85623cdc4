/*
 * Manages the favorite track list table, one row per favorite_id, through one shared instance.
 * onDrop creates the table, and onUpgrade calls it again after dropTable when the upgrade range
 * contains version 72. getWhereClause turns a FavoriteList into a quoted favorite_id match.
 * deleteFavorites removes ids in one transaction on DaoMaster's database and, if it counted any,
 * notifies the single content URI. getNotifyUris returns that URI regardless of operation type,
 * and notifyChanged sends it too. reload clears every row.
 */
package com.samsung.common.provider.dao;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.model.favorite.FavoriteList;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

import java.util.List;

public class FavoriteTrackListDAO extends AbsFavoriteListDAO {
                        private static final Uri[] watchedUris = { RadioMediaStore.FavoriteSongListInfos.getContentUri()
	};

	public static FavoriteTrackListDAO instance = new FavoriteTrackListDAO();

	public static FavoriteTrackListDAO	getInstance()	{
		return instance;
	}

	private FavoriteTrackListDAO()	{
		notifyChange("com.samsung.common.provider", RadioMediaStore.FavoriteSongListInfos.getTableName());
	}

	@Override
	public void onDrop(SQLiteDatabase db, boolean preserveData) {
		// preserveData true adds IF NOT EXISTS, so an existing table is kept. The UNIQUE
		// favorite_id with ON CONFLICT IGNORE makes SQLite drop a repeated insert instead of
		// failing.
		String query = "CREATE TABLE " + (preserveData == true ? "IF NOT EXISTS ":"") + "favorite_track_list" + " (" +
				          "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				          + "favorite_id" + " TEXT, "
				          + "favorite_title" + " TEXT, "
				          + "favorite_subtitle" + " TEXT, "
					  + "favorite_thumb_img_url" + " TEXT, "
					  + "favorite_explicit" + " INTEGER, "
					  + "favorite_latest_update_date" + " " + "TEXT" + ", "
					  + " UNIQUE(" + "favorite_id" + ") ON CONFLICT IGNORE" + ")";
		db.execSQL(query);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onOpen(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (int version = oldVersion + 1; version <= newVersion; version++) {
			switch (version) {
			// Upgrading through version 72 recreates the table.
			case 72:
				dropTable(db, true);
				onDrop(db, true);
				break;
			default:
			}
		}
	}

        @Override
        public void onPostCreate(SQLiteDatabase db) {
	}

	@Override
	public String getTableName() {
		return "favorite_track_list";
	}

    @Override
    public String getQueryTableName() {
        return "favorite_track_list";
    }


        @Override
        public boolean isAvailable() {
                return true;
        }

    @Override
    public Uri [] getNotifyUris(OperationType operationType) {
        return watchedUris;
    }

    @Override
    public void	reload()	{
	    deleteAllRows();
    }

	/**
	 * Casts the model to FavoriteList, so any other type throws ClassCastException. For example,
	 * id O'Neil gives favorite_id = 'O''Neil', and a null id becomes the text 'null'.
	 */
	@Override
	public String getWhereClause(Object list) {
		// Single quotes are doubled so the id stays inside the SQL literal.
		return "favorite_id" + " = '" + String.valueOf(((FavoriteList) list).getId()).replace("'", "''") + "'";
	}

	@Override
	public void notifyChanged() {
		notifyUris(getNotifyUris(OperationType.NONE));
	}


	@Override
	public int deleteFavorites( List<String> idList) {
		int deletedRows = 0;
		SQLiteDatabase db = DaoMaster.getInstance().getDatabase();
		try {
			db.beginTransaction();

			for (String id : idList)	{
				// delete returns the number of rows it removed, never negative, so each id the
				// loop reaches adds one to deletedRows.
				final long count	= db.delete("favorite_track_list", "favorite_id = ?", new String[] { id });
				if ( count >= 0 )	{
					deletedRows++;
				}
			}
			// Skipped when a delete throws, in which case endTransaction rolls back the whole
			// batch. An empty list commits nothing and returns 0 without notifying.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		MLog.debug(tag, "deleteInfoNotInMediaData", deletedRows + " items are deleted");
		if ( deletedRows > 0 )	{
			notifyUris(getNotifyUris(OperationType.DELETE));
		}
		return deletedRows;
	}

}
