/*
 * Stores smart station seeds in one SQLite table, with one row per seed id, list (belong_to) and
 * day, plus a hit count and an added time. insertSeed is the write path: a seed already added
 * today has its hit count raised, otherwise a new row is inserted and older rows of that list are
 * pruned. getSeeds returns today's rows for a list. While the latest earlier day of that list is
 * still within the list's maximum age, it merges that day's rows in and sorts by hit count, then
 * by added time. getSearchSeeds reads a single day of the "search" list, and account resets clear
 * the table.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.samsung.common.model.smartstation.AbstractSmartStationSeed;
import com.samsung.common.model.smartstation.SmartStationSearchSeed;
import com.samsung.common.model.smartstation.SmartStationSeed;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.DateTimeUtil;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SmartStationSeedDAO extends BaseDAO
{
    /**
     * Public, lazily created in getInstance with no lock around the check.
     */
    public static SmartStationSeedDAO instance = null;

    /**
     * Returned by getNotifyUris for every operation type.
     */
    private static final Uri[] uris = new Uri[] {
        RadioMediaStore.SmartStationSeedInfo.getContentUri()
    };

    public static SmartStationSeedDAO getInstance()
    {
        if (instance == null)
        {
            instance = new SmartStationSeedDAO();
        }
        return instance;
    }

    private SmartStationSeedDAO()
    {
        notifyChange("com.samsung.common.provider",
            RadioMediaStore.SmartStationSeedInfo.getTableName());
    }

    @Override
    protected ContentValues toContentValues(Object entity)
    {
        return toContentValues((AbstractSmartStationSeed) entity);
    }

    @Override
    protected Object fromCursor(Cursor cursor)
    {
        return readSeed(cursor);
    }

    @Override
    public String getWhereClause(Object entity)
    {
        return buildWhereClause((AbstractSmartStationSeed) entity);
    }

    @Override
    public void onDrop(SQLiteDatabase db, boolean createTable)
    {
        // Builds the table. createTable adds IF NOT EXISTS, seed type is required, and the date,
        // time and count columns default to 0.
        StringBuilder drop_query_builder = new StringBuilder();
        drop_query_builder.append("CREATE TABLE ");

        if (createTable)
        {
            drop_query_builder.append("IF NOT EXISTS ");
        }

        drop_query_builder.append(getTableName());
        drop_query_builder.append(" (");
        drop_query_builder
            .append(BaseColumns._ID)
            .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        drop_query_builder
            .append("smart_station_seed_type").append(
                " TEXT NOT NULL, ");
        drop_query_builder
            .append("smart_station_seed_id").append(" TEXT, ");
        drop_query_builder
            .append("smart_station_seed_title").append(
                " TEXT, ");
        drop_query_builder
            .append("smart_station_seed_belong_to")
            .append(" TEXT, ");
        // added_date holds a day number from DateTimeUtil.getCurrentDaysSinceEpoch, and added_time
        // holds milliseconds; all day comparisons in this class use the day number.
        drop_query_builder
            .append("smart_station_seed_added_date")
            .append(" INTEGER DEFAULT 0, ");
        drop_query_builder
            .append("smart_station_seed_added_time")
            .append(" INTEGER DEFAULT 0, ");
        drop_query_builder
            .append("smart_station_seed_hit_count")
            .append(" INTEGER DEFAULT 0)");

        db.execSQL(drop_query_builder.toString());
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
        // Walks each version after oldVersion up to newVersion. Step 84 creates the table and step
        // 89 adds the added_time column.
        for (int version = oldVersion + 1; version <= newVersion; version++)
        {
            String query = null;

            switch (version)
            {
                case 84:
                    onDrop(db, true);
                    break;

                case 89:
                    query = "ALTER TABLE " + getTableName()
                        + " ADD COLUMN smart_station_seed_added_time INTEGER DEFAULT 0";
                    break;

            }
            // Only step 89 sets a query, so only that step goes through this try. An exception
            // from the table creation at step 84 is not caught here.
            if (!TextUtils.isEmpty(query))
            {
                String methodName = "updateTable";

                try
                {
                    db.execSQL(query);
                    MLog.info(tag, methodName, "version (" + version + ") is applied");
                }
                catch (Exception e)
                {
                    MLog.error(tag, methodName, "version (" + version + ") error while updating. e - " + e.toString());

                    // If the ALTER fails, the table is dropped and recreated with the full schema,
                    // which already includes added_time; the stored rows are lost.
                    dropTable(db, true);
                    onDrop(db, true);
                }

            }
        }

    }

    @Override
    public String getTableName()
    {
        return "smart_station_seed";
    }

    @Override
    public String getQueryTableName()
    {
        return "smart_station_seed";
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }

    @Override
    public Uri[] getNotifyUris(OperationType type)
    {
        return uris;
    }

    @Override
    public void resetDatabase(SQLiteDatabase db, int resetLevel)
    {
        // Level 2 deletes rows only when hasAccountChanged reports true. Level 1 always deletes,
        // and other levels go to the base class.
        if (resetLevel == 2)
        {
            MLog.info(tag, "resetDatabase", "resetLevel - Account Changed ");
            if (hasAccountChanged())
            {
                MLog.info(tag, "resetDatabase", "DB can be deleted ");
                deleteAllRows();
            }
        }
        else if (resetLevel == 1)
        {
            MLog.info(tag, "resetDatabase", "resetLevel - Account Removed ");
            deleteAllRows();
        }
        else
        {
            super.resetDatabase(db, resetLevel);
        }
    }

    /**
     * Every call stamps today's day number, the current millis and a hit count of 1.
     * incrementHitCount replaces the count afterwards, while insertion keeps 1.
     */
    protected ContentValues toContentValues(AbstractSmartStationSeed entity)
    {
        ContentValues content = new ContentValues();

        content.put("smart_station_seed_type",
            entity.getSeedType());
        content.put("smart_station_seed_id",
            entity.getSeedId());
        content.put("smart_station_seed_title",
            entity.getSeedTitle());
        content.put("smart_station_seed_belong_to",
            entity.getBelongTo());
        content.put("smart_station_seed_added_date",
            DateTimeUtil.getCurrentDaysSinceEpoch());
        content.put("smart_station_seed_added_time",
            System.currentTimeMillis());
        content.put("smart_station_seed_hit_count", 1);

        return content;
    }

    /**
     * Reads the columns by name. Rows whose belong_to is "radio" or "mod" become a
     * SmartStationSeed carrying belong_to; any other value becomes a SmartStationSearchSeed
     * carrying the seed type. The hit count is passed on as a decimal string.
     */
    protected AbstractSmartStationSeed readSeed(Cursor cursor)
    {
        AbstractSmartStationSeed entity;

        String seedId = cursor
            .getString(cursor
                .getColumnIndex("smart_station_seed_id"));
        String seedTitle = cursor
            .getString(cursor
                .getColumnIndex("smart_station_seed_title"));
        String belongTo = cursor
            .getString(cursor
                .getColumnIndex("smart_station_seed_belong_to"));
        int hitCount = cursor
            .getInt(cursor
                .getColumnIndex("smart_station_seed_hit_count"));
        long addedTime = cursor
            .getLong(cursor
                .getColumnIndex("smart_station_seed_added_time"));

        if (TextUtils.equals(belongTo, "radio")
            || TextUtils.equals(belongTo, "mod"))
        {
            SmartStationSeed seed = new SmartStationSeed(seedId, seedTitle,
                Integer.toString(hitCount), belongTo);
            entity = seed;
            seed.setAddedTime(addedTime);
        }
        else
        {
            String seedType = cursor
                .getString(cursor
                    .getColumnIndex("smart_station_seed_type"));
            SmartStationSearchSeed seed = new SmartStationSearchSeed(seedId, seedTitle,
                Integer.toString(hitCount), seedType);
            entity = seed;
            seed.setAddedTime(addedTime);
        }

        return entity;

    }

    /**
     * Dereferences the entity, so it must be non-null. Both values are quoted and escaped, and a
     * null id or list becomes the text 'null'.
     */
    public String buildWhereClause(AbstractSmartStationSeed entity)
    {
        final String belongto = entity.getBelongTo();

        StringBuilder whereClause = new StringBuilder();

        whereClause.append("smart_station_seed_id")
            .append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(entity.getSeedId())));
        whereClause
            .append(" AND ")
            .append("smart_station_seed_belong_to")
            .append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(belongto)));

        return whereClause.toString();
    }

    @Override
    public long insertNotify(Object entity)
    {
        // Every insert through the base notify path goes through the once-per-day logic of
        // insertSeed.
        return insertSeed((AbstractSmartStationSeed) entity);
    }

    /**
     * True when a row exists for the same list, the same seed id and today's day number.
     */
    private boolean hasSeedAddedToday(AbstractSmartStationSeed seed)
    {
        int current_date = DateTimeUtil.getCurrentDaysSinceEpoch();

        if (seed == null)
        {
            return false;
        }

        StringBuilder where = new StringBuilder();

        where.append("smart_station_seed_belong_to")
            .append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(seed.getBelongTo())));
        where.append(" AND ")
            .append("smart_station_seed_added_date")
            .append("=").append(current_date);
        where.append(" AND ")
            .append("smart_station_seed_id").append("=")
            .append(DatabaseUtils.sqlEscapeString(String.valueOf(seed.getSeedId())));

        AbstractSmartStationSeed added = (AbstractSmartStationSeed) findFirstWhere(where
            .toString());

        return added != null;
    }

    /**
     * Returns the hit count of today's row for the seed, or -1 for a null entity. With no matching
     * row, reading the column after moveToFirst throws; the exception is caught and -1 is
     * returned.
     */
    public int getHitCount(AbstractSmartStationSeed entity)
    {
        String query = null;
        int count = -1;
        int current_date = DateTimeUtil.getCurrentDaysSinceEpoch();

        if (entity != null)
        {
            final String belongto = entity.getBelongTo();
            Cursor c = null;

            // The list, the day and the id are bound as arguments rather than concatenated into
            // the SQL.
            query = "SELECT * FROM " + getQueryTableName()
                + " WHERE "
                + "smart_station_seed_belong_to" + "=?"
                + " AND " + "smart_station_seed_added_date"
                + "=?" + " " + " AND "
                + "smart_station_seed_id" + "=? ";

            try
            {
                c = DaoMaster
                    .getInstance()
                    .getDatabase()
                    .rawQuery(
                        query,
                        new String[] { belongto, Integer.toString(current_date),
                            entity.getSeedId() });

                if (c != null)
                {
                    c.moveToFirst();

                    count = c
                        .getInt(c
                            .getColumnIndex("smart_station_seed_hit_count"));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (c != null)
                {
                    c.close();
                }
            }
        }

        return count;
    }

    /**
     * Reads today's count and rebuilds the full row values, which also refreshes added_time to
     * now, then writes count + 1. Example: a count of 3 is stored as 4. If getHitCount returned
     * -1, the stored count becomes 0.
     */
    private long incrementHitCount(AbstractSmartStationSeed entity)
    {
        long rtn = -1;

        int count = getHitCount(entity);

        ContentValues content = toContentValues(entity);
        String where = buildWhereClause(entity);

        if (where != null)
        {
            count = count + 1;

            content.put("smart_station_seed_hit_count",
                count);
            // The where clause matches id, list and today's day, so rows for the same seed from
            // earlier days are left as they are.
            rtn = updateWhereArgs(content, where + " AND " + "smart_station_seed_added_date" + "=?",
                new String[] { Integer.toString(DateTimeUtil.getCurrentDaysSinceEpoch()) }, true);
        }
        else
        {
            MLog.error(tag, "addHitCount", "generated where clause is null!!");
        }

        return rtn;
    }

    /**
     * Scans every row of the list and returns the largest positive added_date, or 0 when there is
     * none. Unless ignoreCurrentDate is set, only days strictly before current_date count.
     * Example: rows on days 100, 105 and 110 with current_date 110 give 105.
     */
    private int getLatestFixedListDay(int current_date, String belongTo,
        boolean ignoreCurrentDate)
    {
        int latest_date = 0;

        String query = null;
        query = "SELECT * FROM " + getQueryTableName()
            + " WHERE " + "smart_station_seed_belong_to"
            + " =?";

        Cursor c = null;
        try
        {
            c = DaoMaster
                .getInstance()
                .getDatabase()
                .rawQuery(query, new String[] { belongTo });

            if (c != null)
            {
                c.moveToFirst();
                for (int ix = 0; ix < c.getCount(); ix++)
                {

                    int date_temp = c
                        .getInt(c
                            .getColumnIndex("smart_station_seed_added_date"));
                    if (date_temp > 0)
                    {
                        if (ignoreCurrentDate)
                        {
                            if (latest_date < date_temp)
                            {
                                latest_date = date_temp;
                                MLog.debug(tag, "getLatestFixedListDay",
                                    "Verification Mode Dead Line is " + latest_date);
                            }
                        }
                        else
                        {
                            if (current_date > date_temp
                                && latest_date < date_temp)
                            {
                                latest_date = date_temp;
                                MLog.debug(tag, "getLatestFixedListDay",
                                    "Dead Line is " + latest_date);
                            }
                        }
                    }
                    c.moveToNext();
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return latest_date;
    }

    /**
     * Fresh means an earlier day exists and its age is below the list's maximum. Example for "mod"
     * at day 120: latest day 106 has age 14 < 15 and is fresh, while day 105 has age 15 and is
     * not.
     */
    public static boolean isSeedFresh(int current_date, int latest_date,
        String belongTo)
    {
        boolean isFresh = false;

        if (latest_date > 0)
        {
            int sub = current_date - latest_date;
            int max_age_days = getMaxAgeDays(belongTo);
            if (sub < max_age_days)
            {
                isFresh = true;
            }
        }

        return isFresh;
    }

    /**
     * "mod" keeps 15 days and "search" keeps 7; any other value, including "radio" and null, keeps
     * 30.
     */
    public static int getMaxAgeDays(String belongTo)
    {
        if (TextUtils.equals(belongTo, "mod"))
        {
            return 15;
        }
        else if (TextUtils.equals(belongTo,
            "search"))
        {
            return 7;
        }

        return 30;
    }

    /**
     * The cutoff is the latest earlier day, moved forward to current_date − maxAge when that day
     * is too old. Rows of the list before the cutoff are deleted. Example for "radio" at day 200:
     * latest day 150 gives a cutoff of 170, while latest day 190 deletes everything before 190.
     * With no earlier day, nothing is deleted.
     */
    private void deleteExpiredSeeds(String belongto)
    {
        int current_date = DateTimeUtil.getCurrentDaysSinceEpoch();

        int dead_line = getLatestFixedListDay(current_date, belongto, false);

        if (dead_line > 0)
        {
            int sub = current_date - dead_line;
            int max_age_days = getMaxAgeDays(belongto);
            if (sub > max_age_days)
            {
                dead_line = current_date - max_age_days;
            }

            StringBuilder where = new StringBuilder();
            where
                .append("smart_station_seed_belong_to")
                .append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(belongto)));
            where
                .append(" AND ")
                .append("smart_station_seed_added_date")
                .append(" < ").append(dead_line);
            deleteWhere(where.toString());
        }
    }

    /**
     * A null entity or an empty belong_to returns -1 and writes nothing.
     */
    public long insertSeed(AbstractSmartStationSeed entity)
    {
        long rtn = -1;

        if (entity != null)
        {
            MLog.debug(tag, "Seed insert", "Title : " + entity.getSeedTitle() + ", ID : " + entity.getSeedId());

            String belongto = entity.getBelongTo();
            if (!TextUtils.isEmpty(belongto))
            {
                if (hasSeedAddedToday(entity))
                {
                    rtn = incrementHitCount(entity);
                }
                else
                {
                    rtn = insertModel(entity, false);

                    // Delete old items in the same belong to list
                    deleteExpiredSeeds(belongto);
                }
            }
        }

        return rtn;
    }

    /**
     * Loads today's rows and the rows of latest_date without a limit. A today seed whose id
     * matches an earlier seed is folded into it: the counts are added and today's added time is
     * taken. Example: earlier count 2 plus today's count 3 gives 5. Unmatched today seeds come
     * first, then all earlier seeds, and the sort below sets the final order.
     */
    private ArrayList<SmartStationSeed> mergeSeedLists(String belongTo,
        int current_date, int latest_date, int limit)
    {
        ArrayList<SmartStationSeed> array_from = null;

        ArrayList<SmartStationSeed> array_in = new ArrayList<SmartStationSeed>();

        ArrayList<SmartStationSeed> array_today = querySeedsForDay(belongTo,
            current_date, -1);
        ArrayList<SmartStationSeed> array_last_fixed = querySeedsForDay(
            belongTo, latest_date, -1);

        for (SmartStationSeed todaySeed : array_today)
        {
            boolean matched = false;

            for (SmartStationSeed lastSeed : array_last_fixed)
            {
                if (lastSeed.getSeedId().equals(todaySeed.getSeedId()))
                {
                    matched = true;
                    lastSeed.setAddedTime( todaySeed.getAddedTime());
                    // hit count : merge.
                    int count = Integer.valueOf(lastSeed.getCount())
                        + Integer.valueOf(todaySeed.getCount());
                    lastSeed.setCount(String.valueOf(count));
                }
            }

            if (!matched)
            {
                array_in.add(todaySeed);
            }
        }
        array_in.addAll(array_last_fixed);

        // Orders by higher hit count first; equal counts put the later added time first, and equal
        // times compare as 0.
        Collections.sort(array_in, new Comparator()
        {
            @Override
            public int compare(Object seed1, Object seed2)
            {
                int rt = compareSeeds((SmartStationSeed) seed1,
                    (SmartStationSeed) seed2);
                return rt;
            }

            public int compareSeeds(SmartStationSeed seed1,
                SmartStationSeed seed2)
            {
                int ret = -1;

                int cnt1 = Integer.valueOf(seed1.getCount());
                int cnt2 = Integer.valueOf(seed2.getCount());

                long time1 = seed1.getAddedTime();
                long time2 = seed2.getAddedTime();

                if (cnt1 > cnt2)
                {
                    ret = -1;
                }
                else if (cnt1 < cnt2)
                {
                    ret = 1;
                }
                else
                {
                    if (time1 > time2)
                    {
                        ret = -1;
                    }
                    else if (time1 < time2)
                    {
                        ret = 1;
                    }
                    else
                    {
                        ret = 0;
                    }
                }
                return ret;
            }
        });

        // At most limit seeds are returned; -1 means all.
        if (limit == -1 || array_in.size() <= limit)
        {
            array_from = array_in;
        }
        else
        {
            array_from = new ArrayList<SmartStationSeed>();
            array_from.addAll(array_in.subList(0, limit));
        }

        return array_from;
    }

    /**
     * Returns one day's rows of a list, ordered by hit count, then added time, then _id, all
     * descending. A limit of -1 adds no LIMIT clause and binds one argument fewer. Any query
     * failure is printed and yields the rows read so far.
     */
    private ArrayList<SmartStationSeed> querySeedsForDay(String belongTo,
        int date, int limit)
    {
        ArrayList<SmartStationSeed> array = new ArrayList<SmartStationSeed>();

        String query = "SELECT * FROM " + getQueryTableName()
            + " WHERE " + "smart_station_seed_belong_to"
            + " =?"
            + " AND " + "smart_station_seed_added_date"
            + "=?"
            + " ORDER BY " + "smart_station_seed_hit_count" + " desc,"
            + "smart_station_seed_added_time" + " desc,"
            + BaseColumns._ID + " desc";

        if (limit != -1)
        {
            query += " LIMIT ?";
        }

        Cursor c = null;
        try
        {
            if (limit != -1)
            {
                c = DaoMaster
                    .getInstance()
                    .getDatabase()
                    .rawQuery(
                        query,
                        new String[] { belongTo, Integer.toString(date),
                            Integer.toString(limit) });
            }
            else
            {
                c = DaoMaster
                    .getInstance()
                    .getDatabase()
                    .rawQuery(
                        query,
                        new String[] {
                            belongTo, Integer.toString(date) });
            }

            if (c != null)
            {
                c.moveToFirst();
                for (int ix = 0; ix < c.getCount(); ix++)
                {
                    SmartStationSeed seed = (SmartStationSeed) readSeed(c);
                    array.add(seed);

                    c.moveToNext();
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return array;
    }

    /**
     * When no earlier day is fresh, only today's rows are returned under the limit. Otherwise the
     * merge of today's rows and the latest earlier day's rows is returned. Example: a "radio" list
     * whose latest earlier day was 10 days ago is merged.
     */
    public ArrayList<SmartStationSeed> getSeeds(String belongTo, int limit)
    {
        ArrayList<SmartStationSeed> array = null;

        int current_date = DateTimeUtil.getCurrentDaysSinceEpoch();
        int latest_date = getLatestFixedListDay(current_date, belongTo, false);

        boolean is_fresh = isSeedFresh(current_date, latest_date, belongTo);

        if (!is_fresh)
        {
            array = querySeedsForDay(belongTo, current_date, limit);
        }
        else
        {
            array = mergeSeedLists(belongTo, current_date, latest_date, limit);
        }

        return array;
    }

    /**
     * Reads exactly one day of the "search" list: the latest earlier day when one exists, else
     * today. The limit is always bound, and in SQLite a negative LIMIT imposes no bound.
     */
    public ArrayList<SmartStationSearchSeed> getSearchSeeds(int limit)
    {
        ArrayList<SmartStationSearchSeed> array = new ArrayList<SmartStationSearchSeed>();

        int current_date = DateTimeUtil.getCurrentDaysSinceEpoch();
        int latest_date = getLatestFixedListDay(current_date,
            "search", false);

        int date = latest_date > 0 ? latest_date : current_date;

        String query = "SELECT * FROM " + getQueryTableName()
            + " WHERE " + "smart_station_seed_belong_to"
            + " =?"
            + " AND " + "smart_station_seed_added_date"
            + "=?"
            + " ORDER BY " + "smart_station_seed_hit_count" + " desc,"
            + "smart_station_seed_added_time" + " desc,"
            + BaseColumns._ID + " desc LIMIT ?";

        Cursor c = null;
        try
        {

            c = DaoMaster
                .getInstance()
                .getDatabase()
                .rawQuery(
                    query,
                    new String[] {
                        "search",
                            Integer.toString(date), Integer.toString(limit) });

            if (c != null)
            {
                c.moveToFirst();
                for (int ix = 0; ix < c.getCount(); ix++)
                {
                    SmartStationSearchSeed seed = (SmartStationSearchSeed) readSeed(c);
                    array.add(seed);

                    c.moveToNext();
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return array;
    }

    /**
     * Reports a change when any previous user id is stored in preferences or when the current
     * account name is null.
     */
    private boolean hasAccountChanged()
    {
        boolean isChanged = false;

        String pref_saved_user_id = Pref.getString("com.samsung.radio.prev_user_id", null);

        if (pref_saved_user_id != null || getUserId() == null)
        {            
            isChanged = true;          
        }

        return isChanged;
    }

    public String getUserId()
    {
        return MilkUtils.getSamsungAccountName();
    }
}
