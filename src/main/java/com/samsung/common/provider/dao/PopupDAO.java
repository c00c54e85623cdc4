/*
 * Keeps one row per popup id in the popups table, holding the time after which that popup is not
 * shown. The same table is used for queries because there is no view. upsert first tries
 * updateModel, whose row match comes from whereClause on popup_id, and inserts with insertNotify
 * only when nothing was updated. removeExpired deletes every popup missing from a given id list,
 * and getNotifyUris always returns the Popups content URI.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.model.Popup;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

public class PopupDAO extends BaseDAO {

	private static PopupDAO instance = new PopupDAO();
	private static final Uri[] NOTIFY_URIS ={RadioMediaStore.Popups.getContentUri()};

	@Override
	protected ContentValues toContentValues(Object o) {
		return toContentValues((Popup) o);
	}

	@Override
	public String getWhereClause(Object o) {
		return whereClause((Popup) o);
	}
	
	private PopupDAO()
	{
		notifyChange("com.samsung.common.provider", RadioMediaStore.Popups.getTableName());
	}
	
	public static PopupDAO getInstance()
	{
		return instance;
	}
	
	/**
	 *  数据库表名称
	 */
	@Override
	public String getTableName() {
		return "popups";
	}
	
	/**
	 *  数据库视图名称
	 */
	@Override
	public String getQueryTableName() {
		return "popups";
	}

	/**
	 *  创建表
	 */
	@Override
	public void onDrop(SQLiteDatabase db, boolean not_exists) {
		String template = "CREATE TABLE ";
		if(not_exists) template += "IF NOT EXISTS ";

		// popup_id is unique with ON CONFLICT IGNORE, so a second insert for an existing id is
		// dropped. upsert avoids this by updating first.
		template += "popups" + 
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
				" popup_id TEXT, do_not_show_time LONG, UNIQUE (popup_id) ON CONFLICT IGNORE);";
		
		db.execSQL(template);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	@Override
	public void onPostCreate(SQLiteDatabase db) {

	}

	@Override
	public void onOpen(SQLiteDatabase db) {

	}

	/**
	 *  当检测到数据库需要升级时，执行此操作
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			switch (i) {
			case 72:
				dropTable(db, true);
				onDrop(db, true);
				break;
			}
		}
	}

	/**
	 *  是否可用
	 */
	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public Uri[] getNotifyUris(OperationType op) {
		return NOTIFY_URIS;
	}

	protected ContentValues toContentValues(Popup item) {
		ContentValues cv = new ContentValues();
		// A null item yields empty ContentValues rather than an exception.
		if(null != item) {
			cv.put("popup_id", item.getPopupId());
			cv.put("do_not_show_time", item.getDoNotShowTime());
		}
		return cv;
	}

	@Override
	protected Popup fromCursor(Cursor c) {
		Popup result = null;
		
		// Only the id and do_not_show_time are stored, so the rebuilt Popup has null in every
		// other constructor field.
		String popup_id = c.getString(c.getColumnIndex("popup_id"));
		long doNotShowTime = c.getLong(c.getColumnIndex("do_not_show_time"));
		result = new Popup(popup_id, null, null, null, null, null, null, doNotShowTime);
		return result;
	}

	public String whereClause(Popup item)
	{
		String ret = null;
		
		// A null item is logged and produces a null clause.
		if(item == null)
		{
			MLog.error(tag, "generateWhereClauseFromModel" , "model null");
		}
		else
		{
			ret = "popup_id="+DatabaseUtils.sqlEscapeString(String.valueOf(item.getPopupId()));
		}		
		
		return ret;
	}

	public void upsert(Popup item)
	{
		// The insert runs only when the update changed no rows (a count of zero or less).
		if(updateModel(item) <= 0)
		{
			insertNotify(item);
		}
	}

	public boolean removeExpired(String popupIds) {
		// popupIds is placed into the IN list exactly as given, so the caller must pass
		// comma-separated, already-quoted literals. Every row whose id is not listed is deleted,
		// and the method returns true when at least one row was removed.
		String where = "popup_id NOT IN(" + popupIds  +");";
		int deleted = deleteWhere(where);
		MLog.info(tag, "deleteExpiredPopups", deleted+" items are deleted");
		return deleted > 0;
	}
}
