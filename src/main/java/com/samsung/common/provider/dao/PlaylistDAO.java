/*
 * Stores the user's playlists in the playlist table and reads them through playlist_view, which
 * adds, per playlist, a track count and a thumbnail taken from playlist_track_view. Rows are
 * unique by playlist id with ON CONFLICT REPLACE, so writing an id again replaces the old row. A
 * trigger created in onOpen deletes a playlist's rows in playlist_track whenever the playlist row
 * is deleted. updateDisplayOrder writes list positions inside one transaction and sends one change
 * notification. fromCursor and getWhereClause return null.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.model.playlist.Playlist;
import com.samsung.common.provider.RadioMediaStore;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDAO extends BaseDAO<Playlist> {

	public static PlaylistDAO instance = new PlaylistDAO();
	private static final Uri[] playlistUris = { RadioMediaStore.Playlist.getContentUri() };

	public static PlaylistDAO getInstance() {
		return instance;
	}

	private PlaylistDAO() {
		notifyChange("com.samsung.common.provider", RadioMediaStore.Playlist.getTableName());
	}

	@Override
	public void onDrop(SQLiteDatabase db, boolean isUpgrade) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ");
		sb.append((isUpgrade) ? "IF NOT EXISTS " : "");
		sb.append("playlist").append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append("playlist_id").append(" TEXT,");
		sb.append("playlist_title").append(" TEXT, ");
		sb.append("regist_date").append(" TEXT,");
		sb.append("update_date").append(" TEXT,");
		sb.append("display_order").append(" INTEGER, ");
		sb.append("type").append(" INTEGER, ");
		sb.append("track_count").append(" TEXT, ");
		sb.append("thumbnail_img_url").append(" TEXT, ");
		sb.append("UNIQUE(");
		sb.append("playlist_id");
		// REPLACE removes the stored row with the same playlist_id before inserting, so the new
		// row gets a new _id.
		sb.append(") ON CONFLICT REPLACE ) ");
		db.execSQL(sb.toString());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer query = new StringBuffer();
		query.append("CREATE VIEW ");
		query.append("playlist_view");
		query.append(" AS SELECT ");
		query.append("P._id").append(", ");
		query.append("P.playlist_id").append(", ");
		query.append("P.playlist_title").append(", ");
		query.append("P.regist_date").append(", ");
		query.append("P.update_date").append(", ");
		query.append("P.display_order").append(", ");
		query.append("P.type").append(", ");
		query.append("P.track_count").append(", ");
		// The thumbnail shown comes from the grouped track rows, not from the playlist's own
		// thumbnail_img_url column.
		query.append("PT.thumbnail_img_url").append(", ");
		query.append("PT.count");
		query.append(" FROM ").append("playlist AS P");
		query.append(" LEFT JOIN ");
		query.append(" (SELECT playlist_id , ");
		query.append("count(*) as count, thumbnail_img_url ");
		query.append("FROM ");
		// count(*) counts each playlist's rows in playlist_track_view. thumbnail_img_url is a bare
		// column in an aggregate, so SQLite takes it from one row of the group, after an inner
		// ordering by regist_date_long. The LEFT JOIN leaves count and thumbnail NULL for a
		// playlist with no track rows.
		query.append("(SELECT * FROM playlist_track_view ORDER BY regist_date_long"
				+ " ASC ) ");
		query.append("GROUP BY playlist_id) AS PT ");
		query.append("ON ");
		query.append("P.playlist_id = ");
		query.append("PT.playlist_id");

		db.execSQL(query.toString());
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// Fires once per deleted playlist row and removes its tracks, so deleteByIds also clears
		// playlist_track; IF NOT EXISTS lets this run on every open without failing.
		String sql = "CREATE TRIGGER IF NOT EXISTS tr_delete_playlist "
				+ "AFTER DELETE ON " + getTableName() + " " + "FOR EACH ROW " + "BEGIN "
				+ " DELETE FROM playlist_track"
				+ " WHERE playlist_id = old.playlist_id"
				+ "; END;";

		db.execSQL(sql);
	}

	@Override
	public void onPostCreate(SQLiteDatabase db) {
		// Drops the trigger by the same name onOpen creates it under.
		db.execSQL("DROP TRIGGER IF EXISTS tr_delete_playlist");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		for (int version = oldVer + 1; version <= newVer; version++) {
			switch (version) {
			case 72:
				// At version 72 the table is dropped and rebuilt through onDrop with IF NOT
				// EXISTS, so every stored playlist is lost.
				dropTable(db,true);
				onDrop(db, true);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public String getTableName() {
		return "playlist";
	}

	
	@Override
	public String getQueryTableName() {
		return "playlist_view";
	}

	@Override
	public Uri[] getNotifyUris(OperationType op) {
		return playlistUris;
	}

	@Override
	protected ContentValues toContentValues(Playlist item) {
		// Needs a non-null item; each field maps to the column of the same meaning.
		ContentValues values = new ContentValues();
		values.put("playlist_id", item.getPlaylistId());
		values.put("playlist_title", item.getPlaylistTitle());
		values.put("regist_date", item.getRegistDate());
		values.put("update_date", item.getUpdateDate());
		values.put("display_order", item.getOrder());
		values.put("type", item.getType());
		values.put("track_count", item.getTrackCount());
		values.put("thumbnail_img_url", item.getImageUrl());
		return values;
	}

	@Override
	protected Playlist fromCursor(Cursor c) {
		return null;
	}

	@Override
	public String getWhereClause(Playlist object) {
		return null;
	}

	/**
	 * List position becomes display_order, so ["b", "a"] gives b 0 and a 1. An id with no row
	 * counts nothing, and the notification goes out only if at least one row changed.
	 */
	public void updateDisplayOrder(ArrayList<String> indexList) {
		int updateCount = 0;
		try {
			DaoMaster.getInstance().beginTransaction();

			int listIndex = 0;

			for (String id : indexList) {
				ContentValues values = new ContentValues();
				values.put("display_order", listIndex++);

				StringBuffer sb = new StringBuffer();
				sb.append("playlist_id");
				sb.append(" = ");
				sb.append(quote(id));

				int count = updateWhereArgs(values, sb.toString(), null, false);
				if (count > 0) {
					updateCount++;
				}
			}

			// Reached only when no update threw; an exception skips it before endTransaction runs
			// in finally.
			DaoMaster.getInstance().setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DaoMaster.getInstance().endTransaction();
		}

		if (updateCount > 0) {
			notifyUris(getNotifyUris(OperationType.UPDATE));
		}

	}

	public int updateTitle(String playlistId, String newTitle) {
		ContentValues values = new ContentValues();
		values.put("playlist_title", newTitle);
		StringBuffer sb = new StringBuffer();
		sb.append("playlist_id");
		sb.append(" = " + quote(playlistId));
		// Returns the number of rows updated, 0 when the id is not stored.
		return updateWhere(values, sb.toString());
	}

	public int deleteByIds(List<String> ids) {
		return deleteWhere("playlist_id in (" + quoteAndJoin(ids) + ")");
	}

	/**
	 * Quotes and comma-joins the ids, e.g. ["a", "b"] becomes 'a', 'b'.
	 */
	private String quoteAndJoin(List<String> rawIds) {
		StringBuffer sb = new StringBuffer();
		int index = 0;
		for (String spot : rawIds) {
			if (index != 0) {
				sb.append(", ");
			}
			sb.append(quote(spot));
			index++;
		}
		return sb.toString();
	}

	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public void resetDatabase(SQLiteDatabase db, int resetLevel) {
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

}
