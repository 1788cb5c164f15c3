/*
 * Loads the home-page play list, preferring a network fetch and falling back to the local
 * homepage-programs table. run picks the source, readFromDB fills the same list in place, and the
 * result object carries both the list and a flag saying whether it came from the database. A
 * network or parse failure is only logged, so an empty fetch still reaches the database fallback.
 * If the database also yields nothing, readFromDB throws and run ends with that exception.
 */
package com.tortemex.video.task;

import android.content.Context;
import android.database.Cursor;

import com.tortemex.framework.AbstractAsyncTask;
import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.db.SQLiteOpenHelperProxy;
import com.tortemex.framework.net.MyHttpClient;
import com.tortemex.framework.net.Response;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.datainterface.DataInterface;
import com.tortemex.video.db.IfengVideoDBOpenHelper;
import com.tortemex.video.db.TableInfo;
import com.tortemex.video.entity.V6Program;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePlayListTask extends AbstractAsyncTask<String>{
	public static final String TAG = "HomePlayListTask";
	private Context mContext;
	/**
	 * When true, run skips the network even if a connection exists and reads only from the
	 * database.
	 */
	private boolean isDataFromDB;

	public HomePlayListTask(IMessageSender sender, Context context) {
		super(sender);
		this.mContext = context;
		resultObj.setResultTag("HomePlayListTask");
	}
	public HomePlayListTask(IMessageSender sender, Context context,boolean isFromDB) {
		this(sender, context);
		this.isDataFromDB = isFromDB;
	}
	@Override
	protected Integer run(ResultObject resultObj, String... params) throws Exception {
		
		List<V6Program> pros = new ArrayList<V6Program>();
		boolean isReadFromDB;
		// The network path runs only when a connection exists and the caller did not force the
		// database; if either condition fails, control goes to the else branch.
		if(Util.isNetAvailable(mContext)&&!isDataFromDB){
			isReadFromDB = false;
			String url = DataInterface.getHomePlayList();
			MyHttpClient http = new MyHttpClient();
			try {
				Response response = http.getResponse(url, Util.isNetAvailable(mContext));
				String jsonString = response.getDataString();
				JSONObject object = new JSONObject(jsonString);
				JSONArray ja = object.getJSONArray("homePlayList");
				
				pros = V6Program.getProgramList(ja);
			} catch (Exception e) {
				
				e.printStackTrace();
				LogUtil.e(TAG, "obtain homeplay list data fail, e msg == "+e.getMessage());
				
			}
			//如果pros获取不到数据，说明新请求到的数据为空   需要从数据库里面读取数据
			if(pros==null||pros.size()==0){
				// An empty or failed fetch flips the flag, so receivers know the list filled below
				// is cached data.
				isReadFromDB = true;
				readFromDB(pros);
			}
		}else{
			isReadFromDB=true;
			readFromDB(pros);
		}
		resultObj.setResultObj(pros,isReadFromDB);
		LogUtil.e(TAG, "首页播放列表获取成功::::"+pros.size());
		return 2002;
	}
	
	/**
	 * Appends one V6Program per row of the homepage table to the given list, so the caller's list
	 * is filled in place rather than replaced.
	 */
	private void readFromDB(List<V6Program> pros) throws Exception {
		IfengVideoDBOpenHelper dbHelper = IfengVideoDBOpenHelper.getInstance(mContext);
		SQLiteOpenHelperProxy proxy = new SQLiteOpenHelperProxy(dbHelper);
		Cursor c = null;
		try {
			c = proxy.query(TableInfo.TABLE_HOMEPAGE_PROGRAMS);
			if(c.getCount()>0){
				while(c.moveToNext()){
					String id = c.getString(c.getColumnIndex("program_id"));
					String title = c.getString(c.getColumnIndex("program_title"));
					String GUID = c.getString(c.getColumnIndex("program_GUID"));
					String videoLength = c.getString(c.getColumnIndex("program_videoLength"));
					String imgURL = c.getString(c.getColumnIndex("program_imgURL"));
					String videoURLLow = c.getString(c.getColumnIndex("program_videoURLLow"));
					String videoURLMid = c.getString(c.getColumnIndex("program_videoURLMid"));
					String topicName = c.getString(c.getColumnIndex("program_topicName"));
					String videoPublishTime = c.getString(c.getColumnIndex("program_videoPublishTime"));
					//创建本地数据库缓存对象
					V6Program pro = new V6Program();
					pro.setId(id);
					pro.setTitle(title);
					pro.setGUID(GUID);
					pro.setVideoLength(videoLength);
					pro.setImgURL(imgURL);
					pro.setVideoURLLow(videoURLLow);
					pro.setVideoURLMid(videoURLMid);
					pro.setTopicName(topicName);
					pro.setVideoPublishTime(videoPublishTime);
					pros.add(pro);
				}
			}
		} catch (Exception e) {
			//读取失败时交由下面的空数据检查处理
		}finally{
			// The cursor is closed on both normal exit and a failed read; it stays null when the
			// query itself threw.
			if(c!=null){
				c.close();
			}
		}
		//如果从数据库读出的数据为空，抛出异常
		if(pros==null||pros.size()<=0){
			// Rows read before a failure stay in the list, so this throws only when nothing at all
			// was loaded.
			throw new Exception("No program data store in local exception!");
		}
	}

}
