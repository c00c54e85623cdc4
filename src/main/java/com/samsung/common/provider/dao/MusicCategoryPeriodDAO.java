/*
 * Defines the category_period table of period id, year id, names and image URL, and writes
 * YearInfo objects into it through toContentValues. Reads are not mapped: toYearInfo returns null,
 * as does buildWhereClause. Upgrades re-create the table at versions 78, 80 and 82, and every
 * change notifies the single year content URI.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.model.category.YearInfo;
import com.samsung.common.provider.RadioMediaStore;

/**
 * Music category period DAO
 *
 */
public class MusicCategoryPeriodDAO extends BaseDAO {

    public static MusicCategoryPeriodDAO instance = new MusicCategoryPeriodDAO();

    private static final Uri[] uris = new Uri[] {
            RadioMediaStore.MusicCategoryYear.getContentUri()
    };

    public static MusicCategoryPeriodDAO getInstance() {
        return instance;
    }

    private MusicCategoryPeriodDAO() {
        notifyChange("com.samsung.common.provider", RadioMediaStore.MusicCategoryYear.getTableName());
    }

    @Override
    public void onDrop(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("CREATE TABLE " + (ifExists ? "IF NOT EXISTS " : "") + "category_period"
                + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "year_period_id TEXT, "
                + "year_id TEXT, "
                + "year_name TEXT, "
                + "year_period_name TEXT, "
                + "year_image_url TEXT "
                + ")"
                );

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // nothing
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // nothing
    }

    @Override
    public void onPostCreate(SQLiteDatabase db) {
        // nothing
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // From oldVer 79 to newVer 82 the loop visits 80, 81 and 82, so it runs the create at 80
        // and then the drop-and-create step at 82.
        for (int ver = (oldVer + 1); ver <= newVer; ver++) {
            switch (ver) {
                case 78:
                case 80:
                    onDrop(db, true);
                    break;
                case 82:
                    // Unlike 78 and 80, version 82 calls dropTable first; onDrop's IF NOT EXISTS
                    // create afterwards only builds a table if none is left.
                    dropTable(db, true);
                    onDrop(db, true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String getTableName() {
        return "category_period";
    }

    @Override
    public String getQueryTableName() {
        return "category_period";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Uri[] getNotifyUris(OperationType opType) {
        return uris;
    }

    @Override
    protected ContentValues toContentValues(Object object) {
        return toContentValues((YearInfo) object);
    }

    protected ContentValues toContentValues(YearInfo yearInfo) {
        ContentValues contentValues = new ContentValues();
        // Keys map one-to-one to the columns declared in onDrop; _id is left to AUTOINCREMENT.
        contentValues.put("year_period_id", yearInfo.getPeriodId());
        contentValues.put("year_id", yearInfo.getYearId());
        contentValues.put("year_name", yearInfo.getYearName());
        contentValues.put("year_period_name", yearInfo.getPeriodName());
        contentValues.put("year_image_url", yearInfo.getImageUrl());
        return contentValues;
    }

    // rows are not mapped to YearInfo objects
    protected YearInfo toYearInfo(Cursor cursor) {
        return null;
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        return toYearInfo(cursor);
    }

    @Override
    public String getWhereClause(Object object) {
        return buildWhereClause((YearInfo)object);
    }

    public String buildWhereClause(YearInfo yearInfo) {
        return null;
    }

}
