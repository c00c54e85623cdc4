/*
 * Keeps per-station tuning values in the fine_tune table, one row per station_id, through one
 * private shared instance. FineTuneInfo objects become rows through toValues and come back through
 * readFineTuneInfo. insertModel funnels through insertInfo to BaseDAO's insert. query2 reads the
 * table directly from DaoMaster's database, and getWhereClause matches a row by its quoted station
 * id. getNotifyUris returns the single fine_tune content URI for every operation type.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.model.FineTuneInfo;
import com.samsung.common.provider.RadioMediaStore;

public class FineTuneInfoDAO extends BaseDAO {

    private static final Uri[] watchedUris = { RadioMediaStore.FineTuneInfos.getContentUri() };

	private static FineTuneInfoDAO instance = new FineTuneInfoDAO();

	private FineTuneInfoDAO()	{
	}

	public static FineTuneInfoDAO getInstance() {
		return instance;
	}

	@Override
	public void onDrop(SQLiteDatabase db, boolean preserveData) {
		// popular, new and favorite are TEXT and default to 50, and boost_count defaults to 0,
		// when an insert omits them. ON DELETE CASCADE removes a station's row when that station
		// is deleted, which SQLite does only with foreign key enforcement on. A repeated
		// station_id insert is ignored.
		final String query = "CREATE TABLE " + (preserveData == true ? "IF NOT EXISTS ":"") + "fine_tune" + " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
                                                "station_id" + " TEXT, "+
                                                "popular" + " TEXT DEFAULT " + "50" + ", "+
                                                "new" + " TEXT DEFAULT " + "50" + ", "+
                                                "favorite" + " TEXT DEFAULT " + "50" + ", "+
                                                "boost_count" + " INTEGER DEFAULT " + "0" + ", "+
                                                " FOREIGN KEY(station_id) REFERENCES station(station_id) ON DELETE CASCADE," + " UNIQUE(" + "station_id" + ") ON CONFLICT IGNORE" +
                                                ")";
		db.execSQL(query);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

    @Override
    public void onPostCreate(SQLiteDatabase db) {
    }

	@Override
	public void onOpen(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (int version = oldVersion + 1; version <= newVersion; version++) {
		}
	}

	@Override
	public String getTableName() {
		return "fine_tune";
	}

    @Override
    public String getQueryTableName() {
        return "fine_tune";
    }

	@Override
	protected ContentValues toContentValues(Object model) {
		return toValues((FineTuneInfo)model);
	}

	@Override
	protected Object fromCursor(Cursor c) {
		return readFineTuneInfo(c);
	}

	public Cursor query2(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final SQLiteDatabase db = DaoMaster.getInstance().getDatabase();
		// The projection is not passed on: null columns returns every column of fine_tune, with no
		// grouping or having.
		return db.query("fine_tune", null, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public long insertModel(Object model, boolean notify) {
		return insertInfo((FineTuneInfo) model, notify);
	}
	/**
	 * FineTuneInfo를 insert한다.
	 */
	public long insertInfo(FineTuneInfo info,boolean notify) {
		// super is needed here: calling insertModel would dispatch back to the override above and
		// recurse without end.
		return super.insertModel(info, notify);
	}


	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public Uri[] getNotifyUris(OperationType operationType) {
	    return watchedUris;
	}


	/**
	 * FineTuneInfo를 insert할 ContentValues 객체를 생성해 리턴한다.
	 */
	protected ContentValues toValues(FineTuneInfo info) {
		ContentValues values = new ContentValues();
        values.put("station_id",info.getStationId());
        values.put("popular",info.getPopular());
        values.put("new",info.getNew());
        values.put("favorite",info.getFavorite());
        values.put("boost_count",info.getCountForBoost());
		return values;
	}

	/**
	 * FineTuneInfo cursor에서 FineTuneInfo 객체를 리턴한다.
	 */
	protected FineTuneInfo readFineTuneInfo(Cursor c) {
      	// popular, new and favorite are read as strings to match their TEXT columns, and
      	// boost_count is read as an int.
      	return FineTuneInfo.createFineTuneInfo(
    		c.getString(c.getColumnIndex("station_id")),
    		c.getString(c.getColumnIndex("popular")),
    		c.getString(c.getColumnIndex("new")),
    		c.getString(c.getColumnIndex("favorite")),
    		c.getInt(c.getColumnIndex("boost_count"))
      	);
	}

	/**
	 * For example, station id ab'c gives station_id='ab''c', and a null id gives
	 * station_id='null'.
	 */
	public String getFineTuneWhereClause(FineTuneInfo model) {
		// Single quotes are doubled so the id stays inside the SQL literal.
		return "station_id"+"='"+String.valueOf(model.getStationId()).replace("'", "''")+"'";
	}

	@Override
	public String getWhereClause(Object model) {
		return getFineTuneWhereClause((FineTuneInfo)model);
	}
}
