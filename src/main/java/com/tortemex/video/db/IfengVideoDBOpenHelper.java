/*
 * Opens the app's single SQLite database file through one shared helper that is built lazily.
 * getInstance builds the helper once and returns it on every later call. The schema version comes
 * from a string resource, so raising that resource makes SQLite call onUpgrade, which drops each
 * named table and reruns onCreate to rebuild the schema empty. Table names and most CREATE
 * statements come from TableInfo, while the ranking and hotspot tables are defined inline here.
 */
package com.tortemex.video.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortemex.framework.util.LogUtil;
import com.tortemex.video.R;

/**
 * 凤凰视频客户端SQL数据管理帮助类
 */
public class IfengVideoDBOpenHelper extends SQLiteOpenHelper {
	public static final String TAG = "IfengVideoDBOpenHelper";
	private static final String DATABASE_NAME = "ifengPadVideo.db";
		
	/**
	 * Volatile so that a thread passing the unlocked null check sees a fully constructed helper.
	 */
	private static volatile IfengVideoDBOpenHelper instance=null;
	
	/**
	 * Double-checked locking: only the first call builds the helper, so the Context passed to any
	 * later call is ignored.
	 */
	public static IfengVideoDBOpenHelper getInstance(Context ctx){
		if(instance==null){
			synchronized (IfengVideoDBOpenHelper.class) {
				if(instance==null){
					instance=new IfengVideoDBOpenHelper(ctx);
				}
			}
		}
		return instance;
	}

	private IfengVideoDBOpenHelper(Context ctx) {
        // The resource string must parse as an int, otherwise construction throws
        // NumberFormatException.
        super(ctx, DATABASE_NAME, null, Integer.parseInt(ctx.getString(R.string.database_version)));
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.i(TAG,"创建数据库");
        db.execSQL(TableInfo.CREATE_COLUMN_TABLE);
        db.execSQL(TableInfo.CREATE_LIVE_NOTIFY_TABLE);
        db.execSQL(TableInfo.CREAT_D_TABLE);
        db.execSQL(TableInfo.CREAT_V6CHANNEL_TABLE);
        db.execSQL(TableInfo.CREAT_STATISTIC_TABLE);
        db.execSQL(TableInfo.CREATE_HOMERECOMMAND_TABLE);
        db.execSQL(TableInfo.CREATE_HOMEPROGRAMS_TABLE);
        db.execSQL(TableInfo.CREATE_COLUMNRECOMMAND_TABLE);

        String CREATE_T_TABLE = "create table ranking(_id integer primary key autoincrement, id integer not null unique, rankinglist text )";
        db.execSQL(CREATE_T_TABLE);

        String CREATE_H_TABLE = "create table hotspot(_id integer primary key autoincrement, id integer not null unique, hotspotlist text )";
        db.execSQL(CREATE_H_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
		LogUtil.i(TAG,"数据库升级信息-->oldVersion="+oldVersion+",currentVersion="+currentVersion);
        db.execSQL("DROP TABLE IF EXISTS " + TableInfo.TABLE_COLUMN);
        db.execSQL("DROP TABLE IF EXISTS " + TableInfo.TABLE_LIVE_NOTIFY);
        db.execSQL("DROP TABLE IF EXISTS "+ TableInfo.TABLE_NAME_STATISTIC);
        db.execSQL("DROP TABLE IF EXISTS "+ TableInfo.TABLE_NAME_DOWNLOAD);
        db.execSQL("DROP TABLE IF EXISTS "+ TableInfo.TABLE_V6CHANNEL);
        db.execSQL("DROP TABLE IF EXISTS "+ TableInfo.TABLE_HOMEPAGE_RECOMMAND);
        db.execSQL("DROP TABLE IF EXISTS "+ TableInfo.TABLE_COLUMNPAGE_RECOMMAND);
        db.execSQL("DROP TABLE IF EXISTS "+ TableInfo.TABLE_HOMEPAGE_PROGRAMS);
        db.execSQL("DROP TABLE IF EXISTS "+ TableInfo.TABLE_COLUMNPAGE_RECOMMAND);
        db.execSQL("DROP TABLE IF EXISTS ranking");
        db.execSQL("DROP TABLE IF EXISTS hotspot");
        onCreate(db);
	}
}
