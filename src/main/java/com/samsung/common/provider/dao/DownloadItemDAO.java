/*
 * Stores download queue entries in the download_item table, one row per track id, and maps them to
 * and from DownloadItem objects. The singleton supplies table creation and per-version rebuilds to
 * DaoMaster, and adds lookups and single-column updates keyed by track id, quoting the id before
 * it enters the where clause. Inserts notify both the download items and purchased tracks URIs;
 * other operations notify only the download items URI.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.model.purchase.DownloadItem;
import com.samsung.common.model.purchase.RequestItem;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.ConvertSystemTime;
import com.samsung.common.util.MLog;

public class DownloadItemDAO extends BaseDAO<DownloadItem> {
    private static DownloadItemDAO instance = null;

    private static final String logTag = DownloadItemDAO.class.getSimpleName();
    /**
     * Notification target for every operation type other than INSERT.
     */
    private static final Uri[] notifyUris = new Uri[]{
            RadioMediaStore.DownloadItems.getContentUri()
    };

    /**
     * DaoMaster's static list calls this at class load, so the constructor's notifyChange
     * registration runs then at the latest.
     */
    public static DownloadItemDAO getInstance() {
        if (instance == null) {
            instance = new DownloadItemDAO();
        }

        return instance;
    }

    private DownloadItemDAO() {
        super();

        notifyChange("com.samsung.common.provider", RadioMediaStore.DownloadItems.getTableName());
    }

    /**
     * track_id is NOT NULL and UNIQUE with ON CONFLICT IGNORE, so inserting a track already queued
     * keeps the existing row and adds nothing. ifNotExists adds IF NOT EXISTS so the same
     * statement serves rebuilds during upgrade.
     */
    @Override
    public void onDrop(SQLiteDatabase sqliteDatabase, boolean ifNotExists) {
        //@formatter:off
        sqliteDatabase.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "download_item ("
              + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
              + "track_id TEXT NOT NULL, "
              + "track_coverart_url TEXT, "
              + "track_track_title TEXT, "
              + "track_artist_name TEXT, "
              + "track_album_title TEXT, "
              + "track_album_id TEXT, "
              + "track_number INTEGER, "
              + "explicit INTEGER, "
              + "file_ext TEXT, "
              + "bitrate TEXT, "
              + "file_size INTEGER, "
              + "duration INTEGER, "
              + "downloaded_size INTEGER, "
              + "download_url TEXT, "
              + "expire_time TEXT, "
              + "expire_time_long INTEGER, "
              + "order_num INTEGER, "
              + "retry_cnt INTEGER, "
              + "is_downloading INTEGER, "
              + "id3v1 TEXT, "
              + "id3v2 TEXT, "
              + "id3v2_filesize INTEGER, "
              + " UNIQUE(" + "track_id" + ") ON CONFLICT IGNORE)");
        //@formatter:on
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // no-op
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // no-op
    }

    @Override
    public void onPostCreate(SQLiteDatabase db) {
        // no-op
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Walks every step after oldVersion up to newVersion, so an upgrade spanning several
        // listed versions rebuilds more than once; e.g. 87 to 94 hits 88 and 90, calling dropTable
        // and onDrop twice. Passing true to onDrop keeps its CREATE from failing if the table is
        // still present.
        for (int i = oldVersion + 1; i <= newVersion; ++i) {
            switch (i) {
                case 72:
                case 88:
                case 90:
                    this.dropTable(db, true);
                    this.onDrop(db, true);
                    break;
            }
        }
    }

    @Override
    public void resetDatabase(SQLiteDatabase database, int level) {
        // Levels 1 and 2 empty the table; every other level goes to BaseDAO's handling.
        switch (level) {
            case 1:
            case 2:
                this.deleteAllRows();
                break;
            default:
                super.resetDatabase(database, level);
                break;
        }
    }

    @Override
    public String getTableName() {
        return "download_item";
    }

    @Override
    public String getQueryTableName() {
        return getTableName();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Uri[] getNotifyUris(OperationType type) {
        // The two-URI array is built on each call, while all other types return the shared static
        // array.
        if (type == OperationType.INSERT) {
            return new Uri[]{
                    RadioMediaStore.DownloadItems.getContentUri(),
                    RadioMediaStore.PurchasedTracks.getContentUri()
            };
        }

        return DownloadItemDAO.notifyUris;
    }

    @Override
    protected ContentValues toContentValues(DownloadItem info) {
        // _id is left out so SQLite assigns it; expire_time_long is derived from the expire_time
        // string so both forms are stored, and the downloading flag is written as 1 or 0. Keys
        // must match the column names onDrop creates.
        ContentValues values = new ContentValues();
        values.put("track_id", info.getTrackId());
        values.put("track_coverart_url", info.thumbnailUrl);
        values.put("track_track_title", info.trackTitle);
        values.put("track_artist_name", info.artistName);
        values.put("track_album_title", info.albumTitle);
        values.put("track_album_id", info.albumId);
        values.put("track_number", info.trackNumber);
        values.put("explicit", info.explicit);
        values.put("file_ext", info.fileExt);
        values.put("bitrate", info.bitrate);
        values.put("file_size", info.getFileSize());
        values.put("duration", info.getDuration());
        values.put("download_url", info.getDownloadUrl());
        values.put("expire_time", info.getExpireTime());
        values.put("expire_time_long", ConvertSystemTime.parseTimeMillis(info.getExpireTime()));
        values.put("id3v1", info.getId3v1());
        values.put("id3v2", info.getId3v2());
        values.put("downloaded_size", info.getDownloadedSize());
        values.put("order_num", info.getOrderNum());
        values.put("retry_cnt", info.getRetryCnt());
        values.put("is_downloading", info.isDownloading() ? 1 : 0);
        values.put("id3v2_filesize", info.getId3v2FileSize());
        return values;
    }

    @Override
    public DownloadItem fromCursor(Cursor cursor) {
        return toDownloadItem(cursor);
    }

    public DownloadItem toDownloadItem(Cursor cursor) {
        return buildDownloadItem(cursor);
    }

    // Quotes a value for a where clause, escaping embedded quotes.
    private static String quoteValue(String value) {
        // String.valueOf turns null into the text null, so a null id matches the literal 'null',
        // not SQL NULL; e.g. a'b becomes 'a''b'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public String getWhereClause(DownloadItem info) {
        String whereClause;

        // A null model gives a null where clause and an error log instead of an exception;
        // otherwise rows are matched on track_id alone.
        if (info == null) {
            MLog.error(logTag, "generateWhereClauseFromModel", "model null");
            whereClause = null;
        } else {
            whereClause = "track_id"
                    + "="
                    + quoteValue(info.getTrackId());
        }

        return whereClause;
    }

    public DownloadItem getFirstItem() {
        // Ascending order_num makes the row with the smallest order_num the one returned.
        String order = "order_num"
                + " asc";

        DownloadItem item = super.findFirst(null, order);

        return item;
    }

    /**
     * track_id is unique in this table, so at most one row can match.
     */
    public DownloadItem getByTrackId(String trackId) {
        final String where = "track_id"
                + "="
                + quoteValue(trackId);

        return super.findFirstWhere(where);
    }

    /**
     * Only is_downloading changes; SQLite treats == as =. Other tracks keep their flag, so several
     * rows can be marked at once.
     */
    public void markDownloading(String trackId) {
        ContentValues newValues = new ContentValues();
        newValues.put("is_downloading", 1);

        String where = "track_id"
                + " == " + quoteValue(trackId);

        updateWhere(newValues, where);
    }

    /**
     * Overwrites the stored size with the given total rather than adding to it.
     */
    public void updateDownloadedSize(String trackId, long size) {
        ContentValues newValues = new ContentValues();
        newValues.put("downloaded_size", size);

        String where = "track_id"
                + " == " + quoteValue(trackId);

        updateWhere(newValues, where);
    }

    public void updateId3v2FileSize(String trackId, long size) {
        ContentValues newValues = new ContentValues();
        newValues.put("id3v2_filesize", size);

        String where = "track_id"
            + " == " + quoteValue(trackId);

        updateWhere(newValues, where);
    }

    /**
     * Clearing the flag and storing progress in one UPDATE makes both columns change together.
     */
    public void pauseDownload(String trackId, long size) {
        ContentValues newValues = new ContentValues();
        newValues.put("is_downloading", 0);
        newValues.put("downloaded_size", size);

        String where = "track_id"
                + " == " + quoteValue(trackId);

        updateWhere(newValues, where);
    }

    /**
     * With a unique track_id the count deleteWhere reports here is 0 or 1.
     */
    public int deleteByTrackId(String trackId) {
        final String where = "track_id"
                + "="
                + quoteValue(trackId);

        int deleted = deleteWhere(where);

        return deleted;
    }

    /**
     * The cursor must be on a row and hold every column read here, since each is looked up by
     * name. The first ten columns feed makeRequest, the next seven feed makeDownloadItem, and
     * progress fields are set afterwards.
     */
    public static DownloadItem buildDownloadItem(Cursor c) {
        RequestItem requestItem = DownloadItem.makeRequest(
                c.getString(c
                        .getColumnIndex("track_id")),
                c.getString(c
                        .getColumnIndex("track_coverart_url")),
                c.getString(c
                        .getColumnIndex("track_track_title")),
                c.getString(c
                        .getColumnIndex("track_artist_name")),
                c.getString(c
                        .getColumnIndex("track_album_title")),
                c.getString(c
                        .getColumnIndex("track_album_id")),
                c.getInt(c
                        .getColumnIndex("track_number")),
                c.getInt(c
                        .getColumnIndex("explicit")),
                c.getString(c
                        .getColumnIndex("file_ext")),
                c.getString(c
                        .getColumnIndex("bitrate")));

        long fileSize = c
                .getLong(c.getColumnIndex("file_size"));
        long duration = c
                .getLong(c.getColumnIndex("duration"));
        String downloadUrl = c
                .getString(c.getColumnIndex("download_url"));
        String expireTime = c
                .getString(c.getColumnIndex("expire_time"));
        long expireTimeLong = c
                .getLong(c.getColumnIndex("expire_time_long"));
        String id3v1 = c
                .getString(c.getColumnIndex("id3v1"));
        String id3v2 = c
                .getString(c.getColumnIndex("id3v2"));

        DownloadItem item = DownloadItem.makeDownloadItem(requestItem, fileSize,
                duration, downloadUrl, expireTime, expireTimeLong,
                id3v1, id3v2);

        item.setDownloadedSize(c
                .getLong(c.getColumnIndex("downloaded_size")));
        item.setOrderNum(c
                .getInt(c.getColumnIndex("order_num")));
        item.setRetryCnt(c
                .getInt(c.getColumnIndex("retry_cnt")));
        // Only a stored 1 reads as downloading; 0 or any other value gives false.
        item.setDownloading(c
                .getInt(c.getColumnIndex("is_downloading")) == 1 ? true
                : false);
        item.setId3v2FileSize(c
                .getLong(c.getColumnIndex("id3v2_filesize")));
        return item;
    }


}
