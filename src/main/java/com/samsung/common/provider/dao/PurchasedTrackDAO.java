/*
 * Stores purchased tracks in a SQLite table and defines a view over it that adds a computed
 * download state for each track. toContentValues turns a PurchasedTrack into a row and derives
 * three order-date columns from one source value. buildWhereClause keys rows by track id. onDrop
 * creates the table, while onCreate builds the view over purchased_track, local_music and
 * download_item. getQueryTableName names that view and getTableName names the base table, and
 * onUpgrade applies schema steps one version at a time.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.samsung.common.model.purchase.PurchasedTrack;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.DateTimeUtil;
import com.samsung.common.util.MLog;

public class PurchasedTrackDAO extends BaseDAO
{

    /**
     * Lazily created single instance, read and written only inside the class lock in getInstance.
     */
    private static PurchasedTrackDAO instance = null;

    /**
     * Returned by getNotifyUris for every operation type except UPDATE.
     */
    private static final Uri[] uris = new Uri[] {
        RadioMediaStore.PurchasedTracks.getContentUri()
    };

    private PurchasedTrackDAO()
    {
        notifyChange("com.samsung.common.provider",
                RadioMediaStore.PurchasedTracks.getTableName());
    }

    public static PurchasedTrackDAO getInstance()
    {
        // The null check and the construction both sit inside the lock, so concurrent callers
        // cannot build two instances.
        synchronized (PurchasedTrackDAO.class)
        {
            if (instance == null)
            {
                instance = new PurchasedTrackDAO();
            }
            return instance;
        }
    }

    @Override
    public ContentValues toContentValues(Object entity)
    {
        return toContentValues((PurchasedTrack) entity);
    }

    @Override
    protected Object fromCursor(Cursor cursor)
    {
        return readPurchasedTrack(cursor);
    }

    @Override
    public String getWhereClause(Object entity)
    {
        return buildWhereClause((PurchasedTrack) entity);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        StringBuilder create_query_builder = new StringBuilder();
        // The view exposes every purchased_track column plus one computed download_state column.
        create_query_builder.append("CREATE VIEW purchased_track_view AS SELECT PT.* ,");
        create_query_builder.append(" CASE WHEN LM.media_track_id is null THEN ");
        // download_state is '3' when a local_music row matches. Otherwise it is '0' when there is
        // no download_item row, '1' when is_downloading is '1', and '2' for any other value.
        // Example: no local file and a download item with is_downloading '0' gives '2'.
        create_query_builder.append("CASE WHEN DI.is_downloading is null THEN '0' ELSE CASE WHEN DI.is_downloading = '1' THEN '1' ELSE '2' END END ELSE '3' END AS download_state ");
        create_query_builder.append(" FROM purchased_track AS PT");
        create_query_builder.append(" LEFT JOIN ");
        // Grouping local_music by media_track_id reduces it to one row per media id before the
        // join.
        create_query_builder.append("( SELECT * FROM local_music GROUP BY media_track_id) AS LM");
        // A track matches local music through either its 320k id or its standard id. The final
        // GROUP BY PT.track_id collapses the extra rows from several matches back to one row per
        // purchased track.
        create_query_builder.append(" ON PT.local_track_ext_320k = LM.media_track_id OR PT.local_track_ext = LM.media_track_id LEFT JOIN download_item AS DI ON PT.track_id = DI.track_id GROUP BY PT.track_id");

        db.execSQL(create_query_builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Runs each step after oldVersion up to and including newVersion. Example: upgrading 71 to
        // 80 visits 72 through 80, and only 72, 74 and 79 do anything.
        for (int version = oldVersion + 1; version <= newVersion; version++)
        {
            // recreating the table is not guarded; its errors propagate
            if (version == 72)
            {
                // Step 72 recreates the table with the full current schema. The later ALTER steps
                // 74, 79 and 94 then find their columns already present, and the catch below only
                // logs that failure.
                dropTable(db, true);
                onDrop(db, true);
                continue;
            }

            try
            {
                // Versions other than 74, 79 and 94 leave the table unchanged.
                switch (version)
                {
                    case 74:
                    {
                        db.execSQL("ALTER TABLE " + getTableName()
                                + " ADD COLUMN order_date_local TEXT");
                        break;
                    }
                    case 79: 
                    {
                        db.execSQL("ALTER TABLE " + getTableName()
                                + " ADD COLUMN local_track_ext_320k TEXT");
                        break;
                    }

                    case 94: 
                    {
                        db.execSQL("ALTER TABLE " + getTableName()
                                + " ADD COLUMN explicit INTEGER");
                        break;
                    }
                }

            } catch (Exception e)
            {
                // A failed step is only logged, and the loop goes on to the next version.
                String methodName = "updateTable";

                MLog.debug("PurchasedTrackDAO", methodName, "error while updating. e - "
                        + e.toString());
            }
        }
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }

    @Override
    public String getTableName()
    {
        return "purchased_track";
    }
    
    @Override
    public String getQueryTableName()
    {
        return "purchased_track_view";
    }

    @Override
    public void onDrop(SQLiteDatabase db, boolean createTable)
    {

        StringBuilder drop_query_builder = new StringBuilder();
        drop_query_builder.append("CREATE TABLE ");

        // With createTable set, the statement becomes CREATE TABLE IF NOT EXISTS, so an existing
        // table is left as it is.
        if (createTable)
        {
            drop_query_builder.append("IF NOT EXISTS ");
        }

        drop_query_builder.append(getTableName());
        drop_query_builder.append(" (");
        drop_query_builder.append(BaseColumns._ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        drop_query_builder.append("track_id")
                .append(" TEXT,");
        drop_query_builder.append("track_track_title")
                .append(" TEXT, ");
        drop_query_builder.append("thumbnail_img_url")
                .append(" TEXT, ");
        drop_query_builder.append("track_album_id")
                .append(" TEXT, ");
        drop_query_builder.append("track_album_title")
                .append(" TEXT, ");
        drop_query_builder.append("download_expired_time")
                .append(" TEXT, ");
        drop_query_builder.append("display_artist")
                .append(" TEXT, ");
        drop_query_builder.append("local_track_ext")
                .append(" TEXT, ");
        drop_query_builder.append("local_track_ext_320k")
                .append(" TEXT, ");
        drop_query_builder.append("orderId")
                .append(" TEXT, ");
        drop_query_builder.append("order_date")
                .append(" TEXT, ");
        drop_query_builder.append("order_date_long")
                .append(" INTEGER, ");
        drop_query_builder.append("order_date_local")
                .append(" TEXT, ");
        drop_query_builder.append("explicit")
                .append(" INTEGER, ");
        // UNIQUE(track_id) ON CONFLICT IGNORE makes SQLite skip a write that would duplicate a
        // stored track id, so the row already stored for that track stays.
        drop_query_builder.append(" UNIQUE").append("(")
                .append("track_id")
                .append(") ON CONFLICT ");
        drop_query_builder.append("IGNORE ").append(") ");

        db.execSQL(drop_query_builder.toString());
    }

    @Override
    public void onPostCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {

    }

    @Override
    public Uri[] getNotifyUris(OperationType type)
    {
        // Updates return no URIs; every other operation type gets the purchased-tracks content
        // URI.
        if (type == OperationType.UPDATE)
            return null;
        return uris;
    }

    @Override
    public void resetDatabase( SQLiteDatabase db, int resetLevel )
    {
        switch ( resetLevel )
        {
            // Both account levels fall through to clearing every row; any other level is handled
            // by the base class.
            case 1: // account removed
            case 2: // account changed
                this.deleteAllRows();
                break;
                
            default:
                super.resetDatabase( db, resetLevel );
                break;
        }
    }

    public ContentValues toContentValues(PurchasedTrack purchasedTrack)
    {
        ContentValues contentValues = new ContentValues();

        contentValues.put("track_id",
                purchasedTrack.getTrackId());
        contentValues.put("track_track_title",
                purchasedTrack.getTrackTitle());
        contentValues.put("thumbnail_img_url",
                purchasedTrack.getImageUrl());
        contentValues.put("track_album_id",
                purchasedTrack.getAlbumId());
        contentValues.put("track_album_title",
                purchasedTrack.getAlbumTitle());
        contentValues.put("download_expired_time",
                purchasedTrack.getDownloadExpiredTime());
        contentValues.put("display_artist",
                purchasedTrack.getArtistNames());
        contentValues.put("local_track_ext",
                purchasedTrack.getLocalTrackExt());
        contentValues.put("local_track_ext_320k",
                purchasedTrack.getLocalTrackExt320k());
        contentValues.put("orderId",
                purchasedTrack.getOrderId());

        // When the model has no order date, the current time formatted by formatMillis is stored
        // both as order_date_local and as order_date. Otherwise order_date_local gets the
        // converted local string and order_date keeps the original.
        String orderDate = purchasedTrack.getOrderDate();
        if (orderDate == null)
        {
            orderDate = DateTimeUtil.formatMillis(System.currentTimeMillis());
            contentValues.put("order_date_local", orderDate);
        }
        else
        {
            contentValues.put("order_date_local",
                              DateTimeUtil.convertToLocalTimeString(orderDate));
        }

        contentValues.put("order_date", orderDate);
        // order_date_long is parsed from whichever string ended up in orderDate, including the
        // generated one.
        contentValues.put("order_date_long",
                          DateTimeUtil.parseGmtMillis(orderDate));

        contentValues.put("explicit", purchasedTrack.getExplicit());

        return contentValues;
    }

    protected PurchasedTrack readPurchasedTrack(Cursor cursor)
    {
        // rows are not mapped back to PurchasedTrack objects
        PurchasedTrack track = null;

        return track;
    }

    /**
     * Returns null for a null entity. Otherwise the id is quoted and escaped, so abc'd becomes
     * track_id='abc''d', and a null id becomes the literal text 'null' through String.valueOf.
     */
    public String buildWhereClause(PurchasedTrack entity)
    {
        StringBuilder whereClause = null;

        if (entity != null)
        {

            whereClause = new StringBuilder();

            whereClause.append("track_id");
            whereClause.append("=").append(
                    DatabaseUtils.sqlEscapeString(String.valueOf(entity.getTrackId())));
        }

        return whereClause == null ? null : whereClause.toString();
    }
}
