/*
 * Stores each playlist's tracks in the playlist_track table and reads them back through
 * playlist_track_view, which adds local-file and purchase data. onDrop creates the table, onCreate
 * creates the view, and onUpgrade rebuilds the table. Every write goes through toContentValues,
 * which derives a display order when none is given and converts the GMT registration text to epoch
 * milliseconds. insertTracks and updateDisplayOrder each run their row operations inside one
 * DaoMaster transaction and send a single notification afterwards. removeTracks deletes rows by
 * playlist and sequence ids, using SQL literals quoted by sqlString.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.model.playlist.PlaylistTrack;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * PLAYLIST表关联类
 */
public class PlaylistTrackDAO extends BaseDAO {

    /**
     * The single shared instance returned by getInstance. The constructor is private, so this is
     * the only instance created in this class.
     */
    public static PlaylistTrackDAO instance = new PlaylistTrackDAO();
    /**
     * Both the track URI and the playlist URI are returned for every operation type, so observers
     * of playlists also hear about track inserts and reorders.
     */
    private static final Uri[] NOTIFY_URIS = {RadioMediaStore.PlaylistTrack.getContentUri(), RadioMediaStore.Playlist.getContentUri()};

    @Override
    protected ContentValues toContentValues(Object o) {
        return toContentValues((PlaylistTrack) o);
    }

    @Override
    public String getWhereClause(Object o) {
        return whereClause((PlaylistTrack) o);
    }

    public static PlaylistTrackDAO getInstance() {
        return instance;
    }

    /**
     * Passes the provider authority and the track table name to BaseDAO.notifyChange when the
     * singleton is built.
     */
    private PlaylistTrackDAO() {
        notifyChange("com.samsung.common.provider", RadioMediaStore.PlaylistTrack.getTableName());
    }

    /**
     * 数据库表名称
     */
    @Override
    public String getTableName() {
        return "playlist_track";
    }

    /**
     * 数据库视图名称
     */
    @Override
    public String getQueryTableName() {
        return "playlist_track_view";
    }

    /**
     * 创建表
     */
    @Override
    public void onDrop(SQLiteDatabase db, boolean not_exists) {
        // Despite its name, this method creates the table. When not_exists is true it adds IF NOT
        // EXISTS, so calling it on an existing table does nothing instead of failing.
        String template = "CREATE TABLE ";
        if (not_exists)
            template += "IF NOT EXISTS ";

        // The UNIQUE constraint over track_id, track_seq_id and playlist_id uses ON CONFLICT
        // IGNORE, so inserting the same triple again silently skips the row. The same track can
        // still appear twice in a playlist if the sequence ids differ.
        template += "playlist_track"
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", playlist_id TEXT,track_seq_id INTEGER, track_id TEXT,track_title TEXT,track_type TEXT"
                + ", explicit INTEGER" + ", display_order INTEGER"
                + ", regist_date TEXT"
                + ", regist_date_long INTEGER"
                + ", display_artist TEXT" + ", thumbnail_img_url TEXT"
                + ", " + " UNIQUE(" + "track_id"
                + ", " + "track_seq_id" + ", " + "playlist_id"
                + ") ON CONFLICT IGNORE ) ";

        db.execSQL(template);
    }

    /**
     * 创建视图
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String viewTemplate;
        // The local_music subquery is grouped by media_track_id, so at most one local row joins
        // each playlist track. An empty thumbnail_img_url is replaced by an album-art content URI
        // built from the local album id. is_valid is '0' only for track_type '3' rows with no
        // matching local_music row; every other row gets '1'. mod_track_id is the purchased_track
        // id whose either local extension column equals the track id.
        viewTemplate = "CREATE VIEW playlist_track_view AS SELECT "
                + "PT._id"
                + ", PT.playlist_id"
                + ", PT.track_seq_id"
                + ", PT.track_id"
                + ", PT.track_title"
                + ", PT.track_type"
                + ", PT.explicit"
                + ", PT.display_order"
                + ", PT.regist_date"
                + ", PT.regist_date_long"
                + ", PT.display_artist"
                + ", CASE WHEN PT.thumbnail_img_url = '' THEN 'content://media/external/audio/albumart/'||LM.media_album_id ELSE PT.thumbnail_img_url END AS thumbnail_img_url"
                + ", CASE WHEN PT.track_type = '3' THEN CASE WHEN LM.media_album_id is null THEN '0' ELSE '1' END ELSE '1' END AS is_valid"
                + ", LM.media_data"
                + ", LM.media_album_id"
                + ", LM.media_album"
                + ", PURT.track_id AS mod_track_id"
                + " FROM playlist_track AS PT"
                + " LEFT JOIN ( SELECT * FROM local_music GROUP BY media_track_id) AS LM ON PT.track_id = LM.media_track_id"
                + " LEFT JOIN purchased_track AS PURT ON PT.track_id = PURT.local_track_ext OR PT.track_id = PURT.local_track_ext_320k";
        db.execSQL(viewTemplate);
    }

    @Override
    public void onPostCreate(SQLiteDatabase db) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {

    }

    /**
     * 当检测到数据库需要升级时，执行此操作
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps through each version after oldVersion up to newVersion, and only step 72 does
        // anything (drop, then recreate). An upgrade from 70 to 73 passes step 72 and rebuilds the
        // table once; an upgrade from 72 to 75 skips it.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            switch (i) {
                case 72:
                    dropTable(db, true);
                    onDrop(db, true);
                    break;
            }
        }
    }

    /**
     * 是否可用
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Most columns are copied straight from the item. display_order and regist_date_long are
     * computed by fillDisplayOrder and parseRegistDate, and regist_date keeps the original text.
     */
    protected ContentValues toContentValues(PlaylistTrack item) {
        ContentValues cv = new ContentValues();
        cv.put("playlist_id", item.getPlaylistId());
        cv.put("track_seq_id", item.getTrackSeqId());
        cv.put("track_id", item.getTrackId());
        cv.put("track_title", item.getTrackTitle());
        cv.put("track_type", item.getAudioType());
        cv.put("explicit", item.getExplicit());
        cv.put("display_order", fillDisplayOrder(item.getPlaylistId(), item.getDisplayOrder()));
        cv.put("regist_date", item.getRegistDate());
        cv.put("regist_date_long", parseRegistDate(item.getRegistDate()));
        cv.put("display_artist", item.getArtistNames());
        cv.put("thumbnail_img_url", item.getImageUrl());

        return cv;
    }

    /**
     * display order为空时，取该歌单当前最大display order加一
     */
    private String fillDisplayOrder(String playlistId, String displayOrder) {
        // If the current maximum for the playlist is 4, the new row gets "5". A non-empty value
        // given by the caller is returned unchanged, as is the input when the query returns no
        // cursor or no rows.
        if (displayOrder == null || displayOrder.isEmpty()) {
            Cursor cursor = queryColumns(new String[]{"max(display_order)"}, "playlist_id = " + sqlString(playlistId), null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    displayOrder = String.valueOf(cursor.getInt(0) + 1);
                }
                cursor.close();
            }
        }
        return displayOrder;
    }

    /**
     * 按GMT解析注册时间，为空时返回当前时间
     */
    private long parseRegistDate(String registDate) {
        // A non-empty string that cannot be parsed as yyyy-MM-dd HH:mm:ss is logged and yields 0.
        // Because the format is fixed to GMT, the result does not depend on the device time zone.
        long time = 0L;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        if (registDate != null && !registDate.isEmpty()) {
            try {
                Date date = format.parse(registDate);
                if (date != null) {
                    time = date.getTime();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            time = System.currentTimeMillis();
        }
        return time;
    }

    /**
     * A null or empty collection returns 0. Each item's playlist id is overwritten with the
     * argument, which changes the caller's objects. An exception ends the transaction without
     * setTransactionSuccessful. The notification is sent once, after endTransaction, and only when
     * the count is positive.
     */
    public int insertTracks(String playlistId, Collection<PlaylistTrack> tracks) {
        int inserted = 0;
        if (null == tracks || tracks.size() <= 0) {
            MLog.error(tag, "insertWithTx", "null or size 0");
            return inserted;
        }

        try {
            DaoMaster.getInstance().beginTransaction();
            for (PlaylistTrack item : tracks) {
                item.setPlaylistId(playlistId);//设置歌的歌单Id
                long ret = insertModel(item, false);
                // Only items whose insertModel result is non-negative are counted as inserted.
                if (ret >= 0)
                    inserted++;
            }
            DaoMaster.getInstance().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DaoMaster.getInstance().endTransaction();
        }
        MLog.info(getClass().getSimpleName(), "insert", inserted + " items are inserted");
        if (inserted > 0)
            notifyUris(getNotifyUris(OperationType.INSERT));
        return inserted;

    }

    /**
     * 通过cursor获取对象。
     */
    @Override
    protected PlaylistTrack fromCursor(Cursor c) {
        return null;
    }

    /**
     * 返回where子句
     */
    public String whereClause(PlaylistTrack track) {

        return null;
    }

    @Override
    public Uri[] getNotifyUris(OperationType op) {
        return NOTIFY_URIS;
    }


    /**
     * Sets display_order to each id's position in the list, starting at 0: for seq ids [a, b, c]
     * the rows get 0, 1 and 2. The counter advances even when no row matches, so orders always
     * equal list indexes. Returns the number of rows changed and notifies only if at least one
     * changed.
     */
    public int updateDisplayOrder(String playListId, ArrayList<String> seqIds) {
        int updated = 0;
        try {
            DaoMaster.getInstance().beginTransaction();
            int order = 0;
            for (String trackSeqId : seqIds) {
                ContentValues val = new ContentValues();
                val.put("display_order", order);
                int result = updateWhereArgs(val, "playlist_id = " + sqlString(playListId) + " and track_seq_id = " + sqlString(trackSeqId), null, false);
                if (result > 0) {
                    updated++;
                }
                order++;
            }
            DaoMaster.getInstance().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DaoMaster.getInstance().endTransaction();
        }
        if (updated > 0)
            notifyUris(getNotifyUris(OperationType.UPDATE));
        return updated;
    }

    /**
     * Deletes the rows of one playlist whose track_seq_id appears in delTracks. The ids are
     * compared as quoted text literals.
     */
    public int removeTracks(String playlistId, List<String> delTracks) {
        String where = "playlist_id = " + sqlString(playlistId) + " and track_seq_id in ("
                + joinTrackSeqIds(delTracks) + ")";
        int deleted = deleteWhere(where);
        return deleted;
    }

    private String joinTrackSeqIds(List<String> delTracks) {
        // Joins each id as an escaped SQL string, separated by a comma and a space: ["3", "7"]
        // gives '3', '7'.
        StringBuffer sb = new StringBuffer();
        int index = 0;
        for (String item : delTracks) {
            //当对象不为第一个时
            if (index != 0) {
                sb.append(", ");
            }
            sb.append(sqlString(item));
            index++;
        }
        return sb.toString();
    }

    /**
     * Because of String.valueOf, a null value becomes the quoted text null rather than SQL NULL.
     */
    private static String sqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

}
