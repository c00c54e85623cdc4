/*
 * Records prefetch entries per station, track and bitrate in prefetch_info, and reads them through
 * prefetch_info_view, which joins station data from all_station_view. toContentValues writes rows
 * from a PrefetchInfo, and fromCursor rebuilds one; fromCursor needs view-only columns such as
 * is_current_track and genre_is_visible. last_access_time, in epoch seconds, drives eviction:
 * touch refreshes it and deleteStale removes old entries that are neither current nor offline.
 * Model-based updates and deletes match rows with whereClause on track, station and bitrate.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.service.crypto.CryptoFactory;
import com.samsung.common.service.prefetch.PrefetchInfo;
import com.samsung.common.util.MLog;

public class PrefetchInfoDAO extends BaseDAO {
	private static PrefetchInfoDAO instance = new PrefetchInfoDAO();
	
	
	/**
	 * Because the unique key includes is_offline_track, the same station, track and bitrate can
	 * hold one offline and one non-offline row; further duplicates are ignored. last_access_time
	 * defaults to the insert time in epoch seconds, and encrypt_type defaults to the INVALID
	 * algorithm type.
	 */
	private static final String tableDefinition = " (_id INTEGER PRIMARY KEY AUTOINCREMENT"
			+ ", station_id TEXT"
			+ ", track_id TEXT"
			+ ", prefetch_path TEXT"
			+ ", prefetch_start_time INTEGER"
			+ ", prefetch_start_byte_offset INTEGER"
			+ ", prefetch_len INTEGER"
			+ ", prefetch_len_bytes INTEGER"
			+ ", prefetch_next_chunk_offset INTEGER"
			+ ", is_full_prefetched INTEGER"
			+ ", bitrate INTEGER"
			+ ", is_offline_track INTEGER DEFAULT 0"
			+ ", encrypt_type INTEGER DEFAULT "+CryptoFactory.Algorithm.INVALID.getType()
			+ ",last_access_time INTEGER DEFAULT (strftime('%s','now'))"
			+ ", UNIQUE(station_id, track_id, bitrate, is_offline_track) ON CONFLICT IGNORE);";

	@Override
	public ContentValues toContentValues(Object o) {
		return toContentValues((PrefetchInfo) o);
	}

	@Override
	public String getWhereClause(Object o) {
		return whereClause((PrefetchInfo) o);
	}

	public static PrefetchInfoDAO getInstance()
	{
		return instance;
	}

	private PrefetchInfoDAO() {}
			
	public PrefetchInfo findPrefetchInfo(String stationId, String trackId, long bitrate)
	{
		// Bitrate is compared as a quoted literal, which SQLite converts through the column's
		// INTEGER affinity. The clause does not check is_offline_track, so the first match may be
		// either the offline or the non-offline row.
		String where = "track_id=" + sqlString(trackId) + " AND station_id="+sqlString(stationId)+" AND bitrate='"+bitrate+"'";
		PrefetchInfo ret = (PrefetchInfo) findFirstWhere(where);
		return ret;
	}

	/**
	 *  数据库表名称
	 */
	@Override
	public String getTableName() {
		return "prefetch_info";
	}

	/**
	 *  创建表
	 */
	@Override
	public void onDrop(SQLiteDatabase db, boolean not_exists) {
		String template = "CREATE TABLE ";
		if(not_exists) template += "IF NOT EXISTS ";

		template += "prefetch_info"
				+ tableDefinition;

		db.execSQL(template);
	}
	
	/**
	 *  创建视图
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String viewTemplate;
		// is_current_track is 1 when the station's current track id equals this row's track id, 0
		// when it differs, and NULL when no station row matched the LEFT OUTER JOIN.
		viewTemplate = "CREATE VIEW prefetch_info_view AS "
			+"SELECT "
			+	" P._id"
			+	", S.station_station_name"
			+	", S.station_ordinal"
			+	", S.track_type"
			+	", S.genre_is_visible"
			+	", S.station_staying_time"
			+	", station_track_id=P.track_id AS is_current_track"
			+	", P.*"
			+" FROM "
			+	"prefetch_info AS P "
			+" LEFT OUTER JOIN "
			+	"all_station_view"
			+" AS S "
			+" ON P.station_id=S.station_id";
		
		db.execSQL(viewTemplate);
	}
	
	@Override
	public void onPostCreate(SQLiteDatabase db) {

	}

	/**
	 *  当检测到数据库需要升级时，执行此操作
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (int i = oldVersion + 1; i <= newVersion; i++) {
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {

	}

	/**
	 * 
	 * function: delete old entries by seconds
	 * 
	 * @param seconds
	 * @return count of entries deleted
	 */
	public int deleteStale(int seconds)
	{
		// Ids are selected from the view because the filters need view columns. With seconds =
		// 3600, rows last accessed more than an hour ago are removed, but only if they are not the
		// current track, not offline, and of track type 0 or null. Rows with no matching station
		// have a NULL is_current_track and are therefore never removed here.
		String where = "_id IN (SELECT _id FROM "+getQueryTableName()+" WHERE is_current_track = 0 AND (is_offline_track=0 OR is_offline_track is null) AND (track_type=0 OR track_type is null) AND last_access_time < ("+currentTimeSeconds()+"-"+seconds+"))";
		
		int deleted = deleteWhere(where);
		
		return deleted;
	}
	
	public int deleteModEntries() {
		// Removes every entry whose station id is the literal MOD.
		String where = "_id IN (SELECT _id FROM " + getQueryTableName() + " WHERE station_id = 'MOD')";
		int deleted = deleteWhere(where);
		return deleted;
	}

	
	public int deleteByTrack(String stationId, String trackId, long bitrate) {
		// Builds a PrefetchInfo holding only the key, so deleteModel can match the row by station,
		// track and bitrate.
		PrefetchInfo prefetch = PrefetchInfo.createInfo(stationId, trackId, bitrate);
		int deleted = deleteModel(prefetch);
		return deleted;
	}

	public boolean touch(PrefetchInfo prefetchInfo)
	{
		boolean ret = false;
		if(prefetchInfo == null)
		{
			MLog.error(tag, "touchPrefetchInfo", "model null!");
		}
		else
		{
			ContentValues values = new ContentValues();
			// Setting last_access_time to the current second keeps the entry out of deleteStale's
			// age filter.
			values.put("last_access_time", currentTimeSeconds());
			int updated = updateByModel(values, prefetchInfo); 
			ret = updated > 0;
		}
		
		return ret;
	}

	public long getTotalLenBytes(String stationId)
	{
		return sumWhere("prefetch_len_bytes", stationId);
	}

	@Override
	public Uri[] getNotifyUris(OperationType op) {
		return null;
	}
	
	public ContentValues toContentValues(PrefetchInfo item) {
		ContentValues cv = new ContentValues();
		cv.put("station_id", item.getStationId());
		cv.put("track_id", item.getTrackId());
		cv.put("prefetch_path", item.getUrl());
		cv.put("prefetch_start_time", item.getStart());
		cv.put("prefetch_start_byte_offset", item.getStartBytes());
		cv.put("prefetch_len", item.getLen());
		cv.put("prefetch_len_bytes", item.getLenBytes());
		cv.put("is_full_prefetched", item.isCached());
		cv.put("bitrate", item.getBitrate());
		cv.put("encrypt_type", item.getAlgorithm().getType());
		cv.put("prefetch_next_chunk_offset", item.getOffset());
		// If the item has no creation time, it is set to now on the item itself before being
		// written as last_access_time. is_offline_track is never written here, so new rows take
		// its default of 0.
		if(item.getCreated() <= 0) item.setCreated(currentTimeSeconds());
		cv.put("last_access_time", item.getCreated());
		return cv;
	}
	
	/**
	 *  返回where子句
	 */
	public String whereClause(PrefetchInfo track)
	{
		String ret = null;
		
		if(track != null)
		{
			// Returns null for a null item. Null ids become the quoted text null through
			// sqlString.
			ret = "track_id=" + sqlString(track.getTrackId()) + " AND station_id="+sqlString(track.getStationId())+" AND bitrate='"+track.getBitrate()+"'";
		}
		
		return ret;
	}

	private static String sqlString(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	protected int getBatchOverhead() {
		return 3;
	}

	/**
	 *  是否可用
	 */
	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	protected PrefetchInfo fromCursor(Cursor c) {
		// The cursor must come from the view, because is_current_track, genre_is_visible and
		// track_type exist only there.
		PrefetchInfo item = null;
		String stationId = c.getString(c.getColumnIndex("station_id"));
		String trackId = c.getString(c.getColumnIndex("track_id"));
		String url = c.getString(c.getColumnIndex("prefetch_path"));
		long start = c.getLong(c.getColumnIndex("prefetch_start_time"));
		long startBytes = c.getLong(c.getColumnIndex("prefetch_start_byte_offset"));
		long len = c.getLong(c.getColumnIndex("prefetch_len"));
		long lenBytes = c.getLong(c.getColumnIndex("prefetch_len_bytes"));
		boolean isCached = c.getInt(c.getColumnIndex("is_full_prefetched"))!=0;
		long bitrate = c.getLong(c.getColumnIndex("bitrate"));
		long created = c.getLong(c.getColumnIndex("last_access_time"));
		boolean isReady = c.getInt(c.getColumnIndex("is_current_track"))==1;
		int encryptType = c.getInt(c.getColumnIndex("encrypt_type"));
		boolean isGenreVisible = c.getInt(c.getColumnIndex("genre_is_visible"))==1;
		long nextChunkOffset = c.getLong(c.getColumnIndex("prefetch_next_chunk_offset"));
		// A non-positive next-chunk offset falls back to lenBytes: a stored 0 with lenBytes 500000
		// gives an offset of 500000.
		if(nextChunkOffset <= 0) nextChunkOffset = lenBytes;
		String trackType = c.getString(c.getColumnIndex("track_type"));
		
		item = PrefetchInfo.createInfoFull(stationId, trackId, url, start, startBytes, len, lenBytes, bitrate, trackType);
		if(null != item) {
			item.setCached(isCached);
			item.setCreated(created);
			// Expires is set to the row's age in seconds: a row created 400 seconds ago gives 400.
			item.setExpires(currentTimeSeconds()-created);
			item.setReady(isReady);
			item.setAlgorithm(CryptoFactory.Algorithm.getAlgorithm(encryptType));
			item.setGenreVisible(isGenreVisible);
			item.setOffset(nextChunkOffset);
			item.setTrackType(trackType);
		}
		return item;
	}

	@Override
	public String getQueryTableName() {
		return "prefetch_info_view";
	}

}
