/*
 * Holds the table names and CREATE TABLE statements that IfengVideoDBOpenHelper runs in onCreate,
 * and whose names it drops in onUpgrade. Each statement string is assembled once, when the class
 * initialises, from the name fields above it, so the two must agree on every name. The private
 * instance fields hold column-name strings that match columns of the ifeng_column table.
 */
package com.tortemex.video.db;

public class TableInfo {
	
	/**
	 * These names are static but not final. The CREATE strings copy them at class initialisation,
	 * so reassigning one later changes the DROP statements built in onUpgrade but not the CREATE
	 * statements.
	 */
	public  static String TABLE_COLUMN="ifeng_column";
	public  static String TABLE_LIVE_NOTIFY="live_notify";
    public static String TABLE_HOMEPAGE_RECOMMAND="homepage_recommand";
    public static String TABLE_HOMEPAGE_PROGRAMS ="homepage_programs";
    public static String TABLE_COLUMNPAGE_RECOMMAND = "columnpage_recommand";
	
	/**
	 * totalsize is declared LONG, which under SQLite's type-affinity rules gets NUMERIC affinity.
	 * programid carries no unique constraint, so one program can have several rows.
	 */
	public static final String CREAT_D_TABLE="CREATE TABLE downloadProgramList(_id INTEGER PRIMARY KEY AUTOINCREMENT,programid INTEGER,program BLOB,downloadstate INTEGER,downloadInfos BLOB,totalsize LONG,layout_type BLOB);";
	
	public static final String TABLE_NAME_DOWNLOAD ="downloadProgramList";
	public static final String CREAT_V6CHANNEL_TABLE = "CREATE TABLE v6channel_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,channel_type TEXT,json TEXT,version INTEGER);";
	public static final String TABLE_V6CHANNEL = "v6channel_table";
	public static final String CREAT_STATISTIC_TABLE="CREATE TABLE statistic(_id INTEGER PRIMARY KEY AUTOINCREMENT,sessionstr TEXT);";
	public static final String TABLE_NAME_STATISTIC = "statistic";



	// 声明一个String类型的变量id，保存在ID里面
	private final String ID = "id";

	// 声明一个String类型的变量column_id，保存在COLUMN_ID里面
	private final String COLUMN_ID = "column_id";

	// 声明一个String类型的变量column_name，保存在COLUMN_NAME里面
	private final String COLUMN_NAME = "column_name";
	

	// 声明一个String类型的变量column_isbook，保存在COLUMN_ISBOOK里面
	private final String COLUMN_ISBOOK = "column_isbook";
	
	// 声明一个String类型的变量column_pushlishtime，保存在COLUMN_PUSHLISH里面
	private final String COLUMN_PUSHLISH = "column_pushlishtime";
	
	private final String JSON = "json";
	
	
	/**
	 * Keyed by an autoincrement id column rather than the _id used by the homepage tables. Besides
	 * the key, watched_order and booked_order are the only INTEGER columns; every other column is
	 * TEXT.
	 */
	public static final String CREATE_COLUMN_TABLE = "CREATE TABLE " + TABLE_COLUMN
			+ "( id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " column_id TEXT, "
			+ " column_name TEXT, "
			+ " subcolumn_id TEXT, "
			+ " subcolumn_name TEXT, "
			+ " column_pushlishtime TEXT, "
			+ " column_picurl TEXT, "
			+ " column_isbook TEXT, "
			+ " column_hasupdate TEXT, "
			+ " column_isdefault TEXT, "
			+ " column_isWatched TEXT, "
			+ " watched_order INTEGER, "
			+ " anchorman TEXT, "
			+ " firstPlayTime TEXT, "
			+ " replayTime TEXT, "
			+ " playChannel TEXT, "
			+ " columnInfo TEXT, "
			+ " booked_order INTEGER, "
			+ " json TEXT);";
	
	
	public static final String CREATE_LIVE_NOTIFY_TABLE = "CREATE TABLE " + TABLE_LIVE_NOTIFY
			+ "( id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " live_channel TEXT, "
			+ " program_title TEXT, "
			+ " program_index TEXT, "
			+ " program_starttime TEXT, "
            + " program_notify_date TEXT);";

    /**
     * The home and column recommendation tables each store one json text per row under an
     * autoincrement _id.
     */
    public static final String CREATE_HOMERECOMMAND_TABLE = "CREATE TABLE " + TABLE_HOMEPAGE_RECOMMAND
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT);";

    public static final String CREATE_HOMEPROGRAMS_TABLE = "CREATE TABLE " + TABLE_HOMEPAGE_PROGRAMS
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + " program_id TEXT, "
            + " program_title TEXT, "
            + " program_GUID TEXT, "
            + " program_videoLength TEXT, "
            + " program_imgURL TEXT, "
            + " program_videoURLLow TEXT, "
            + " program_videoURLMid TEXT, "
            + " program_videoPublishTime TEXT, "
            + " program_topicName TEXT);";

    public static final String CREATE_COLUMNRECOMMAND_TABLE = "CREATE TABLE " + TABLE_COLUMNPAGE_RECOMMAND
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT);";
}
