/*
 * Produces the list of subscribed columns for the sender, either as a fixed default set or as the
 * rows flagged as booked in the column table. Only the constructor taking isFirst can select the
 * defaults; the other two leave it false, so they always read the database. When reading, run
 * queries the booked rows and hands the cursor to getBookedColumns, which turns each row into a
 * SubColumnInfo. It then closes the cursor and proxy before setting the result.
 */
package com.tortemex.video.task;

import android.content.Context;
import android.database.Cursor;

import com.tortemex.framework.AbstractAsyncTask;
import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.db.SQLiteOpenHelperProxy;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.video.db.IfengVideoDBOpenHelper;
import com.tortemex.video.db.TableInfo;
import com.tortemex.video.entity.SubColumnInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 收藏的栏目数据获取
 */
public class FavoriteColumnTask extends AbstractAsyncTask {
    
    private final String TAG = "FavoriteColumnTask";
    
    private Context context;
    
    /**
     * When true, run returns the built-in default columns instead of querying. It stays false
     * unless set through the constructor that takes a boolean.
     */
    private boolean isFirst;
    
    public FavoriteColumnTask(IMessageSender messageSender, Context context) {
        super(messageSender);
        this.context = context;
        resultObj.setResultTag(FavoriteColumnTask.class.getName());
    }
    
    public FavoriteColumnTask(IMessageSender messageSender, Context context, boolean isFirst) {
        super(messageSender);
        this.context = context;
        this.isFirst = isFirst;
        resultObj.setResultTag(FavoriteColumnTask.class.getName());
    }
    
    /**
     * Passes msgStartCommand to the superclass; this constructor cannot select the default list.
     */
    public FavoriteColumnTask(IMessageSender messageSender, int msgStartCommand, Context context) {
        super(messageSender, msgStartCommand);
        this.context = context;
        resultObj.setResultTag(FavoriteColumnTask.class.getName());
    }
    
    @Override
    protected Integer run(ResultObject resultObj, Object... args) throws Exception {
        
        List<SubColumnInfo> bookedSubInfos = new ArrayList<SubColumnInfo>();
        
        //栏目第一次使用时返回默认的收藏栏目
        if (isFirst) {
            // Default entries carry only an id and a name, so fields such as the publish time and
            // update flag are left as the two-argument SubColumnInfo constructor sets them.
            bookedSubInfos.add(new SubColumnInfo("100325", "锵锵三人行"));
            bookedSubInfos.add(new SubColumnInfo("100256", "军情观察室"));
            bookedSubInfos.add(new SubColumnInfo("100265", "社会能见度"));
            bookedSubInfos.add(new SubColumnInfo("100303", "凤凰大视野"));
            bookedSubInfos.add(new SubColumnInfo("100299", "倾倾百老会"));
            LogUtil.i(TAG, "first time to use column and get favorite data from net");
        } else {
            // 检查下数据库里看是否已经存储了收藏栏目的列表
            IfengVideoDBOpenHelper dbHelper = IfengVideoDBOpenHelper
                    .getInstance(context.getApplicationContext());
            SQLiteOpenHelperProxy proxy = new SQLiteOpenHelperProxy(dbHelper);
            // Booked rows are those whose column_isbook holds the string "true". They come back in
            // descending booked_order, which becomes the order of the result list.
            Cursor resultC = proxy.query(TableInfo.TABLE_COLUMN, null,
                    "column_isbook = ?", new String[] { "true" },
                    null, null, "booked_order DESC");
            bookedSubInfos = getBookedColumns(resultC);
            LogUtil.e(TAG, "query from favorite database size:" + bookedSubInfos.size());
            resultC.close();
            proxy.close();
        }
        
        resultObj.setResultObj(bookedSubInfos);
        return 2002;
        
    }
    
    private List<SubColumnInfo> getBookedColumns(Cursor c) {
        List<SubColumnInfo> subInfos = new ArrayList<SubColumnInfo>();
        // Rows are read independently. A row whose json text is missing, invalid or lacks
        // anchorman, firstPlayTime, replayTime or columnInfo throws inside the try and is only
        // logged, so it is left out while later rows are still read.
        while (c.moveToNext()) {
            try {
                SubColumnInfo subInfo = new SubColumnInfo();
                subInfo.setSubColumnID(c.getString(c.getColumnIndex("subcolumn_id")));
                subInfo.setSubColumnName(c.getString(c.getColumnIndex("subcolumn_name")));
                subInfo.setLastPublishTime(c.getString(c
                        .getColumnIndex("column_pushlishtime")));
                subInfo.setSubColumnPicURL(c.getString(c
                        .getColumnIndex("column_picurl")));
                String hasUpdate = c.getString(c.getColumnIndex("column_hasupdate"));

                String jsonStr = c.getString(c.getColumnIndex("json"));
                subInfo.setJson(jsonStr);
                JSONObject jsonObj = new JSONObject(jsonStr);
                subInfo.setAnchorman(jsonObj.getString("anchorman"));
                subInfo.setFirstPlayTime(jsonObj.getString("firstPlayTime"));
                subInfo.setReplayTime(jsonObj.getString("replayTime"));
                subInfo.setColumnInfo(jsonObj.getString("columnInfo"));
                // Boolean.parseBoolean yields true only for a case-insensitive "true"; null or any
                // other text gives false.
                subInfo.setHasUpdate(Boolean.parseBoolean(hasUpdate));

                subInfos.add(subInfo);
            } catch (Exception e) {
                LogUtil.v(TAG, "convert cursor to subColumn info fail!!! " + e.getMessage());
            }
        }
        LogUtil.e(TAG, "in getBookedColumns() will return " + subInfos.size() + " subColumns");
        return subInfos;
    }
    
}
