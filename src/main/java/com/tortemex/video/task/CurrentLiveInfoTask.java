/*
 * Fetches the program currently on air for each channel, from a URL given as the first argument,
 * and delivers the parsed LiveChannel list under the fixed tag.
 */
package com.tortemex.video.task;

import android.content.Context;

import com.tortemex.framework.AbstractAsyncTask;
import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.net.MyHttpClient;
import com.tortemex.framework.util.Util;
import com.tortemex.video.entity.LiveChannel;

import java.util.List;

/**
 * 
 * 频道列表中当前直播节目信息获取任务
 */
public class CurrentLiveInfoTask extends AbstractAsyncTask<String> {
	
	public static final String TAG = "CurrentLiveItemsTask";

	private Context mContext;
	
	public CurrentLiveInfoTask(IMessageSender msgSender , Context context) {
        super(msgSender);
        mContext = context;
        resultObj.setResultTag(TAG);
    }
	
	@Override
	protected Integer run(ResultObject resultObj, String... args)
			throws Exception {
		// Only args[0] is read; running with no argument throws ArrayIndexOutOfBoundsException.
		// Parsing is left to LiveChannel.getCurrentLivePrograms.
		String url = args[0];
		MyHttpClient http = new MyHttpClient();
		List<LiveChannel> infos = LiveChannel.getCurrentLivePrograms(http.getResponse(url,Util.isNetAvailable(mContext)).getDataString());
		resultObj.setResultObj(infos);
		return 2002;
	}
}
