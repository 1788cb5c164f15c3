/*
 * Supplies the ranking list, reading the DAO cache first and fetching from the network only when
 * an update is requested or the cache holds nothing. A fetched list comes from the "topTenInfos"
 * array, is stored back through the DAO and is returned. Otherwise the cached list is returned
 * unchanged.
 */
package com.tortemex.video.task;

import android.content.Context;
import android.util.Log;

import com.tortemex.framework.AbstractAsyncTask;
import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.exception.NetWorkInvilableException;
import com.tortemex.framework.exception.RequestDataFailException;
import com.tortemex.framework.net.MyHttpClient;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.dao.RankingDao;
import com.tortemex.video.dao.RankingDaoImpl;
import com.tortemex.video.datainterface.DataInterface;
import com.tortemex.video.entity.V6Program;
import com.tortemex.video.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingTask extends AbstractAsyncTask<Boolean> {
	public static final String TAG ="RankingTask";
	private RankingDao dao;
	private Context context;
	private String jsonString;
	
	public RankingTask(IMessageSender sender, Context context) {
		super(sender);
		this.context = context;
		dao = new RankingDaoImpl(context);
	}
	
	@Override
	protected Integer run(ResultObject resultObj, Boolean... bools)
			throws Exception {
		// Unboxing the first Boolean fails if the caller passes no argument or null.
		boolean isUpdate = bools[0];
		resultObj.setResultObj(getRankingList(isUpdate));
		resultObj.setResultTag(TAG);
		return 2002;
	}
	
	private List<V6Program> getRankingList(boolean isUpdate) throws RequestDataFailException, NetWorkInvilableException, JSONException{
		// This empty list is replaced at once by the DAO result, so query must not return null or
		// the size call below fails.
		List<V6Program> list = new ArrayList<V6Program>();
		list = dao.query();
		LogUtil.i(TAG,"before from DB ranking size="+list.size());
		if(isUpdate || list.size() == 0 ){
			MyHttpClient http = new MyHttpClient();
			String hotList = DataInterface.getTopTenUrl();
			jsonString = http.getResponse(hotList, Util.isNetAvailable(context)).getDataString();
			JSONObject object = new JSONObject(jsonString);
			JSONArray jsonArray = object.getJSONArray("topTenInfos");
			list = JSONUtils.jsonArrayToV6ProgramList(jsonArray);
			Log.d(TAG, "last we get list.size()="+list.size());
			// Errors from the request or JSON parsing are thrown before this write, so the cache
			// is only updated with a list that parsed.
			dao.insertOrUpdate(list);
		}
		return list;
	}
}
