/*
 * Stores one row per favorite type, with its update date, in the favorite table through one shared
 * instance. toContentValues and fromCursor are the BaseDAO overrides that convert between Favorite
 * objects and rows. The first casts the model and calls favoriteToValues; the second hands the
 * cursor to Favorite's own factory. onDrop creates the table, and onUpgrade runs it again after
 * dropTable when an upgrade passes version 72.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.model.favorite.Favorite;
import com.samsung.common.provider.RadioMediaStore;

public class FavoriteDAO extends BaseDAO {
    private static final Uri[] watchedUris = { RadioMediaStore.FavoriteInfos.getContentUri()

	};

	public static FavoriteDAO instance = new FavoriteDAO();

	public static FavoriteDAO getInstance() {
		return instance;
	}

	private FavoriteDAO() {
		notifyChange("com.samsung.common.provider", RadioMediaStore.FavoriteInfos.getTableName());
	}

	@Override
	public void onDrop(SQLiteDatabase db, boolean preserveData) {
		// When preserveData is true, IF NOT EXISTS keeps an existing table. With UNIQUE on
		// favorite_type and ON CONFLICT IGNORE, SQLite skips a second insert of the same type, and
		// the first row stays.
		String query = "CREATE TABLE " + (preserveData == true ? "IF NOT EXISTS " : "") + "favorite" + " ("
				+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "favorite_type" + " TEXT, "
		 		+ "favorite_type_update_date" + " " + "TEXT" + ", "
			        + " UNIQUE(" + "favorite_type" + ") ON CONFLICT IGNORE" + ")";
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
		// Each version above oldVersion through newVersion is checked, so only upgrades whose
		// range includes 72 recreate the table.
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
		return "favorite";
	}

	@Override
	public String getQueryTableName() {
		return "favorite";
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public Uri[] getNotifyUris(OperationType operationType) {
	    return watchedUris;
	}

	@Override
	protected ContentValues toContentValues(Object model) {
		// Any model that is not a Favorite raises ClassCastException here.
		return 	favoriteToValues((Favorite) model);
        }

	@Override
	protected Object fromCursor(Cursor c) {
		return 		readFavorite(c);
        }

	/**
	 * Favorite 정보를 insert할 ContentValues 객체를 생성해 리턴한다.
	 */
	protected ContentValues favoriteToValues(Favorite favorite) {
		// _id is left out, so SQLite assigns it through AUTOINCREMENT.
		ContentValues values = new ContentValues();
		values.put("favorite_type", favorite.getType());
		values.put("favorite_type_update_date", favorite.getLatestUpdateDate());
		return values;
	}

	/**
	 * Favorite cursor에서 Favorite 객체를 리턴한다.
	 */
	protected Favorite readFavorite(Cursor c) {
		return Favorite.createFavoriteObjectFromFavoriteDAOCursor(c);
	}

	public String getFavoriteWhereClause(Favorite model) {
		return null;
	}

	@Override
	public String getWhereClause(Object model) {
	    return getFavoriteWhereClause((Favorite)model);
	}

}
