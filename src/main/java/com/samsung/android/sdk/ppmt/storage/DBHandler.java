/*
 * Keeps the SDK's local SQLite store behind one shared, reference-counted handler: open() hands
 * out the single instance and raises a count, and close() lowers it and closes the database when
 * it reaches zero, so each open() needs a matching close(). Card rows are keyed by mid, and their
 * autoincrement _id is returned as the display id. Each card can have one feedback row holding
 * three index-aligned JSON arrays, which addFeedbackData appends to and deleteFbids trims; a
 * trigger removes the feedback row when its card is deleted. Update data is a key/type store whose
 * send_done flag is cleared on change and set again after upload. The cumulative tables are queues
 * read in _id order and trimmed by id, and their payloads, like update-data keys and values, pass
 * through SecurityUtil encode on write and decode on read using the context saved by open().
 */
package com.samsung.android.sdk.ppmt.storage;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.SecurityUtil;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.content.CardState;
import com.samsung.android.sdk.ppmt.data.DataSender;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All data methods are synchronized on the single instance, so calls from different threads run
 * one at a time against the shared mDb; open and close instead lock on DB_OPEN_LOCK because they
 * create and discard that instance.
 */
public class DBHandler {

    private static final String TAG = DBHandler.class.getSimpleName();
    /**
     * Static and overwritten by every non-null open() call; SecurityUtil encode/decode and
     * deleteDBData read it, so those paths use whichever context was passed last.
     */
    private static Context context;

    /*database*/
    private static final String DATABASE_NAME = "ppmt.db";
    /**
     * onCreate runs only when the file does not exist yet, so the CREATE statements below are not
     * rerun on an installed database; changing the schema there requires raising this number and
     * adding steps to onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Inner (non-static) helper bound to this handler's database file name and version;
     * getWritableDatabase in the constructor triggers onCreate on first use.
     */
    private class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Slog.d(TAG, "Create Tables");
            // The order matters: feedback references the card table and the trigger is declared on
            // it, so card must be created first. A SQLException stops the remaining statements and
            // is only logged, leaving a partial schema.
            try {
                db.execSQL(CREATE_TABLE_CARD);
                db.execSQL(CREATE_TABLE_FEEDBACK);
                db.execSQL(CREATE_TRIGGER_DELETE_FEEDBACK);
                db.execSQL(CREATE_TABLE_UPDATED_DATA);
                db.execSQL(CREATE_TABLE_CUMULATIVE_DATA);
                db.execSQL(CREATE_TABLE_CUMULATIVE_DATA_REG);
            } catch (SQLException e) {
                Slog.e(TAG, "Exception onCreate DB : " + e.getMessage());
            }
        }

        /**
         * With the version fixed at 1 this is never reached; the body is left empty.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Table names used in every query; keeping them here means a rename touches the schema strings
     * and the queries together.
     */
    private interface Tables {
        String CARD = "card";
        String FEEDBACK = "feedback";
        String UPDATE_DATA = "update_data";
        String CUMULATIVE_DATA = "cumulative_data";
        String CUMULATIVE_DATA_REG = "cumulative_data_reg";
    }

    /**
     * Column names of the card table. _id doubles as the display id handed back by addCardData and
     * getCardDisplayId.
     */
    private interface CardColumns {
        String _ID = "_id";
        String MID = "mid";
        String TARGET_ID = "tid";
        String MSG_TYPE = "mtype";
        String USER_DATA = "data";
        String CARD_STATE = "state";
        String RETRY_COUNT = "rc";
        String EXTRA_DATA = "extra";
        String CARD_RECEIVED_TIME = "mrt";
        String CARD_DISPLAYED_TIME= "mdt";
        String CARD_EXPECTED_DISPLAY_TIME = "expdt";
    }

    /**
     * Keys written into the JSON object stored in the card extra column, used with
     * updateCardExtraData and removeCardExtraData.
     */
    public interface CardExtraValues {
        String API_URL = "url";
    }

    /**
     * Column names of the feedback table. fbid, fv and ts each hold a JSON array, and position i
     * in all three describes the same feedback event.
     */
    private interface FeedbackColumns {
        String _ID = "_id";
        String MID = "mid";
        String LAST_FBID = "lfbid";
        String LAST_TIMESTAMP = "lts";
        String TRY_COUNT = "try";
        String FBIDS = "fbid";
        String FVS = "fv";
        String TIMESTAMPS = "ts";
        String STATE = "state";
    }

    /**
     * Column names of update_data; key and value are stored encoded, type is stored as given.
     */
    private interface UpdateDataColumns {
        String KEY = "key";
        String TYPE = "type";
        String VALUE = "value";
        String SEND_DONE = "send_done";
    }

    /**
     * Known keys and type tags for update_data rows, plus the two send_done flag values: SEND_YET
     * (0) marks a row still to upload, SEND_DONE (1) one already uploaded.
     */
    public interface UpdateDataValues {
        String KEY_PUSH_AGREE = "bAgreement";
        String KEY_UID = "uid";
        String BASIC_DATA = "bs";
        String CUSTOM_DATA = "cs";
        String IDS_DATA = "ids";
        String START_DATA = "start";
        String VALUE_TRUE = "true";
        int SEND_YET = 0;
        int SEND_DONE = 1;
    }

    /**
     * Column names of cumulative_data; data holds the encoded payload.
     */
    private interface CumulativeDataColumns {
        String _ID = "_id";
        String TYPE = "type";
        String DATA = "data";
    }

    /**
     * Type tags that split cumulative_data into separate queues; each has its own getter below.
     */
    public interface CumulativeDataType {
        String LOCATION_DATA = "lo";
        String IN_APP_DATA = "iap";
        String APP_USAGE_DATA = "app";
    }

    /**
     * Column names of cumulative_data_reg, laid out the same as cumulative_data.
     */
    private interface CumulativeDataRegColumns {
        String _ID = "_id";
        String TYPE = "type";
        String DATA = "data";
    }

    /**
     * Type tag for the reg queue, read through getStartDataCount, deleteOldestStartData and the
     * generic list getter.
     */
    public interface CumulativeDataRegType {
        String START_DATA = "start";
    }

    /**
     * mid is NOT NULL UNIQUE, so inserting a second card with the same mid fails and addCardData
     * reports -1. Timestamps are stored as INTEGER milliseconds.
     */
    private static final String CREATE_TABLE_CARD = "CREATE TABLE IF NOT EXISTS " + Tables.CARD + " ("
            + CardColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + CardColumns.MID + " TEXT NOT NULL UNIQUE,"
            + CardColumns.TARGET_ID + " TEXT, "
            + CardColumns.MSG_TYPE + " TEXT, "
            + CardColumns.USER_DATA + " TEXT, "
            + CardColumns.CARD_STATE + " TEXT, "
            + CardColumns.RETRY_COUNT + " INTEGER, "
            + CardColumns.EXTRA_DATA + " TEXT, "
            + CardColumns.CARD_RECEIVED_TIME + " INTEGER, "
            + CardColumns.CARD_DISPLAYED_TIME + " INTEGER, "
            + CardColumns.CARD_EXPECTED_DISPLAY_TIME + " INTEGER "
            + " );";

    /**
     * One feedback row per mid (UNIQUE), tied to card.mid. Every column besides _id is NOT NULL,
     * so an insert has to supply all of them.
     */
    private static final String CREATE_TABLE_FEEDBACK = "CREATE TABLE IF NOT EXISTS " + Tables.FEEDBACK + " ("
            + FeedbackColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + FeedbackColumns.MID + " TEXT NOT NULL UNIQUE CONSTRAINT fk_cardtable_mid REFERENCES " + Tables.CARD + "(" + CardColumns.MID + ") ON DELETE CASCADE,"
            + FeedbackColumns.LAST_FBID + " INTEGER NOT NULL,"
            + FeedbackColumns.LAST_TIMESTAMP + " INTEGER NOT NULL,"
            + FeedbackColumns.FBIDS + " TEXT NOT NULL,"
            + FeedbackColumns.FVS + " TEXT NOT NULL,"
            + FeedbackColumns.TIMESTAMPS + " TEXT NOT NULL,"
            + FeedbackColumns.STATE + " TEXT NOT NULL, "
            + FeedbackColumns.TRY_COUNT + " INTEGER NOT NULL"
            + " );";

    private static final String FEEDBACK_DELETE_TRIGGERNAME = "trigger_delete_fb";
    /**
     * Before a card row is removed, deletes the feedback row with the same mid. This runs as its
     * own statement regardless of the foreign-key enforcement setting, so deleteCardData clears
     * feedback too.
     */
    private static final String CREATE_TRIGGER_DELETE_FEEDBACK =
            "CREATE TRIGGER IF NOT EXISTS "+ FEEDBACK_DELETE_TRIGGERNAME
                    + " BEFORE DELETE ON " + Tables.CARD + " FOR EACH ROW"
                    + " BEGIN "
                    + " DELETE FROM " + Tables.FEEDBACK + " WHERE " + Tables.FEEDBACK + "." + FeedbackColumns.MID
                    + "= OLD." + CardColumns.MID + ";"
                    + " END";

    /**
     * The (key, type) pair is unique with ON CONFLICT REPLACE: inserting an existing pair replaces
     * the old row instead of failing. send_done defaults to 0, which equals SEND_YET.
     */
    private static final String CREATE_TABLE_UPDATED_DATA = "CREATE TABLE IF NOT EXISTS " + Tables.UPDATE_DATA + " ("
            + UpdateDataColumns.KEY + " TEXT NOT NULL, "
            + UpdateDataColumns.VALUE + " TEXT, "
            + UpdateDataColumns.TYPE + " TEXT NOT NULL, "
            + UpdateDataColumns.SEND_DONE + " INTEGER NOT NULL DEFAULT 0, "
            + "UNIQUE (" + UpdateDataColumns.KEY + ", " + UpdateDataColumns.TYPE + ") ON CONFLICT REPLACE"
            + " );";

    /**
     * AUTOINCREMENT makes ids strictly increasing and not reused, so ascending _id is insertion
     * order, and truncateCumulativeData can drop everything up to a sent id.
     */
    private static final String CREATE_TABLE_CUMULATIVE_DATA = "CREATE TABLE IF NOT EXISTS " + Tables.CUMULATIVE_DATA + " ("
            + CumulativeDataColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,"
            + CumulativeDataColumns.TYPE + " TEXT NOT NULL, "
            + CumulativeDataColumns.DATA + " TEXT"
            + ");";

    /**
     * Same queue layout as cumulative_data, kept in its own table so its ids and truncation are
     * independent.
     */
    private static final String CREATE_TABLE_CUMULATIVE_DATA_REG = "CREATE TABLE IF NOT EXISTS " + Tables.CUMULATIVE_DATA_REG + " ("
            + CumulativeDataRegColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,"
            + CumulativeDataRegColumns.TYPE + " TEXT NOT NULL, "
            + CumulativeDataRegColumns.DATA + " TEXT"
            + ");";

    /**
     * Open database owned by the singleton; set to null by close() once the reference count
     * reaches zero.
     */
    private SQLiteDatabase mDb;
    private DBHelper mDbHelper;
    /**
     * Number of open() calls not yet matched by close(); guarded by DB_OPEN_LOCK.
     */
    private static int mReferCount = 0;
    /**
     * The one shared instance; null until the first successful open() and again after the last
     * close().
     */
    private static DBHandler mHandler;
    private static final Object DB_OPEN_LOCK = new Object();

    /**
     * getWritableDatabase creates the file and tables on first use; any failure propagates so
     * open() can undo its count increment.
     */
    private DBHandler(Context context) throws SQLException {
        mDbHelper = new DBHelper(context);
        mDb = mDbHelper.getWritableDatabase();
    }

    /**
     * Returns null for a null context or when the database cannot be opened; otherwise every
     * caller gets the same instance and must call close() once when done.
     */
    public static DBHandler open(Context c) {
        if (c == null) return null;

        context = c;

        DBHandler result = null;
        synchronized (DB_OPEN_LOCK) {
            // Counted before creation so concurrent callers see the handler as in use; the catch
            // below gives the increment back when creation fails.
            mReferCount++;
            Slog.v(TAG, "db open : " + mReferCount);
            if (mHandler == null) {
                try {
                    mHandler = new DBHandler(c);
                } catch (Exception ex) {
                    // Undoes the increment from above so a failed open does not keep the count
                    // above zero.
                    mReferCount--;
                    Slog.e(TAG, "open fail. " + ex.toString());
                    return result;
                }
            }
            result = mHandler;
        }

        return result;
    }

    /**
     * Example: two open() calls raise the count to 2; the first close() drops it to 1 and closes
     * nothing, the second drops it to 0 and closes the database.
     */
    public void close() {
        synchronized (DB_OPEN_LOCK) {
            // Only the last close releases the database; the null checks keep a close after
            // teardown from touching a closed handle.
            if (--mReferCount <= 0 && mDb != null && mDbHelper != null && mHandler != null) {
                try {
                    mDb.close();
                    mDbHelper.close();
                } catch (Exception ex) {
                    Slog.e(TAG, "close fail. " + ex.toString());
                }

                // Cleared even when closing threw, so the next open() builds a fresh handler
                // instead of reusing a broken one.
                mDb = null;
                mDbHelper = null;
                mHandler = null;
                mReferCount = 0;
            }

            Slog.v(TAG, "db close : " + mReferCount);
        }
    }

    /**
     * True when a card row with this mid exists; false for an empty mid or on any query error,
     * which callers cannot tell from a missing card.
     */
    public synchronized boolean isCardExist(final String mid) {
        if (TextUtils.isEmpty(mid)) {
            return false;
        }

        Cursor cursor = null;
        try {
            cursor = mDb.query(Tables.CARD, new String[] { CardColumns._ID }, CardColumns.MID + "=?",
                    new String[] { mid }, null, null, null, null);

            return cursor.moveToFirst();
        } catch (Exception ex) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts a new card and returns its display id (the row's _id), or -1 for an empty mid, a
     * duplicate mid (the UNIQUE constraint makes insert return -1) or a database error.
     */
    public synchronized int addCardData(final String mid, final String udata, final String type, final String tid) {
        int displayId = -1;

        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to add card. mid null");
            return displayId;
        }

        ContentValues values = new ContentValues();
        values.put(CardColumns.MID, mid);
        values.put(CardColumns.TARGET_ID, tid);
        values.put(CardColumns.MSG_TYPE, type);
        values.put(CardColumns.USER_DATA, udata);
        // Every new card starts in INCOMP_CANCEL_API with a retry count of 0 and the current time
        // as received time; extra, displayed and expected display time stay NULL.
        values.put(CardColumns.CARD_STATE, CardState.INCOMP_CANCEL_API.name());
        values.put(CardColumns.RETRY_COUNT, 0);
        values.put(CardColumns.CARD_RECEIVED_TIME, System.currentTimeMillis());
        try {
            long rowId = mDb.insert(Tables.CARD, null, values);
            if (rowId == -1) {
                Slog.e(TAG, "[" + mid + "] fail to add card");
                return displayId;
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to add card. " + ex.toString());
            return displayId;
        }

        // Reads the id back by mid; if that lookup fails the method still returns -1 even though
        // the row was inserted.
        displayId = getCardDisplayId(mid);

        return displayId;
    }

    /**
     * Stores the enum name; getCardState turns it back with CardState.fromString. Returns false
     * when no card has this mid.
     */
    public synchronized boolean updateCardState(final String mid, final CardState state) {
        if (mid == null || state == null) {
            Slog.e(TAG, "[" + mid + "] fail to update card state. invalid params");
            return false;
        }

        int result;
        Slog.d(TAG, "[" + mid + "] card state - " + state);
        try {
            ContentValues fields = new ContentValues();
            fields.put(CardColumns.CARD_STATE, state.name());
            result = mDb.update(Tables.CARD, fields, CardColumns.MID + " = ?", new String[] { String.valueOf(mid) });
            // Zero changed rows means no card matched, which is reported as failure rather than
            // creating one.
            if (result == 0) {
                Slog.w(TAG, "[" + mid + "] fail to update card state. no data to update");
                return false;
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to update card state. " + ex.toString());
            return false;
        }

        return true;
    }

    /**
     * Overwrites the retry count with the given value; callers read it with getCardRetryCount and
     * write back the incremented number.
     */
    public synchronized boolean updateCardRetryCount(final String mid, final int count) {
        if (mid == null) {
            Slog.e(TAG, "fail to update card retry count. mid null");
            return false;
        }

        int result;
        try {
            ContentValues fields = new ContentValues();
            fields.put(CardColumns.RETRY_COUNT, count);
            result = mDb.update(Tables.CARD, fields, CardColumns.MID + " = ?", new String[] { String.valueOf(mid) });
            if (result == 0) {
                Slog.w(TAG, "[" + mid + "] fail to update card retry count. no data to update");
                return false;
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to update card retry count. " + ex.toString());
            return false;
        }

        return true;
    }

    /**
     * Overwrites the received time set by addCardData; false when the card is missing.
     */
    public synchronized boolean updateCardReceivedTime(final String mid, final long time) {
        if (mid == null) {
            Slog.e(TAG, "fail to update card received time. mid null");
            return false;
        }

        int result;
        try {
            ContentValues fields = new ContentValues();
            fields.put(CardColumns.CARD_RECEIVED_TIME, time);
            result = mDb.update(Tables.CARD, fields, CardColumns.MID + " = ?", new String[] { String.valueOf(mid) });
            if (result == 0) {
                Slog.w(TAG, "[" + mid + "] fail to update card received time. no data to update");
                return false;
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to update card received time. " + ex.toString());
            return false;
        }

        return true;
    }

    /**
     * The displayed time written here is what countCardsDisplayedIn compares against.
     */
    public synchronized boolean updateCardDisplayedTime(final String mid, final long time) {
        if (mid == null) {
            Slog.e(TAG, "fail to update card displayed time. mid null");
            return false;
        }

        int result;
        try {
            ContentValues fields = new ContentValues();
            fields.put(CardColumns.CARD_DISPLAYED_TIME, time);
            result = mDb.update(Tables.CARD, fields, CardColumns.MID + " = ?", new String[] { String.valueOf(mid) });
            if (result == 0) {
                Slog.w(TAG, "[" + mid + "] fail to update card displayed time. no data to update");
                return false;
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to update card displayed time. " + ex.toString());
            return false;
        }

        return true;
    }

    /**
     * Same single-column update pattern as the other card setters, for the expected display time.
     */
    public synchronized boolean updateCardExpectedDisplayTime(final String mid, final long time) {
        if (mid == null) {
            Slog.e(TAG, "fail to update card expected display time. mid null");
            return false;
        }

        int result;
        try {
            ContentValues fields = new ContentValues();
            fields.put(CardColumns.CARD_EXPECTED_DISPLAY_TIME, time);
            result = mDb.update(Tables.CARD, fields, CardColumns.MID + " = ?", new String[] { String.valueOf(mid) });
            if (result == 0) {
                Slog.w(TAG, "[" + mid + "] fail to update card expected display time. no data to update");
                return false;
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to update card expected display time. " + ex.toString());
            return false;
        }

        return true;
    }

    /**
     * Read-modify-write of the card's extra JSON: loads the object, sets one key and writes the
     * whole string back. A null value removes the key, as org.json put does with null.
     */
    public synchronized boolean updateCardExtraData(final String mid, final String key, final String value) {
        if (mid == null || key == null) {
            Slog.e(TAG, "[" + mid + "] fail to update card extra. invalid params");
            return false;
        }

        int result;
        // A missing card, a NULL column or unparsable JSON all give null here, and a fresh object
        // is started; for a missing card the update below then changes no row and returns false.
        JSONObject cardExtra = getCardExtraData(mid);
        if (cardExtra == null) {
            cardExtra = new JSONObject();
        }

        try {
            cardExtra.put(key, value);
            ContentValues fields = new ContentValues();
            fields.put(CardColumns.EXTRA_DATA, cardExtra.toString());
            result = mDb.update(Tables.CARD, fields, CardColumns.MID + " = ?", new String[] { String.valueOf(mid) });
            if (result == 0) {
                Slog.w(TAG, "[" + mid + "] fail to update card extra. no data to update");
                return false;
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to update card extra. " + ex.toString());
            return false;
        }

        return true;
    }

    /**
     * Returns the card's _id, or -1 for an empty mid, an unknown mid or a query error.
     */
    public synchronized int getCardDisplayId(final String mid) {
        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to get displayid. mid null");
            return -1;
        }

        Cursor cursor = null;
        int displayId = -1;
        try {
            cursor = mDb.query(Tables.CARD, new String[] { CardColumns._ID }, CardColumns.MID + "=?",
                    new String[] { mid }, null, null, null, null);

            if (cursor.moveToFirst()) {
                displayId = cursor.getInt(0);
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to get displayid. " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return displayId;
    }

    /**
     * Returns the stored user data string, or null when the mid is empty, unknown, the column is
     * NULL or the query fails.
     */
    public synchronized String getCardUserdata(final String mid) {
        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to get userdata. mid null");
            return null;
        }

        Cursor cursor = null;
        String udata = null;
        try {
            cursor = mDb.query(Tables.CARD, new String[] { CardColumns.USER_DATA }, CardColumns.MID + "=?",
                    new String[] { mid }, null, null, null, null);

            if (cursor.moveToFirst()) {
                udata = cursor.getString(0);
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to get userdata. " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return udata;
    }

    /**
     * Converts the stored name with CardState.fromString; null covers an empty or unknown mid and
     * query errors.
     */
    public synchronized CardState getCardState(final String mid) {
        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to get cardstate. mid null");
            return null;
        }

        Cursor cursor = null;
        CardState state = null;
        try {
            cursor = mDb.query(Tables.CARD, new String[] { CardColumns.CARD_STATE }, CardColumns.MID + "=?",
                    new String[] { mid }, null, null, null, null);

            if (cursor.moveToFirst()) {
                state = CardState.fromString(cursor.getString(0));
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to get cardstate. " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return state;
    }

    /**
     * Returns the msg type column, or null when the card is missing.
     */
    public synchronized String getCardMsgType(final String mid) {
        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to get msgtype. mid null");
            return null;
        }

        Cursor cursor = null;
        String type = null;
        try {
            cursor = mDb.query(Tables.CARD, new String[] { CardColumns.MSG_TYPE }, CardColumns.MID + "=?",
                    new String[] { mid }, null, null, null, null);

            if (cursor.moveToFirst()) {
                type = cursor.getString(0);
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to get msgtype. " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return type;
    }

    /**
     * Returns the target id column, or null when the card is missing.
     */
    public synchronized String getCardTargetId(final String mid) {
        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to get targetid. mid null");
            return null;
        }

        Cursor cursor = null;
        String tid = null;
        try {
            cursor = mDb.query(Tables.CARD, new String[] { CardColumns.TARGET_ID }, CardColumns.MID + "=?",
                    new String[] { mid }, null, null, null, null);

            if (cursor.moveToFirst()) {
                tid = cursor.getString(0);
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to get targetid. " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tid;
    }

    /**
     * Returns the stored retry count, or -1 when the mid is empty, unknown or the query fails.
     */
    public synchronized int getCardRetryCount(final String mid) {
        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to get targetid. mid null");
            return -1;
        }

        Cursor cursor = null;
        int retryCount = -1;
        try {
            cursor = mDb.query(Tables.CARD, new String[] { CardColumns.RETRY_COUNT }, CardColumns.MID + "=?",
                    new String[] { mid }, null, null, null, null);

            if (cursor.moveToFirst()) {
                retryCount = cursor.getInt(0);
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to get targetid. " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return retryCount;
    }

    /**
     * Returns the received time in milliseconds, or -1 when the card cannot be read.
     */
    public synchronized long getCardReceivedTime(final String mid) {
        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to get expected displaytime. mid null");
            return -1;
        }

        Cursor cursor = null;
        long receivedTime = -1;
        try {
            cursor = mDb.query(Tables.CARD, new String[] { CardColumns.CARD_RECEIVED_TIME }, CardColumns.MID + "=?",
                    new String[] { mid }, null, null, null, null);

            if (cursor.moveToFirst()) {
                receivedTime = cursor.getLong(0);
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to get expected displaytime. " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return receivedTime;
    }

    /**
     * Returns the expected display time, or -1 when the card cannot be read.
     */
    public synchronized long getCardExpectedDisplayTime(final String mid) {
        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to get expected displaytime. mid null");
            return -1;
        }

        Cursor cursor = null;
        long ExpectedDisplayTime = -1;
        try {
            cursor = mDb.query(Tables.CARD, new String[] { CardColumns.CARD_EXPECTED_DISPLAY_TIME }, CardColumns.MID + "=?",
                    new String[] { mid }, null, null, null, null);

            if (cursor.moveToFirst()) {
                ExpectedDisplayTime = cursor.getLong(0);
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to get expected displaytime. " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ExpectedDisplayTime;
    }

    /**
     * Parses the extra column into a JSONObject; null when the mid is null, no card matches, the
     * column is NULL or the text is not valid JSON.
     */
    public synchronized JSONObject getCardExtraData(final String mid) {
        JSONObject jsonObject = null;
        if (mid == null) {
            Slog.e(TAG, "fail to get card extra. mid null");
            return jsonObject;
        }

        Cursor cursor = null;
        try {
            cursor = mDb.query(Tables.CARD, new String[] { CardColumns.EXTRA_DATA }, CardColumns.MID
                    + "=?", new String[] { mid }, null, null, null, null);

            if (cursor.moveToFirst()) {
                String extra = cursor.getString(0);
                jsonObject = extra == null ? null : new JSONObject(extra);
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to get card extra. " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return jsonObject;
    }

    /**
     * Counts cards whose displayed time falls inside the last durationMillis, leaving out test
     * cards; returns -1 when the query fails.
     */
    public synchronized int countCardsDisplayedIn(long durationMillis) {
        // The cutoff instant, not a length: with now = 1,000,000,000 and durationMillis =
        // 86,400,000 it is 913,600,000, so only cards displayed after that moment count.
        long duration = System.currentTimeMillis() - durationMillis;
        Cursor cursor = null;
        int count = -1;

        try {
            // Built by concatenation because the cutoff is a long. Rows with a NULL displayed time
            // fail the comparison and are never counted. In LIKE the underscore matches any single
            // character, so a mid ending in any character followed by test is excluded.
            String query = "SELECT COUNT (*) FROM " + Tables.CARD
                    + " WHERE " + CardColumns.CARD_DISPLAYED_TIME + ">" + duration
                    + " AND " + CardColumns.MSG_TYPE + "!='test'"
                    + " AND " + CardColumns.MID + " NOT LIKE '%_test'";
            cursor = mDb.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                // The log divides by INTERVAL_HOUR (3,600,000 ms), so 86,400,000 ms is shown as 24
                // hours.
                Slog.d(TAG, cursor.getInt(0) + " cards displayed in " + durationMillis/AlarmManager.INTERVAL_HOUR + " hours");
                return cursor.getInt(0);
            }
        } catch (Exception ex) {
            Slog.w(TAG, "fail to count cards displayed in " + durationMillis/AlarmManager.INTERVAL_HOUR + " hours:" + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Returns every card mid, an empty list when there are none, or null when the query fails.
     */
    public synchronized ArrayList<String> getAllCardList() {
        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = null;

        try {
            cursor = mDb.query(Tables.CARD, new String[] { CardColumns.MID }, null, null, null, null, null);

            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } catch (Exception ex) {
            Slog.e(TAG, "fail to get all cardlist. " + ex.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Returns the mids of cards whose stored state name equals state.name(); null for a null state
     * or on a query error.
     */
    public synchronized ArrayList<String> getCardList(final CardState state) {
        if (state == null) {
            Slog.e(TAG, "fail to get cardlist. state null");
            return null;
        }

        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = null;

        try {
            cursor = mDb.query(Tables.CARD, new String[] { CardColumns.MID }, CardColumns.CARD_STATE + "=?",
                    new String[] { state.name() }, null, null, null, null);

            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } catch (Exception ex) {
            Slog.e(TAG, "fail to get card list. " + ex.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Removing a key is treated as done when the card, its extra JSON or the key is absent; only a
     * failed write returns false.
     */
    public synchronized boolean removeCardExtraData(final String mid, final String key) {
        if (mid == null || key == null) {
            Slog.e(TAG, "[" + mid + "] fail to remove card extra data. invalid params");
            return false;
        }

        int result;
        JSONObject cardExtra = getCardExtraData(mid);

        if (cardExtra == null || !cardExtra.has(key)) {
            // data not exist; it's ok
            return true;
        }

        try {
            cardExtra.remove(key);
            ContentValues fields = new ContentValues();
            fields.put(CardColumns.EXTRA_DATA, cardExtra.toString());
            result = mDb.update(Tables.CARD, fields, CardColumns.MID + " = ?", new String[] { String.valueOf(mid) });
            if (result == 0) {
                return false;
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to update card extra. " + ex.toString());
            return false;
        }

        return true;
    }

    /**
     * Deletes the card by mid; the trigger removes its feedback row in the same step. Returns
     * false when no row was deleted.
     */
    public synchronized boolean deleteCardData(final String mid) {
        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to delete card data. mid null");
            return false;
        }

        int result;
        try {
            result = mDb.delete(Tables.CARD, CardColumns.MID + "=?", new String[] { String.valueOf(mid) });
            if (result == 0) {
                Slog.e(TAG, "[" + mid + "] fail to delete card");
                return false;
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to delete card. " + ex.toString());
            return false;
        }

        return true;
    }

    /**
     * True when a feedback row exists for mid; false for an empty mid, no row, or a query error.
     */
    public synchronized boolean isFeedbackExist(final String mid) {
        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to check if feedback exists. mid null");
            return false;
        }

        Cursor cursor = null;
        try {
            cursor = mDb.query(Tables.FEEDBACK, new String[] { FeedbackColumns.MID }, FeedbackColumns.MID + "=?",
                    new String[] { mid }, null, null, null, null);

            return cursor.moveToFirst();
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to check if feedback exists: " + ex.toString());
        }  finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Appends one event to the card's feedback history, creating the feedback row on the first
     * event. The card must already exist because feedback rows are tied to card rows.
     */
    public synchronized boolean addFeedbackData(final String mid, final FeedbackEvent event, final String fv) {
        boolean result = false;

        if (TextUtils.isEmpty(mid) || event == null) {
            Slog.e(TAG, "[" + mid + "] fail to add feedback. invalid params");
            return result;
        }

        if (!isCardExist(mid)) {
            Slog.w(TAG, "[" + mid + "] fail to add feedback. card not exists.");
            return result;
        }

        try {
            // Remembered here so the insert-or-update choice at the end uses the same answer as
            // the array setup.
            boolean isFbExist = isFeedbackExist(mid);

            JSONArray fbids;
            JSONArray fvs;
            JSONArray timestamps;

            final long current = System.currentTimeMillis();
            if (!isFeedbackExist(mid)) {
                fbids = new JSONArray();
                fvs = new JSONArray();
                timestamps = new JSONArray();
            } else {
                // Continues the existing arrays so earlier events are kept; if any of the three
                // cannot be read, nothing is written.
                fbids = getFeedbackFbids(mid);
                fvs = getFeedbackFvs(mid);
                timestamps = getFeedbackTimes(mid);

                if (fbids == null || fvs == null || timestamps == null) {
                    Slog.e(TAG, "[" + mid + "] fail to add feedback. invalid params");
                    return result;
                }
            }

            // All three arrays grow together so index i still refers to the same event; a null fv
            // is stored as an empty string to keep that alignment.
            fbids.put(event.value());
            fvs.put(fv == null ? "" : fv);
            timestamps.put(current);

            ContentValues values = new ContentValues();
            values.put(FeedbackColumns.MID, mid);
            // A CUSTOM_FEEDBACK event does not touch the last fbid column, so on update it keeps
            // the previous event's value, while the last timestamp always moves to now.
            if (!FeedbackEvent.CUSTOM_FEEDBACK.equals(event)) {
                values.put(FeedbackColumns.LAST_FBID, event.value());
            }
            values.put(FeedbackColumns.LAST_TIMESTAMP, current);
            values.put(FeedbackColumns.FBIDS, fbids.toString());
            values.put(FeedbackColumns.FVS, fvs.toString());
            values.put(FeedbackColumns.TIMESTAMPS, timestamps.toString());
            // Each new event resets the row to the wait state with try count 0.
            values.put(FeedbackColumns.STATE, "wait");
            values.put(FeedbackColumns.TRY_COUNT, 0);

            if (!isFbExist) {
                long rowId = mDb.insert(Tables.FEEDBACK, null, values);
                if (rowId == -1) {
                    Slog.e(TAG, "[" + mid + "] fail to add feedback. insert fail");
                    return result;
                }
            } else {
                int count = mDb.update(Tables.FEEDBACK, values, FeedbackColumns.MID + " = ?", new String[] { String.valueOf(mid) });
                if (count == 0) {
                    Slog.w(TAG, "[" + mid + "] fail to add feedback. no data to update");
                    return result;
                }
            }

            result = true;
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] addFeedbackData. " + ex.toString());
        }

        return result;
    }

    /**
     * Removes the listed feedback ids from the card's three aligned arrays, one occurrence per
     * listed id, and writes them back. A missing feedback row counts as success.
     */
    public synchronized boolean deleteFbids(final String mid, final JSONArray fbids) {
        if (TextUtils.isEmpty(mid) || fbids == null) {
            Slog.e(TAG, "[" + mid + "] fail to delete fbid. invalid params");
            return false;
        }

        if (!isFeedbackExist(mid)) {
            return true; //no data to update. --> it's OK
        }

        try {
            JSONArray feedBacks;
            JSONArray feedValues;
            JSONArray timeStamps;

            feedBacks = getFeedbackFbids(mid);
            feedValues = getFeedbackFvs(mid);
            timeStamps = getFeedbackTimes(mid);

            if (feedBacks == null || feedValues == null || timeStamps == null) {
                Slog.e(TAG, "[" + mid + "] fail to delete fbid");
                return false;
            }

            // For each id to delete, the first matching position is removed from all three arrays
            // and the inner loop stops. Example: stored [3,5,3] with ids [3,3]: the first 3
            // removes index 0 giving [5,3], the second removes index 1 giving [5].
            for (int i=0;i<fbids.length();i++) {
                for (int j=0;j<feedBacks.length();j++) {
                    if (fbids.getInt(i) == feedBacks.getInt(j)) {
                        // JSONArray.remove exists from API 19; older releases rebuild each array
                        // without index j instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // API level 19 has "remove array method"
                            feedBacks.remove(j);
                            feedValues.remove(j);
                            timeStamps.remove(j);
                        } else {
                            // previous version.
                            feedBacks = removeElementFromJSONArray(feedBacks, j);
                            feedValues = removeElementFromJSONArray(feedValues, j);
                            timeStamps = removeElementFromJSONArray(timeStamps, j);
                        }
                        break;
                    }
                }
            }

            // The remaining arrays are written back even when nothing matched, leaving them
            // unchanged.
            ContentValues values = new ContentValues();
            values.put(FeedbackColumns.FBIDS, feedBacks.toString());
            values.put(FeedbackColumns.FVS, feedValues.toString());
            values.put(FeedbackColumns.TIMESTAMPS, timeStamps.toString());
            int count = mDb.update(Tables.FEEDBACK, values,FeedbackColumns.MID + " = ?", new String[] { String.valueOf(mid) });
            if (count == 0) {
                Slog.w(TAG, "[" + mid + "] fail to delete fbid.");
                return false;
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to delete fbid. " + ex.toString());
            return false;
        }

        return true;
    }

    /**
     * Returns a new array with every element except deleteIndex, in the same order; an index
     * outside the array gives a full copy.
     */
    private JSONArray removeElementFromJSONArray(JSONArray array, int deleteIndex) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < array.length(); i++) {
            if (i != deleteIndex) {
                jsonArray.put(array.get(i));
            }
        }

        return jsonArray;
    }

    /**
     * Parses the stored fbid array; null when the row is missing or the text cannot be parsed.
     */
    public synchronized JSONArray getFeedbackFbids(final String mid) {
        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to get fbid. invalid params");
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = mDb.query(Tables.FEEDBACK, new String[]{FeedbackColumns.FBIDS}, FeedbackColumns.MID + "=?",
                    new String[]{mid}, null, null, null, null);

            if (cursor.moveToFirst()) {
                return new JSONArray(cursor.getString(0));
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to get fbid. " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Parses the stored feedback value array, aligned by index with the fbid array.
     */
    public synchronized JSONArray getFeedbackFvs(final String mid) {
        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to get feedbackvalues. invalid params");
            return null;
        }

        Cursor cursor = null;
        JSONArray array;
        try {
            cursor = mDb.query(Tables.FEEDBACK, new String[] { FeedbackColumns.FVS }, FeedbackColumns.MID + "=?",
                    new String[] { mid }, null, null, null, null);

            if (cursor.moveToFirst()) {
                array = new JSONArray(cursor.getString(0));
                return array;
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to get feedbackvalues. " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Parses the stored timestamp array, aligned by index with the fbid array.
     */
    public synchronized JSONArray getFeedbackTimes(final String mid) {
        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to get feedback times. invalid params");
            return null;
        }

        Cursor cursor = null;
        JSONArray array;
        try {
            cursor = mDb.query(Tables.FEEDBACK, new String[]{ FeedbackColumns.TIMESTAMPS }, FeedbackColumns.MID + "=?",
                    new String[]{ mid }, null, null, null, null);

            if (cursor.moveToFirst()) {
                array = new JSONArray(cursor.getString(0));
                return array;
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to get feedback times. " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Reads the last fbid integer and maps it with FeedbackEvent.fromInt; null when the row cannot
     * be read.
     */
    public synchronized FeedbackEvent getLastFbid(final String mid) {
        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to get lastfbid. invalid params");
            return null;
        }

        Cursor cursor = null;
        FeedbackEvent fbid = null;
        try {
            cursor = mDb.query(Tables.FEEDBACK, new String[]{FeedbackColumns.LAST_FBID}, FeedbackColumns.MID + "=?",
                    new String[]{mid}, null, null, null, null);

            if (cursor.moveToFirst()) {
                fbid = FeedbackEvent.fromInt(cursor.getInt(0));
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to get lastfbid. " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return fbid;
    }

    /**
     * Returns the last feedback timestamp in milliseconds, or -1 when the row cannot be read.
     */
    public synchronized long getLastFeedbackTime(final String mid) {
        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to get lts. mid null");
            return -1;
        }

        Cursor cursor = null;
        long lastFbTime = -1;
        try {
            cursor = mDb.query(Tables.FEEDBACK, new String[]{FeedbackColumns.LAST_TIMESTAMP}, FeedbackColumns.MID + "=?",
                    new String[]{mid}, null, null, null, null);

            if (cursor.moveToFirst()) {
                lastFbTime = cursor.getLong(0);
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to get lts. " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return lastFbTime;
    }

    public synchronized boolean setFeedbackState(final String mid, final String state) {
        if (mid == null || state == null) {
            Slog.e(TAG, "[" + mid + "] fail to set fb state. invalid params");
            return false;
        }

        // Only the two states this class works with are accepted; any other string is rejected
        // before touching the table.
        if (!state.equals("discard") && !state.equals("wait")) {
            Slog.e(TAG, "[" + mid + "] fail to set fb state. invalid state");
            return false;
        }

        int result;
        try {
            ContentValues fields = new ContentValues();
            fields.put(FeedbackColumns.STATE, state);
            result = mDb.update(Tables.FEEDBACK, fields, FeedbackColumns.MID + " = ?", new String[] { String.valueOf(mid) });
            if (result == 0) {
                Slog.w(TAG, "[" + mid + "] fail to set fb state. no data to update");
                return false;
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to set fb state. " + ex.toString());
            return false;
        }

        return true;
    }

    /**
     * Overwrites the try count; addFeedbackData sets it back to 0 whenever a new event arrives.
     */
    public synchronized boolean setFeedbackTryCount(final String mid, final int count) {
        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to set fb trycount. mid null");
            return false;
        }

        int result;
        try {
            ContentValues fields = new ContentValues();
            fields.put(FeedbackColumns.TRY_COUNT, count);
            result = mDb.update(Tables.FEEDBACK, fields, FeedbackColumns.MID + " = ?", new String[] { String.valueOf(mid) });
            if (result == 0) {
                Slog.w(TAG, "[" + mid + "] fail to set fb trycount. no data to update");
                return false;
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to set fb trycount. " + ex.toString());
            return false;
        }

        return true;
    }

    /**
     * Returns the stored try count, or -1 when the mid is empty, unknown or the query fails.
     */
    public int getFeedbackTryCount(final String mid) {
        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to get fb trycount. mid null");
            return -1;
        }

        Cursor cursor = null;
        int tryCount = -1;
        try {
            cursor = mDb.query(Tables.FEEDBACK, new String[]{FeedbackColumns.TRY_COUNT}, FeedbackColumns.MID + "=?",
                    new String[]{mid}, null, null, null, null);

            if (cursor.moveToFirst()) {
                tryCount = cursor.getInt(0);
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to get fb trycount. " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tryCount;
    }

    /**
     * Returns the stored feedback state string, or null when it cannot be read.
     */
    public synchronized String getFeedbackState(final String mid) {
        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to get fb state. mid null");
            return null;
        }

        Cursor cursor = null;
        String state = null;
        try {
            cursor = mDb.query(Tables.FEEDBACK, new String[]{FeedbackColumns.STATE}, FeedbackColumns.MID + "=?",
                    new String[]{mid}, null, null, null, null);

            if (cursor.moveToFirst()) {
                state = cursor.getString(0);
            }
        } catch (Exception ex) {
            Slog.e(TAG, "[" + mid + "] fail to get fb state" + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return state;
    }

    /**
     * Returns the mids of feedback rows in the given state; an empty list when none match, null on
     * a null state or a query error.
     */
    public synchronized ArrayList<String> getAllFeedback(final String state) {
        if (state == null) {
            Slog.e(TAG, "fail to get all feedback. state null");
            return null;
        }

        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = mDb.query(Tables.FEEDBACK, new String[]{FeedbackColumns.MID}, FeedbackColumns.STATE + "=?",
                    new String[]{state}, null, null, null, null);

            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } catch (Exception ex) {
            Slog.e(TAG, "fail to get all feedback. " + ex.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Appends one encoded entry to the cumulative queue and returns its new _id, or -1 when the
     * insert fails.
     */
    public synchronized long addCumulativeData(final String type, final String data) {
        long rowId;

        ContentValues values = new ContentValues();
        values.put(CumulativeDataColumns.TYPE, type);
        // Encoding happens before the insert; getCumulativeSendDataList decodes it with the same
        // context on the way out.
        values.put(CumulativeDataColumns.DATA, SecurityUtil.encode(context, data));

        try {
            rowId = mDb.insert(Tables.CUMULATIVE_DATA, null, values);
        } catch (Exception ex) {
            Slog.e(TAG, "fail to add " + type + " data. database insert exception. " + ex.toString());
            rowId = -1;
        }

        return rowId;
    }

    /**
     * Drops the entry with the smallest _id of this type, which is the oldest because ids only
     * increase.
     */
    public synchronized void deleteOldestCumulativeData(String type) {
        // With min() as an aggregate, SQLite takes the bare _id from the row holding the minimum.
        // Example: ids 7, 9 and 12 for the type give target 7. With no rows of the type the
        // aggregate still returns one row whose values are NULL.
        String[] columns = {CumulativeDataColumns._ID, "min(" + "cast(" + CumulativeDataColumns._ID + " as decimal)" + ")"};
        long targetId = -1;
        try {
            Cursor cursor = mDb.query(Tables.CUMULATIVE_DATA, columns,  CumulativeDataColumns.TYPE + "=?", new String[]{type}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    targetId = cursor.getLong(0);
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Slog.e(TAG, "fail to delete oldest cumulative data." + ex.toString());
        }

        // The delete runs after the cursor is closed; -1 means the query threw.
        if (targetId != -1) {
            deleteCumulativeData(targetId);
        }
    }

    /**
     * Counts queued entries of one type; 0 also stands for a failed count.
     */
    public synchronized long getCumulativeDataCount(String type) {
        long count = 0;
        try {
            count = DatabaseUtils.queryNumEntries(mDb, Tables.CUMULATIVE_DATA,
                    CumulativeDataColumns.TYPE + "=?",
                    new String[]{type});
        } catch (Exception ex) {
            Slog.e(TAG, "get cumulative data count type " + type + ". " + ex.toString());
        }

        return count;
    }

    /**
     * The next three methods are thin wrappers that fix the type tag for one queue.
     */
    public synchronized ArrayList<DataSender.CumulativeData> getLocationSendDataList() {
        return getCumulativeSendDataList(CumulativeDataType.LOCATION_DATA);
    }

    public synchronized ArrayList<DataSender.CumulativeData> getIapSendDataList() {
        return getCumulativeSendDataList(CumulativeDataType.IN_APP_DATA);
    }

    public synchronized ArrayList<DataSender.CumulativeData> getAppUsageSendDataList() {
        return getCumulativeSendDataList(CumulativeDataType.APP_USAGE_DATA);
    }

    /**
     * Returns the decoded entries of one type oldest first; on an error the list holds whatever
     * was read before it, possibly nothing.
     */
    private synchronized ArrayList<DataSender.CumulativeData> getCumulativeSendDataList(String type) {
        ArrayList<DataSender.CumulativeData> dataList = new ArrayList<DataSender.CumulativeData>();

        try {
            Cursor cursor = mDb.query(Tables.CUMULATIVE_DATA, null, CumulativeDataColumns.TYPE + "=?",
                    new String[] { type }, null, null, CumulativeDataColumns._ID + " ASC");

            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(CumulativeDataColumns._ID));
                String dataType = cursor.getString(cursor.getColumnIndex(CumulativeDataColumns.TYPE));
                String data = cursor.getString(cursor.getColumnIndex(CumulativeDataColumns.DATA));

                // Decoded with the static context; the id stays attached so the caller can later
                // truncate up to the last sent entry.
                data = SecurityUtil.decode(context, data);

                dataList.add(new DataSender.CumulativeData(id, dataType, data));
            }

            cursor.close();
        } catch (Exception ex) {
            Slog.e(TAG, "get cumulative data error. " + ex.toString());
        }

        return dataList;
    }

    /**
     * Deletes one entry by _id; true even when no row had that id, false only on an exception.
     */
    private synchronized boolean deleteCumulativeData(long id) {
        try {
            mDb.delete(Tables.CUMULATIVE_DATA, CumulativeDataColumns._ID + "=?", new String[] { String.valueOf(id) });
        } catch (Exception ex) {
            Slog.e(TAG, "[" + id + "] fail to delete cumulative data. database delete exception. " + ex.toString());
            return false;
        }

        return true;
    }

    /**
     * Deletes every entry with _id at or below id, across all types in the table. Example: ids 3
     * to 10 with id 6 removes 3, 4, 5 and 6.
     */
    public synchronized boolean truncateCumulativeData(long id) {
        try {
            mDb.delete(Tables.CUMULATIVE_DATA, CumulativeDataColumns._ID + "<=?", new String[] { String.valueOf(id) });
        } catch (Exception ex) {
            Slog.e(TAG, "[" + id + "] fail to truncate cumulative data. database delete exception. " + ex.toString());
            return false;
        }

        return true;
    }

    /**
     * True only when a cs row with the encoded push-agree key exists and its decoded value equals
     * "true"; a missing row or a query error gives false.
     */
    public synchronized boolean getMarketingAgree() {
        Cursor cursor = null;

        try {
            // The key is matched in encoded form because keys are stored encoded; the type tag is
            // matched as plain text.
            cursor = mDb.query(Tables.UPDATE_DATA, null,
                    UpdateDataColumns.KEY + "=? AND " + UpdateDataColumns.TYPE + "=?",
                    new String[]{SecurityUtil.encode(context, UpdateDataValues.KEY_PUSH_AGREE), UpdateDataValues.CUSTOM_DATA},
                    null, null, null);

            if (cursor == null) {
                return false;
            }
        } catch (Exception ex) {
            Slog.e(TAG, "get marketing agree error. " + ex.toString());
            return false;
        }

        boolean agree = false;
        if (cursor.moveToFirst()) {
            String value = cursor.getString(cursor.getColumnIndex(UpdateDataColumns.VALUE));
            agree = UpdateDataValues.VALUE_TRUE.equals(SecurityUtil.decode(context, value));
        }

        cursor.close();
        return agree;
    }

    /**
     * Inserts or changes one key/type row and returns 1 when the table changed, 0 when the decoded
     * value already matched or an error occurred.
     */
    public synchronized int upsertUpdateData(String key, String value, String type) {
        int changeCount = 0;

        // A null value is stored as an empty string, so null and "" count as the same value.
        if (value == null) {
            value = "";
        }

        try {
            // Looks the row up by encoded key and plain type, matching how rows are written below.
            Cursor cursor = mDb.query(Tables.UPDATE_DATA, null,
                    UpdateDataColumns.KEY + "=? AND " + UpdateDataColumns.TYPE + "=?",
                    new String[]{SecurityUtil.encode(context, key), type},
                    null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String currentValue = cursor.getString(cursor.getColumnIndex(UpdateDataColumns.VALUE));
                    currentValue = SecurityUtil.decode(context, currentValue);
                    // Equal values leave the row and its send_done flag alone, so an unchanged
                    // value is not queued for sending again.
                    if (!value.equals(currentValue)) {
                        ContentValues values = new ContentValues();
                        values.put(UpdateDataColumns.TYPE, type);
                        values.put(UpdateDataColumns.VALUE, SecurityUtil.encode(context, value));
                        // A changed value is marked SEND_YET so getUpdateSendData picks it up on
                        // the next upload.
                        values.put(UpdateDataColumns.SEND_DONE, UpdateDataValues.SEND_YET);
                        mDb.update(Tables.UPDATE_DATA, values, UpdateDataColumns.KEY + "=? AND " + UpdateDataColumns.TYPE + "=?",
                                new String[]{SecurityUtil.encode(context, key), type});

                        changeCount = 1;
                    }
                } else {
                    ContentValues values = new ContentValues();
                    values.put(UpdateDataColumns.KEY, SecurityUtil.encode(context, key));
                    values.put(UpdateDataColumns.TYPE, type);
                    values.put(UpdateDataColumns.VALUE, SecurityUtil.encode(context, value));
                    values.put(UpdateDataColumns.SEND_DONE, UpdateDataValues.SEND_YET);
                    // New rows start unsent; the count becomes 1 even if insert reported failure,
                    // since its return value is not checked.
                    mDb.insert(Tables.UPDATE_DATA, null, values);
                    changeCount = 1;
                }

                cursor.close();
            }
        } catch (Exception ex) {
            Slog.e(TAG, "upsert update data error. " + ex.toString());
        }

        return changeCount;
    }

    /**
     * Applies the single-row upsert to every map entry with one type and sums the changes.
     * Example: {a:"1", b:"2"} where a already holds "1" returns 1.
     */
    public synchronized int upsertUpdateData(Map<String, String> custom, String type) {
        int changeCount = 0;

        try {
            for (Map.Entry<String, String> entry : custom.entrySet()) {
                changeCount += upsertUpdateData(entry.getKey(), entry.getValue(), type);
            }
        } catch (Exception ex) {
            Slog.e(TAG, "update custom data error. database insert or replace exception. " + ex.toString());
        }

        return changeCount;
    }

    /**
     * Counts rows still marked SEND_YET across all types.
     */
    public synchronized long getSendYetDataCount() {
        long count = 0;
        try {
            count = DatabaseUtils.queryNumEntries(mDb, Tables.UPDATE_DATA,
                    UpdateDataColumns.SEND_DONE + "=?",
                    new String[]{String.valueOf(UpdateDataValues.SEND_YET)});
        } catch (Exception ex) {
            Slog.e(TAG, "get getSendYetDataCount data error. " + ex.toString());
        }

        return count;
    }

    /**
     * Collects what to upload: every unsent row, plus all basic-data rows and the push-agree row
     * whether sent or not. Keys and values come back decoded.
     */
    public synchronized ArrayList<DataSender.UpdateData> getUpdateSendData() {
        ArrayList<DataSender.UpdateData> dataList = new ArrayList<>();

        try {
            // The three OR terms select pending rows and the two always-included groups; a row
            // matching several is still returned once.
            Cursor cursor = mDb.query(Tables.UPDATE_DATA, null,
                    UpdateDataColumns.SEND_DONE + "=?"
                            + " OR " + UpdateDataColumns.TYPE + "=?"
                            + " OR " + UpdateDataColumns.KEY + "=?",
                    new String[]{
                            String.valueOf(UpdateDataValues.SEND_YET),
                            UpdateDataValues.BASIC_DATA,
                            SecurityUtil.encode(context, UpdateDataValues.KEY_PUSH_AGREE)
                    }, null, null, null);

            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndex(UpdateDataColumns.KEY));
                String value = cursor.getString(cursor.getColumnIndex(UpdateDataColumns.VALUE));
                String type = cursor.getString(cursor.getColumnIndex(UpdateDataColumns.TYPE));

                key = SecurityUtil.decode(context, key);
                value = SecurityUtil.decode(context, value);

                dataList.add(new DataSender.UpdateData(key, value, type));
            }

            cursor.close();
        } catch (Exception ex) {
            Slog.e(TAG, "get updated data error. " + ex.toString());
        }

        return dataList;
    }

    /**
     * Only the always-included part of the upload: basic-data rows and the push-agree row,
     * regardless of send_done.
     */
    public synchronized ArrayList<DataSender.UpdateData> getUpdateSendMandatoryData() {
        ArrayList<DataSender.UpdateData> dataList = new ArrayList<>();

        try {
            Cursor cursor = mDb.query(Tables.UPDATE_DATA, null,
                    UpdateDataColumns.TYPE + "=?"
                            + " OR " + UpdateDataColumns.KEY + "=?",
                    new String[]{
                            UpdateDataValues.BASIC_DATA,
                            SecurityUtil.encode(context, UpdateDataValues.KEY_PUSH_AGREE)
                    }, null, null, null);

            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndex(UpdateDataColumns.KEY));
                String value = cursor.getString(cursor.getColumnIndex(UpdateDataColumns.VALUE));
                String type = cursor.getString(cursor.getColumnIndex(UpdateDataColumns.TYPE));

                key = SecurityUtil.decode(context, key);
                value = SecurityUtil.decode(context, value);

                dataList.add(new DataSender.UpdateData(key, value, type));
            }

            cursor.close();
        } catch (Exception ex) {
            Slog.e(TAG, "get updated mandatory data error. " + ex.toString());
        }

        return dataList;
    }

    /**
     * Marks rows as sent by key alone, so every row with that encoded key is flagged whatever its
     * type. Rows updated before an exception stay flagged.
     */
    public synchronized boolean sendDoneUpdateData(ArrayList<DataSender.UpdateData> sendDoneList) {
        try {
            for (DataSender.UpdateData item : sendDoneList) {
                ContentValues values = new ContentValues();
                values.put(UpdateDataColumns.SEND_DONE, UpdateDataValues.SEND_DONE);
                // The item's key is encoded first because the column holds encoded keys.
                mDb.update(Tables.UPDATE_DATA, values,
                        UpdateDataColumns.KEY + "=?",
                        new String[] { SecurityUtil.encode(context, item.mKey) });
            }
        } catch (Exception ex) {
            Slog.e(TAG, "send done update error. " + ex.toString());
            return false;
        }

        return true;
    }

    /**
     * Appends one encoded entry to the reg queue and returns its _id, or -1 when the insert fails.
     */
    public synchronized long addCumulativeRegData(final String type, final String data) {
        long rowId = -1;
        ContentValues values = new ContentValues();
        values.put(CumulativeDataRegColumns.TYPE, type);
        values.put(CumulativeDataRegColumns.DATA, SecurityUtil.encode(context, data));
        try {
            rowId = mDb.insert(Tables.CUMULATIVE_DATA_REG, null, values);
        } catch (Exception ex) {
            Slog.e(TAG, "fail to add " + type + " reg data. database insert exception. " + ex.toString());
        }

        return  rowId;
    }

    /**
     * Number of queued entries of the start type in the reg table.
     */
    public synchronized long getStartDataCount() {
        return getCumulativeRegDataCount(CumulativeDataRegType.START_DATA);
    }

    /**
     * Counts reg entries of one type; 0 also stands for a failed count.
     */
    private synchronized long getCumulativeRegDataCount(String type) {
        long count = 0;
        try {
            count = DatabaseUtils.queryNumEntries(mDb, Tables.CUMULATIVE_DATA_REG,
                    CumulativeDataRegColumns.TYPE + "=?",
                    new String[]{type});
        } catch (Exception ex) {
            Slog.e(TAG, "get cumulative reg data count error. " + ex.toString());
        }

        return count;
    }

    /**
     * Drops the oldest start entry from the reg queue.
     */
    public synchronized void deleteOldestStartData() {
        deleteOldestCumulativeRegData(CumulativeDataRegType.START_DATA);
    }

    /**
     * Same min-id lookup as deleteOldestCumulativeData, run against the reg table.
     */
    private synchronized void deleteOldestCumulativeRegData(String type) {
        String[] columns = {CumulativeDataRegColumns._ID, "min(" + "cast(" + CumulativeDataRegColumns._ID + " as decimal)" + ")"};
        long targetId = -1;
        try {
            Cursor cursor = mDb.query(Tables.CUMULATIVE_DATA_REG, columns, CumulativeDataRegColumns.TYPE + "=?",
                    new String[]{type}, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    targetId = cursor.getLong(0);
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Slog.e(TAG, "delete oldest cumulative reg data error. " + ex.toString());
        }

        if (targetId != -1) {
            deleteCumulativeRegData(targetId);
        }
    }

    /**
     * Deletes one reg entry by _id; true even when nothing matched, false only on an exception.
     */
    private synchronized boolean deleteCumulativeRegData(long id) {
        try {
            mDb.delete(Tables.CUMULATIVE_DATA_REG, CumulativeDataRegColumns._ID + "=?", new String[] { String.valueOf(id) });
        } catch (Exception ex) {
            Slog.e(TAG, "[" + id + "] fail to delete cumulative reg data. database delete exception. " + ex.toString());
            return false;
        }

        return true;
    }

    /**
     * Deletes every reg entry with _id at or below id, across all types in that table.
     */
    public synchronized boolean truncateCumulativeRegData(long id) {
        try {
            mDb.delete(Tables.CUMULATIVE_DATA_REG, CumulativeDataRegColumns._ID + "<=?", new String[] { String.valueOf(id) });
        } catch (Exception ex) {
            Slog.e(TAG, "[" + id + "] fail to truncate cumulative reg data. database delete exception. " + ex.toString());
            return false;
        }

        return true;
    }

    /**
     * Returns the decoded reg entries of one type oldest first; on an error the list holds what
     * was read before it.
     */
    public synchronized ArrayList<DataSender.CumulativeData> getCumulativeRegSendDataList(String type) {
        ArrayList<DataSender.CumulativeData> dataList = new ArrayList<DataSender.CumulativeData>();

        try {
            Cursor cursor = mDb.query(Tables.CUMULATIVE_DATA_REG, null, CumulativeDataRegColumns.TYPE + "=?",
                    new String[] { type }, null, null, CumulativeDataRegColumns._ID + " ASC");

            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(CumulativeDataRegColumns._ID));
                String dataType = cursor.getString(cursor.getColumnIndex(CumulativeDataRegColumns.TYPE));
                String data = cursor.getString(cursor.getColumnIndex(CumulativeDataRegColumns.DATA));

                data = SecurityUtil.decode(context, data);

                dataList.add(new DataSender.CumulativeData(id, dataType, data));
            }

            cursor.close();
        } catch (Exception ex) {
            Slog.e(TAG, "get cumulative reg data error. " + ex.toString());
        }

        return dataList;
    }

    /**
     * Removes the database file by name through the static context; the open handle, the singleton
     * and the reference count are not touched here.
     */
    public synchronized void deleteDBData() {
        context.deleteDatabase(DATABASE_NAME);
    }
}
