/*
 * Stores genres in the SQLite table "genre" and maps them to Genre objects: toContentValues turns
 * a Genre into column values and readGenre builds one back from a cursor row, while most lookups
 * and updates are keyed on an escaped genre_id. Visibility, the prefetched flag and the ordinal
 * are changed through column updates by id or by genre type, and genres of type "2" get special
 * handling: they are stored visible, are left out of visibility counts and always take the last
 * ordinal. onDrop holds the table schema, onUpgrade adds columns per version and resetDatabase
 * removes hidden genres. Callers share one instance reached through getInstance.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.samsung.common.model.Genre;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.provider.resolver.GenreResolver;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GenreDAO extends BaseDAO<Genre> {
	private static final String TAG = GenreDAO.class.getSimpleName();

	/**
	 * Created eagerly when the class loads, so getInstance returns this object without taking its
	 * null branch.
	 */
	private static GenreDAO instance = new GenreDAO();

	public static GenreDAO getInstance() {
		if (instance == null) {
			instance = new GenreDAO();
		}

		return instance;
	}

	@Override
	public String getTableName() {
		return "genre";
	}

	@Override
	public String getQueryTableName() {
		return "genre";
	}

	@Override
	public long insertModel(Genre genre, boolean replaceOnConflict) {
		// The display name is overwritten with the genre name before every insert, so a display
		// name set earlier on the object never reaches the row.
		genre.setGenreDisplayName(genre.getGenreName());
		return super.insertModel(genre, replaceOnConflict);
	}

	@Override
	protected Genre fromCursor(Cursor c) {
		return readGenre(c);
	}

	/**
	 * The same two URIs are returned for every operation type, so any genre change also notifies
	 * the station list URI.
	 */
	private static final Uri[] uris = new Uri[] { RadioMediaStore.Genres.getContentUri(), RadioMediaStore.AllStations.getOnlyStationsUri() };

	@Override
	public Uri[] getNotifyUris(OperationType operation) {
		return uris;
	}

	private GenreDAO() {
		notifyChange("com.samsung.common.provider", RadioMediaStore.Genres.getTableName());
	}

	@Override
	public ContentValues toContentValues(Genre item) {
		ContentValues values = new ContentValues();
		values.put("genre_id", item.getGenreId());

		if ("2".equals(item.getGenreType()))	// genres of type "2" are always stored as visible
			values.put("genre_is_visible", 1);
		else
			values.put("genre_is_visible", item.getVisible());

		values.put("genre_name", item.getGenreName());
		values.put("genre_display_name", item.getGenreDisplayName());
		values.put("genre_last_udate_time", item.getLastUpdateTime());
		values.put("genre_type", item.getGenreType());
		values.put("genre_is_hidden", item.isHiddenGenre());

		// Hidden genres are written as already prefetched (1); for other genres the column is not
		// put at all, so an insert gets the schema default 0 and an update leaves the stored value
		// unchanged.
		if (item.isHiddenGenre())
			values.put("genre_is_prefethced", 1);

		return values;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	/**
	 * A null where clause updates every row; the result is true when at least one row changed and
	 * false when the table is empty.
	 */
	public boolean setAllPrefetched(int isPrefetched) {
		ContentValues values = new ContentValues();
		values.put("genre_is_prefethced", isPrefetched);

		int count = updateWhere(values, (String) null);

		if (count > 0)
			return true;
		else
			return false;
	}

	public boolean setPrefetched(String genreId, int isPrefetched) {
		ContentValues values = new ContentValues();
		values.put("genre_is_prefethced", isPrefetched);

		// String.valueOf turns a null id into the text "null", which is then escaped and matched
		// like any other id.
		int count = updateWhere(values, "genre_id" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(genreId)));
		if (count > 0)
			return true;
		else
			return false;
	}

	/**
	 * Only id, name, type, visibility, update time and the hidden flag are read back;
	 * genre_display_name, genre_ordinal and genre_is_prefethced stay unset on the returned Genre.
	 */
	protected Genre readGenre(Cursor c) {
		Genre item = Genre
			.createGenre(c.getString(c.getColumnIndex("genre_id")),
				c.getString(c.getColumnIndex("genre_name")),
				c.getString(c.getColumnIndex("genre_type")));

		item.setVisible(c.getInt(c.getColumnIndex("genre_is_visible")));
		item.setLastUpdateTime(c.getString(c.getColumnIndex("genre_last_udate_time")));
		// Any stored value other than 1, including 0 or 2, reads as not hidden.
		item.setHiddenGenre(c.getInt(c.getColumnIndex("genre_is_hidden")) == 1 ? true : false);
		return item;
	}

	@Override
	public String getWhereClause(Genre model) {
		String where = null;
		// A null model is logged and gives a null where clause rather than an exception.
		if (model == null) {
			MLog.error(TAG, "generateWhereClauseFromModel", "model null");
		}
		else {
			where = "genre_id" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(model.getGenreId()));
		}

		return where;
	}

	@Override
	public void onDrop(SQLiteDatabase db, boolean ifExists) {
		// Despite its name this method creates the table; with ifExists the IF NOT EXISTS form
		// lets it run on an existing table without error. genre_ordinal defaults to
		// Integer.MAX_VALUE so rows never given an ordinal hold the largest int, and
		// UNIQUE(genre_id) ON CONFLICT IGNORE makes an insert with an existing genre_id leave the
		// old row and add nothing.
		db.execSQL("CREATE TABLE " + (ifExists ? "IF NOT EXISTS " : "") + "genre (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
		           + "genre_id TEXT NOT NULL, " + "genre_name TEXT, " + "genre_display_name TEXT, "
		           + "genre_ordinal INTEGER DEFAULT " + Integer.MAX_VALUE + "," + "genre_is_visible INTEGER DEFAULT "
		           + "1" + "," + "genre_last_udate_time TEXT, " + "genre_type TEXT, " + "genre_is_prefethced INTEGER DEFAULT "
		           + "0" + ", " + "genre_is_hidden INTEGER DEFAULT " + "0" + "," + "UNIQUE("
		           + "genre_id" + ") ON CONFLICT IGNORE" + ");");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onOpen(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql;
		// Every version step after oldVersion up to newVersion is visited; only 65 has SQL, so for
		// example 64 to 70 runs the ALTER once and 65 to 70 runs nothing.
		for (int version = oldVersion + 1; version <= newVersion; version++) {
			sql = null;

			switch (version) {
			case 65:
				sql = "ALTER TABLE genre ADD COLUMN " + "genre_is_hidden" + " INTEGER DEFAULT " + "0";
				break;
			}
			if (sql != null) {
				MLog.info(TAG, "updateTable", "updating version(" + version + ") is applied. ");
				MLog.debug(TAG, "updateTable", "sql - " + sql);
				try {
					db.execSQL(sql);
				}
				catch (Exception e) {
					MLog.debug(TAG, "updateTable", "error while updating. e - " + e.toString());
				}
			}
		}

	}

	@Override
	public void onPostCreate(SQLiteDatabase db) {
	}

	@Override
	public void resetDatabase(SQLiteDatabase db, int releaseType) {
		switch (releaseType) {
		// Type 1 first resets visibility by genre type and then deletes hidden genres; type 2 only
		// deletes hidden genres; any other type goes to the base reset.
		case 1:
			setDefaultVisibility(true);
			deleteWhere("genre_is_hidden" + "!= " + "0");
			break;

		case 2:
			deleteWhere("genre_is_hidden" + "!= " + "0");
			break;

		default:
			super.resetDatabase(db, releaseType);
			break;
		}
	}

	/**
	 * With isFetchAll, type "1" genres are hidden and genres of null, "2" or "3" type are shown,
	 * leaving any other type untouched; without it every typed genre except type 2 is hidden.
	 */
	public void setDefaultVisibility(boolean isFetchAll) {
		ContentValues values = new ContentValues();
		if (isFetchAll) {

			values.put("genre_is_visible", 0);
			updateWhere(values, "genre_type" + " = '" + "1" + "'");

			// Putting the same key again replaces the 0 in the reused values, so the second update
			// writes 1.
			values.put("genre_is_visible", 1);
			updateWhere(values, "genre_type" + " is null OR " + "genre_type" + " = '" +
				"2" + "' OR " + "genre_type" + " = '" + "3" + "'");
		}
		else {
			values.put("genre_is_visible", 0);
			updateWhere(values, "genre_type" + " not null AND " + "genre_type" + " != " + "2");
		}
	}

	public ArrayList<Genre> getAllGenres() {
		// Genres whose type is null are left out of the list.
		return loadList("genre_type" + " not null", new ArrayList<Genre>());
	}

	public String getGenreNameById(String genreId) {
		Cursor cursor = null;
		MLog.debug(TAG, "getGenreId", "genre name : " + genreId);

		try {
			// The id is bound as a query argument; the first matching row's name is returned, and
			// no match or any exception gives null.
			cursor = DaoMaster.getInstance().getDatabase().query(getTableName(),
				new String[] { "genre_name" }, "genre_id" + " = ? ",
				new String[] { genreId }, null, null, null);

			String genreName = null;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					genreName = cursor.getString(cursor.getColumnIndex("genre_name"));
				}
			}

			return genreName;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	public String getGenreIdByName(String genreName) {
		Cursor cursor = null;
		MLog.debug(TAG, "getGenreId", "genre name : " + genreName);

		try {
			// genre_name has no unique constraint, so when names repeat the id of whichever row
			// the cursor yields first is returned.
			cursor = DaoMaster.getInstance().getDatabase().query(getTableName(),
				new String[] { "genre_id" }, "genre_name" + " = ? ",
				new String[] { genreName }, null, null, null);

			String genreId = null;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					genreId = cursor.getString(cursor.getColumnIndex("genre_id"));
				}
			}

			return genreId;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	public boolean hasGenre(String genreId) {
		return countWhere("genre_id" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(genreId))) > 0;
	}

	public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return DaoMaster.getInstance().getDatabase()
			.query(getTableName(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	public int countById(String id) {
		int cnt = 0;

		try {
			// GenreResolver.genreVisibleQuery is run with the id bound to its first parameter and
			// its single long result is cast to int; SQLiteDoneException, thrown when the query
			// yields no row, leaves the count at 0.
			SQLiteStatement statement = DaoMaster.getInstance().getDatabase().compileStatement(GenreResolver.genreVisibleQuery);
			statement.bindString(1, id);

			cnt = (int)statement.simpleQueryForLong();
		}
		catch (SQLiteDoneException e) {
			e.printStackTrace();
		}

		return cnt;
	}

	public int deleteById(String id) {
		return deleteWhere("genre_id" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(id)));
	}

	public int updateVisible(String id, int isVisible) {
		ContentValues values = new ContentValues();
		values.put("genre_is_visible", isVisible);
		int count = updateWhere(values, "genre_id" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(id)));

		return count;
	}

	public Collection<String> getVisibleGenreIds() {
		Collection<String> fetchedGenreIds;
		Cursor cursor = null;
		fetchedGenreIds = new ArrayList<String>();

		try {
			// Selects typed genres other than type 2 that are marked visible, the same condition
			// setVisibleGenres uses for its limit.
			cursor = DaoMaster.getInstance().getDatabase().query(getTableName(),
				new String[] { "genre_id" },
				"genre_type" + " not null AND " +
					"genre_type" + " != " + "2" + " AND " +
					"genre_is_visible" + " = 1",
				null, null, null, null);

			// A null cursor returns null, while a query with no matches returns an empty list, so
			// callers see two different empty results.
			if (cursor == null) {
				MLog.error(TAG, "getVisibleGenres", "cursor is null");
				return null;
			}

			while (cursor.moveToNext())
				fetchedGenreIds.add(cursor.getString(0));
		}
		finally {
			if (cursor != null)
				cursor.close();
		}

		return fetchedGenreIds;
	}

	public void setVisibleGenres(List<String> genreIds) {
		// A null or empty list returns without changing any row, so it cannot be used to hide all
		// genres.
		if (genreIds == null || genreIds.size() == 0) {
			return;
		}

		ContentValues values = new ContentValues();
		values.put("genre_is_visible", 0);

		// Each id is escaped and joined with commas, for example ids a and b become 'a','b' for
		// the IN lists below.
		StringBuffer genreBuffer = new StringBuffer("");
		genreBuffer.append(DatabaseUtils.sqlEscapeString(String.valueOf(genreIds.get(0))));
		for (int i = 1; i < genreIds.size(); i++) {
			genreBuffer.append(",").append(DatabaseUtils.sqlEscapeString(String.valueOf(genreIds.get(i))));
		}

		MLog.info(TAG, "setGenreVisibility", "genre - " + genreBuffer.toString());
		// Typed genres other than type 2 that are not in the list are hidden first, then every
		// listed id is shown, so afterwards visibility matches the list before the limit is
		// applied.
		updateWhereArgs(values, "genre_id" + " NOT IN (" + genreBuffer.toString() + ") AND " +
			"genre_type" + " not null AND " + "genre_type" + " != " + "2", null, true);

		values = new ContentValues();
		values.put("genre_is_visible", 1);
		updateWhere(values, "genre_id" + " IN (" + genreBuffer.toString() + ")");

		// The limit counts only typed genres other than type 2, so visible type 2 genres do not
		// use up any of the nine places.
		final int MAX_VISIBLE_GENRE = 9;

		// hide genres from the end of the list until no more than MAX_VISIBLE_GENRE remain visible
		for (int i = genreIds.size() - 1; countWhere("genre_type" + " not null AND " + "genre_type" + " != " + "2" + " AND " + "genre_is_visible" + " = 1") > MAX_VISIBLE_GENRE
			&& i >= 0; i--) {
			// For example 12 listed genres, all typed and not type 2, leave 12 visible; the loop
			// hides the last three, at indexes 11, 10 and 9, and stops at 9. A listed id whose row
			// is type 2 or missing is still set hidden here but does not lower the count.
			updateVisible(genreIds.get(i), 0);
		}
	}

	public void deleteUnusedGenres() {
		// Deletes genres whose id appears in no station row's station_genre_id. Under SQL NOT IN
		// rules, if any station has a NULL station_genre_id the test is never true and no genre is
		// deleted.
		execRawSql("DELETE FROM " + getTableName() + " WHERE " + "genre_id" +
			" NOT IN (SELECT " + "station_genre_id" + " FROM " + "station" + " GROUP BY " + "station_genre_id" + ")");
	}

	public int updateOrdinals(ArrayList<Genre> genreList) {
		int updateCount = 0;
		if (genreList == null || genreList.size() == 0) {
			MLog.error(TAG, "updateGenreOrdinals", "genre null or size 0");
		}
		else {

			try {
				DaoMaster.getInstance().beginTransaction();

				// Ordinals follow list position starting at 1, so the third genre gets 3, all
				// inside one transaction.
				for (int i = 0; i < genreList.size(); i++) {
					Genre genre = genreList.get(i);
					long count = GenreDAO.getInstance().updateOrdinal(genre.getGenreId(), genre.getGenreType(), i + 1);

					// updateWhere returns a row count that is never negative, so this counts every
					// genre processed, including ids that matched no row.
					if (count >= 0) {
						updateCount++;
					}
				}

				DaoMaster.getInstance().setTransactionSuccessful();
			}
			finally {
				DaoMaster.getInstance().endTransaction();
			}
		}

		return updateCount;

	}

	public int updateOrdinal(String genreId, String genreType, int ordinal) {
		// Type "2" genres always get Integer.MAX_VALUE, so a type 2 genre at list position 1 is
		// still stored with the largest int.
		if (genreType != null && genreType.equals("2")) {
			ordinal = Integer.MAX_VALUE;
		}

		ContentValues values = new ContentValues();
		values.put("genre_ordinal", ordinal);

		return updateWhere(values, "genre_id" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(genreId)));
	}

}
