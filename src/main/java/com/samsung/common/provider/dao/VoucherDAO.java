/*
 * Maps Voucher models to rows of the SQLite "voucher" table and back, as a single shared instance.
 * The base class's update path uses getWhereClause, toContentValues and fromCursor to match a
 * voucher by voucherId, turn it into column values, and rebuild it from a query row. The schema is
 * built by onDrop and migrated step by step in onUpgrade. onOpen installs an insert trigger that
 * sets read to 1 on some new rows.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.model.purchase.Voucher;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.DateTimeUtil;
import com.samsung.common.util.MLog;

public class VoucherDAO extends BaseDAO {

    private static VoucherDAO instance;
    /**
     * The same single content URI is returned for every operation type by getNotifyUris.
     */
    private final static Uri[] uris = new Uri[] {RadioMediaStore.Vouchers.getContentUri()};

    /**
     * Locks on the class so that concurrent first calls still create only one instance.
     */
    public static VoucherDAO getInstance() {
        synchronized (VoucherDAO.class) {
            if (null == instance) {
                instance = new VoucherDAO();
            }
            return instance;
        }
    }

    private VoucherDAO() {
        notifyChange("com.samsung.common.provider", RadioMediaStore.Vouchers.getTableName());
    }

    @Override
    public String getTableName() {
        return "voucher";
    }

    @Override
    public String getQueryTableName() {
        return getTableName();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onDrop(SQLiteDatabase db, boolean includeTemp) {
        // The UNIQUE(voucherId) ON CONFLICT IGNORE clause makes an insert with an existing
        // voucherId skip silently and keep the old row. The "IF NOT EXISTS" part is added only
        // when includeTemp is true.
        db.execSQL("CREATE TABLE " + (includeTemp ? "IF NOT EXISTS " : "") + "voucher "
                       + "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + "voucherId INTEGER" + "," +
                   "voucherCode TEXT" + ", " + "voucherTitle TEXT" + ", "+ "voucherDesc TEXT" + ", " + "startDate TEXT" + ", " +
                   "expiryDate TEXT" + ", "+ "periodType TEXT" + ", "+ "periodValue TEXT" + ", "+ "voucherType TEXT" + ", " +
                   "statusCode TEXT" + ", "+ "productId TEXT" + ", "+ "pricingTypeCode TEXT" + ", "+ "cuTypeCode TEXT" + ", "+ "promotionNotice TEXT" + ", "+ "startDateLocal TEXT" + ", "
                   + "expiryDateLocal TEXT" + ", "+ "startDatelong INTEGER" + ", " +
                   "read INTEGER DEFAULT 0" +
                   ", " + " UNIQUE(voucherId) ON CONFLICT IGNORE ) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int currentVersion, int newVersion) {
        String sql = null;
        // Applies every version step between the stored and target versions in turn. For example,
        // going from 71 to 93 recreates the table at 72 with all current columns. The ALTERs at 74
        // and 93 then fail on duplicate columns, and those failures are caught and logged.
        for (int version = currentVersion + 1; version <= newVersion; version++) {
            switch (version) {
                case 72:
                    // Drops the table, then recreates it through onDrop with the full schema.
                    dropTable(db, true);
                    onDrop(db, true);
                    MLog.info("VoucherDAO", "updateTable", "updating version(" + version + ") is applied. ");
                    break;
                case 93:
                    try {
                        // Errors are logged and ignored, so a column that already exists does not
                        // stop the upgrade.
                        db.execSQL("ALTER TABLE voucher ADD COLUMN read INTEGER");
                    } catch (Exception e) {
                        MLog.debug("VoucherDAO", "updateTable", "error while updating. e - " + e.toString());
                    }
                    break;
                case 74:
                    try {
                        db.execSQL("ALTER TABLE voucher ADD COLUMN promotionNotice TEXT");
                        db.execSQL("ALTER TABLE voucher ADD COLUMN startDateLocal TEXT");
                        db.execSQL("ALTER TABLE voucher ADD COLUMN expiryDateLocal TEXT");
                    } catch (Exception e) {
                        MLog.debug("VoucherDAO", "updateTable", "error while updating. e - " + e.toString());
                    }
                    break;
                default:
                    sql = null;
            }

            if (sql != null) {
                MLog.info("VoucherDAO", "updateTable", "updating version(" + version + ") is applied. ");
                MLog.debug("VoucherDAO", "updateTable", "sql - " + sql);
                try {
                    db.execSQL(sql);
                } catch (Exception e) {
                    MLog.debug("VoucherDAO", "updateTable", "error while updating. e - " + e.toString());
                }
            }
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {

        // After each insert, the trigger sets read to 1 on the new voucherId's row when cuTypeCode
        // is neither 'COMM' nor 'OFF' and statusCode is '01'. Other rows keep the column default
        // of 0.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS "
                + "tr_insert_voucher"
                + " AFTER INSERT ON " + getTableName()
                + " BEGIN  UPDATE voucher SET read = 1 WHERE ( voucherId == new.voucherId and cuTypeCode != 'COMM' and cuTypeCode != 'OFF' and statusCode == '"
                + "01" +
                "' ) ; END;");
    }

    @Override
    public void onPostCreate(SQLiteDatabase db) {
        db.execSQL("DROP TRIGGER IF EXISTS tr_insert_voucher");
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
    public String getWhereClause(Object model) {
        return getVoucherIdSelection((Voucher)model);
    }

    @Override
    protected ContentValues toContentValues(Object model) {
        return toContentValues((Voucher)model);
    }

    @Override
    public void resetDatabase(SQLiteDatabase db, int step) {
        // Steps 1 and 2 empty the table but keep its schema. Any other step goes to the base
        // class.
        switch (step) {
            case 1:
            case 2:
                deleteAllRows();
                break;
            default:
                super.resetDatabase(db, step);
                break;
        }
    }

    /**
     * "read" is never written here. New rows take the column default and the insert trigger, and
     * updates from a model leave the stored read flag as it is.
     */
    protected ContentValues toContentValues(Voucher model) {
        ContentValues values = new ContentValues();
        values.put("voucherId", model.getVoucherId());
        values.put("voucherCode", model.getVoucherCode());
        values.put("voucherTitle", model.getVoucherTitle());
        values.put("voucherDesc", model.getVoucherDesc());

        values.put("startDate", model.getStartDate());
        values.put("expiryDate", model.getExpiryDate());

        values.put("periodType", model.getPeriodType());
        values.put("periodValue", model.getPeriodValue());
        values.put("voucherType", model.getVoucherType());
        values.put("statusCode", model.getStatusCode());
        values.put("productId", model.getProductId());
        values.put("pricingTypeCode", model.getPricingTypeCode());
        values.put("cuTypeCode", model.getCuTypeCode());
        values.put("promotionNotice", model.getPromotionNotice());

        // startDate is also stored as GMT milliseconds in startDatelong. fromCursor15 does not
        // read this column back.
        values.put("startDatelong", DateTimeUtil.parseGmtMillis(model.getStartDate()));


        // Local-time copies of both dates are derived from the GMT strings at write time. They are
        // not computed when a row is read.
        values.put("startDateLocal", DateTimeUtil.convertToLocalTimeString(model.getStartDate()));
        values.put("expiryDateLocal", DateTimeUtil.convertToLocalTimeString(model.getExpiryDate()));

        return values;
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return fromCursor15(cursor);
    }

    /**
     * The cursor must already be on a row and must include every column read below. getColumnIndex
     * returns -1 for a missing column, and the following get call then fails.
     */
    public Voucher fromCursor15(Cursor c) {
        int voucherId =
                        c.getInt(c.getColumnIndex("voucherId"));

        String voucherCode =
                        c.getString(c.getColumnIndex("voucherCode"));

        String voucherTitle =
            c.getString(c.getColumnIndex("voucherTitle"));

        String voucherDesc =
            c.getString(c.getColumnIndex("voucherDesc"));

        String startDate =
                        c.getString(c.getColumnIndex("startDate"));

        String expiryDate =
                        c.getString(c.getColumnIndex("expiryDate"));

        String periodType =
                        c.getString(c.getColumnIndex("periodType"));
        String periodValue =
                        c.getString(c.getColumnIndex("periodValue"));
        String voucherType =
                        c.getString(c.getColumnIndex("voucherType"));
        String statusCode =
            c.getString(c.getColumnIndex("statusCode"));
        String productId =
                        c.getString(c.getColumnIndex("productId"));
        String pricingTypeCode =
                        c.getString(c.getColumnIndex("pricingTypeCode"));
        String cuTypeCode =
                        c.getString(c.getColumnIndex("cuTypeCode"));

        String promotionNotice =
            c.getString(c.getColumnIndex("promotionNotice"));

        String startDateLocal =
            c.getString(c.getColumnIndex("startDateLocal"));
            String expiryDateLocal =
            c.getString(c.getColumnIndex("expiryDateLocal"));

        // An int is read from the flag column and passed to the model as is, so 0 and 1 stay plain
        // numbers.
        int bRead =  c.getInt(c.getColumnIndex("read"));

        Voucher model = Voucher.createSubsciprtionItem(voucherId, voucherCode, voucherTitle, voucherDesc, startDate,
                                                               expiryDate, periodType, periodValue, voucherType, statusCode, productId,
                                                               pricingTypeCode, cuTypeCode, promotionNotice, startDateLocal, expiryDateLocal,
                bRead);

        return model;
    }


    public String getVoucherIdSelection(Voucher model) {
        // For voucher id 42 this builds voucherId='42'. A null model gives a null selection.
        return model == null ? null : "voucherId" + "='" + model.getVoucherId() + "'";
    }


    /**
     * Writes read = 0 for this voucher's row through the base class update, matched by
     * getVoucherIdSelection.
     */
    public void markAsRead(Voucher voucher) {
        ContentValues values = new ContentValues();
        values.put("read", 0);
        updateByModel(values, voucher);
    }
}
