/*
 * Fetches videos related to one program and returns them as a V6Program list. run reads a network
 * flag and a program id from its arguments and builds the URL for that id.
 * getChannelProgramListByHttp then parses the "relativeVideoInfo" array. Errors are not caught and
 * leave run.
 */
package com.tortemex.video.task;

import com.tortemex.framework.AbstractAsyncTask;
import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.exception.NetWorkInvilableException;
import com.tortemex.framework.exception.RequestDataFailException;
import com.tortemex.framework.net.MyHttpClient;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.video.datainterface.DataInterface;
import com.tortemex.video.entity.V6Program;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelativedProgramTask extends AbstractAsyncTask {

	private String jsonString;
	private static final String TAG = "RelativedProgramTask";
	
	public RelativedProgramTask(IMessageSender sender) {
		super(sender);
		// run overwrites this tag with the program id, so it only stands until the task runs.
		super.resultObj.setResultTag("RelativedProgramTask");
	}

	@Override
	protected Integer run(ResultObject resultObj, Object... obj)
			throws Exception {
		boolean netattr = (Boolean) obj[0];
		String programId = (String) obj[1];
		//返回的结果需要判断对应的列表，所以需要设置一个tag来判断由哪一页发送的请求
		resultObj.setResultTag(programId);
		
		// Because the tag now holds the program id, the class name travels as the task type
		// instead.
		resultObj.setTaskType(this.getClass().getSimpleName());
		List<V6Program> itemsList = getChannelProgramListByHttp(netattr,
				DataInterface.getRelativeVideoList(programId));
		
		LogUtil.i(TAG, "itemsList size-->" + itemsList.size()+",programId="+programId);
		resultObj.setResultObj(itemsList);
		return 2002;
	}

	private List<V6Program> getChannelProgramListByHttp(boolean netattr, String url)
			throws RequestDataFailException, NetWorkInvilableException, JSONException {
		MyHttpClient client = new MyHttpClient();
		LogUtil.i(TAG,"url="+url);
		// The caller's flag is passed as the network state instead of checking connectivity here.
		jsonString = client.getResponse(url, netattr).getDataString();
		LogUtil.d(TAG, "返回的jsonString--->" + jsonString);
		JSONObject object = new JSONObject(jsonString);
		JSONArray ja = object.getJSONArray("relativeVideoInfo");
		
		return V6Program.getProgramList(ja);
	}

}
