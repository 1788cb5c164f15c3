/*
 * Supplies the hot-video list, reading the DAO cache first and going to the network only when an
 * update is requested or the cache is empty. A fetched list is parsed from the "hotVideoList"
 * array, written back through the DAO, and returned as the result in place of the cached one.
 */
package com.tortemex.video.task;

import android.content.Context;

import com.tortemex.framework.AbstractAsyncTask;
import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.exception.NetWorkInvilableException;
import com.tortemex.framework.exception.RequestDataFailException;
import com.tortemex.framework.net.MyHttpClient;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.dao.HotSpotDao;
import com.tortemex.video.dao.HotSpotDaoImpl;
import com.tortemex.video.datainterface.DataInterface;
import com.tortemex.video.entity.V6Program;
import com.tortemex.video.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotSpotTask extends AbstractAsyncTask {
	public static final String TAG = "HotSpotTask";
	private HotSpotDao hotSpotDao;
	private Context context;
	private String jsonString;
	
	public HotSpotTask(IMessageSender sender, Context context) {
		super(sender);
		this.context = context;
		hotSpotDao = new HotSpotDaoImpl(context);
	}

	@Override
	protected Integer run(ResultObject resultObj, Object... params)
			throws Exception {
		// The first parameter must be a Boolean update flag; a missing or null argument fails here
		// before any data is read.
		boolean isUpdate = (Boolean) params[0];
		resultObj.setResultObj(getHotList(isUpdate));
		resultObj.setResultTag(TAG);
		return 2002;
	}
	
	private List<V6Program> getHotList(boolean isUpdate) throws RequestDataFailException, NetWorkInvilableException, JSONException{
		List<V6Program> list = new ArrayList<V6Program>();
		list = hotSpotDao.query();
		LogUtil.i(TAG, "list..size:"+list.size());
		// For example, isUpdate false with three cached rows returns those rows untouched, while
		// isUpdate false with zero rows still fetches.
		if(isUpdate || list.size() == 0){
			MyHttpClient http = new MyHttpClient();
			String hotList = DataInterface.getHotListUrl();
			// Network and JSON errors are not caught here, so they leave run and setResultObj is
			// never called.
			jsonString = http.getResponse(hotList, Util.isNetAvailable(context)).getDataString();
			JSONObject object = new JSONObject(jsonString);
			JSONArray jsonArray = object.getJSONArray("hotVideoList");
			list = JSONUtils.jsonArrayToV6ProgramList(jsonArray);
			LogUtil.i(TAG, "hot video list size:"+list.size());
			hotSpotDao.insertOrUpdate(list);
		}
		return list;
	}

}
