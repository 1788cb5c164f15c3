/*
 * Downloads the column category list and delivers it to the sender, optionally paired with a flag
 * the caller passes through unchanged.
 */
package com.tortemex.video.task;

import android.content.Context;

import com.tortemex.framework.AbstractAsyncTask;
import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.net.MyHttpClient;
import com.tortemex.framework.util.Util;
import com.tortemex.video.datainterface.DataInterface;
import com.tortemex.video.entity.ColumnInfo;

import java.util.List;

/**
 * 任务，获取栏目分类列表
 */
public class ColumnInfoTask extends AbstractAsyncTask {
	
	private Context context;
	private String refreshTime;
	
	public ColumnInfoTask(IMessageSender msgsender, Context context, boolean isLoad) {
		super(msgsender);
		this.context = context;
		this.isLoad = isLoad;
		resultObj.setResultTag(ColumnInfoTask.class.getName());
	}
	
	@Override
	protected Integer run(ResultObject resultObj, Object... args)
			throws Exception {
		String url = DataInterface.getColumcCategoryUrl();
		MyHttpClient http = new MyHttpClient();
		// The isNetAvailable result is passed to the client as its network flag; parsing of the
		// body is left to ColumnInfo.getColumnInfoList.
		List<ColumnInfo> infos = ColumnInfo.getColumnInfoList(http.getResponse(url, Util.isNetAvailable(context)).getDataString());
		
		// When arguments are given, the first must be a Boolean and is returned beside the list;
		// with none, only the list is set.
		if(args.length > 0){
			boolean shouldNotifyOtherFrag = (Boolean)args[0];
			resultObj.setResultObj(infos , shouldNotifyOtherFrag);
		}else{
			resultObj.setResultObj(infos);
		}
		return 2002;
	}
}
