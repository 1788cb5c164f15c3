/*
 * Holds table names and CREATE TABLE statements as string constants for the app's SQLite database.
 * The statistic table stores one request URL per row in sessionstr, with an autoincrement _id that
 * StatisticsUtil reads and deletes by. The other tables hold download entries, channel JSON,
 * column entries, live notifications and cached home and column page data.
 */
package com.tortemex.video.statistic;

/**
 * 此类描述的是：存放数据库信息
 */
public class TableInfo {

    public static final String TABLE_NAME_STATISTIC = "statistic";
    /**
     * Only this statement uses IF NOT EXISTS, so running it against an existing table does
     * nothing. The other CREATE statements raise an error if their table already exists.
     */
    public static final String CREAT_STATISTIC_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_STATISTIC + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,sessionstr TEXT"
            + ");";

    public static final String TABLE_NAME_DOWNLOAD = "downloadProgramList";
    /**
     * program, downloadInfos and layout_type are BLOB columns. totalsize is declared LONG, which
     * SQLite accepts and gives numeric affinity.
     */
    public static final String CREAT_D_TABLE = "CREATE TABLE " + TABLE_NAME_DOWNLOAD + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,programid INTEGER,"
            + "program BLOB,downloadstate INTEGER,downloadInfos BLOB,totalsize LONG,layout_type BLOB);";

    public static final String TABLE_V6CHANNEL = "v6channel_table";
    public static final String CREAT_V6CHANNEL_TABLE = "CREATE TABLE " + TABLE_V6CHANNEL
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "channel_type TEXT," + "json TEXT," + "version INTEGER"
            + ");";

    /**
     * These names are not final, unlike those above. The CREATE strings below are built from their
     * values once, when the class is initialized, so reassigning a name later does not change
     * those statements.
     */
    public static String TABLE_COLUMN = "ifeng_column";
    public static String TABLE_LIVE_NOTIFY = "live_notify";
    public static String TABLE_HOMEPAGE_RECOMMAND = "homepage_recommand";
    public static String TABLE_HOMEPAGE_PROGRAMS = "homepage_programs";
    public static String TABLE_COLUMNPAGE_RECOMMAND = "columnpage_recommand";

    /**
     * Column names held per instance; their values match column names spelled out in
     * CREATE_COLUMN_TABLE.
     */
    private final String ID = "id";
    private final String COLUMN_ID = "column_id";
    private final String COLUMN_NAME = "column_name";
    private final String COLUMN_ISBOOK = "column_isbook";
    private final String COLUMN_PUSHLISH = "column_pushlishtime";
    private final String JSON = "json";

    /**
     * This table, like the live notify table, uses "id" rather than "_id" as its primary key.
     */
    public static final String CREATE_COLUMN_TABLE = "CREATE TABLE " + TABLE_COLUMN + "( " + "id"
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + " column_id TEXT, " + " column_name TEXT, "
            + " subcolumn_id TEXT, " + " subcolumn_name TEXT, " + " column_pushlishtime TEXT, " + " column_picurl TEXT, "
            + " column_isbook TEXT, " + " column_hasupdate TEXT, " + " column_isdefault TEXT, "
            + " column_isWatched TEXT, " + " watched_order INTEGER, " + " anchorman TEXT, " + " firstPlayTime TEXT, "
            + " replayTime TEXT, " + " playChannel TEXT, " + " columnInfo TEXT, " + " booked_order INTEGER, " + " json"
            + " TEXT" + ");";

    public static final String CREATE_LIVE_NOTIFY_TABLE = "CREATE TABLE "
            + TABLE_LIVE_NOTIFY + "( " + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + " live_channel TEXT, "
            + " program_title TEXT, " + " program_index TEXT, " + " program_starttime TEXT, "
            + " program_notify_date TEXT);";

    // json缓存的三个表
    public static final String CREATE_HOMERECOMMAND_TABLE = "CREATE TABLE "
            + TABLE_HOMEPAGE_RECOMMAND + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "json TEXT);";

    /**
     * Each program is stored as separate text columns rather than as one JSON string like the two
     * other cache tables.
     */
    public static final String CREATE_HOMEPROGRAMS_TABLE = "CREATE TABLE "
            + TABLE_HOMEPAGE_PROGRAMS + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + " program_id TEXT, "
            + " program_title TEXT, " + " program_GUID TEXT, " + " program_videoLength TEXT, "
            + " program_imgURL TEXT, " + " program_videoURLLow TEXT, " + " program_videoURLMid TEXT, "
            + " program_videoPublishTime TEXT, " + " program_topicName TEXT" + ");";

    public static final String CREATE_COLUMNRECOMMAND_TABLE = "CREATE TABLE "
            + TABLE_COLUMNPAGE_RECOMMAND + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "json TEXT);";
}
