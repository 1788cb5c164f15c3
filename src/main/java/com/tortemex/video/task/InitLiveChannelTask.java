/*
 * Fetches the boot message from the server and turns its "launchappinfo" object into a
 * LiveChannel. The result is tagged with the class's simple name. Network and JSON errors are not
 * caught and leave run.
 */
package com.tortemex.video.task;

import android.app.Activity;

import com.tortemex.framework.AbstractAsyncTask;
import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.IfengApplication;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.net.MyHttpClient;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.datainterface.DataInterface;
import com.tortemex.video.entity.LiveChannel;

import org.json.JSONObject;

/**
 * 功能：获取启动引导数据中的直播频道信息
 */
public class InitLiveChannelTask extends AbstractAsyncTask<Object> {
    private IfengApplication ifengApp;
    private Activity context;
    
    private static final String TAG="InitLiveChannelTask";
    private final String LAUNCHAPPINFO = "launchappinfo";
	public InitLiveChannelTask(IMessageSender sender) {
		super(sender);
		// The sender must be an Activity whose application is an IfengApplication; otherwise
		// construction fails with a ClassCastException.
		context=(Activity) sender;
		ifengApp = (IfengApplication)context.getApplication();
		
	}
	@Override
	protected Integer run(ResultObject resultObj, Object... obj)
			throws Exception {
		
		MyHttpClient client = new MyHttpClient();
		//数据引导服务地址
		String url = DataInterface.getBootMessage();
		LogUtil.d(TAG, "InitLiveChannelTask the url= "+ url);
		//获取返回数据
		String jsonString=client.getResponse(url,Util.isNetAvailable(context)).getDataString();
		LogUtil.d(TAG, "androidPhone的jsonString--->"+jsonString);
		
		JSONObject object= new JSONObject(jsonString);
		JSONObject channelInfoObject = object.getJSONObject(LAUNCHAPPINFO);
		
		//该数据对象存储直播频道信息 
		LiveChannel liveChannel = new LiveChannel();
		// Both init calls read the same launchappinfo object into the one LiveChannel, so they
		// need no order between them.
		liveChannel.rtspchannelsInit(channelInfoObject);
		liveChannel.m3u8channelsInit(channelInfoObject);
		
		resultObj.setResultTag(this.getClass().getSimpleName());
		// Slot 0 is null when the android block lacks that channel.
		if (liveChannel.getdynchannels()[0] != null) {
			// Only slot 0's ts address is logged; other slots are not checked.
			LogUtil.i(TAG, "中文ts url = "+liveChannel.getdynchannels()[0].getaTs());
		}
		resultObj.setResultObj(liveChannel);
		
		return 2002;
	}


	
}
