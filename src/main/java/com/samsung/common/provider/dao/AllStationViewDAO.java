/*
 * Reads stations through the SQLite view all_station_view, which combines my-station rows and
 * other station rows and flags whether each current track has lyrics. onCreate defines the view.
 * getStation reads the first matching row through BaseDAO's findFirstWhere, and queryStations
 * queries the view directly on the database held by DaoMaster. Rows become Station objects through
 * Station.createStationFromCursor. Only one instance is ever created, eagerly, and it is reached
 * through getInstance.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.model.Station;
import com.samsung.common.util.MLog;

/**
 * 스테이션으로 사용되는 정보를 갖고 있는 테이블에 대한 DAO 클래스<br>
 */
public class AllStationViewDAO extends BaseDAO {
    public static final String TAG = AllStationViewDAO.class.getSimpleName();
    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static AllStationViewDAO INSTANCE = new AllStationViewDAO();

    @Override
    public ContentValues toContentValues(Object object) {
        return stationToContentValues((Station) object);
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        return stationFromCursor(cursor);
    }

    @Override
    public String getWhereClause(Object object) {
        return stationWhereClause((Station) object);
    }

    public static AllStationViewDAO getInstance() {
        return INSTANCE;
    }

    private AllStationViewDAO() {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The first half takes rows from mystation_view and marks them with is_mystation 1,
        // genre_ordinal -1 and station_sub_type '2' for type '01' or '0' otherwise. The second
        // half takes rows from station_view and marks them with is_mystation 0, sub type '1' and
        // mystation_ordinal 2147483647, so they sort after my stations when ordered ascending on
        // that column. The second half skips type '02', and skips type '05' only when its genre id
        // is '2147483647'. In both halves, has_lyrics is 1 only when the left join finds a
        // non-null lyrics_lyrics for the current track.
        db.execSQL("CREATE VIEW all_station_view AS SELECT M._id, M.station_id, M.station_station_name, M.station_type, M.station_ordinal, M.station_genre_id, M.genre_name, M.genre_display_name, M.genre_is_visible, -1 as genre_ordinal, M.genre_type, M.genre_last_udate_time, M.genre_is_prefethced, M.station_track_id, M.track_type, M.track_track_title, M.track_artist_id, M.track_artist_name, M.track_album_id, M.track_album_title, M.track_coverart_url, M.stationtrack_sequencenumber, M.track_seed_usable, M.track_is_explicit, M.station_prevtrack_id, M.station_nexttrack_id, M.mystation_ordinal, M.station_description, M.station_update_date, M.station_is_turned, M.station_tag, M.station_staying_time, M.station_is_hidden, M.station_is_audioAdYn, M.station_is_videoAdYn, M.station_is_imageAdYn, 0 as station_track_count, 1 as is_mystation, CASE station_type WHEN '01' THEN '2' ELSE '0' END AS station_sub_type, CASE WHEN L.lyrics_lyrics IS NULL THEN 0 ELSE 1 END AS has_lyrics FROM mystation_view AS M LEFT OUTER JOIN lyrics AS L ON M.station_track_id=L.lyrics_track_id UNION ALL SELECT S._id, S.station_id, S.station_station_name, S.station_type, S.station_ordinal, S.station_genre_id, S.genre_name, S.genre_display_name, S.genre_is_visible, S.genre_ordinal, S.genre_type, S.genre_last_udate_time, S.genre_is_prefethced, S.station_track_id, S.track_type, S.track_track_title, S.track_artist_id, S.track_artist_name, S.track_album_id, S.track_album_title, S.track_coverart_url, S.stationtrack_sequencenumber, S.track_seed_usable, S.track_is_explicit, S.station_prevtrack_id, S.station_nexttrack_id, 2147483647 AS mystation_ordinal, S.station_description, S.station_update_date, S.station_is_turned, S.station_tag, S.station_staying_time, S.station_is_hidden, S.station_is_audioAdYn, S.station_is_videoAdYn, S.station_is_imageAdYn, 0 as station_track_count, 0 as is_mystation, '1' AS station_sub_type, CASE WHEN L.lyrics_lyrics IS NULL THEN 0 ELSE 1 END AS has_lyrics FROM station_view AS S LEFT OUTER JOIN lyrics AS L ON S.station_track_id=L.lyrics_track_id WHERE station_type!='02' AND (S.station_type!='05' OR S.station_genre_id!='2147483647');");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The same station id can appear in both halves of the view, so isMyStation chooses the half
     * through is_mystation. The order argument is not used.
     */
    public Station getStation(String stationId, boolean isMyStation, String order) {
        if (stationId == null) {
            MLog.error(TAG, "getStation", "stationId is null");
            return null;
        }
        String whereClause = null;
        if (isMyStation) {
            // sqlEscapeString quotes the id, so the id is compared as an SQL string literal.
            whereClause = "station_id=" + DatabaseUtils.sqlEscapeString(stationId) + " AND is_mystation = 1";
        } else {
            whereClause = "station_id=" + DatabaseUtils.sqlEscapeString(stationId) + " AND is_mystation != 1";
        }
        // Returns null when stationId is null; otherwise the result is the first row
        // findFirstWhere matches.
        return (Station) findFirstWhere(whereClause);
    }

    protected Station stationFromCursor(Cursor cursor) {
        return Station.createStationFromCursor(cursor);
    }

    @Override
    public void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Do nothing, for this case it is a view.
    }

    @Override
    public void onDrop(SQLiteDatabase db, boolean flag) {
    }

    @Override
    public String getQueryTableName() {
        return getTableName();
    }

    /**
     * Passes null for groupBy and having, so only the caller's selection, its arguments and
     * sortOrder shape the query.
     */
    public Cursor queryStations(String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return DaoMaster.getInstance().getDatabase()
                .query(getQueryTableName(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public void onPostCreate(SQLiteDatabase db) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }

	@Override
	public String getTableName() {
        // Both queryStations and BaseDAO helpers reach the view through this name, by way of
        // getQueryTableName.
        return "all_station_view";
	}

	@Override
	public Uri[] getNotifyUris(OperationType operation) {
		return null;
	}

	public ContentValues stationToContentValues(Station station) {
		return null;
	}

	public String stationWhereClause(Station station) {
		return null;
	}

	@Override
	public boolean isAvailable() {
		return false;
	}
}
