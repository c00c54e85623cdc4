/*
 * Keeps a SQLite table of favorite artist entries, one row per favorite_id, through one shared
 * instance. onDrop creates the table, and onUpgrade runs it again after dropTable when an upgrade
 * passes version 72. deleteFavorites removes rows by id in one transaction on DaoMaster's
 * database. Afterwards it notifies the single content URI that getNotifyUris returns for every
 * operation type. reload empties the table with deleteAllRows.
 */
package com.samsung.common.provider.dao;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.model.favorite.FavoriteList;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

import java.util.List;

public class FavoriteArtistListDAO extends AbsFavoriteListDAO {
                        private static final Uri[] watchedUris = { RadioMediaStore.FavoriteArtistListInfos.getContentUri()
	};

	public static FavoriteArtistListDAO instance = new FavoriteArtistListDAO();

	public static FavoriteArtistListDAO	getInstance()	{
		return instance;
	}

	private FavoriteArtistListDAO()	{
		notifyChange("com.samsung.common.provider", RadioMediaStore.FavoriteArtistListInfos.getTableName());
	}

	@Override
	public void onDrop(SQLiteDatabase db, boolean preserveData) {
		// When preserveData is true, IF NOT EXISTS keeps an existing table. The UNIQUE constraint
		// with ON CONFLICT IGNORE makes SQLite skip any insert whose favorite_id is already
		// stored.
		String query = "CREATE TABLE " + (preserveData == true ? "IF NOT EXISTS ":"") + "favorite_artist_list" + " (" +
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
		// Visits each version above oldVersion up to newVersion, so an upgrade from 70 to 75 hits
		// case 72 once, and one from 72 to 75 never does.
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
		return "favorite_artist_list";
	}

    @Override
    public String getQueryTableName() {
        return "favorite_artist_list";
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
				// The id is bound as an argument, so it needs no quoting. delete returns a row
				// count, which is never negative, so each id the loop reaches adds one: three ids
				// give deletedRows 3.
				final long count	= db.delete("favorite_artist_list", "favorite_id = ?", new String[] { id });
				if ( count >= 0 )	{
					deletedRows++;
				}
			}
			// If a delete throws, this call is skipped and endTransaction rolls back every delete
			// made in this call. A null idList also throws in the loop, so the method returns 0
			// and sends no notification.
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
