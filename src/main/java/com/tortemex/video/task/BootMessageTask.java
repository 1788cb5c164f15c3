/*
 * Fetches the boot message JSON at launch and hands the sender a BootMessage. As a side effect, it
 * builds the live channel lists and stores them on the application object. run performs the
 * request and parsing, then calls initLiveChannel before wrapping the result. That order means the
 * channels attribute is already set when any listener receives the message.
 */
package com.tortemex.video.task;

import android.app.Activity;
import android.content.Context;

import com.tortemex.framework.AbstractAsyncTask;
import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.IfengApplication;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.net.MyHttpClient;
import com.tortemex.framework.util.Util;
import com.tortemex.video.datainterface.DataInterface;
import com.tortemex.video.entity.BootMessage;
import com.tortemex.video.entity.LiveChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class BootMessageTask extends AbstractAsyncTask<Boolean> {

	public static final String TAG = "BootMessageTask";
	private Context context;
	private String jsonString;
	
	public BootMessageTask(IMessageSender msgSender , Context context) {
		super(msgSender);
		this.context = context;
		resultObj.setResultTag(TAG);		
	}
	
	private final String LAUNCHAPPINFO = "launchappinfo";
	
	@Override
	protected Integer run(ResultObject resultObj, Boolean... args)
			throws Exception {
		MyHttpClient http = new MyHttpClient();
		String url = DataInterface.getBootMessage();
		// A body that is not valid JSON makes the JSONObject constructor throw, so run ends
		// without setting a result.
		jsonString = http.getResponse(url, Util.isNetAvailable(context)).getDataString();
		JSONObject json = new JSONObject(jsonString);
		initLiveChannel(json);
		resultObj.setResultObj(new BootMessage(json));
		resultObj.setResultTag(TAG);
		return 2002;
	}

	private void initLiveChannel(JSONObject json)throws JSONException{

		// Requires the context given to the constructor to be an Activity whose application is an
		// IfengApplication; otherwise the casts throw ClassCastException.
		IfengApplication ifengApp = (IfengApplication) ((Activity)context).getApplication();
		JSONObject launchappinfo = json.getJSONObject("launchappinfo");
		//create obj of rtspchannels
		LiveChannel channel = new LiveChannel();
		channel.rtspchannelsInit(launchappinfo);
		
		//create obj of m3u8channels
		channel.m3u8channelsInit( launchappinfo );
		
		ifengApp.setAttribute("channels", channel);
	}
}
