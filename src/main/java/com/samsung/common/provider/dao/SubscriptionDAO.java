/*
 * Maps Subscription objects to rows of the "subscription" table through the BaseDAO hooks
 * (toContentValues, fromCursor, getWhereClause), which the base class calls when it reads and
 * writes models. A single instance is created lazily and shared. onDrop issues the CREATE TABLE,
 * onUpgrade replays schema steps version by version, and resetDatabase can clear rows instead of
 * rebuilding. hasActiveSubscription bypasses the base class and counts rows directly on the
 * DaoMaster database.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.samsung.common.model.purchase.Subscription;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.DateTimeUtil;
import com.samsung.common.util.MLog;

public class SubscriptionDAO extends BaseDAO {
    private static final String TAG = SubscriptionDAO.class.getSimpleName();
    /**
     * Stays null until the first getInstance call.
     */
    private static SubscriptionDAO sInstance = null;

    /**
     * The same array is handed out by getNotifyUris for every operation type, so all changes
     * notify only the subscription content URI.
     */
    private static final Uri[] uris = new Uri[] {
        RadioMediaStore.SubscriptionCP.getContentUri()
        };

    @Override
    protected ContentValues toContentValues(Object model) {
        return toContentValues((Subscription) model);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return createFromCursor(cursor);
    }

    @Override
    public String getWhereClause(Object model) {
        // Rows are matched by orderId alone, which lines up with the UNIQUE(orderId) constraint in
        // the table definition.
        return buildOrderIdSelection((Subscription) model);
    }

    public static SubscriptionDAO getInstance() {
        // Locking on the class means two threads making the first call concurrently still end up
        // sharing one instance.
        synchronized (SubscriptionDAO.class) {
            if (sInstance == null) {
                sInstance = new SubscriptionDAO();
            }
            return sInstance;
        }
    }

    private SubscriptionDAO() {
        super();
        this.notifyChange("com.samsung.common.provider", RadioMediaStore.SubscriptionCP.getTableName());
    }

    /**
     * Creates the subscription table.
     *
     * @param db the SQLiteDatabase instance to use to create the table.
     * @param ifNotExists whether the table is only created when it does not exist yet.
     */
    @Override
    public void onDrop(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement is a no-op on an existing table. UNIQUE(orderId) ON
        // CONFLICT IGNORE makes a second insert with the same orderId silently skipped, keeping
        // the first row unchanged.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "subscription ("
                + "_id INTEGER " +
                "PRIMARY KEY AUTOINCREMENT" +
                ", orderId TEXT" +
                ", productId TEXT" +
                ", productTitle TEXT" +
                ", productDesc TEXT" +
                ", productImgUrl TEXT" +
                ", pricingTypeCode INTEGER DEFAULT 0" +
                ", orderType TEXT" +
                ", purchasedPrice TEXT" +
                ", startDate TEXT" +
                ", dueDate TEXT" +
                ", orderStatus TEXT" +
                ", paymentMethodCode TEXT" +
                ", usageCount INTEGER DEFAULT 0" +
                ", downloadMaxCount INTEGER DEFAULT 0" +
                ", streamingCode TEXT" +
                ", orderStatusDetail TEXT" +
                ", startDateLocal TEXT" +
                ", dueDateLocal TEXT" +
                ",  UNIQUE(orderId)" +
                " ON CONFLICT IGNORE" +
                " )";
        db.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every step from oldVersion+1 through newVersion runs in order. For example, upgrading
        // from 71 to 75 hits case 72 and then case 74: 72 recreates the table, which already has
        // the two local-date columns, so the ALTER in 74 throws. That exception is caught and
        // logged.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            switch (i) {
            case 74:
                // Both ALTERs share one try, so if adding startDateLocal fails, the dueDateLocal
                // ALTER is not attempted.
                try {
                    db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN startDateLocal TEXT");
                    db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN dueDateLocal TEXT");
                } catch (Exception e) {
                    MLog.debug(TAG, "updateTable", "error while updating. e - " + e.toString());
                }
                break;
            // These versions drop the table and recreate it, discarding all stored subscriptions.
            case 90:
            case 72:
                dropTable(db, true);
                onDrop(db, true);
                MLog.info(TAG, "updateTable", "updating version(" + i + ") is applied. ");
                break;
            default:
                break;
            }


        }
    }

    @Override
    public void onPostCreate(SQLiteDatabase db) {

    }

    @Override
    public String getTableName() {
        return "subscription";
    }

    @Override
    public String getQueryTableName() {
        return "subscription";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Uri[] getNotifyUris(OperationType type) {
        return uris;
    }

    @Override
    public void resetDatabase(SQLiteDatabase db, int oldVersion) {
        // For old versions 1 and 2, only the rows are deleted and the table is kept. Every other
        // version uses the base-class reset.
        switch (oldVersion) {
        case 2:
        case 1:
            deleteAllRows();
            break;
        default:
            super.resetDatabase(db, oldVersion);
            break;
        }
    }

    protected ContentValues toContentValues(Subscription value) {

        ContentValues values = new ContentValues();
        values.put("orderId", value.getOrderId());
        values.put("productId", value.getProductId());
        values.put("productTitle", value.getProductTitle());
        values.put("productDesc", value.getProductDesc());
        values.put("productImgUrl", value.getProductImgUrl());
        values.put("pricingTypeCode", value.getPricingTypeCode());
        values.put("orderType", value.getOrderType());
        values.put("purchasedPrice", value.getPurchasedPrice());
        values.put("startDate", value.getStartDate());
        values.put("dueDate", value.getDueDate());
        values.put("orderStatus", value.getOrderStatus());
        values.put("paymentMethodCode", value.getPaymentMethodCode());
        values.put("usageCount", value.getUsageCount());
        values.put("downloadMaxCount", value.getDownloadMaxCount());
        values.put("streamingCode", value.getStreamingCode());
        values.put("orderStatusDetail", value.getOrderStatusDetail());
        // The local-time copies are derived from the raw start and due dates at write time, so
        // they change only when the row is rewritten.
        values.put("startDateLocal", DateTimeUtil.convertToLocalTimeString(value.getStartDate()));
        values.put("dueDateLocal", DateTimeUtil.convertToLocalTimeString(value.getDueDate()));

        return values;
    }

    /**
     * Columns are looked up by name, so the cursor must contain all eighteen columns read here, in
     * any order.
     */
    public Subscription createFromCursor(Cursor curs) {
        Subscription item = Subscription.createSubsciprtionItem(
                curs.getString(curs.getColumnIndex("orderId")),
                curs.getString(curs.getColumnIndex("productId")),
                curs.getString(curs.getColumnIndex("productTitle")),
                curs.getString(curs.getColumnIndex("productDesc")),
                curs.getString(curs.getColumnIndex("productImgUrl")),
                curs.getInt(curs.getColumnIndex("pricingTypeCode")),
                curs.getString(curs.getColumnIndex("orderType")),
                curs.getString(curs.getColumnIndex("purchasedPrice")),
                curs.getString(curs.getColumnIndex("startDate")),
                curs.getString(curs.getColumnIndex("dueDate")),
                curs.getString(curs.getColumnIndex("orderStatus")),
                curs.getString(curs.getColumnIndex("paymentMethodCode")),
                curs.getInt(curs.getColumnIndex("usageCount")),
                curs.getInt(curs.getColumnIndex("downloadMaxCount")),
                curs.getString(curs.getColumnIndex("streamingCode")),
                curs.getString(curs.getColumnIndex("orderStatusDetail")),
                curs.getString(curs.getColumnIndex("startDateLocal")),
                curs.getString(curs.getColumnIndex("dueDateLocal")));

        return item;

    }

    public String buildOrderIdSelection(Subscription value) {
        // A null model yields a null selection instead of a clause.
        if (value == null) {
            return null;
        }

        // sqlEscapeString wraps the value in single quotes and doubles embedded quotes. Because of
        // String.valueOf, a null orderId becomes the text 'null', not SQL NULL.
        String selection = "orderId"
                + "="
                + DatabaseUtils.sqlEscapeString(String.valueOf(value.getOrderId()));
        return selection;
    }

    public boolean hasActiveSubscription() {
        // The rows counted are those whose orderStatus is the literal '02'. The compiled statement
        // returns that single count as a long.
        String countQuery = "select count(*) from subscription where ( orderStatus = '02' );";
        final SQLiteDatabase db = DaoMaster.getInstance().getDatabase();
        SQLiteStatement statement = db.compileStatement(countQuery);
        long count = statement.simpleQueryForLong();

        MLog.debug(TAG, "hasActiveSubscription", "count : " + count);

        // True when at least one such row exists.
        return count > 0;
    }
}
