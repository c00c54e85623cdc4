/*
 * Runs one-off lookups against the all-stations content URI through the ContentResolver, where
 * each method sends a single query with a fixed selection. Depending on the method, the result is
 * the first row's station_id, a full Station built from the first row, or a boolean read from a
 * count(_id) projection. No state is shared between calls, and every method opens its own cursor
 * and closes it in a finally block. Exceptions from the query are printed and swallowed, so a
 * caller gets the same null or false for a failed query as for no match. Methods that take an id
 * or name log an error and return before querying when that input is null (or empty, for names).
 */
package com.samsung.common.provider.resolver;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.samsung.common.model.Station;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

public final class StationResolver extends RadioMediaStore.AllStations {

	/**
	 * Returns the station_id of the first row whose station_type is '05' and whose is_mystation is
	 * 0. No sort order is passed, so "first" means whatever order the provider yields. The result
	 * is null when nothing matches or the query throws.
	 */
	public static String getFirstNonMyStationId(Context context) {
		Cursor cursor = null;
		String stationId = null;

		String selection = "station_type='05'  AND is_mystation=0";

		try {
			cursor = context.getContentResolver().query(
					RadioMediaStore.AllStations.getAllStationsUri(),
					new String[] { "station_id" }, selection, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				stationId = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return stationId;
	}

	/**
	 * True only when a row matches both the given id and station_type "01". The count(_id)
	 * projection makes the provider return one row holding the match count, so a count of 0 gives
	 * false and a count of 2 gives true. A null id returns false without querying.
	 */
	public static final boolean hasStationWithType01(Context context, String stationId) {
		Cursor cursor = null;
		boolean station = false;

		if (stationId == null) {
			MLog.error("StationResolver", "hasStation", "station id is null");
			return station;
		}

		String selection = "station_id= ? AND station_type == ?";
		String[] whereArgs = new String[] { stationId, "01" };

		try {
			cursor = context.getContentResolver().query(
					RadioMediaStore.AllStations.getAllStationsUri(),
					new String[] { "count(_id)" }, selection, whereArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					station = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return station;
	}

	/**
	 * Same count check as hasStationWithType01, but for station_type "05". An id that exists only
	 * with another type yields false.
	 */
	public static final boolean hasStationWithType05(Context context, String stationId) {
		Cursor cursor = null;
		boolean station = false;

		if (stationId == null) {
			MLog.error("StationResolver", "hasStation", "station id is null");
			return station;
		}

		String selection = "station_id= ? AND station_type == ?";
		String[] whereArgs = new String[] { stationId, "05" };

		try {
			cursor = context.getContentResolver().query(
					RadioMediaStore.AllStations.getAllStationsUri(),
					new String[] { "count(_id)" }, selection, whereArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					station = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return station;
	}

	/**
	 * Matches on id alone, with no type filter. It is therefore true whenever either typed check
	 * above would be true.
	 */
	public static boolean hasStation(Context context, String stationId) {
		Cursor cursor = null;
		boolean station = false;

		if (stationId == null) {
			MLog.error("StationResolver", "hasStation", "station id is null");
			return station;
		}

		String selection = "station_id= ?";
		String[] whereArgs = new String[] { stationId };

		try {
			cursor = context.getContentResolver().query(
					RadioMediaStore.AllStations.getAllStationsUri(),
					new String[] { "count(_id)" }, selection, whereArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					station = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return station;
	}

	/**
	 * The null projection requests every column, so Station.createStationFromCursor can read any
	 * field it needs. Only the first matching row is converted, and any further rows are ignored.
	 */
	public static Station getStation(Context context, String stationId) {
		Cursor cursor = null;
		Station station = null;

		if (stationId == null) {
			MLog.error("StationResolver", "getStation", "station id is null");
			return station;
		}

		String selection = "station_id= ?";
		String[] whereArgs = new String[] { stationId };

		try {
			cursor = context.getContentResolver().query(
					RadioMediaStore.AllStations.getAllStationsUri(), null, selection,
					whereArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				station = Station.createStationFromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return station;
	}

	/**
	 * Searches only rows with station_type '05' and is_mystation=1, matching station_station_name
	 * exactly. It returns the first match's id, or null for a null or empty name, no match, or a
	 * failed query. TextUtils.isEmpty treats both null and "" as empty.
	 */
	public static String getStationIdByName(Context context, String stationName) {
		Cursor cursor = null;
		String stationId = null;

		if (TextUtils.isEmpty(stationName)) {
			MLog.error("StationResolver", "hasStationByStatinName",
					"station Name is empty");
			return stationId;
		}

		final String selection = "station_station_name =? AND station_type='05'  AND is_mystation=1";

		final String[] whereArgs = new String[] { stationName };

		try {
			cursor = context.getContentResolver().query(
					RadioMediaStore.AllStations.getAllStationsUri(),
					new String[] { "station_id" }, selection, whereArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				stationId = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return stationId;
	}

	/**
	 * Uses the same filter as getStationIdByName but counts matches instead of reading an id. For
	 * a given name it reports true exactly when that lookup would find a row, barring a failed
	 * query.
	 */
	public static boolean hasMyStationWithName(Context context, String stationName) {
		Cursor cursor = null;
		boolean isMyStation = false;

		if (TextUtils.isEmpty(stationName)) {
			MLog.error("StationResolver", "hasStationByStatinName",
					"station Name is empty");
			return isMyStation;
		}

		final String selection = "station_station_name =? AND station_type='05'  AND is_mystation=1";

		final String[] whereArgs = new String[] { stationName };

		try {
			cursor = context.getContentResolver().query(
					RadioMediaStore.AllStations.getAllStationsUri(),
					new String[] { "count(_id)" }, selection, whereArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					isMyStation = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return isMyStation;
	}

	public static final boolean isStationVisible(Context context, String stationId) {
		Cursor cursor = null;
		boolean isVisible = false;

		if (stationId == null) {
			MLog.error("StationResolver", "isVisibleStation", "station id is null");
			return isVisible;
		}

		// genre_is_visible is compared against the bound string "1". A station that exists but
		// holds any other value there is reported as not visible.
		String selection = "station_id= ?  AND genre_is_visible = ?";

		String[] whereArgs = new String[] { stationId, String.valueOf(1) };

		try {
			cursor = context.getContentResolver().query(
					RadioMediaStore.AllStations.getAllStationsUri(),
					new String[] { "count(_id)" }, selection, whereArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					isVisible = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isVisible;
	}

	/**
	 * Returns the station_id of the first row whose genre_type is 2, with no ordering requested.
	 * The result is null when no row matches or the query throws.
	 */
	public static String getGenreTwoStationId(Context context) {
		Cursor cursor = null;
		String stationId = null;

		final String selection = "genre_type= ?";
		final String[] whereArgs = new String[] { "2" };

		try {
			cursor = context.getContentResolver().query(
					RadioMediaStore.AllStations.getAllStationsUri(),
					new String[] { "station_id" }, selection, whereArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				stationId = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return stationId;
	}
}
