/*
 * Provides a generic base for table access objects that map model objects of type T to rows of one
 * SQLite table. Subclasses supply the table names, the Cursor and ContentValues conversion, the
 * per-model where clause and the URIs to notify. Each read and write fetches the database from the
 * DaoMaster singleton at call time, and most of them catch exceptions and fall back to 0, -1, null
 * or the list as filled so far. Single-row writes check isAvailable() first and, when rows changed
 * and notification is wanted, pass the subclass's URIs to one DaoNotifyHandler shared by every
 * subclass. Bulk variants split collections into batches sized by getBatchSize(), join per-model
 * clauses with OR through buildWhereClause, and run inside a DaoMaster transaction that is marked
 * successful only if no exception escapes.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.Collection;

public abstract class BaseDAO<T> {
	/**
	 * Taken from the runtime class, so log lines carry the concrete subclass name rather than
	 * BaseDAO.
	 */
	protected String tag = getClass().getSimpleName();
	/**
	 * Static, so one handler instance is shared by all DAO instances of all subclasses, including
	 * URIs registered through notifyChange.
	 */
	private static DaoNotifyHandler notifyHandler = new DaoNotifyHandler();

	/**
	 * Passed to getNotifyUris so a subclass can return different URIs for inserts, deletes and
	 * updates; the shown code never passes NONE.
	 */
	public enum OperationType {
		NONE, INSERT, DELETE, UPDATE
	}	

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	
	public abstract void onPostCreate(SQLiteDatabase db);
	
	public abstract void onOpen(SQLiteDatabase db);

	public abstract void onDrop(SQLiteDatabase db, boolean ifNotExists);

	/**
	 * Does nothing when the subclass reports itself unavailable. With useQuestion false the
	 * statement has no IF EXISTS, so dropping a table that is not there makes execSQL throw.
	 */
	public void dropTable(SQLiteDatabase db, boolean useQuestion) {
		if (!isAvailable()) return;
		db.execSQL("DROP TABLE " + (useQuestion ? "IF EXISTS " : "") + getTableName());
	}

	/**
	 * The write methods and buildSelect use getTableName, while counts, max, sum and queries read
	 * from getQueryTableName, so the two may name different sources.
	 */
	public abstract String getTableName();
	/**
	 * A null result means the model cannot be targeted; delete and update callers log it and touch
	 * no rows, and buildWhereClause skips the model.
	 */
	public abstract String getWhereClause(T model);
	public abstract String getQueryTableName();
	protected abstract T fromCursor(Cursor c);
	protected abstract ContentValues toContentValues(final T model);	
	public abstract Uri[] getNotifyUris(OperationType opType);	
	/**
	 * Gates dropTable, insertValues, deleteWhereNotify and updateWhereNotify, so every write that
	 * goes through them becomes a no-op returning its default when this is false.
	 */
	public abstract boolean isAvailable();

	/**
	 * Exceptions are printed and swallowed, so a caller cannot tell whether the statement ran.
	 */
	protected static void execRawSql(final String sql) {
		try {
			MLog.debug(BaseDAO.class.getSimpleName(), "execSQL", "sql - " + sql);
			DaoMaster.getInstance().getDatabase().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int currentTimeSeconds() {
		// Milliseconds are divided down to whole seconds before the cast to int.
		return (int)(System.currentTimeMillis() / 1000);
	}

	/***************************************************************************************
	 * COUNT
	 ***************************************************************************************/
	public int countRows(final String tableName, final String whereClause) {
		// Stays 0 when the query fails or returns no row. count(_id) needs an _id column in the
		// table and counts only rows whose _id is not null.
		int retVal = 0;
		Cursor cursor = null;
		try {
			// A null whereClause counts every row; no selection args are passed, so the clause
			// must be complete literal SQL.
			cursor = DaoMaster.getInstance().getDatabase().query(tableName, new String[] { "count(_id)" }, whereClause, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				retVal = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return retVal;
	}

	public int countWhere(final String whereClause) {
		return countRows(getQueryTableName(), whereClause);
	}

	public int countByColumn(final String columns, final String startWhich) {
		// The column name is concatenated into the SQL while the value is bound as a parameter;
		// countByColumn("status", "1") runs SELECT COUNT(*) FROM <query table> WHERE status =?
		// with "1" bound.
		final String sql = "SELECT COUNT(*) FROM " + getQueryTableName() + " WHERE " + columns + " =?";

		Cursor cursor = null;
		int result = 0;
		try {
			cursor = DaoMaster.getInstance().getDatabase().rawQuery(sql, new String[] { startWhich });
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	public int countDistinct(final String whereClause) {
		int retVal = 0;
		Cursor cursor = null;

		try {
			// Counts each _id value once, so it is lower than countRows when the query table
			// yields several rows with the same _id.
			cursor = DaoMaster.getInstance().getDatabase().query(getQueryTableName(), new String[] { "count(distinct _id)" },
					whereClause, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				retVal = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return retVal;
	}
	
	public int countAll() {
		return countWhere((String) null);
	}

	public int countDistinctAll() {
		return countDistinct((String) null);
	}

	/***************************************************************************************
	 * MAX / SUM
	 ***************************************************************************************/
	public int maxValue(final String column, final String where) {
		int retVal = 0;
		Cursor cursor = null;

		try {
			// The column is spliced inside max(...), so it may be any SQL expression over the
			// query table; the result is read back as an int.
			cursor = DaoMaster.getInstance().getDatabase().query(getQueryTableName(), new String[] { "max(" + column + ")" }, where, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				retVal = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return retVal;
	}

	public int maxOfColumn(final String columns) {
		return maxValue(columns, null);
	}

	public int sumColumn(final String tableName, final String column, final String where) {
		int retVal = 0;
		Cursor cursor = null;
		try {
			// Unlike the other aggregates, the table is a parameter, so any table can be summed;
			// sumWhere supplies getQueryTableName().
			cursor = DaoMaster.getInstance().getDatabase().query(tableName, new String[] { "sum(" + column + ")" }, where, null,
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				retVal = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return retVal;
	}

	public int sumWhere(final String columns, final String whereClause) {
		return sumColumn(getQueryTableName(), columns, whereClause);
	}

	/***************************************************************************************
	 * QUERY
	 ***************************************************************************************/
	public Cursor queryAll() {
		// Each query overload fills in one more default and delegates down to queryTable; the
		// caller owns the returned cursor and must close it.
		return queryWhere((String) null);
	}

	public Cursor queryWhere(final String whereClause) {
		return queryOrdered(whereClause, null);
	}

	public Cursor queryOrdered(final String whereClause, String orderBy) {
		return queryColumns(null, whereClause, null, orderBy);
	}

	public Cursor queryColumns(final String[] columns, final String whereClause, final String[] whereArgs, final String orderBy) {
		return queryWithLimit(columns, whereClause, whereArgs, orderBy, null);
	}

	public Cursor queryWithLimit(final String[] columns, final String whereClause, final String[] whereArgs, final String orderBy,
			final String limit) {
		return queryTable(getQueryTableName(), columns, whereClause, whereArgs, orderBy, limit);
	}

	public Cursor queryTable(final String table, final String[] columns, final String whereClause, final String[] whereArgs,
			final String orderBy, final String limit) {
		// No try/catch here, so unlike the count and find methods, database exceptions reach the
		// caller; groupBy and having are always null.
		return DaoMaster.getInstance().getDatabase().query(table, columns, whereClause, whereArgs, null, null, orderBy, limit);
	}

	/***************************************************************************************
	 * GET (Request model)
	 ***************************************************************************************/
	public T findFirstWhere(final String whereClause) {
		return findFirst(whereClause, null);
	}

	/**
	 * Returns null when nothing matches, when fromCursor returns null or when the query throws.
	 */
	public T findFirst(final String whereClause, final String orderBy) {
		T obj = null;
		Cursor cursor = null;
		try {
			// The limit of "1" means at most one row is fetched and converted, and orderBy decides
			// which row that is.
			cursor = queryWithLimit(null, whereClause, null, orderBy, "1");
			if (cursor != null && cursor.moveToFirst()) {
				obj = fromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return obj;
	}

	public ArrayList<T> loadList(final String whereClause, ArrayList<T> list) {
		return loadList(whereClause, list, null);
	}

	/**
	 * Rows are appended to the caller's list, which is not cleared first, and the same list is
	 * returned.
	 */
	public ArrayList<T> loadList(final String whereclause, ArrayList<T> list, final String orderBy) {
		Cursor cursor = null;
		try {
			cursor = queryOrdered(whereclause, orderBy);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					T obj = fromCursor(cursor);
					// In a do-while, continue jumps to the loop condition, so moveToNext still
					// runs and a row that fromCursor cannot convert is skipped instead of ending
					// the loop.
					if (obj == null) {
						continue;
					}
					list.add(obj);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// An exception partway through leaves the models already added in the list that is
			// returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/***************************************************************************************
	 * INSERT
	 ***************************************************************************************/
	public long insertValues(ContentValues values, final boolean notify) {
		// Stays -1 when the DAO is unavailable, values is null or the insert throws;
		// SQLiteDatabase.insert itself also returns -1 on failure.
		long id = -1;
		if (isAvailable()) {
			try {
				if (values != null) {
					id = DaoMaster.getInstance().getDatabase().insert(getTableName(), null, values);
				} else {
					MLog.error(tag, "insertContentValues", "value is null");
				}
			} catch (Exception e) {
				MLog.error(tag, "insertContentValues", e.toString());
			}

			// Notification happens only after a successful insert, and only if the caller asked
			// for it.
			if (id >= 0 && notify) {
				notifyUris(getNotifyUris(OperationType.INSERT));
			}
		}

		return id;
	}

	public long insertNotify(final T model) {
		return insertModel(model, true);
	}

	public long insertModel(final T model, final boolean notify) {
		return insertValues(toContentValues(model), notify);
	}

	/**
	 * Each model is inserted without notification, then one INSERT notification covers the batch;
	 * with 3 models of which one fails, it returns 2 and notifies once.
	 */
	public int insertAll(final Collection<T> models) {
		int retCount = 0;
		for (T model : models) {
			long retId = insertModel(model, false);
			if (retId >= 0) {
				retCount++;
			}
		}
		MLog.info(getClass().getSimpleName(), "insert", retCount + " items are inserted");

		if (retCount > 0) {
			notifyUris(getNotifyUris(OperationType.INSERT));
		}

		return retCount;
	}

	public int insertAllInTx(final Collection<T> models) {
		int retCount = 0;

		// A null or empty collection is logged and returns 0 without starting a transaction.
		if (models != null && models.size() > 0) {
			try {
				// Wrapping insertAll in one transaction lets all the rows commit together. A
				// thrown exception leaves the transaction unmarked, so endTransaction does not
				// commit it as successful.
				DaoMaster.getInstance().beginTransaction();
				// Per-row insert failures are caught inside insertValues and only lower the count,
				// so they do not stop the transaction from being marked successful; only an
				// exception escaping insertAll, such as from toContentValues, leaves it unmarked.
				retCount = insertAll(models);
				DaoMaster.getInstance().setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DaoMaster.getInstance().endTransaction();
			}
		} else {
			MLog.error(tag, "insertWithTx", "null or size 0");
		}

		return retCount;
	}

	public int insertOrUpdateAllInTx(final Collection<T> models) {
		int retCount = 0;

		if (models != null && models.size() > 0) {
			try {
				DaoMaster.getInstance().beginTransaction();
				// Same transaction pattern as insertAllInTx, wrapped around insertOrUpdateAll.
				retCount = insertOrUpdateAll(models);
				DaoMaster.getInstance().setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DaoMaster.getInstance().endTransaction();
			}
		} else {
			MLog.error(tag, "insertWithTx", "null or size 0");
		}

		return retCount;
	}

	public int updateAllInTx(final Collection<T> models) {
		int retCount = 0;

		if (models != null && models.size() > 0) {
			try {
				DaoMaster.getInstance().beginTransaction();
				// Same transaction pattern as insertAllInTx, wrapped around updateAll.
				retCount = updateAll(models);
				DaoMaster.getInstance().setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DaoMaster.getInstance().endTransaction();
			}
		} else {
			MLog.error(tag, "updateWithTx", "null or size 0");
		}

		return retCount;
	}

	public boolean insertOrUpdate(final T model) {
		long insertResult, updateResult = 0;

		// Insert is tried first and notifies on success; only a negative row id, which insert
		// returns for a failure such as a constraint conflict, leads to an update through
		// getWhereClause.
		insertResult = insertNotify(model);
		if (insertResult < 0) {
			MLog.debug(tag, "insertOrupdate", "row id is under zero. so update.");
			updateResult = updateModel(model);
		}

		// True when the insert produced a row id or the update touched at least one row.
		return (insertResult >= 0 || updateResult > 0);
	}

	public int insertOrUpdateAll(final Collection<T> models) {
		int retCount = 0;
		for (T model : models) {
			// Inserted without notification; on failure the same variable then holds the update
			// count from updateModel.
			long id = insertModel(model, false);
			if (id < 0) {
				MLog.debug(tag, "insertOrupdate", "row id is under zero. so update.");
				id = updateModel(model);
			}

			if (id >= 0) {
				retCount++;
			}
		}

		MLog.debug(getClass().getSimpleName(), "insert", retCount + " items are inserted");

		if (retCount > 0) {
			// One INSERT notification for the batch; models that went through updateModel have
			// already notified UPDATE URIs, because updateWhere passes notify as true.
			notifyUris(getNotifyUris(OperationType.INSERT));
		}

		return retCount;
	}

	/***************************************************************************************
	 * DELETE
	 ***************************************************************************************/
	public int deleteModel(final T model) {
		String whereClause = getWhereClause(model);
		int retCount = 0;
		// Without a where clause the model cannot be located, so nothing is deleted and 0 is
		// returned.
		if (whereClause == null) {
			MLog.error(tag, "delete", "generated where clause is null!!");
		} else {
			retCount = deleteWhere(whereClause);
		}
		return retCount;
	}

	public int deleteAll(final Collection<T> models) {
		int retCount = 0;

		// An empty or null collection returns 0 before any transaction is started.
		if (models == null || models.size() == 0) {
			MLog.error(tag, "delete", "null or size 0");
			return retCount;
		}

		try {
			// Every chunk is deleted inside one transaction. An exception skips
			// setTransactionSuccessful, so endTransaction in the finally block ends it without
			// marking success.
			DaoMaster.getInstance().beginTransaction();

			Collection<T> tempHolder = new ArrayList<T>();
			int iSeq = 0;
			for (T model : models) {
				tempHolder.add(model);

				iSeq++;
				// Each chunk becomes one OR-joined where clause. With a batch size of 990 and 2000
				// models, deletes run for chunks of 990, 990 and then 20 models.
				if (iSeq >= getBatchSize()) {
					MLog.info(tag, "delete", "over threshold. " + iSeq);

					String whereClauseToDelete = buildWhereClause(tempHolder, null);
					if (whereClauseToDelete != null) {
						retCount += deleteWhere(whereClauseToDelete);
					}

					tempHolder.clear();
					iSeq = 0;
				}
			}

			// Deletes the models left over after the last full chunk.
			if (tempHolder.size() > 0) {
				String whereClauseToDelete = buildWhereClause(tempHolder, null);
				if (whereClauseToDelete != null) {
					retCount += deleteWhere(whereClauseToDelete);
				}

				tempHolder.clear();
			}

			DaoMaster.getInstance().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DaoMaster.getInstance().endTransaction();
		}

		return retCount;
	}

	public int deleteAllNotIn(final Collection<T> models) {
		return deleteNotIn(models, (String) null);
	}

	public int deleteNotIn(final Collection<T> models, final String extraWhereClause) {
		MLog.startProfiling("deleteNotIn_makeWhereClause");
		// The OR of the kept models' where clauses selects the rows to keep, and every other row
		// is deleted; this clause is not split into batches.
		String retWhereClause = buildWhereClause(models, null);
		MLog.endProfiling("deleteNotIn_makeWhereClause", "");

		// With an empty collection buildWhereClause returns null, so the subselect covers every
		// _id and the NOT IN condition removes no row.
		String selectClauseSubType = buildSelect("_id", retWhereClause);

		String subTypeWhereClause = "_id NOT IN (" + selectClauseSubType + ")";
		if (extraWhereClause != null) {
			// Joined with AND and no parentheses, so an extra clause containing OR must bracket
			// itself, since AND binds tighter.
			subTypeWhereClause = subTypeWhereClause + " " + "AND" + " " + extraWhereClause;
		}

		MLog.startProfiling("deleteNotIn_deleteByWhereClause");
		int deleteCount = deleteWhere(subTypeWhereClause);
		MLog.endProfiling("deleteNotIn_deleteByWhereClause", "");

		return deleteCount;
	}

	public int deleteWhere(final String whereClause) {
		return deleteWhereArgs(whereClause, (String[]) null);
	}

	public int deleteWhereArgs(final String whereClause, final String[] whereArgs) {
		return deleteWhereNotify(whereClause, whereArgs, getNotifyUris(OperationType.DELETE));
	}

	/**
	 * A null whereClause deletes every row of getTableName(); notification happens only when at
	 * least one row was removed.
	 */
	public int deleteWhereNotify(final String whereClause, final String[] whereArgs, final Uri[] notifyUris) {
		int deleteCount = 0;

		if (isAvailable()) {
			try {
				deleteCount = DaoMaster.getInstance().getDatabase().delete(getTableName(), whereClause, whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (deleteCount > 0) {
				notifyUris(notifyUris);
			}
		}

		return deleteCount;
	}

	public int deleteAllRows() {
		// Deletes all rows and sends the DELETE notification if any existed.
		return deleteWhereArgs(null, (String[]) null);
	}

	/***************************************************************************************
	 * UPDATE
	 ***************************************************************************************/
	public int updateModel(final T model) {
		// Every column produced by toContentValues is written to the rows matched by the model's
		// where clause.
		ContentValues values = toContentValues(model);
		String whereClause = getWhereClause(model);
		int updateCount = 0;
		if (whereClause == null) {
			MLog.error(tag, "update", "generated where clause is null!!");
		} else {
			updateCount = updateWhere(values, whereClause);
		}
		return updateCount;
	}

	public int updateAll(final Collection<T> models) {
		int updateCount = 0;
		for (T model : models) {
			long retId = updateModel(model);
			if (retId >= 0) {
				updateCount++;
			}
		}
		return updateCount;
	}

	/**
	 * Writes only the given values, on the rows matched by the model's where clause, instead of
	 * the whole model.
	 */
	public int updateByModel(final ContentValues values, final T model) {
		String whereClause = getWhereClause(model);
		if (whereClause == null) {
			MLog.error(tag, "update", "generated where clause is null!!");
			return 0;
		}
		return updateWhere(values, whereClause);
	}

	/**
	 * Batches like deleteAll, but every batch gets the same values and rows are located by
	 * clauseGenerator, or by getWhereClause when it is null; each batch's updateWhere sends its
	 * own notification.
	 */
	public int updateAllWhere(final ContentValues values, final Collection<T> models, final IWhereClauseGenerator<T> clauseGenerator) {
		int updateCount = 0;

		try {
			DaoMaster.getInstance().beginTransaction();

			final Collection<T> tempHolder = new ArrayList<T>();

			int iSeq = 0;
			String whereClause = null;
			for (T model : models) {
				tempHolder.add(model);
				iSeq++;

				if (iSeq >= getBatchSize()) {
					whereClause = buildWhereClause(tempHolder, clauseGenerator);
					if (whereClause != null) {
						updateCount += updateWhere(values, whereClause);
					}

					tempHolder.clear();
					iSeq = 0;
				}
			}

			// Built before the size check; when no models remain, buildWhereClause logs an error
			// and returns null, and the check below skips the update.
			whereClause = buildWhereClause(tempHolder, clauseGenerator);
			if (tempHolder.size() > 0) {
				if (whereClause != null) {
					updateCount += updateWhere(values, whereClause);
				}

				tempHolder.clear();
			}

			DaoMaster.getInstance().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DaoMaster.getInstance().endTransaction();
		}
		return updateCount;
	}

	public int updateWhere(final ContentValues values, final String whereClause) {
		// Notification is always on here; use updateWhereArgs to suppress it.
		return updateWhereArgs(values, whereClause, null, true);
	}

	public int updateWhereArgs(final ContentValues values, final String whereClause, final String[] whereArgs, final boolean notify) {
		return updateWhereNotify(values, whereClause, whereArgs, getNotifyUris(OperationType.UPDATE), notify);
	}

	/**
	 * A null whereClause updates every row of getTableName(); notification needs both changed rows
	 * and notify set to true.
	 */
	public int updateWhereNotify(final ContentValues values, final String whereClause, final String[] whereArgs, final Uri[] notifyUris, final boolean notify) {
		int updateCount = 0;
		if (isAvailable()) {
			try {
				updateCount = DaoMaster.getInstance().getDatabase().update(getTableName(), values, whereClause, whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (updateCount > 0 && notify) {
				notifyUris(notifyUris);
			}
		}

		return updateCount;
	}

	/***************************************************************************************
	 * MISC Query
	 ***************************************************************************************/
	public String buildExcept(final String columnList, final String whereClause, final String... whereClauseExcept) {
		// Each extra argument must be a complete SELECT with matching columns; buildExcept("_id",
		// "a=1", "SELECT _id FROM t2") yields "SELECT _id FROM <table> WHERE a=1 EXCEPT SELECT _id
		// FROM t2".
		return buildCompound(columnList, whereClause, "EXCEPT", whereClauseExcept);
	}

	public String buildUnion(final String columnList, final String whereClause, final String... whereClauseUnion) {
		return buildCompound(columnList, whereClause, "UNION", whereClauseUnion);
	}

	/**
	 * Reads from getTableName(), not getQueryTableName(); a null whereClause leaves out the WHERE
	 * part.
	 */
	public String buildSelect(final String columnList, final String whereClause) {
		StringBuilder query = new StringBuilder();
		query.append("SELECT").append(" ").append(columnList).append(" ").append("FROM").append(" ").append(getTableName());
		if (whereClause != null) {
			query.append(" ").append("WHERE").append(" ").append(whereClause);
		}

		return query.toString();
	}

	private String buildCompound(final String columnList, final String whereClause, final String operator,
			final String... whereClauseOthers) {
		StringBuilder query = new StringBuilder();
		query.append(buildSelect(columnList, whereClause));
		// With no extra queries the result is the plain SELECT from buildSelect.
		if (whereClauseOthers.length > 0) {
			for (String others : whereClauseOthers) {
				query.append(" ").append(operator).append(" ").append(others).append("");
			}
		}
		return query.toString();
	}

	/**
	 * Extra terms each model adds to a where clause; subclasses override this to shrink
	 * getBatchSize().
	 */
	protected int getBatchOverhead() {
		return 0;
	}

	/***************************************************************************************
	 * MISC Query
	 ***************************************************************************************/
	protected int getBatchSize() {
		final int MAX_VAR_NUM = 990;

		// Number of models combined into one where clause; it shrinks when
		// each model needs additional terms (getBatchOverhead()).
		int nBatchOverhead = getBatchOverhead() + 1;

		// With no overhead the batch is 990 models; with an overhead of 2 the divisor is 3, so 990
		// / 3 = 330 models per batch.
		return nBatchOverhead > 1 ? (MAX_VAR_NUM / nBatchOverhead) : MAX_VAR_NUM;
	}

	/**
	 * Lets updateAllWhere match rows with a clause other than the subclass's getWhereClause.
	 */
	public interface IWhereClauseGenerator<T> {
		public String generate(T object);
	}

	/**
	 * Wraps each model's clause in parentheses and joins them with OR, so clauses "_id=1" and
	 * "_id=2" give "((_id=1) OR (_id=2))". A null or empty collection is logged and returns null.
	 */
	public String buildWhereClause(final Collection<T> models, final IWhereClauseGenerator<T> clasueGenerator) {
		String whereClause = null;
		if (models != null && models.size() > 0) {
			StringBuffer modelWhereClause = new StringBuffer();
			modelWhereClause.append("(");
			{
				int index = 0;
				for (T model : models) {
					String clause = null;
					if (clasueGenerator != null) {
						clause = clasueGenerator.generate(model);
					} else {
						clause = getWhereClause(model);
					}

					if (clause != null) {
						// The separator is added only once a clause has already been appended, so
						// models that yield null are skipped without leaving a dangling " OR ".
						if (modelWhereClause.length() > 1) {
							modelWhereClause.append(" OR ");
						}
						modelWhereClause.append("(").append(clause).append(")");
					}
					index++;
				}
			}
			modelWhereClause.append(")");
			whereClause = modelWhereClause.toString();
		} else {
			MLog.error(getClass().getSimpleName(), "generateWhereclauseFromModels", "models is null or size 0");
			return null;
		}

		return whereClause;
	}

	/***************************************************************************************
	 * Misc.
	 ***************************************************************************************/
	public void resetDatabase(final SQLiteDatabase db, final int resetLevel) {
		MLog.info(tag, "resetDatabase", "resetLevel - " + resetLevel);
		// Level 0 deletes every row through deleteAllRows, which also notifies; any other level
		// does nothing here.
		switch (resetLevel) {
		case 0:
			deleteAllRows();
			break;
		default:
			break;
		}
	}

	protected void notifyUris(final Uri[] notifyUris) {
		// A null or empty array sends nothing; otherwise each URI is passed to the shared handler
		// once.
		if (notifyUris != null && notifyUris.length > 0) {
			for (final Uri uri : notifyUris) {
				notifyHandler.notifyUri(uri);
			}
		}
	}

	protected void notifyUri(Uri uri){
		// Goes to the handler's internalNotifyUri rather than the notifyUri used by notifyUris.
		notifyHandler.internalNotifyUri(uri);
	}

	protected final void notifyChange(final String authority, final String uri) {
		// Final, so subclasses cannot change it; because the handler is static, the registration
		// is held by the handler every DAO shares.
		notifyHandler.registerUri(authority, uri);
	}
}
