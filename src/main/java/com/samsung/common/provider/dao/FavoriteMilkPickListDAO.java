/*
 * Holds favorite milk-pick entries in a SQLite table with at most one row per favorite_id, served
 * by one shared instance. Table creation lives in onDrop, which onUpgrade calls again after
 * dropTable whenever the upgrade path includes version 72. deleteFavorites deletes by id in a
 * single transaction on DaoMaster's database. If it counted anything, it notifies the one content
 * URI that getNotifyUris gives for every operation type, the same one notifyChanged sends. reload
 * removes all rows through deleteAllRows.
 */
package com.samsung.common.provider.dao;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.model.favorite.FavoriteList;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

import java.util.List;

public class FavoriteMilkPickListDAO extends AbsFavoriteListDAO {
                        private static final Uri[] watchedUris = { RadioMediaStore.FavoriteMilkPickListInfos.getContentUri()
	};

	public static FavoriteMilkPickListDAO instance = new FavoriteMilkPickListDAO();

	public static FavoriteMilkPickListDAO	getInstance()	{
		return instance;
	}

	private FavoriteMilkPickListDAO()	{
		notifyChange("com.samsung.common.provider", RadioMediaStore.FavoriteMilkPickListInfos.getTableName());
	}

	@Override
	public void onDrop(SQLiteDatabase db, boolean preserveData) {
		// IF NOT EXISTS is added only when preserveData is true; without it, execSQL throws if the
		// table already exists. ON CONFLICT IGNORE on the UNIQUE favorite_id turns a duplicate
		// insert into a silent no-op.
		String query = "CREATE TABLE " + (preserveData == true ? "IF NOT EXISTS ":"") + "favorite_milkpick_list" + " (" +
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
		return "favorite_milkpick_list";
	}

    @Override
    public String getQueryTableName() {
        return "favorite_milkpick_list";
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

	@Override
	public String getWhereClause(Object list) {
		return null;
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
				// delete reports a row count, which is never negative, so each id reached adds
				// one: two ids give 2.
				final long count	= db.delete("favorite_milkpick_list", "favorite_id = ?", new String[] { id });
				if ( count >= 0 )	{
					deletedRows++;
				}
			}
			// If any delete throws, this is skipped and endTransaction rolls all of them back. A
			// null idList fails in the loop the same way, and 0 is returned with no notification.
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
