/*
 * Stores the seeds of personal stations in personal_station_seed, where a station id, seed id and
 * seed type together identify one row, and maps Seed models to and from these rows. Lookups build
 * where clauses from escaped values. removeSeed either marks seeds with seed_state 0 or deletes
 * them, and onUpgrade adds the image URL column for older databases. One instance is built in a
 * static initializer and returned by getInstance.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.common.model.Seed;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

import java.util.ArrayList;

public class StationSeedDAO extends BaseDAO {

    private static final Uri[] uris = new Uri[] {
            RadioMediaStore.PersonalStationSeed.getContentUri() };

    private StationSeedDAO() {
    }

    private static StationSeedDAO instance;

    static {
        instance = new StationSeedDAO();
    }

    public static StationSeedDAO getInstance()
    {
        return instance;
    }

    @Override
    public void onDrop(SQLiteDatabase db, boolean hasTable) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        if (hasTable) {
            builder.append("IF NOT EXISTS ");
        }
        builder.append("personal_station_seed").append(" ");
        builder.append("(").append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append("station_id TEXT NOT NULL, ");
        builder.append("seed_id TEXT NOT NULL, ");
        builder.append("seed_name TEXT NOT NULL, ");
        builder.append("seed_type TEXT NOT NULL, ");
        builder.append("seed_imageurl TEXT NOT NULL, ");
        // New seeds default to state 1; removeSeed's soft path sets this to 0.
        builder.append("seed_state INTEGER DEFAULT 1, ");
        // Deleting a my_station row cascades to its seeds when foreign key enforcement is on.
        builder.append(" FOREIGN KEY(station_id) REFERENCES ").append("my_station")
                .append("(").append("mystation_station_id").append(")")
                .append(" ON DELETE CASCADE, ");
        // A seed already stored with the same station, seed id and type is silently skipped on
        // insert rather than raising an error.
        builder.append("UNIQUE(").append("station_id").append(",")
                .append("seed_id").append(",")
                .append("seed_type").append(")")
                .append(" ON CONFLICT IGNORE");
        builder.append(")");
        db.execSQL(builder.toString());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        int version = oldVer;
        String sql;
        while (version++ < newVer) {
            sql = null;
            switch (version) {
                case 76:
                // Both steps add the same column; step 80 is skipped when step 76 already ran in
                // this upgrade, since a failed ALTER makes the catch rebuild the table.
                case 80:
                    // For example, oldVer 75 to newVer 80 runs step 76 and skips step 80, while
                    // oldVer 78 to newVer 80 runs only step 80.
                    if (version == 80 && oldVer < 76) {
                        break;
                    }
                    sql = "ALTER TABLE personal_station_seed"
                            + " ADD COLUMN seed_imageurl TEXT";
                    break;

                default:
                    break;
            }

            if (!TextUtils.isEmpty(sql)) {
                try {
                    db.execSQL(sql);
                    MLog.info(tag,
                            "updateTable",
                            "version (" + version
                                    + ") is applied");
                } catch (final Exception e) {
                    MLog.error(
                            tag,
                            "updateTable",
                            "version (" + version
                                    + ") error while updating. e - "
                                    + e.toString());
                    // On failure the table is dropped and recreated by onDrop, whose schema
                    // already includes seed_imageurl.
                    dropTable(db, true);
                    onDrop(db, true);
                }
            }
        }
    }

    @Override
    public void onPostCreate(SQLiteDatabase db) {
    }

    @Override
    public String getTableName() {
        return "personal_station_seed";
    }

    @Override
    public String getQueryTableName() {
        return "personal_station_seed";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Uri[] getNotifyUris(OperationType type) {
        return uris;
    }

    /**
     * Removes the seed.
     * 
     * @param seedId the seed id
     * @param isSoftDelete the is soft delete
     * @return true, if successful
     */
    public boolean removeSeed(String seedId, boolean isSoftDelete) {
        boolean isResult = false;
        // The soft path sets seed_state to 0 and keeps the rows; the hard path deletes them. Both
        // act on every row with this seed_id across all stations, and return true when at least
        // one row changed.
        if (isSoftDelete) {
            ContentValues values = new ContentValues();
            values.put("seed_state", 0);
            isResult = (updateWhere(values, whereEquals("seed_id", seedId)) > 0);
        } else {
            isResult = deleteWhere(whereEquals("seed_id", seedId)) > 0;
        }

        return isResult;
    }

    public Seed getSeed(String seedId) {
        // Matches on seed_id alone, so it returns the first such row whichever station it belongs
        // to.
        return (Seed) findFirstWhere(whereEquals("seed_id", seedId));
    }

    private static String whereEquals(String column, Object value) {
        return column + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public ArrayList<Seed> getSeedsByStation(String stationId) {
        ArrayList<Seed> seedList = new ArrayList<Seed>();
        // Filters only on station_id, so seeds marked with seed_state 0 are included.
        seedList = loadList(whereEquals("station_id", stationId), seedList);
        return seedList;
    }

    @Override
    protected ContentValues toContentValues(Object model) {
        return toContentValues((Seed) model);
    }

    protected ContentValues toContentValues(Seed seed) {
        ContentValues values = new ContentValues();
        // _id is left out, and seed_imageurl takes the seed's cover art URL.
        values.put("seed_id", seed.getSeedId());
        values.put("seed_name", seed.getSeedName());
        values.put("seed_type", seed.getSeedType());
        values.put("station_id", seed.getStationId());
        values.put("seed_imageurl", seed.getCoverArtUrl());
        values.put("seed_state", seed.getSeedState());
        return values;
    }

    protected Seed seedFromCursor(Cursor c) {
        // Columns are read by name, so the column order of the query does not matter.
        String id = c.getString(c.getColumnIndex("seed_id"));
        String name = c.getString(c.getColumnIndex("seed_name"));
        String type = c.getString(c.getColumnIndex("seed_type"));
        return Seed.createSeed(
                c.getInt(c.getColumnIndex("seed_state")),
                type,
                id,
                name,
                c.getString(c.getColumnIndex("seed_imageurl")),
                c.getString(c.getColumnIndex("station_id")),
                null, false, null);
    }

     @Override
     protected Object fromCursor(Cursor c) {
         return seedFromCursor(c);
     }
    
     public String getWhereClause(Seed seed) {
        // Matches the same three columns as the table's UNIQUE constraint, so the clause selects
        // at most one row.
        return whereEquals("station_id", seed.getStationId()) + " AND "
                + whereEquals("seed_id", seed.getSeedId()) + " AND "
                + whereEquals("seed_type", seed.getSeedType());
     }
    
     @Override
     public String getWhereClause(Object model) {
     return getWhereClause((Seed) model);
     }

    @Override
    protected int getBatchOverhead() {
        return 2;
    }
}
