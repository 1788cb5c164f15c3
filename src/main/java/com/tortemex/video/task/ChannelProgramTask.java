/*
 * Downloads one channel's program list from a URL supplied by the caller and returns both the
 * parsed ChannelProgram list and the raw JSON text. run unpacks the arguments and stores rid on
 * the instance before calling the HTTP helper, because the parser reads rid from there. The helper
 * leaves the response text in jsonString, and run packages it with the list.
 */
package com.tortemex.video.task;

import com.tortemex.framework.AbstractAsyncTask;
import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.exception.NetWorkInvilableException;
import com.tortemex.framework.exception.RequestDataFailException;
import com.tortemex.framework.net.MyHttpClient;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.video.entity.ChannelProgram;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取频道的节目列表
 */
public class ChannelProgramTask extends AbstractAsyncTask<Object>{
 
	private static final String TAG = "ChannelProgramTask";
	private String rid;
	private String jsonString;
	
	public ChannelProgramTask(IMessageSender msgSender , boolean isLoad) {
		super(msgSender);
		this.isLoad = isLoad;
	}

	@Override
	protected Integer run(ResultObject resultObj  , Object... args) throws Exception {
		
		// Arguments are positional: index 0 is the Boolean network flag, 1 the channel id used as
		// the result tag, 2 the request URL and 3 the rid. Passing fewer than four throws
		// ArrayIndexOutOfBoundsException.
		String channelId = (String) args[1];
		String url = (String) args[2];
		this.rid = (String) args[3];
		resultObj.setResultTag(channelId);
		resultObj.setTaskType(getClass().getName());
		
		List<ChannelProgram> itemsList = getChannelProgramListByHttp((Boolean)args[0],url);
		LogUtil.i(TAG, "itemsList size-->"+itemsList.size()+",channelId="+channelId);
		Object[] objects = new Object[]{itemsList,jsonString};
		resultObj.setResultObj(objects);
		return 2002;
	}

	private List<ChannelProgram> getChannelProgramListByHttp(Boolean netattr,String url) throws RequestDataFailException, NetWorkInvilableException, JSONException {
		MyHttpClient client = new MyHttpClient();
		LogUtil.showLog(url);
		jsonString =  client.getResponse(url, netattr).getDataString();
		LogUtil.d(TAG, "返回的jsonString--->" + jsonString);
		JSONObject jsonObject = new JSONObject(jsonString);
		List<ChannelProgram> list = ChannelProgram.getChannelProgramList(jsonObject, rid);
		return list;
	}
}
