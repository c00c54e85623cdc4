/*
 * Maps CartItem objects to rows of the cart_item table and back, through BaseDAO's generic hooks.
 * toContentValues, fromCursor and getWhereClause receive Object and cast to CartItem before
 * delegating to the typed overloads. Rows are identified by track_id, which the schema makes
 * unique. One instance is created lazily by getInstance, and every operation type reports the
 * single CartItems content URI for notification.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.model.purchase.CartItem;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

public class CartItemDAO extends BaseDAO
{
    private static final String             tag2                = CartItemDAO.class.getSimpleName();

    private static final Uri[]              contentUris         = 
    {
        RadioMediaStore.CartItems.getContentUri() };

    /**
     * Created on the first getInstance call and reused afterwards; the constructor is private, so
     * getInstance is the only way to obtain it.
     */
    private static CartItemDAO      instance;

    @Override
    protected ContentValues toContentValues(Object model)
    {
        // The cast throws ClassCastException if anything other than a CartItem reaches this
        // generic hook.
        return toContentValues((CartItem) model);
    }

    @Override
    public Object fromCursor(Cursor cursor)
    {
        return readCartItem(cursor);
    }

    @Override
    public String getWhereClause(Object model)
    {
        return getWhereClause((CartItem) model);
    }

    public static CartItemDAO getInstance()
    {
        if (instance == null)
        {
            instance = new CartItemDAO();
        }

        return instance;
    }

    private CartItemDAO()
    {
        notifyChange("com.samsung.common.provider", RadioMediaStore.CartItems.getTableName());
    }

    @Override
    public void onDrop(SQLiteDatabase db, boolean ifExists)
    {
        // With ifExists true the statement below becomes CREATE TABLE IF NOT EXISTS, so calling
        // this when cart_item already exists does nothing instead of failing.
        String existence = ifExists ? "IF NOT EXISTS " : "";
        // UNIQUE(track_id) ON CONFLICT IGNORE means an insert whose track_id is already stored
        // leaves the existing row untouched and raises no error, so re-adding an item does not
        // refresh its price or status.
        db.execSQL("CREATE TABLE " + existence + "cart_item" + " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + "track_id" + " TEXT NOT NULL" + ", " + "track_coverart_url" + " TEXT" + ", " + "track_track_title" + " TEXT" + ", " + "track_artist_name" + " TEXT" + ", " + "track_album_title" + " TEXT" + ", " + "track_album_id" + " TEXT" + ", " + "track_number" + " INTEGER" + ", " + "explicit" + " INTEGER" + ", " + "file_ext" + " TEXT" + ", " + "bitrate" + " TEXT" + ", " + "status_code" + " TEXT" + ", " + "expire_time" + " TEXT" + ", " + "payment_price" + " INTEGER" + ", " + " UNIQUE(" + "track_id" + ") ON CONFLICT IGNORE" + ")");

    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
    }

    @Override
    public void onPostCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Visits every version after oldVersion up to newVersion; upgrading from 70 to 75 passes
        // 72 once, while an upgrade starting at 72 or later never runs that step.
        for (int version = oldVersion + 1; version <= newVersion; version++)
        {
            switch (version)
            {
            case 72:

                // Removing the table first lets the following onDrop call build it again with the
                // current columns; all stored cart rows are discarded.
                dropTable(db, true);
                onDrop(db, true);

                break;

            default:
                break;
            }
        }
    }

    @Override
    public String getTableName()
    {
        return "cart_item";
    }

    @Override
    public String getQueryTableName()
    {
        return "cart_item";
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }

    @Override
    public Uri[] getNotifyUris(OperationType optype)
    {
        return CartItemDAO.contentUris;
    }

    protected ContentValues toContentValues(CartItem track)
    {
        ContentValues values = new ContentValues();
        values.put("track_id", track.getTrackId());
        values.put("track_coverart_url", track.thumbnailUrl);
        values.put("track_track_title", track.trackTitle);
        values.put("track_artist_name", track.artistName);
        values.put("track_album_title", track.albumTitle);
        values.put("track_album_id", track.albumId);
        values.put("track_number", Integer.valueOf(track.trackNumber));
        values.put("explicit", Integer.valueOf(track.explicit));
        values.put("file_ext", track.fileExt);
        values.put("bitrate", track.bitrate);
        values.put("status_code", track.statusCode);
        values.put("expire_time", track.expireTime);
        // paymentPrice goes into an INTEGER column as a Long and comes back through getLong in
        // createCartItem.
        values.put("payment_price", Long.valueOf(track.paymentPrice));
        return values;
    }

    public CartItem readCartItem(Cursor cursor)
    {
        return createCartItem(cursor);
    }

    public String getWhereClause(CartItem model)
    {
        String whereClause = null;

        if (model == null)
        {
            // Returns null instead of a condition when the model is null, so callers must handle a
            // null where clause.
            MLog.error(tag2, "generateWhereClauseFromModel", "model null");
        }
        else
        {
            whereClause = "track_id" + "=" + quote(model.getTrackId());
        }

        return whereClause;
    }

    public CartItem findByTrackId(String productId)
    {
        return (CartItem) findFirstWhere("track_id" + "=" + quote(productId));
    }

    private static String quote(String value)
    {
        // Escapes and single-quotes the value for inline SQL; String.valueOf turns a null id into
        // the text null, so a null lookup compares against that word rather than testing IS NULL.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Columns are located by name, so their order in the cursor does not matter, but every column
     * named here must be in the projection.
     */
    public static CartItem createCartItem(Cursor c)
    {
        //@formatter:off
        CartItem item = CartItem.makeCartItem(
            CartItem.makeRequest(
                c.getString(c.getColumnIndex("track_id")),
                c.getString(c.getColumnIndex("track_coverart_url")),
                c.getString(c.getColumnIndex("track_track_title")),
                c.getString(c.getColumnIndex("track_artist_name")),
                c.getString(c.getColumnIndex("track_album_title")),
                c.getString(c.getColumnIndex("track_album_id")),
                c.getInt(c.getColumnIndex("track_number")),
                c.getInt(c.getColumnIndex("explicit")),
                c.getString(c.getColumnIndex("file_ext")),
                c.getString(c.getColumnIndex("bitrate"))),
            c.getString(c.getColumnIndex("status_code")),
            c.getString(c.getColumnIndex("expire_time")),
            c.getLong(c.getColumnIndex("payment_price")));
        //@formatter:on

        return item;
    }
}
