/*
 * Stores settings as name/value string rows in one SQLite table and serves them through a content
 * provider, where each setting is addressed by a URI whose second path segment is its key.
 * onCreate opens the writable database through a shared helper, and query and insert use that
 * handle. A query is limited to the row named in the URI, and the key is placed ahead of any
 * caller selection arguments. An insert writes a row and, on success, notifies observers of that
 * URI.
 */
package com.samsung.radio.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @class SettingProvider
 * @describe class for providing setting service
 */
public class SettingProvider extends ContentProvider {
    private static final String TAG = SettingProvider.class.getSimpleName();
    private SQLiteDatabase database;

    /**
     * Keys are appended to this URI as a second segment, which the wildcard in PATH_SETTING
     * matches.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.samsung.radio.setting/setting");

    private static final String AUTHORITY = "com.samsung.radio.setting";
    private static final String PATH_SETTING = "setting/*";

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int SETTING = 1000;

    static {
        uriMatcher.addURI(AUTHORITY, PATH_SETTING, SETTING);
    }

    @Override
    public boolean onCreate() {
        // The helper is a single instance for the process; locking on it serializes
        // getWritableDatabase, which creates the table on first open.
        SettingDBHelper dataBaseHelper = SettingDBHelper.getInstance(getContext());
        synchronized (dataBaseHelper) {
            database = dataBaseHelper.getWritableDatabase();
        }
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        MLog.debug(TAG, "query", "query uri : " + uri.toString());
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        List<String> appendedSelectionArgs = new ArrayList<String>();

        switch (uriMatcher.match(uri)) {
            case SETTING:
                builder.setTables("setting");
                builder.appendWhere("name=?");
                appendedSelectionArgs.add(SettingUtils.getKeyFromUri(uri));
                break;
            default:
                break;
        }

        // SQLiteQueryBuilder puts the appended WHERE text before the caller's selection, so the
        // URI key must be the first argument to bind to the first placeholder.
        selectionArgs = appendSelectionArgs(appendedSelectionArgs, selectionArgs);
        return builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Builds the list entries followed by the caller's arguments: list ["volume"] with arg ["a",
     * "b"] gives ["volume", "a", "b"]; an empty list returns arg unchanged, which may be null.
     */
    private String[] appendSelectionArgs(List<String> list, String[] arg) {
        String[] resultArg = null;
        int listSize = list.size();
        if (listSize != 0) {
            int defaultArgSize = 0;
            if (arg != null) defaultArgSize = arg.length;

            int resultArgSize = defaultArgSize + listSize;
            resultArg = new String[resultArgSize];
            for (int i = 0; i < listSize; i++) {
                resultArg[i] = list.get(i);
            }

            if (arg != null) System.arraycopy(arg, 0, resultArg, listSize, defaultArgSize);
        } else {
            resultArg = arg;
        }
        return resultArg;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return "vnd." + AUTHORITY + ".dir/setting";
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        MLog.debug(TAG, "insert", "insert uri : " + uri.toString());

        switch (uriMatcher.match(uri)) {
            case SETTING:
                // The name column is UNIQUE ON CONFLICT REPLACE, so inserting an existing key
                // replaces its row and insert also acts as an update; observers are notified only
                // when a positive row id comes back.
                long rowID = database.insert("setting", null, values);
                if (rowID > 0) getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                break;
        }

        // The request URI is returned whether or not a row was written.
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        MLog.debug(TAG, "delete", "This function is not supported. So do not call this.");
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        MLog.debug(TAG, "update", "This function is not supported. So do not call this.");
        return 0;
    }

    private static final class SettingDBHelper extends SQLiteOpenHelper {
        private static final String TAG = SettingDBHelper.class.getSimpleName();
        private static SettingDBHelper instance;

        /**
         * Synchronized so that concurrent first calls build only one helper.
         */
        public static synchronized SettingDBHelper getInstance(Context context) {
            if (instance == null) {
                instance = new SettingDBHelper(context);
            }
            return instance;
        }

        private SettingDBHelper(Context context) {
            // Raising this version number routes existing databases through onUpgrade.
            super(context, "setting.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            MLog.debug(TAG, "onCreate", "onCreate");
            updateDatabase(db, 0, 1);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
            MLog.debug(TAG, "onUpgrade", "oldVersion = " + oldV + ", newVersion = " + newV);
            updateDatabase(db, oldV, newV);
        }

        private void updateDatabase(SQLiteDatabase db, int fromVersion, int toVersion) {
            MLog.debug(SettingProvider.TAG, "updateDatabase", String.format(Locale.US, "updateDatabase " +
                    "fromVersion[%d],  toVersion[%d])", fromVersion, toVersion));

            if (fromVersion > toVersion) {
                MLog.error(SettingProvider.TAG, "updateDatabase", "Illegal update request: can't downgrade from " +
                        fromVersion + " to " + toVersion + ". Did you forget to wipe data?");
                throw new IllegalArgumentException();
            }

            // IF NOT EXISTS lets this run again on upgrade without failing on a table that already
            // exists.
            db.execSQL("CREATE TABLE IF NOT EXISTS setting (" +
                    "name TEXT UNIQUE ON CONFLICT REPLACE, " +
                    "value TEXT);");
        }
    }

}
