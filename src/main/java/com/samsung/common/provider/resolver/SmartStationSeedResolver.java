/*
 * Stores smart-station seeds per category (belongTo values such as mod, radio and search), and
 * rows are matched by category, added date in days since epoch, and seed id. saveSeed either bumps
 * today's hit count for a seed already seen today, or inserts a new row and then prunes older days
 * of that category. hasAvailableSeedList decides whether enough seeds exist. It first asks
 * SmartStationSeedDAO whether each category's most recent earlier day is fresh and, failing that,
 * counts today's rows. Day values come from DateTimeUtil.getCurrentDaysSinceEpoch, so dates
 * compare as plain ints.
 */
package com.samsung.common.provider.resolver;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.model.smartstation.AbstractSmartStationSeed;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.provider.dao.SmartStationSeedDAO;
import com.samsung.common.util.DateTimeUtil;
import com.samsung.common.util.MLog;

public class SmartStationSeedResolver extends RadioMediaStore.SmartStationSeedInfo {
    private static final Uri seedInfoUri;

    static {
        seedInfoUri = RadioMediaStore.SmartStationSeedInfo.getContentUri();
    }

    public static boolean hasAvailableSeedList(Context context) {
        boolean result = true;
        int today = DateTimeUtil.getCurrentDaysSinceEpoch();
        // When the demo seed list feature is on, result stays true without querying the database.
        if (MilkUIFeature.getInstance().hasDemoSmartStationSeedList()) {
            MLog.info("SmartStationSeedResolver", "hasAvailableSeedList", "SmartStation Seed List Ester Egg File is existed");
        } else {
            // Each deadline is the latest earlier day on which that category got a seed, or 0 if
            // there is none; for example, mod rows on days 100 and 103 with today 105 give 103.
            int modDeadLine = getDeadLineDate(context, today, "mod");
            int radioDeadLine = getDeadLineDate(context, today, "radio");
            int searchDeadLine = getDeadLineDate(context, today, "search");
            if (SmartStationSeedDAO.isSeedFresh(today, modDeadLine, "mod") || SmartStationSeedDAO.isSeedFresh(today, radioDeadLine, "radio") || SmartStationSeedDAO.isSeedFresh(today, searchDeadLine, "search")) {
                MLog.info("SmartStationSeedResolver", "hasAvailableSeedList", "Have Fixed List");
            } else {
                int modCount = countSeeds(context, today, "mod");
                int searchCount = countSeeds(context, today, "search");
                MLog.debug("SmartStationSeedResolver", "hasAvailableSeedList", "modCount(" + modCount + ") searchCount(" + searchCount + ")");
                // Today's seeds are enough with three mod seeds, or with two mod seeds plus one
                // search seed: mod 2 and search 1 keep result true, while mod 2 and search 0 set
                // it false.
                if (modCount < 3 && (modCount < 2 || searchCount < 1)) {
                    result = false;
                }
            }
        }
        return result;
    }

    public static boolean saveSeed(Context context, AbstractSmartStationSeed seed) {
        boolean result = false;
        if (seed != null) {
            String belongTo = seed.getBelongTo();
            if (!TextUtils.isEmpty(belongTo)) {
                int seedHitCount = getSeedHitCount(context, seed);
                // A positive count means a row for this seed, category and day already exists;
                // getSeedHitCount returns -1 when none does or when the query fails.
                if (seedHitCount > 0) {
                    if (updateSeedHitCount(context, seed, seedHitCount) > 0) {
                        result = true;
                    }
                } else {
                    if (insertSeed(context, seed) != null) {
                        result = true;
                    }
                    // Pruning runs only after a new row is attempted, whether or not the insert
                    // succeeded.
                    deleteExpiredSeeds(context, belongTo);
                }
            }
        }
        return result;
    }

    private static int updateSeedHitCount(Context context, AbstractSmartStationSeed seed, int hitCount) {
        // Returns the number of rows updated, or -1 for a null seed or when update throws.
        int ret = -1;
        int today = DateTimeUtil.getCurrentDaysSinceEpoch();
        if (seed == null) {
            return -1;
        }
        try {
            ContentValues values = new ContentValues();
            // Both the timestamp and the hit count are refreshed, so the count grows by one with
            // each save on the same day.
            values.put("smart_station_seed_added_time", Long.valueOf(System.currentTimeMillis()));
            values.put("smart_station_seed_hit_count", Integer.valueOf(hitCount + 1));
            return context.getContentResolver().update(RadioMediaStore.SmartStationSeedInfo.getContentUri(), values, "smart_station_seed_belong_to=? AND smart_station_seed_added_date=?  AND smart_station_seed_id=? ", new String[]{seed.getBelongTo(), Integer.toString(today), seed.getSeedId()});
        } catch (Exception e) {
            MLog.error("SmartStationSeedResolver", "insert", "Insert to SmartStation DB is fail !! " + e.getMessage());
            return ret;
        }
    }

    private static Uri insertSeed(Context context, AbstractSmartStationSeed seed) {
        Uri uri = null;
        if (seed != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("smart_station_seed_type", seed.getSeedType());
                values.put("smart_station_seed_id", seed.getSeedId());
                values.put("smart_station_seed_title", seed.getSeedTitle());
                values.put("smart_station_seed_belong_to", seed.getBelongTo());
                // A new row starts at hit count 1 and is stamped with today's day number, which
                // later queries match on.
                values.put("smart_station_seed_added_date", Integer.valueOf(DateTimeUtil.getCurrentDaysSinceEpoch()));
                values.put("smart_station_seed_added_time", Long.valueOf(System.currentTimeMillis()));
                values.put("smart_station_seed_hit_count", Integer.valueOf(1));
                uri = context.getContentResolver().insert(RadioMediaStore.SmartStationSeedInfo.getContentUri(), values);
            } catch (Exception e) {
                MLog.error("SmartStationSeedResolver", "insert", "Insert to SmartStation DB is fail !! " + e.getMessage());
            }
        }
        return uri;
    }

    // Latest positive added date of the given type that lies before deadLineDate, or 0
    private static int getDeadLineDate(Context context, int deadLineDate, String type) {
        Cursor cursor = null;
        int d = 0;
        try {
            cursor = context.getContentResolver().query(RadioMediaStore.SmartStationSeedInfo.getContentUri(), new String[]{"smart_station_seed_added_date"}, "smart_station_seed_belong_to =?", new String[]{type}, null);
            if (cursor != null) {
                // The loop is bounded by getCount, so an empty cursor reads no rows even though
                // moveToFirst returned false.
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    int addedDate = cursor.getInt(0);
                    // Rows with non-positive dates and rows on or after the given day are skipped;
                    // an exception leaves d at the largest value found so far.
                    if (addedDate > 0 && deadLineDate > addedDate && d < addedDate) {
                        d = addedDate;
                        MLog.debug("SmartStationSeedResolver", "deleteUnusableSeed", "Dead Line is " + d);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return d;
    }

    private static void deleteExpiredSeeds(Context context, String type) {
        int deadLineDate = getDeadLineDate(context, DateTimeUtil.getCurrentDaysSinceEpoch(), type);
        // Deleting rows older than the deadline keeps today's rows and those of the most recent
        // earlier day; for example, days 100, 101 and 103 with today 105 lose 100 and 101. A
        // deadline of 0 removes only rows dated below 0.
        context.getContentResolver().delete(RadioMediaStore.SmartStationSeedInfo.getContentUri(), "smart_station_seed_belong_to=? AND smart_station_seed_added_date<? ", new String[]{type, Integer.toString(deadLineDate)});
    }

    private static int getSeedHitCount(Context context, AbstractSmartStationSeed seed) {
        Cursor cursor = null;
        int hitCount = -1;
        int today = DateTimeUtil.getCurrentDaysSinceEpoch();
        if (seed == null) {
            return -1;
        }
        try {
            cursor = context.getContentResolver().query(RadioMediaStore.SmartStationSeedInfo.getContentUri(), new String[]{"smart_station_seed_hit_count"}, "smart_station_seed_belong_to=? AND smart_station_seed_added_date=?  AND smart_station_seed_id=? ", new String[]{seed.getBelongTo(), Integer.toString(today), seed.getSeedId()}, null);
            // Only the first matching row's hit count is used.
            if (cursor != null && cursor.moveToFirst()) {
                hitCount = cursor.getInt(0);
            }
            return hitCount;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static int countSeeds(Context context, int deadLineDate, String type) {
        Cursor cursor = null;
        int count = 0;
        try {
            // Callers pass today as deadLineDate, so this counts rows added on exactly that day;
            // failures yield 0.
            cursor = context.getContentResolver().query(RadioMediaStore.SmartStationSeedInfo.getContentUri(), new String[]{"count(_id)"}, "smart_station_seed_belong_to =? AND smart_station_seed_added_date=?  ", new String[]{type, Integer.toString(deadLineDate)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
