/*
 * Loads the focus recommendation list for the home page or, when isColumnFoucsData is set, for the
 * column page. It prefers the network and falls back to the local recommendation tables. run tries
 * the server first and, when an androidPad home request yields nothing, retries on the iPad
 * platform. It reads the database when the list is still empty, when offline, or when told to use
 * local data. The list is returned with a flag saying whether it came from the database;
 * readFromDB throws when it finds nothing, so run then fails instead of returning an empty list.
 */
package com.tortemex.video.task;

import android.content.Context;
import android.database.Cursor;

import com.tortemex.framework.AbstractAsyncTask;
import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.db.SQLiteOpenHelperProxy;
import com.tortemex.framework.net.MyHttpClient;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.datainterface.DataInterface;
import com.tortemex.video.db.IfengVideoDBOpenHelper;
import com.tortemex.video.db.TableInfo;
import com.tortemex.video.entity.HomeFocusInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 焦点推荐列表获取任务
 */
public class HomeFocusInfoTask extends AbstractAsyncTask<String> {
	
	public static final String TAG = "HomeFocusInfoTask";

	private Context mContext;
	//是否直接从本地数据库读取数据
	private boolean dataFromDB;
	//是否请求栏目页的焦点数据
    private boolean isColumnFoucsData;
	
	public HomeFocusInfoTask(IMessageSender msgSender , Context context) {
		super(msgSender);
		mContext = context;
		resultObj.setResultTag(TAG);
	}
	
	public HomeFocusInfoTask(IMessageSender msgSender , boolean isColumnFoucsData, Context context) {
		super(msgSender);
		mContext = context;
		resultObj.setResultTag(TAG);
		this.isColumnFoucsData = isColumnFoucsData;
	}
			
	/**
	 * Chains to the two-argument constructor, so isColumnFoucsData stays false and the home page
	 * table is used when reading locally.
	 */
	public HomeFocusInfoTask(IMessageSender mesSender , Context context , boolean dataFromDB) {
		this(mesSender,context);
		this.dataFromDB= dataFromDB;
		resultObj.setResultTag(TAG);
	}

    @Override
	protected Integer run(ResultObject resultObj, String... args)
			throws Exception {
	    
	    LogUtil.i(TAG, "startTime:" + System.currentTimeMillis());
		List<HomeFocusInfo> infos = new ArrayList<HomeFocusInfo>();
		boolean isReadFromDB = false;
		if(Util.isNetAvailable(mContext) && !dataFromDB){
			String url = DataInterface.getHomeFocusInfo();	
			if(isColumnFoucsData) {
                url = DataInterface.getColumnHomeFocusInfo();
            }
			MyHttpClient http = new MyHttpClient();
			boolean tryIpadPlatform = false;
			infos = HomeFocusInfo.getHomeFocusInfoList(http.getResponse(url, Util.isNetAvailable(mContext)).getDataString());
	        // Only a home page request that comes back empty qualifies for the iPad retry; an
	        // empty column page result is returned as it is, without touching the database.
	        if ((infos == null || infos.size() == 0)) {
	            if (!isColumnFoucsData) {
	                tryIpadPlatform = true;
                }
            }
	        if (url.contains("androidPad")) { //androidPad平台没有数据时改用iPad平台重新获取
	            if (tryIpadPlatform && (infos == null || infos.size() == 0)) {
                    url = DataInterface.getHomeFocusInfo("iPad");  
	                // A failure on the retry is logged and swallowed, leaving infos as the empty
	                // or null first result, so the database fallback below still runs.
	                try {
	                    LogUtil.i(TAG, "try ipad platform");
	                    infos = HomeFocusInfo.getHomeFocusInfoList(http.getResponse(url,
                                Util.isNetAvailable(mContext)).getDataString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e(TAG, "obtain homeplay " + "(Ipad home focus info) list data fail, e msg == "
                                + e.getMessage());
                    }
                }
            }

			if ((infos == null || infos.size() == 0) && !isColumnFoucsData) {
				isReadFromDB = true;
				readFromDB(infos);
			}
		} else {
			isReadFromDB = true;
			readFromDB(infos);
		}
		resultObj.setResultObj(infos , isReadFromDB);
		LogUtil.i(TAG, "endTime:" + System.currentTimeMillis());
		return 2002;
	}

	/**
	 * Appends to the caller's list rather than returning a new one, so run's infos reference
	 * already holds the rows. A row whose json fails to parse ends the loop through the catch,
	 * keeping the rows added before it.
	 */
	private void readFromDB(List<HomeFocusInfo> infos)throws Exception{
		IfengVideoDBOpenHelper helper = IfengVideoDBOpenHelper.getInstance(mContext);
		SQLiteOpenHelperProxy proxy = new SQLiteOpenHelperProxy(helper);
		String tableName = null ;
		//栏目页与首页使用不同的推荐表
		if(isColumnFoucsData){
			tableName =	 TableInfo.TABLE_COLUMNPAGE_RECOMMAND;
		} else {
			tableName =	 TableInfo.TABLE_HOMEPAGE_RECOMMAND;			
		}
		Cursor c = null;
		try {
			c = proxy.query(tableName);
			if(c.getCount() > 0){
				while (c.moveToNext()) {
					String json = c.getString(c.getColumnIndex("json"));
					HomeFocusInfo info = new HomeFocusInfo(new JSONObject(json));
					infos.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(TAG, "catch exception when obtain home recommand list frm local db!");
		} finally {
			if(c != null){
				c.close();
			}
		}
        if (infos == null || infos.size() <= 0) {
            throw new Exception("No data store in local exception!");
        }
	}
}
