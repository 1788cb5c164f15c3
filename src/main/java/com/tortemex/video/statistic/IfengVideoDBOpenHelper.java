/*
 * Opens one shared SQLite database holding a statistic table of text session entries. The helper
 * is created lazily through a double-checked singleton, and its version number comes from a string
 * resource.
 */
package com.tortemex.video.statistic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortemex.video.R;

/**
 * 数据库操作封装
 */
public class IfengVideoDBOpenHelper extends SQLiteOpenHelper {
	public final static String TAG = "IfengVideoDBOpenHelper";
	private static final String DATABASE_NAME = "ifengPadVideo.db";

	// Single
	private static volatile IfengVideoDBOpenHelper instance = null;

	// Single
	public static IfengVideoDBOpenHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (IfengVideoDBOpenHelper.class) {
				if (instance == null) {
					instance = new IfengVideoDBOpenHelper(context);
				}
			}
		}
		return instance;
	}

	private IfengVideoDBOpenHelper(Context context) {
		// The resource must hold a plain integer, or parseInt throws and no helper is created.
		super(context, DATABASE_NAME, null, Integer.parseInt(context.getString(R.string.database_version)));
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS statistic(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "sessionstr TEXT);");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Re-running the create statement changes nothing for an existing table because of IF NOT
		// EXISTS, so an upgrade keeps the old rows.
		onCreate(db);
	}

}
