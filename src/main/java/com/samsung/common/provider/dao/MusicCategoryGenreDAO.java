/*
 * Keeps the music category's genre list in the category_genre table. toContentValues writes id,
 * name, category name and image URL, and fromCursor builds GenreInfo through its cursor factory.
 * updateGenres merges a list into the table inside a single DaoMaster transaction, inserting or
 * updating each genre by id, and notifies the content URI in uris once if any write counted.
 * buildWhereClause returns null, so rows are matched only through the explicit genre_id clauses in
 * updateGenres.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.model.category.GenreInfo;
import com.samsung.common.provider.RadioMediaStore;

import java.util.ArrayList;

/**
 * Music category genre DAO
 *
 */
public class MusicCategoryGenreDAO extends BaseDAO {

    public static MusicCategoryGenreDAO instance = new MusicCategoryGenreDAO();

    private static final Uri[] uris = new Uri[] {
            RadioMediaStore.MusicCategoryGenre.getContentUri()
    };

    public static MusicCategoryGenreDAO getInstance() {
        return instance;
    }

    private MusicCategoryGenreDAO() {
        notifyChange("com.samsung.common.provider", RadioMediaStore.MusicCategoryGenre.getTableName());
    }

    @Override
    public void onDrop(SQLiteDatabase db, boolean ifExists) {
        // genre_is_selected is never set by toContentValues, so new rows start at the default 0.
        db.execSQL("CREATE TABLE " + (ifExists ? "IF NOT EXISTS " : "") + "category_genre"
                + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "genre_id TEXT, "
                + "genre_name TEXT, "
                + "genre_category_name TEXT, "
                + "genre_image_url TEXT, "
                + "genre_is_selected INTEGER DEFAULT 0)"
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
        // Versions after oldVer through newVer are visited; 77 to 80 runs the 78 and 80 steps,
        // both of which only ensure the table exists.
        for (int ver = (oldVer + 1); ver <= newVer; ver++) {
            switch (ver) {
                case 78:
                case 80:
                    onDrop(db, true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String getTableName() {
        return "category_genre";
    }

    @Override
    public String getQueryTableName() {
        return "category_genre";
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
        return toContentValues((GenreInfo) object);
    }

    protected ContentValues toContentValues(GenreInfo genreInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("genre_id", genreInfo.getGenreId());
        contentValues.put("genre_name", genreInfo.getGenreName());
        contentValues.put("genre_category_name", genreInfo.getCategoryName());
        contentValues.put("genre_image_url", genreInfo.getImageUrl());
        return contentValues;
    }

    protected GenreInfo toGenreInfo(Cursor cursor) {
        GenreInfo genreInfo = GenreInfo.createGenreInfoFromDAOCusror(cursor);
        return genreInfo;
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        return toGenreInfo(cursor);
    }

    @Override
    public String getWhereClause(Object object) {
        return buildWhereClause((GenreInfo)object);
    }

    public String buildWhereClause(GenreInfo genreInfo) {
        return null;
    }

    public void updateGenres(ArrayList<GenreInfo> genreInfoList) {
        int retIdx = 0;
        try {
            DaoMaster.getInstance().beginTransaction();
            for (GenreInfo genreInfo : genreInfoList) {
                // quotes are doubled so the id stays inside the SQL literal
                String genreId = String.valueOf(genreInfo.getGenreId()).replace("'", "''");
                // The same quoted genre_id clause is used for the lookup and for the update below,
                // so both touch the same rows.
                Cursor cursor = queryWhere("genre_id"
                        + " = '" + genreId + "'");
                int att;
                // A null cursor leads to an insert of the whole genre; any returned cursor leads
                // to an update that changes only genre_image_url for rows with this genre_id,
                // leaving the stored name and category as they are.
                if (cursor == null) {
                    att = (int) insertNotify(genreInfo);
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("genre_image_url", genreInfo.getImageUrl());
                    att = updateWhereArgs(contentValues,
                            "genre_id" + " = '" + genreId + "'",
                            null, false );
                }
                // The cursor is needed only for the null check, so it is closed in both branches
                // before counting.
                if (cursor != null) {
                    cursor.close();
                }

                // Only positive results count, meaning an insert row id above zero or at least one
                // updated row; with three genres where one update matched no rows, retIdx ends at
                // 2.
                if (att > 0) {
                    retIdx++;
                }
            }
            DaoMaster.getInstance().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Without setTransactionSuccessful, for example after an exception, ending the
            // transaction discards the batch's changes.
            DaoMaster.getInstance().endTransaction();
        }

        // A single UPDATE notification is sent after the transaction, not one per genre.
        if (retIdx > 0) {
            notifyUris(getNotifyUris(OperationType.UPDATE));
        }
    }
}
