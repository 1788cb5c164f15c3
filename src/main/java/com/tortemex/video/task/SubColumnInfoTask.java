/*
 * Loads the program column tree (top-level columns, each holding its subcolumns) either from the
 * local column table or from the server, and reports it through the message sender. onPreExecute
 * sends the start command, and doInBackground picks the source and fills resultInfos.
 * onPostExecute then sends the returned code (2002 with data, 2003 when empty or failed) together
 * with resultObj. A network load also starts WriteDBWorker on a separate thread, which reads the
 * shared resultInfos and realCount and writes to the same table. A preference flag records whether
 * the last network load missed any column, which steers later runs toward the server unless
 * foreQueryDB is set.
 */
package com.tortemex.video.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.tortemex.framework.AbstractAsyncTask;
import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.db.SQLiteOpenHelperProxy;
import com.tortemex.framework.net.MyHttpClient;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.datainterface.DataInterface;
import com.tortemex.video.db.IfengVideoDBOpenHelper;
import com.tortemex.video.db.TableInfo;
import com.tortemex.video.entity.ColumnInfo;
import com.tortemex.video.entity.SubColumnInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 获取栏目信息，从服务器拉取或从数据库读取
 */
public class SubColumnInfoTask<Params> extends AbstractAsyncTask<Params> {
    private final String TAG = "SubColumnInfoTask";
    private Context context;
    protected IMessageSender messageSender;
    /**
     * Reassigned for each top-level column in the network loop, so each ColumnInfo keeps the list
     * parsed in its own iteration.
     */
    private List<SubColumnInfo> subColumnInfos = new ArrayList<SubColumnInfo>();
    private int startCommand;
    /**
     * Filled by doInBackground and read later by WriteDBWorker on another thread; the worker reads
     * this field when it runs, not a snapshot taken when it starts.
     */
    private List<ColumnInfo> resultInfos;
    /**
     * Number of columns loaded from the network, set just before the worker starts; writeIntoDB
     * compares it with resultInfos.size() to decide whether to drop the first entry.
     */
    private int realCount;
    private List<String> favoriteColumnIds;
    protected boolean isLoad = true;
    // 定义栏目数据是否完成 标记
    private final String PREFERENCE_COLUMN_INCOMPLETE = "column_incomplete";
    /**
     * Private preference file holding the incomplete-columns flag; every constructor opens the
     * same file.
     */
    private SharedPreferences preferences;
    /**
     * Set only by the second constructor; readFromDB swaps matching entries in place for records
     * it reads, and the network path passes it to the three-argument getSubColumnList.
     */
    private List<SubColumnInfo> favoriteColumnInfos;
    // 定义是否强制从服务器拉取数据标记
    private boolean foreRequestServer;
    // 为true时，栏目数据不完整也不会因此从服务器拉取数据
    private boolean foreQueryDB;

    /**
     * 原始构造函数
     * 
     * @param favoriteColumnIds 书签栏目的ID用于与最新栏目信息对比
     */
    public SubColumnInfoTask(Context ctx, IMessageSender messageSender, int startCommand,
            List<String> favoriteColumnIds) {
        // Unlike the other constructors, this one passes startCommand to the superclass and leaves
        // foreRequestServer and foreQueryDB false, so it goes to the server only when the network
        // is up and the table is empty or the incomplete flag is set.
        super(messageSender, startCommand);
        this.context = ctx;
        this.messageSender = messageSender;
        this.startCommand = startCommand;
        resultObj.setResultTag(this.getClass().getName());
        this.favoriteColumnIds = favoriteColumnIds;
        preferences = context.getSharedPreferences("ifengPadPrefference", Context.MODE_PRIVATE);
    }

    /**
     * 带有书签栏目信息的构造函数
     * 
     * @param foreRequestServer 是否强制获取服务器数据，否则只需拉取存在数据库中的栏目信息 即可
     * @param favoriteColumnIds 书签栏目的ID用于与最新栏目信息对比
     * @param favoriteColumnInfos 书签栏目信息，读取数据库时会被替换为数据库中的记录
     */
    public SubColumnInfoTask(Context ctx, IMessageSender messageSender, boolean foreRequestServer,
            List<String> favoriteColumnIds, List<SubColumnInfo> favoriteColumnInfos) {
        super(messageSender);
        this.context = ctx;
        this.messageSender = messageSender;
        // Start command is fixed at 2001; onPreExecute sends it before any loading begins.
        this.startCommand = 2001;
        this.foreRequestServer = foreRequestServer;
        resultObj.setResultTag(this.getClass().getName());
        preferences = context.getSharedPreferences("ifengPadPrefference", Context.MODE_PRIVATE);
        this.favoriteColumnIds = favoriteColumnIds;
        this.favoriteColumnInfos = favoriteColumnInfos;
    }

    /**
     * @Description: 可指定是否优先读取数据库的构造函数
     * @param foreRequestServer 是否强制刷新服务器数据
     * @param foreQueryDb 栏目数据不完整时是否仍只读取数据库
     */
    public SubColumnInfoTask(Context ctx, IMessageSender messageSender, boolean foreRequestServer,
            boolean foreQueryDb, List<String> favoriteColumnIds) {
        super(messageSender);
        this.context = ctx;
        this.messageSender = messageSender;
        this.startCommand = 2001;
        this.foreRequestServer = foreRequestServer;
        // With foreQueryDb true, the incomplete flag alone no longer sends the load to the server;
        // an empty table or foreRequestServer still does.
        this.foreQueryDB = foreQueryDb;
        resultObj.setResultTag(this.getClass().getName());
        this.favoriteColumnIds = favoriteColumnIds;
        preferences = context.getSharedPreferences("ifengPadPrefference", Context.MODE_PRIVATE);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // Announces the start with the same resultObj whose payload doInBackground fills later.
        messageSender.sendMessage(startCommand, resultObj);
    }

    @Override
    protected Integer doInBackground(Params... arg0) {
        resultInfos = new ArrayList<ColumnInfo>();
        // 栏目信息是否完整
        boolean isColumnInfoIncomplete = preferences.getBoolean(PREFERENCE_COLUMN_INCOMPLETE, false);
        LogUtil.e(TAG, "in doInBackground isColumnInfoIncomplete == " + isColumnInfoIncomplete
                + " and foreRequestServer == " + foreRequestServer);
        Cursor c = null;
        SQLiteOpenHelperProxy tableProxy = null;
        // Only the row count is needed here; the finally block closes cursor and proxy whether or
        // not the query throws, before either path opens the table again.
        try {
            IfengVideoDBOpenHelper tableHelper = IfengVideoDBOpenHelper
                    .getInstance(context.getApplicationContext());
            tableProxy = new SQLiteOpenHelperProxy(tableHelper);
            c = tableProxy.query(TableInfo.TABLE_COLUMN);
            // An empty table sets foreRequestServer, and it stays set on this task afterwards, so
            // a cold start never serves an empty database result while the network is up.
            if (c.getCount() == 0) {
                LogUtil.e(TAG, "栏目表中无数据，要从网络上获取。。。。");
                foreRequestServer = true;
            }
        } finally {
            if (c != null)
                c.close();
            if (tableProxy != null)
                tableProxy.close();
        }
        // && binds tighter than ||, so the database is read when the network is down, or when no
        // server load is forced and either the flag is clear or foreQueryDB is set. Example:
        // network up, flag true, foreQueryDB false and foreRequestServer false give false ||
        // (false && true), so the server is used.
        if (!Util.isNetAvailable(context)
                || !(isColumnInfoIncomplete && !foreQueryDB) && !foreRequestServer) {
            LogUtil.e(TAG, "get all column data from database...");
            resultInfos = readFromDB(false);
            LogUtil.e(TAG, "get data from db time :::" + System.currentTimeMillis());
            // The second argument is false on this path and true on the network path.
            resultObj.setResultObj(resultInfos, false);
            int result = 0;
            // No usable rows, including when the network is down and the table is empty, yields
            // 2003; any column gives 2002.
            if (resultInfos.size() == 0) {
                result = 2003;
            } else {
                LogUtil.e(TAG, "after read from DB will return! resultInfos size == " + resultInfos.size());
                result = 2002;
            }
            return result;
        } else {
            boolean hasCatchException = false;
            String url = DataInterface.getColumcCategoryUrl();
            MyHttpClient http = new MyHttpClient();
            List<ColumnInfo> columnInfoList = new ArrayList<ColumnInfo>();
            // A failure to fetch or parse the top-level list ends the whole load with the
            // exception as result and code 2003; the flag and the table are left untouched.
            try {
                columnInfoList = ColumnInfo.getColumnInfoList(http.getResponse(url,
                        Util.isNetAvailable(context)).getDataString());
            } catch (Exception e) {
                LogUtil.e(TAG, "    in run() get top level column info catch exception SORRY!");
                e.printStackTrace();
                resultObj.setResultObj(e);
                return 2003;
            }

            // Each top-level column needs its own subcolumn request; a failure there skips only
            // that column and marks the load incomplete, so resultInfos may hold fewer columns
            // than columnInfoList.
            for (ColumnInfo info : columnInfoList) {
                LogUtil.w(TAG, "    current info is " + info.getColumnName());
                url = DataInterface.getSubColumnUrl(info.getColumnID());
                try {
                    ColumnInfo cInfo = new ColumnInfo();
                    cInfo.setColumnName(info.getColumnName());
                    cInfo.setColumnID(info.getColumnID());
                    String subColumnJson = http.getResponse(url, Util.isNetAvailable(context)).getDataString();
                    JSONObject subColumnJO = new JSONObject(subColumnJson);
                    // A response without the "subColumn" array throws here and is handled like a
                    // failed request.
                    JSONArray jsonArray = subColumnJO.getJSONArray("subColumn");
                    // Without favourite IDs the two-argument parser is used; otherwise the IDs and
                    // favoriteColumnInfos go to the three-argument one.
                    if (favoriteColumnIds == null) {
                        subColumnInfos = SubColumnInfo.getSubColumnList(jsonArray, null);
                    } else {
                        subColumnInfos = SubColumnInfo.getSubColumnList(jsonArray, favoriteColumnIds,
                                favoriteColumnInfos);
                    }
                    cInfo.setSubColumns(subColumnInfos);
                    resultInfos.add(cInfo);
                } catch (Exception e) {
                    LogUtil.e(TAG, "when obtain column's subColumns catch Exception: " + e.getMessage());
                    hasCatchException = true;
                }
            }

            // 将栏目信息是否完整记录
            if (hasCatchException) {
                // commit writes synchronously, so the flag is stored before the task returns its
                // code.
                preferences.edit().putBoolean(PREFERENCE_COLUMN_INCOMPLETE, true).commit();
            }
            // 当栏目数据正常完整获取后置完成标记
            if (isColumnInfoIncomplete && !hasCatchException) {
                LogUtil.e(TAG, "in doInBackground() isColumnInfoInComplete == " + isColumnInfoIncomplete
                        + " and hasCatchException  == " + hasCatchException);
                // Cleared only when the flag was set at the start and this load had no failure; a
                // clean load with the flag already clear writes nothing.
                preferences.edit().putBoolean(PREFERENCE_COLUMN_INCOMPLETE, false).commit();
            }

            // 记录从网络获取到的栏目数
            realCount = resultInfos.size();
            LogUtil.e(TAG, "realCount:" + realCount);

            resultObj.setResultObj(resultInfos, true);
            LogUtil.e(TAG, "get all column data from network and save it to database:" + resultInfos.size());
            // The write runs on a plain thread, not on the task's own background thread, so it may
            // still be running after onPostExecute has delivered the same resultInfos list.
            new Thread(new WriteDBWorker()).start();
            LogUtil.e(TAG, "load all column data from net ::::" + System.currentTimeMillis());
            return 2002;
        }

    }

    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        messageSender.sendMessage(result, resultObj);
    }

    /**
     * 用于从数据库读取栏目列表
     * 
     * @param needGroup 将读取的信息是否针对column分组
     */
    private List<ColumnInfo> readFromDB(boolean needGroup) {
        // Rebuilds columns from flat subcolumn rows: consecutive rows with the same column_name
        // form one ColumnInfo, so a column appears once only if its rows are adjacent. Example:
        // names A, A, B, A give three entries A(2), B(1), A(1). Only the column name is set; no
        // column ID is read.
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        IfengVideoDBOpenHelper tableHelper = IfengVideoDBOpenHelper
                .getInstance(context.getApplicationContext());
        SQLiteOpenHelperProxy tableProxy = new SQLiteOpenHelperProxy(tableHelper);

        Cursor c;
        // doInBackground calls this only with needGroup false, so the plain table query is the one
        // that runs.
        if (needGroup) {
            c = tableProxy.query(TableInfo.TABLE_COLUMN, null, null, null, "column_name, subcolumn_id",
                    null, null);
        } else {
            c = tableProxy.query(TableInfo.TABLE_COLUMN);
        }
        String lastName = null;
        ColumnInfo info = null;
        LogUtil.v(TAG, "in readFromDB c count is " + c.getCount() + " group is " + needGroup);
        while (c.moveToNext()) {
            String columnName = c.getString(c.getColumnIndex("column_name"));
            // Rows with a null or blank column_name are skipped entirely and do not end the
            // current column.
            if (columnName != null && !"".equals(columnName.trim())) {
                try {
                    // A finished column is kept only when it gathered at least one subcolumn; rows
                    // that failed to parse add nothing, so a column whose rows all failed is
                    // dropped.
                    if (lastName == null || !columnName.equals(lastName)) {
                        // 是一个新的column
                        if (info != null
                                && !(info.getSubColumns().size() <= 0)) {
                            LogUtil.d(TAG, "add info: " + info.getColumnName());
                            columns.add(info);
                        } else {
                            LogUtil.e(TAG, "!!!abandon to add column");
                        }
                        lastName = columnName;
                        info = new ColumnInfo();
                        info.setColumnName(columnName);
                        LogUtil.v(TAG, "change to column: " + lastName);
                    }

                    String subJson = c.getString(c.getColumnIndex("json"));
                    // writeIntoDB stores the flags as the text "true" or "false"; any other value,
                    // including null, parses as false.
                    boolean isBook = Boolean.parseBoolean(c.getString(c
                            .getColumnIndex("column_isbook")));
                    SubColumnInfo atomInfo = null;
                    if (isBook) {
                        atomInfo = new SubColumnInfo(subJson);
                        if (favoriteColumnInfos != null) {
                            // Each favourite with the same subcolumn ID is replaced at the same
                            // index by the object built from this row, so the list given to the
                            // constructor ends up holding database records.
                            for (int i = 0; i < favoriteColumnInfos.size(); i++) {
                                if (atomInfo.getSubColumnID().equals(
                                        favoriteColumnInfos.get(i).getSubColumnID())) {
                                    favoriteColumnInfos.remove(i);
                                    favoriteColumnInfos.add(i, atomInfo);
                                }
                            }
                        }
                        atomInfo.setJson(subJson);
                        int bookedOrder = c.getInt(c.getColumnIndex("booked_order"));
                        LogUtil.e(TAG, "=========>>>found column has booked!!!!!!and bookedOrder == "
                                + bookedOrder);
                        atomInfo.setBookedOrder(bookedOrder);
                    } else {
                        atomInfo = new SubColumnInfo(subJson);
                        atomInfo.setJson(subJson);
                    }
                    atomInfo.setBook(isBook);
                    atomInfo.setLastPublishTime(c.getString(c.getColumnIndex("column_pushlishtime")));
                    boolean hasUpdate = Boolean.parseBoolean(c.getString(c
                            .getColumnIndex("column_hasupdate")));
                    atomInfo.setHasUpdate(hasUpdate);
                    info.addSubColumn(atomInfo);
                } catch (Exception e) {
                    // A row whose JSON or columns fail to convert is skipped and the loop
                    // continues with the next row.
                    LogUtil.d(TAG, "    cast json(cursor) to subcolumn catch exception!!!");
                }
            }
        }
        c.close();
        tableProxy.close();
        // The last column never meets a following name change, so it is added here under the same
        // non-empty rule.
        if (info != null && info.getSubColumns() != null && info.getSubColumns().size() > 0) {
            columns.add(info);
        }
        LogUtil.e(TAG, "in readFromDB() will return " + columns.size() + " columninfo");
        return columns;
    }

    private class WriteDBWorker implements Runnable {
        public WriteDBWorker() {
        }

        public void run() {
            LogUtil.e(TAG, "IN thread " + Thread.currentThread().getId()
                    + " execute write subColumns into DB");
            writeIntoDB(TableInfo.TABLE_COLUMN);
        }
    }// WriteDBWorker end

    /**
     * Syncs the network result into the column table: when the table is empty every subcolumn is
     * inserted, otherwise only the publish time of subcolumns already present is updated, and
     * subcolumns missing from the table are not added on that path.
     */
    private void writeIntoDB(String tableName) {
        IfengVideoDBOpenHelper dbHelper = IfengVideoDBOpenHelper
                .getInstance(context.getApplicationContext());
        SQLiteOpenHelperProxy dbProxy = new SQLiteOpenHelperProxy(dbHelper);
        Map<String, String> resultCollections = new HashMap<String, String>();
        Cursor c = dbProxy.query(TableInfo.TABLE_COLUMN, new String[] {"column_name",
                "subcolumn_name", "column_pushlishtime"}, null, null, null, null, null);
        // Maps subcolumn_name (index 1) to its stored publish time (index 2); column_name is
        // selected but unused, and a repeated subcolumn name keeps the time of its last row.
        while (c.moveToNext()) {
            // 收集已存在的子栏目名称及其最新更新时间
            resultCollections.put(c.getString(1), c.getString(2));
        }
        c.close();
        // Counts distinct subcolumn names; zero selects the insert path for every subcolumn.
        int resultCount = resultCollections.size();
        LogUtil.e(TAG, "in writeIntoDB() " + resultCount + " records exist in talbe_column");
        List<ContentValues> insertValues = new ArrayList<ContentValues>();
        // 栏目数比记录的多一条时，移除第一条
        if ((resultInfos.size() - realCount) == 1) {
            // realCount is set just before this thread starts, so the first entry is dropped only
            // when the list gained exactly one entry in between; for example realCount 5 and size
            // 6 removes index 0.
            resultInfos.remove(0);
        }
        for (int i = 0; i < resultInfos.size(); i++) {
            List<SubColumnInfo> subColumns = resultInfos.get(i).getSubColumns();
            for (int j = 0; j < subColumns.size(); j++) {
                SubColumnInfo currSubInfo = subColumns.get(j);
                String subColumnName = currSubInfo.getSubColumnName();
                if (resultCount == 0) {
                    // 本地数据库中不存在栏目信息, 需要写入
                    ContentValues valueItem = new ContentValues();
                    valueItem.put("column_id", resultInfos.get(i).getColumnID());
                    valueItem.put("column_name", resultInfos.get(i).getColumnName());
                    valueItem.put("subcolumn_id", currSubInfo.getSubColumnID());
                    valueItem.put("subcolumn_name", currSubInfo.getSubColumnName());
                    valueItem.put("column_pushlishtime", currSubInfo.getLastPublishTime());
                    valueItem.put("column_picurl", currSubInfo.getSubColumnPicURL());
                    valueItem.put("anchorman", currSubInfo.getAnchorman());
                    valueItem.put("firstPlayTime", currSubInfo.getFirstPlayTime());
                    valueItem.put("replayTime", currSubInfo.getReplayTime());
                    valueItem.put("columnInfo", currSubInfo.getColumnInfo());
                    valueItem.put("playChannel", currSubInfo.getPlayChannel());
                    valueItem.put("json", currSubInfo.getJson());

                    // A subcolumn is bookmarked when its ID is in favoriteColumnIds, and
                    // booked_order is its index there: with IDs [a, b], subcolumn b gets order 1,
                    // while unbookmarked rows get -1.
                    if ((favoriteColumnIds != null)
                            && (favoriteColumnIds.contains(currSubInfo.getSubColumnID()))) {
                        valueItem.put("column_isbook", "true");
                        valueItem.put("column_hasupdate", "true");
                        valueItem.put("booked_order",
                                favoriteColumnIds.indexOf(currSubInfo.getSubColumnID()));
                        LogUtil.e(TAG, "    BOOK COLUMN !!!" + currSubInfo.getSubColumnID());
                    } else {
                        valueItem.put("column_isbook", "false");
                        valueItem.put("column_hasupdate", "false");
                        valueItem.put("booked_order", -1);
                        LogUtil.i(TAG, "    NOT BOOK COLUMN !!!" + currSubInfo.getSubColumnID());
                    }
                    insertValues.add(valueItem);
                } else {
                    String subColumnLastPublishTime = currSubInfo.getLastPublishTime();
                    // Times are compared as strings; only a differing time triggers an update
                    // keyed by subcolumn_name.
                    if (resultCollections.containsKey(subColumnName)) {
                        if (!resultCollections.get(subColumnName).equals(subColumnLastPublishTime)) {
                            // 如果栏目存在且上一次更新时间不同，则需要更新其最新时间
                            ContentValues values = new ContentValues();
                            values.put("column_pushlishtime", subColumnLastPublishTime);
                            int result = dbProxy.update(tableName, values, "subcolumn_name",
                                    subColumnName);
                            // A zero row count is only logged; the loop goes on with the next
                            // subcolumn.
                            if (result == 0) {
                                LogUtil.e(TAG, "!!!update record " + subColumnName + " falied!");
                            }
                        }
                    }
                }
            }
        }
        if (insertValues.size() > 0) {
            // All new rows go in one transaction call after both loops finish.
            int resultRow = dbProxy.doInsertTransaction(tableName, insertValues);
            insertValues.clear();
            LogUtil.e(TAG, "after insert transaction affect " + resultRow + " rows");
        }
    }
}
