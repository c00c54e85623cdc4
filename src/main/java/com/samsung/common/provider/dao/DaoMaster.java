/*
 * Owns the app's single SQLite database and drives every registered DAO through schema creation,
 * upgrade and reset. A static list pairs each DAO with three ordering indexes. On first creation
 * the helper creates tables, then views, then triggers, and each pass visits DAOs in ascending
 * index order so dependent objects come after what they rely on. On upgrade each DAO migrates its
 * own table, tables no DAO claims are dropped, all views are dropped and rebuilt, each DAO's
 * post-create hook runs and triggers are created again. getDatabase opens the database lazily and
 * caches it, so the first caller triggers create or upgrade, and the transaction wrappers all act
 * on that cached handle.
 */
package com.samsung.common.provider.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.util.ArrayList;

public class DaoMaster {
    public static String logTag = DaoMaster.class.getSimpleName();

    public interface OnDatabaseVersionChangedListener {
        void onVersionChanged(int oldVersion, int newVersion);
    }

    /**
     * Filled once in the static block; list order drives upgrade and reset, while the indexes
     * inside each entry drive creation order.
     */
    private static final ArrayList<DaoInfo> daoInfos;

    private OnDatabaseVersionChangedListener versionChangedListener;
    protected SQLiteDatabase database;

    /**
     * Smallest and largest table index across all entries; the view and trigger passes also walk
     * only this range, so a view or trigger index outside it would never be visited.
     */
    private static int minIndex, maxIndex;

    /**
     * Gives a DAO its position in each creation pass, and the positions may differ per pass:
     * StationDAO has table 3 and view 4 while StationTrackDAO has table 4 and view 3, so
     * StationTrackDAO's view step runs first although its table step runs second.
     */
    private static class DaoInfo {
        private BaseDAO<?> dao;

        private int tableIndex;

        private int triggerIndex;

        private int viewIndex;

        private DaoInfo(BaseDAO<?> dao, int tableIndex, int viewIndex, int triggerIndex) {
            this.dao = dao;
            this.tableIndex = tableIndex;
            this.triggerIndex = triggerIndex;
            this.viewIndex = viewIndex;
        }

        public static DaoInfo create(BaseDAO<?> dao, int tableIndex, int viewIndex, int triggerIndex) {
            return new DaoInfo(dao, tableIndex, viewIndex, triggerIndex);
        }

        public int getTableIndex() {
            return tableIndex;
        }

        public int getViewIndex() {
            return viewIndex;
        }

        public int getTriggerIndex() {
            return triggerIndex;
        }

        public BaseDAO<?> getDao() {
            return dao;
        }
    }

    static {
        // A DAO whose objects depend on another DAO's needs a higher index than it in that pass;
        // two entries sharing an index both run, in list order.
        daoInfos = new ArrayList<DaoInfo>();

        // NOTE: INDEXING ORDER IS VERY IMPORTANT.
        // INDEX DOES NOT MATTER IF THERE IS NO DEPENDANCY BETWEEN TABLES OR VIEWS.
        daoInfos.add(DaoInfo.create(GenreDAO.getInstance(), 1, 1, 1));
        daoInfos.add(DaoInfo.create(TrackDAO.getInstance(), 2, 2, 2));
        daoInfos.add(DaoInfo.create(StationDAO.getInstance(), 3, 4, 3));
        daoInfos.add(DaoInfo.create(StationTrackDAO.getInstance(), 4, 3, 4));
        daoInfos.add(DaoInfo.create(MyStationDAO.getInstance(), 5, 5, 5));
        daoInfos.add(DaoInfo.create(PlayHistoryDAO.getInstance(), 6, 7, 6));
        daoInfos.add(DaoInfo.create(AllStationViewDAO.getInstance(), 7, 6, 7));
        daoInfos.add(DaoInfo.create(PrefetchInfoDAO.getInstance(), 8, 8, 8));
        daoInfos.add(DaoInfo.create(StationSeedDAO.getInstance(), 9, 9, 9));
        daoInfos.add(DaoInfo.create(PreviewTrackInfoDAO.getInstance(), 10, 10, 10));
        daoInfos.add(DaoInfo.create(FineTuneInfoDAO.getInstance(), 11, 11, 11));
        daoInfos.add(DaoInfo.create(LyricsDAO.getInstance(), 12, 12, 12));
        daoInfos.add(DaoInfo.create(SongSortDAO.getInstance(), 13, 13, 13));
        daoInfos.add(DaoInfo.create(SubscriptionDAO.getInstance(), 14, 14, 14));
        daoInfos.add(DaoInfo.create(PopupDAO.getInstance(), 15, 15, 15));
        daoInfos.add(DaoInfo.create(LocalMusicDAO.getInstance(), 16, 16, 16));
        daoInfos.add(DaoInfo.create(FavoriteDAO.getInstance(), 17, 17, 17));
        daoInfos.add(DaoInfo.create(FavoriteTrackListDAO.getInstance(), 18, 18, 18));
        daoInfos.add(DaoInfo.create(FavoriteAlbumListDAO.getInstance(), 19, 19, 19));
        daoInfos.add(DaoInfo.create(FavoriteArtistListDAO.getInstance(), 20, 20, 20));
        daoInfos.add(DaoInfo.create(FavoriteMilkPickListDAO.getInstance(), 21, 21, 21));
        daoInfos.add(DaoInfo.create(DownloadItemDAO.getInstance(), 22, 22, 22));
        daoInfos.add(DaoInfo.create(PurchasedTrackDAO.getInstance(), 23, 23, 23));
        daoInfos.add(DaoInfo.create(CurrentPlaylistDAO.getInstance(), 24, 24, 24));
        daoInfos.add(DaoInfo.create(LocalMusicIndexerDAO.getInstance(), 25, 25, 25));
        daoInfos.add(DaoInfo.create(CartItemDAO.getInstance(), 26, 26, 26));
        daoInfos.add(DaoInfo.create(PlaylistDAO.getInstance(), 27, 28, 27));
        daoInfos.add(DaoInfo.create(PlaylistTrackDAO.getInstance(), 28, 27, 28));
        daoInfos.add(DaoInfo.create(VoucherDAO.getInstance(), 29, 29, 29));
        daoInfos.add(DaoInfo.create(MusicCategoryGenreDAO.getInstance(), 30, 30, 30));
        daoInfos.add(DaoInfo.create(MusicCategoryPeriodDAO.getInstance(), 31, 31, 31));
        daoInfos.add(DaoInfo.create(SmartStationSeedDAO.getInstance(), 32, 32, 32));

        // Both bounds are replaced by the first index the loop checks, since it compares with >=
        // and <=; with the entries above minIndex ends at 1 and maxIndex at 32.
        minIndex = 10;
        maxIndex = 0;

        // find maximum and minimum index numbers
        for (DaoInfo daoInfo : daoInfos) {
            if (minIndex >= daoInfo.getTableIndex())
                minIndex = daoInfo.getTableIndex();
            if (maxIndex <= daoInfo.getTableIndex())
                maxIndex = daoInfo.getTableIndex();
        }

        MLog.debug(logTag, "init", "min - " + minIndex + ", max - " + maxIndex);
    }

    private static DaoMaster instance = null;

    /**
     * Creates the shared instance under the class lock so concurrent first calls get the same
     * object.
     */
    public static DaoMaster getInstance() {
        synchronized (DaoMaster.class) {
            if (instance == null) {
                instance = new DaoMaster();
            }
            return instance;
        }
    }

    /**
     * Inner class so onUpgrade can reach the outer listener and helpers. Version 94 goes to
     * SQLiteOpenHelper, which calls onCreate for a new file and onUpgrade when the stored version
     * is lower.
     */
    private class OpenHelper extends SQLiteOpenHelper {
        private OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 94);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // SQLite leaves foreign key enforcement off by default for each connection, so it is
            // switched on every time the helper opens the database.
            super.onOpen(db);
            // Enforce referential Integrity
            db.execSQL("PRAGMA foreign_keys=ON;");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // Tables come before views and triggers because those are defined over the tables;
                // an exception skips setTransactionSuccessful, so endTransaction rolls back
                // everything created here.
                db.beginTransaction();

                MLog.info(logTag, "onCreate", "Creating tables for schema version 94");
                createAllTables(db, false);
                createAllViews(db);
                createAllTriggers(db);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            MLog.info(logTag, "onUpgrade", "Upgrading schema from version "
                    + oldVersion + " to " + newVersion);

            // Each DAO migrates its table and unclaimed tables are dropped first. Views are then
            // dropped and rebuilt over the migrated tables, then post-create hooks run and
            // triggers are recreated. Only after all of that is the listener, if set, told the
            // versions.
            updateTables(db, oldVersion, newVersion);
            updateViews(db, oldVersion, newVersion);
            upgradeDaos(db, oldVersion, newVersion);

            if (versionChangedListener != null) {
                versionChangedListener.onVersionChanged(oldVersion, newVersion);
            }
        }
    }

    public DaoMaster() {
        versionChangedListener = null;
    }

    /**
     * Synchronized so only one helper opens the file. The first call may run onCreate or onUpgrade
     * on the calling thread; later calls return the cached handle.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (database != null) {
            return database;
        }

        OpenHelper helper = new OpenHelper(MilkApplication.getContext()
                .getApplicationContext(), "samsung.radio.pizza.db",
                null);
        database = helper.getWritableDatabase();
        return database;
    }

    /**
     * These three wrappers follow Android's transaction order: begin, mark successful, then end;
     * ending without marking rolls back.
     */
    public void beginTransaction() {
        MLog.debug(logTag, "beginTransaction", "start");
        getDatabase().beginTransaction();
    }

    /**
     * Reads names of the given type ("table" or "view" from the two callers) from sqlite_master,
     * leaving out android_metadata and sqlite_sequence so upgrade never drops those internal
     * tables. Returns null, not an empty list, when the query yields no rows.
     */
    private ArrayList<String> queryObjectNames(SQLiteDatabase db, String type) {
        ArrayList<String> objects = null;
        Cursor c = db.query("sqlite_master", new String[]{"name"}, "type='"
                + type + "'", null, null, null, null);
        if (c != null) {
            int cnt = c.getCount();
            if (cnt > 0) {
                objects = new ArrayList<String>();

                // The do-while reads the first row before advancing; continue still jumps to the
                // moveToNext condition, so a skipped name does not end the loop.
                c.moveToFirst();
                do {
                    String name = c.getString(0);
                    if ("android_metadata".equals(name)
                            || "sqlite_sequence".equals(name))
                        continue;
                    objects.add(name);
                } while (c.moveToNext());
            }
            c.close();
        }
        return objects;
    }

    private ArrayList<String> getTableNames(SQLiteDatabase db) {
        return queryObjectNames(db, "table");
    }

    private ArrayList<String> getViewNames(SQLiteDatabase db) {
        return queryObjectNames(db, "view");
    }

    public void endTransaction() {
        MLog.debug(logTag, "endTransaction", "end");
        getDatabase().endTransaction();
    }

    public void setTransactionSuccessful() {
        MLog.debug(logTag, "setTransactionSuccessful", "success");
        getDatabase().setTransactionSuccessful();
    }

    /***
     * Cleanup deleted track records from the 'track' table
     * This removes all records from the 'track' table that has a
     * track_id that does not match any of the track_id on the 'prefetch_info' and
     * 'station' tables.
     * @return Returns total count of deleted records
     */
    public int cleanupTrackRecords() {
        // Each selection is aliased to track_id so the union forms one column: prefetch_info's
        // track_id plus station_track_id, station_prevtrack_id and station_nexttrack_id.
        String subSelect = "SELECT * FROM (" +
                PrefetchInfoDAO.getInstance().buildUnion("track_id AS track_id", null,
                        StationDAO.getInstance().buildUnion(
                                "station_track_id AS track_id", null),
                        StationDAO.getInstance().buildUnion(
                                "station_prevtrack_id AS track_id", null),
                        StationDAO.getInstance().buildUnion(
                                "station_nexttrack_id AS track_id", null)
                ) + ")";

        String except = TrackDAO.getInstance().buildExcept("track_id", null, new String[]{
                subSelect
        });

        // The except query is nested in an IN clause for deleteWhere, whose return value becomes
        // this method's count.
        String where = "track_id IN (" + except + ")";

        MLog.debug(logTag, "cleanupTrackRecord", "delete query - " + where);

        return TrackDAO.getInstance().deleteWhere(where);
    }

    /**
     * Asks every registered DAO to reset its data for the given reset level.
     *
     * @param level
     */
    public void resetDatabase(int level) {
        MLog.info(logTag, "resetDatabase", "reset level - " + level);
        // Runs in list order, not by index, and each DAO decides what the level means; in
        // DownloadItemDAO levels 1 and 2 clear every row.
        for (DaoInfo daoInfo : daoInfos) {
            MLog.info(logTag, "resetDatabase", daoInfo.getDao().getClass().getSimpleName() + ", reset level - " + level);
            daoInfo.getDao().resetDatabase(getDatabase(), level);
        }
    }
    // ///////////////////////////////////////////////////////////////////////////
    // OnCreate-related methods
    // ///////////////////////////////////////////////////////////////////////////
    private void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // For each index from minIndex to maxIndex every entry is scanned, and a DAO whose table
        // index matches has onDrop called, which in the DAOs shown issues CREATE TABLE;
        // PlaylistDAO (27) is reached before PlaylistTrackDAO (28). Indexes with no entry are
        // skipped.
        for (int indexToFind = minIndex; indexToFind <= maxIndex; indexToFind++) {
            for (DaoInfo daoInfo : daoInfos) {
                if (daoInfo.getTableIndex() == indexToFind) {
                    MLog.debug(logTag, "createAllTables", "match index - " + indexToFind + ", dao - " + daoInfo.getDao().getClass().getSimpleName());
                    daoInfo.getDao().onDrop(db, ifNotExists);
                }
            }
        }
    }

    /**
     * Same walk over view indexes, calling onCreate; PlaylistTrackDAO (view 27) runs before
     * PlaylistDAO (view 28), the reverse of their table order.
     */
    private void createAllViews(SQLiteDatabase db) {
        for (int indexToFind = minIndex; indexToFind <= maxIndex; indexToFind++) {
            for (DaoInfo daoInfo : daoInfos) {
                if (daoInfo.getViewIndex() == indexToFind) {
                    MLog.debug(logTag, "createAllViews", "match index - " + indexToFind + ", dao - " + daoInfo.getDao().getClass().getSimpleName());
                    daoInfo.getDao().onCreate(db);
                }
            }
        }
    }

    /**
     * Same walk over trigger indexes, calling onOpen; also run at the end of every upgrade.
     */
    private void createAllTriggers(SQLiteDatabase db) {
        for (int indexToFind = minIndex; indexToFind <= maxIndex; indexToFind++) {
            for (DaoInfo daoInfo : daoInfos) {
                if (daoInfo.getTriggerIndex() == indexToFind) {
                    MLog.debug(logTag, "createAllTriggers", "match index - " + indexToFind + ", dao - " + daoInfo.getDao().getClass().getSimpleName());
                    daoInfo.getDao().onOpen(db);
                }
            }
        }
    }

    private void updateTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // tables is null when sqlite_master returns no table rows, and then nothing is removed or
        // dropped.
        ArrayList<String> tables = getTableNames(db);

        for (DaoInfo daoInfo : daoInfos) {
            // onUpgrade runs before the name check, so a DAO can rebuild its table here and still
            // keep it off the drop list.
            daoInfo.getDao().onUpgrade(db, oldVersion, newVersion);

            String tableName = daoInfo.getDao().getTableName();
            if (tables != null && tables.contains(tableName)) {
                tables.remove(tableName);
            }
        }
        // If there is no matched table info in DaoInfo,
        // we assume Table is no longer used.
        // Drop them
        if (tables != null && tables.size() > 0) {
            for (String table : tables) {
                db.execSQL("DROP TABLE IF EXISTS " + table);
                MLog.debug(logTag, "updateTables", "drop table : " + table + " unused");
            }
        }
    }

    /**
     * Runs every DAO's onPostCreate in list order, then re-runs each DAO's onOpen in trigger-index
     * order.
     */
    private void upgradeDaos(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DaoInfo daoInfo : daoInfos) {
            daoInfo.getDao().onPostCreate(db);
        }
        createAllTriggers(db);
    }

    private void updateViews(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Names are read after table migration; a null list means no views exist, and
        // createAllViews still builds them all.
        ArrayList<String> views = getViewNames(db);

        // drop every existing view; all views are created again below
        if (views != null && views.size() > 0) {
            for (String view : views) {
                db.execSQL("DROP VIEW IF EXISTS " + view);
                MLog.debug(logTag, "updateTables", "drop view : " + view + " unused");
            }
        }
        createAllViews(db);
    }
}
