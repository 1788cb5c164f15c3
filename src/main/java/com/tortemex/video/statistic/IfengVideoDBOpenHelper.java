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
		// Double-checked locking; volatile makes the built instance visible to other threads. Only
		// the first caller's context is used.
		if (instance == null) {
			synchronized (IfengVideoDBOpenHelper.class) {
				if (instance == null) {
					instance = new IfengVideoDBOpenHelper(context);
				}
			}
		}
		return instance;
	}

	private final Context context;

	private IfengVideoDBOpenHelper(Context context) {
		// The version comes from a string resource; a non-numeric value throws
		// NumberFormatException.
		super(context, DATABASE_NAME, null, Integer.parseInt(context.getString(R.string.database_version)));
		this.context = context;
	}

	// The file is shared with db/IfengVideoDBOpenHelper: whichever helper opens it first makes
	// (or upgrades) every table of the app, the statistic table among them.
	@Override
	public void onCreate(SQLiteDatabase db) {
		com.tortemex.video.db.IfengVideoDBOpenHelper.getInstance(context).onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		com.tortemex.video.db.IfengVideoDBOpenHelper.getInstance(context).onUpgrade(db, oldVersion, newVersion);
	}

}
