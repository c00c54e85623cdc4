/*
 * Static read-only queries against the MyStations content URI: one tests whether a station id is
 * stored, one counts rows with a given station name, and one runs a count(_id) query over the
 * whole table. Each query runs on its own cursor, which is closed in a finally block. Exceptions
 * are turned into a neutral result (false or 0) after the stack trace is printed, so query
 * failures reach callers as those values.
 */
package com.samsung.common.provider.resolver;

import android.content.Context;
import android.database.Cursor;

import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

public final class MyStationResolver extends RadioMediaStore.MyStations {

    public static boolean hasStation(Context context, String id) {
        Cursor cursor = null;
        boolean flag = false;
        // A null id skips the query entirely and returns false after logging, instead of binding
        // null as a selection argument.
        if (id == null) {
            MLog.error("MyStationResolver", "hasStation", "station id is null");
        } else {
            try {
                String selection = "station_id = ?";
                String[] selectionArgs = new String[]{id};
                // The count(_id) aggregate yields a single row whose first column is the number of
                // matches, so a stored id gives, for example, 1 and flag becomes true.
                cursor = context.getContentResolver().query(RadioMediaStore.MyStations.getContentUri(), new String[]{"count(_id)"}, selection, selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    flag = cursor.getInt(0) > 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return flag;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return flag;
    }

    public static int getStationCountByName(Context context, String name) {
        Cursor cursor = null;
        int count = 0;
        try {
            String selection = "station_station_name =?";
            String[] selectionArgs = new String[]{name};
            // The null projection fetches every matching row, and the count comes from the
            // cursor's row count rather than from an aggregate, so two stations with the same name
            // give 2.
            cursor = context.getContentResolver().query(RadioMediaStore.MyStations.getContentUri(), null, selection, selectionArgs, null);
            if (cursor != null) {
                count = cursor.getCount();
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

    public static int getStationCount(Context context) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = context.getContentResolver().query(RadioMediaStore.MyStations.getContentUri(), new String[]{"count(_id)"}, null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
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
