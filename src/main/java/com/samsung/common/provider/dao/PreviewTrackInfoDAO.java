/*
 * Keeps preview entries per station, track and bitrate in the preview_track table, which is also
 * read directly because there is no view. toContentValues and fromCursor move PreviewInfo fields
 * to and from a row. whereClause identifies a row by its three-part key for model-based
 * operations, and removePreview and exists work on the same key passed as separate arguments.
 * getNotifyUris returns null for every operation.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.service.prefetch.PreviewInfo;

public class PreviewTrackInfoDAO extends BaseDAO {
	private static PreviewTrackInfoDAO instance = new PreviewTrackInfoDAO();

	@Override
	protected ContentValues toContentValues(Object object) {
		return toContentValues((PreviewInfo) object);
	}

	@Override
	public String getWhereClause(Object object) {
		return whereClause((PreviewInfo) object);
	}
	
	public static PreviewTrackInfoDAO getInstance()
	{
		return instance;
	}

	/**
	 *  创建表
	 */
	@Override
	public void onDrop(SQLiteDatabase db, boolean not_exists) {
		String template = "CREATE TABLE ";
		if(not_exists) template += "IF NOT EXISTS ";

		// The foreign keys cascade deletes from track and station rows to their previews. SQLite
		// enforces them only when foreign key support is turned on for the connection. The unique
		// key on station, track and bitrate makes a repeated insert get ignored.
		template += "preview_track"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT"
				+", station_id TEXT"
				+", track_id TEXT"
				+", bitrate INTEGER"
				+", path TEXT"
				+", start_time INTEGER"
				+", start_time_byte INTEGER"
				+", length INTEGER"
				+", length_byte INTEGER"
				+", FOREIGN KEY(track_id) REFERENCES track(";
		template += 		"track_id)";
		template += "  ON DELETE CASCADE";

		template += ",FOREIGN KEY(station_id) REFERENCES station(";
		template += 		"station_id)";
		template += "  ON DELETE CASCADE";
		

		template += ",UNIQUE(station_id, track_id, bitrate) ON CONFLICT IGNORE);";
		
		db.execSQL(template);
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
	}

	@Override
	public String getTableName() {
		return "preview_track";
	}

	@Override
	public String getQueryTableName() {
		return "preview_track";
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
	
	@Override
	public Uri[] getNotifyUris(OperationType op) {
		return null;
	}

	protected ContentValues toContentValues(PreviewInfo item) {
		ContentValues cv = new ContentValues();
		cv.put("station_id", item.getStationId());
		cv.put("track_id", item.getTrackId());
		cv.put("path", item.getPath());
		cv.put("bitrate", item.getBitrate());
		cv.put("start_time", item.getStartOffset());
		cv.put("start_time_byte", item.getEndOffset());
		cv.put("length", item.getFileSize());
		cv.put("length_byte", item.getDuration());
		return cv;
	}
	
	public String whereClause(PreviewInfo item) {
		String ret = null;
		if(item == null) return ret;
		
		// The ids are written as escaped literals, while bitrate is written as a bare number.
		ret = "station_id="+sqlString(item.getStationId())+" AND track_id="+sqlString(item.getTrackId())+" AND bitrate="+item.getBitrate(); 
		
		return ret;
	}

	@Override
	protected int getBatchOverhead() {
		return 2;
	}
	
	@Override
	protected PreviewInfo fromCursor(Cursor c) {
		String stationId = c.getString(c.getColumnIndex("station_id"));
		String trackId = c.getString(c.getColumnIndex("track_id"));
		String path = c.getString(c.getColumnIndex("path"));
		long bitrate = c.getLong(c.getColumnIndex("bitrate"));
		long startTime = c.getLong(c.getColumnIndex("start_time"));
		long startTimeByte = c.getLong(c.getColumnIndex("start_time_byte"));
		long length = c.getLong(c.getColumnIndex("length"));
		long lengthByte = c.getLong(c.getColumnIndex("length_byte"));
		
		// path is not an argument of create, so it is set afterwards.
		PreviewInfo ret = PreviewInfo.create(stationId, trackId, startTime, startTimeByte, length, lengthByte, bitrate);
		ret.setPath(path);
		return ret;
	}
	
	public boolean removePreview(String stationId, String trackId, long bitrate) {
		boolean deleted = false;
		// Returns true when at least one matching row was deleted.
		String where = "station_id="+sqlString(stationId)+" AND track_id="+sqlString(trackId)+" AND bitrate="+bitrate;
		int count = deleteWhere(where);
		if(count>0)
		{
			deleted = true;
		}
		return deleted;
	}

	public boolean exists(String stationId, String trackId, long bitrate) {
		// Uses bound arguments instead of escaped literals, with bitrate passed as its decimal
		// string. A null cursor counts as not found.
		Cursor c = queryColumns(new String[] { "_id" }, "station_id=? AND track_id=? AND bitrate=?",
				new String[] { stationId, trackId, String.valueOf(bitrate) }, null);
		boolean found = c != null && c.getCount() > 0;
		if (c != null) {
			c.close();
		}
		return found;
	}

	/**
	 * Because of String.valueOf, a null value becomes the quoted text null rather than SQL NULL.
	 */
	private static String sqlString(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
