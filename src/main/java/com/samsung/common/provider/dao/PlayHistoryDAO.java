/*
 * Keeps a capped log of played tracks in the play_history table and reads it back through
 * play_history_view, which left-joins one station row and any my_station row on the station id.
 * toContentValues turns a PlayHistory into a row and fromCursor rebuilds one by column name.
 * getPlayHistoryForSync collects entries played before the stored sign-in time, and
 * deleteOldestTrack trims the table back to the 500 newest rows. updateVerifyTrack groups entries
 * by their seed-usable and purchasable values and writes one batch per distinct value. It then
 * copies each track's premium-only flag into the track table through TrackDAO.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.model.PlayHistory;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.DateTimeUtil;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class PlayHistoryDAO extends BaseDAO<PlayHistory> {
	/**
	 * Eagerly built single instance; the private constructor means getInstance is the only way in.
	 */
	private static PlayHistoryDAO instance = new PlayHistoryDAO();
	/**
	 * The same single content URI is returned by getNotifyUris for every operation type.
	 */
	private static final Uri[] playHistoryUris = { RadioMediaStore.PlayHistoryTracks.getContentUri() };

	public static PlayHistoryDAO getInstance() {
		return instance;
	}

	private PlayHistoryDAO() {
		notifyChange("com.samsung.common.provider", RadioMediaStore.PlayHistoryTracks.getTableName());
	}

	@Override
	public void onDrop(SQLiteDatabase db, boolean isUpgrade) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ");
		// On the upgrade path IF NOT EXISTS keeps an existing table from making the statement
		// fail.
		sb.append((isUpgrade) ? "IF NOT EXISTS " : "");
		sb.append("play_history").append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append("playhistory_track_id").append(" TEXT, ");
		sb.append("playhistory_track_title").append(" TEXT,");
		sb.append("playhistory_play_length").append(" INT,");
		sb.append("playhistory_station_id").append(" TEXT, ");
		sb.append("playhistory_station_name").append(" TEXT, ");
		sb.append("playhistory_station_type").append(" TEXT, ");
		sb.append("playhistory_station_ordinal").append(" INTEGER, ");
		sb.append("playhistory_artist_id").append(" TEXT, ");
		sb.append("playhistory_artist_name").append(" TEXT, ");
		sb.append("playhistory_artists").append(" TEXT, ");
		sb.append("playhistory_date").append(" INTEGER,");
		sb.append("playhistory_date_text").append(" TEXT, ");
		sb.append("playhistory_explicit").append(" INTEGER DEFAULT 0, ");
		sb.append("playhistory_purchasable").append(" TEXT DEFAULT '0', ");
		sb.append("playhistory_seed_usable").append(" TEXT DEFAULT '0', ");
		sb.append("playhistory_image_url").append(" TEXT, ");

		// Uniqueness is on the millisecond date plus track id, and ON CONFLICT IGNORE silently
		// skips a second insert of the same event, so the first stored row wins.
		sb.append("UNIQUE( ");
		sb.append("playhistory_date").append(", ");
		sb.append("playhistory_track_id").append(" )");
		sb.append(" on conflict ignore ");
		sb.append(" )");

		db.execSQL(sb.toString());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer query = new StringBuffer();
		query.append("CREATE VIEW ");
		query.append("play_history_view");
		query.append(" AS SELECT ");
		// P.* exposes every history column, which is what fromCursor reads, with the joined
		// station columns added after them.
		query.append("P.*, ");
		query.append("S.station_id").append(", ");
		query.append("S.station_ordinal").append(", ");
		query.append("S.station_station_name").append(", ");
		query.append("S.genre_is_visible").append(", ");
		query.append("S.genre_type").append(", ");
		query.append("M.mystation_station_id").append(", ");
		query.append("M.mystation_type");

		query.append(" FROM ").append("play_history AS P");
		query.append(" LEFT JOIN ");
		query.append("(SELECT * FROM ").append("all_station_view");
		// Grouping by station_id gives at most one station row per id, so a history row is not
		// repeated when all_station_view lists a station more than once.
		query.append(" GROUP BY station_id) AS S ");
		query.append("ON ");
		query.append("P.playhistory_station_id=");
		query.append("S.station_id").append(" ");
		query.append("LEFT JOIN ");
		query.append("my_station AS M ");
		query.append("ON ");
		query.append("P.playhistory_station_id=");
		query.append("M.mystation_station_id");

		db.execSQL(query.toString());
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		// Walks each version after oldVer up to newVer, so a single call applies every
		// intermediate step; only version 72 has one.
		for (int version = oldVer + 1; version <= newVer; version++) {
			String sql = null;
			switch (version) {
			case 72:
				try {
					// With an account name present, the old history is cleared before the column
					// is added.
					if (MilkUtils.getSamsungAccountName() != null) { 
						db.execSQL("DELETE FROM play_history");
					}

					sql = "ALTER TABLE play_history ADD COLUMN playhistory_image_url TEXT";	

				} catch (Exception e) {
					e.printStackTrace();
					// The catch sets the same ALTER, so the column is still added if the account
					// lookup or the DELETE throws.
					sql = "ALTER TABLE play_history ADD COLUMN playhistory_image_url TEXT";					
				}

				break;
			default:
				break;
			}
			if (sql != null) {
				MLog.info("PlayHistoryDAO", "updateTable", "updating version(" + version+ ") is applied. ");
				MLog.info("PlayHistoryDAO", "updateTable", "sql :" + sql);
				// A failing ALTER, for instance when the column already exists, is printed and
				// ignored, and the loop goes on.
				try {
					db.execSQL(sql);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onPostCreate(SQLiteDatabase db) {
	}

	/**
	 * Keeps the 500 rows with the latest playhistory_date and deletes the rest; with 520 rows, 20
	 * are deleted and true is returned, and with 500 or fewer it returns false.
	 */
	public boolean deleteOldestTrack() {
		boolean isSuccess = false;
		int count = 0;
		StringBuffer where = new StringBuffer();
		where.append("_id NOT IN ");
		where.append("(SELECT _id");
		where.append(" FROM " + this.getTableName());
		where.append(" ORDER BY playhistory_date DESC ");
		where.append("LIMIT 500)");

		count = this.deleteWhere(where.toString());
		MLog.info("PlayHistoryDAO", "deleteOldestTrack", count + " items are deleted");
		isSuccess = count > 0;
		return isSuccess;
	}

	/**
	 * Queries the view straight from the DaoMaster database; the caller owns the returned cursor
	 * and must close it.
	 */
	public Cursor queryView(String[] projection, String where, String[] args, String orderBy) {
		DaoMaster master = DaoMaster.getInstance();
		SQLiteDatabase db = master.getDatabase();
		return db.query("play_history_view", projection, where, args, null, null, orderBy);
	}

	public ArrayList<PlayHistory> getPlayHistoryForSync() {
		ArrayList<PlayHistory> list = new ArrayList<PlayHistory>();

		Cursor c = null;
		// Date stamps are parsed as UTC in this pattern; a stamp that fails to parse throws into
		// the outer catch, which ends the scan and returns what was collected so far.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			String sort = "playhistory_date DESC ";
			// Newest first, so the 500-row cap below keeps the most recent entries.
			c = queryOrdered(null, sort);
			if (c != null && c.moveToFirst()) {
				// The loop stops when the cursor reaches position 500, so at most rows 0 to 499
				// are examined, whether or not they are added.
				do {
					PlayHistory history = fromCursor(c);
					if (history != null) {
						long date = format.parse(history.getDateStamp()).getTime();
						// Read from preferences with default 0; with that default no entry dated
						// after 1970 passes the test below.
						long signInDate = Pref.getLong("com.samsung.common.account.sign_in_from", 0);
						// only entries played before the sign-in time are synced
						if (date >= signInDate) {
							// do nothing
						} else {
							list.add(history);
						}

						// Logs the running total once per row read, not once per add.
						MLog.info("PlayHistoryDAO", "getPlayHistoryForSync", "Added tracks : " + list.size());
					}
				} while (c.moveToNext() && c.getPosition() < 500);

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	@Override
	public String getTableName() {
		return "play_history";
	}

	@Override
	public Uri[] getNotifyUris(OperationType op) {
		return playHistoryUris;
	}

	@Override
	public ContentValues toContentValues(PlayHistory item) {
		// A null item yields empty values; a non-null item must have a non-null track.
		ContentValues values = new ContentValues();
		if (item != null) {
			values.put("playhistory_track_id", item.getTrack().getTrackId());
			values.put("playhistory_track_title", item.getTrack().getTrackTitle());

			Station station = item.getStation();
			// Station columns are set only when a station is present.
			if (station != null) {
				values.put("playhistory_station_id", station.getStationId());
				values.put("playhistory_station_name", station.getStationName());
				values.put("playhistory_station_type", station.getStationType());
				values.put("playhistory_station_ordinal", station.getStationOrdinal());
			}

			// Artist JSON is put only when present, so a missing value leaves the column unset.
			if (item.getTrack().getArtistJson() != null) { 
				values.put("playhistory_artists", item.getTrack().getArtistJson());
			}
			values.put("playhistory_artist_id", item.getTrack().getArtistIds());
			values.put("playhistory_artist_name", item.getTrack().getArtistNames());
			values.put("playhistory_date_text", item.getDateStamp());
			// The raw stamp goes in the text column and its UTC millis in the date column; the
			// millis take part in the unique key and in date ordering.
			values.put("playhistory_date", DateTimeUtil.parseToUtcMillis(item.getDateStamp()));
			values.put("playhistory_play_length", item.getPlayLength());
			values.put("playhistory_explicit", item.getTrack().getExplicit());
			values.put("playhistory_purchasable", item.getTrack().getIsPurhchasable());
			values.put("playhistory_seed_usable", item.getTrack().getSeedUsable());
			values.put("playhistory_image_url", item.getTrack().getImageUrl());
		}
		return values;
	}

	
	/**
	 * Builds one map per flag column keyed by flag value, so each distinct value costs one grouped
	 * update; e.g. seed-usable values "1", "1", "0" make two groups. The returned total is halved
	 * because rows are counted once per column pass.
	 */
	public int updateVerifyTrack(Collection<PlayHistory> playHistoryList) {
		
		HashMap<String, Collection<PlayHistory>> seedUsableMap = new HashMap<String, Collection<PlayHistory>>();
		HashMap<String, Collection<PlayHistory>> purchasableMap = new HashMap<String, Collection<PlayHistory>>();
		ArrayList<Track> premiumTrack = new ArrayList<Track>();
		for (PlayHistory phItem : playHistoryList) {
			String seedUsable = phItem.getTrack().getSeedUsable();
			if (seedUsable != null) { 
				String key = seedUsable;
				Collection<PlayHistory> items = seedUsableMap.get(key);
				if (items == null) { 
					items = new ArrayList<PlayHistory>();
					seedUsableMap.put(key, items);
				}
				// The contains check keeps one entry from joining its group twice when the
				// collection holds it more than once.
				if (!items.contains(phItem)) {
					items.add(phItem);
				}
			}

			String purchasable = phItem.getTrack().getIsPurhchasable();
			if (purchasable != null) {
				String key = purchasable;
				Collection<PlayHistory> items = purchasableMap.get(key);
				if (items == null) {
					items = new ArrayList<PlayHistory>();
					purchasableMap.put(key, items);
				}
				if (!items.contains(phItem)) {
					items.add(phItem);
				}
			}
			// Every entry's track is added here, including those whose flags were null.
			premiumTrack.add(phItem.getTrack());
		}

		// Matches on track id only, so every history row of that track, whatever its date or
		// station, takes the new value.
		IWhereClauseGenerator<PlayHistory> whereClauseGenerator = new IWhereClauseGenerator<PlayHistory>() {
			@Override
			public String generate(PlayHistory item) {
				StringBuffer sb = new StringBuffer();
				sb.append("playhistory_track_id").append("=");
				sb.append(quote(item.getTrack().getTrackId()));
				return sb.toString();
			}
		};
		int count = 0;
		if (seedUsableMap.size() > 0) {
			count += updateGroups("playhistory_seed_usable", seedUsableMap.entrySet().iterator(), whereClauseGenerator);
		}
		if (purchasableMap.size() > 0) {
			
			count += updateGroups("playhistory_purchasable", purchasableMap.entrySet().iterator(), whereClauseGenerator);
		}

		MLog.error("PlayHistoryDAO", "updateVerifyTrack", "premiumTrack.size : " + premiumTrack.size());
		if (premiumTrack.size() > 0) { 
			updatePremiumOnlyTracks(premiumTrack);
		}
		return count / 2;
	}

	/**
	 * For each distinct value, builds one ContentValues holding that value and hands the whole
	 * group with the where generator to updateAllWhere, summing the counts it returns.
	 */
	private int updateGroups(String column, Iterator<Map.Entry<String, Collection<PlayHistory>>> iterator,
			IWhereClauseGenerator<PlayHistory> whereClauseGenerator) {
		int count = 0;
		while (iterator.hasNext()) {
			Map.Entry<String, Collection<PlayHistory>> pairs = iterator.next();
			String updateString = pairs.getKey();
			Collection<PlayHistory> items = pairs.getValue();
			ContentValues values = new ContentValues();
			values.put(column, updateString);

			count += this.updateAllWhere(values, items, whereClauseGenerator);

		}
		return count;
	}

	private void updatePremiumOnlyTracks(ArrayList<Track> premiumTracks) {
		for (Track track : premiumTracks) {
			ContentValues values = new ContentValues();
			values.put("track_preminum_only_yn", track.getPremiumOnlyYn());
			// One update per track against the track table, matched by track id.
			TrackDAO.getInstance().updateWhereArgs(values, "track_id" + "=" + quote(track.getTrackId()), null, true);
		}
	}

	private static String quote(Object value) {
		// String.valueOf turns null into the text "null", and sqlEscapeString wraps the value in
		// single quotes with inner quotes doubled.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	protected PlayHistory fromCursor(Cursor c) {
		// Columns are looked up by name, so any cursor over the table or the view works. Image
		// URL, explicit flag and millisecond date are not read back.
		int playLength = c.getInt(c.getColumnIndex("playhistory_play_length"));
		String dateStamp = c.getString(c.getColumnIndex("playhistory_date_text"));

		String trackId = c.getString(c.getColumnIndex("playhistory_track_id"));
		String trackTitle = c.getString(c.getColumnIndex("playhistory_track_title"));
		String artistId = c.getString(c.getColumnIndex("playhistory_artist_id"));
		String artistName = c.getString(c.getColumnIndex("playhistory_artist_name"));
		String artistJson = c.getString(c.getColumnIndex("playhistory_artists"));
		String stationId = c.getString(c.getColumnIndex("playhistory_station_id"));
		String stationName = c.getString(c.getColumnIndex("playhistory_station_name"));
		String stationType = c.getString(c.getColumnIndex("playhistory_station_type"));
		String isPurchasable = c.getString(c.getColumnIndex("playhistory_purchasable"));
		String seedUsable = c.getString(c.getColumnIndex("playhistory_seed_usable"));

		int stationOrdinal = c.getInt(c.getColumnIndex("playhistory_station_ordinal"));
		// The station is always built, even from null station columns.
		Station station = Station.createSimpleStationObject(stationId, stationType, stationName, stationOrdinal);
		
		return PlayHistory.createPlayEvent(playLength, dateStamp,
				Track.createTrackObject(trackId, stationId, trackTitle, artistId, artistName, artistJson, dateStamp, isPurchasable, seedUsable), station);
	}

	/**
	 * Matches one event by station id, track id and date text.
	 */
	public String getWhereClause(PlayHistory playHistory) {
		StringBuffer sb = new StringBuffer();
		sb.append("playhistory_station_id").append("=");
		sb.append(quote(playHistory.getStationId()));
		sb.append(" AND ");
		sb.append("playhistory_track_id").append("=");
		sb.append(quote(playHistory.getTrackId()));
		sb.append(" AND ");
		sb.append("playhistory_date_text").append("=");
		sb.append(quote(playHistory.getDateStamp()));

		return sb.toString();
	}

	@Override
	protected int getBatchOverhead() {
		return 2;
	}

	@Override
	public void resetDatabase(SQLiteDatabase db, int resetLevel) {
		MLog.error("PlayHistoryDAO", "resetDatabase", "resetLevel : " + resetLevel);
		switch (resetLevel) {
		case 1:
		case 2:
			// Delete all data.
			this.deleteAllRows();
			break;
		default:
			super.resetDatabase(db, resetLevel);
			break;
		}
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public String getQueryTableName() {
		// Returns the joined view, while getTableName names the table.
		return "play_history_view";
	}
}
