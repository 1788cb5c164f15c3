/*
 * Wraps a SQLiteOpenHelper so callers can query, insert, update and delete by table name without
 * fetching a database themselves. Each call asks the helper for a readable or writable database at
 * the moment of the call. The batch insert puts many rows into one transaction and reports how
 * many were stored.
 */
package com.tortemex.framework.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;

public class SQLiteOpenHelperProxy {

	private final String TAG = "SQLiteOpenHelperProxy";

	private SQLiteOpenHelper dbHelper;

	public SQLiteOpenHelperProxy(SQLiteOpenHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	public Cursor query(String tableName) {
		return dbHelper.getReadableDatabase().query(tableName, null, null,
				null, null, null, null);
	}

	public Cursor query(String tableName, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return dbHelper.getReadableDatabase().query(tableName, columns,
				selection, selectionArgs, groupBy, having, orderBy);
	}

	public long insert(String tableName, ContentValues v) {
		return dbHelper.getWritableDatabase().insert(tableName, null, v);
	}

	public int delete(String tableName, String whereClause, String[] whereArgs) {
		SQLiteDatabase myDB = dbHelper.getWritableDatabase();
		return myDB.delete(tableName, whereClause, whereArgs);
	}

	public int update(String tableName, ContentValues values, String whereField,
			String targetName) {
		// Matches on one column only: update(t, v, "sessionstr", "abc") runs WHERE sessionstr = ?
		// with "abc" bound as an argument, so the value is never spliced into the SQL.
		String whereClause = whereField + " = ?";
		String[] whereArgs = { targetName };
		return dbHelper.getWritableDatabase().update(tableName, values,
				whereClause, whereArgs);

	}

	// 把批量插入放在同一个事务里执行
	public int doInsertTransaction(String tableName, List<ContentValues> values) {
		int affectRows = 0;
		long rowId = 0;
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		sdb.beginTransaction();
		try {
			for (int i = 0; i < values.size(); i++) {
				rowId = sdb.insert(tableName, null, values.get(i));
				// insert reports a rejected row as -1 instead of throwing, so with five values and
				// one rejected the method returns 4 and the four good rows still commit.
				if (rowId != -1) affectRows++;
			}
			sdb.setTransactionSuccessful();
		} finally {
			sdb.endTransaction();
		}
		Log.d(TAG, "DB insert transaction receive " + values.size()
				+ " operation request and execute " + affectRows
				+ " successfully");
		return affectRows;
	}

	public void close() {
		if (dbHelper != null) {
			// 不关闭共用的数据库连接
		}
	}

}
