/*
 * Wraps a task in start, success and failure callbacks on an IMessageSender, all sharing one
 * ResultObject. onPreExecute records the start time and calls onStart. doInBackground delegates to
 * run(resultObj, params) and turns any exception into DATA_LOAD_FAIL. onPostExecute logs the
 * elapsed time and calls onSuccessed only for DATA_LOAD_SUCCESS, otherwise onFailed.
 */
package com.tortemex.framework;

import com.tortemex.framework.util.LogUtil;

public class AbstractAsyncTask<Params> extends BigCapabilityAsyncTask<Params, Integer, Integer> {
	
	protected ResultObject resultObj = new ResultObject();
	protected IMessageSender messageSender;

	private int startCommand;
	
	protected long startTime;
	protected long intervalTime;
	
	protected String taskClassName;
	protected boolean isLoad = true;
	

	public AbstractAsyncTask(IMessageSender messageSender){
		this.messageSender = messageSender;
		startCommand=IMessageSender.DATA_LOAD_START;
	}

	public AbstractAsyncTask(IMessageSender messageSender, int startCommand){
		this.messageSender = messageSender;
		this.startCommand = startCommand;
	}
	
	@Override
	protected void onPreExecute() {
		startTime = System.currentTimeMillis();
		taskClassName= getClass().getName();
		
		// With a null messageSender the task still runs but reports to no one.
		if (messageSender!=null)
			messageSender.onStart(resultObj);
	}

	@Override
	protected Integer doInBackground(Params... params) {
		Integer taskState;
		try {
			taskState = run(resultObj,params);
		} catch (Exception e) {
			// The exception becomes the single element of the result array, so onFailed can read
			// it at index 0.
			resultObj.setResultObj(e);
			taskState = IMessageSender.DATA_LOAD_FAIL;
		}
		return taskState;
	}

	@Override
	protected void onPostExecute(Integer taskState) {
		intervalTime = System.currentTimeMillis() - startTime;
		LogUtil.d("TASK", taskClassName + " takes " + intervalTime + " miliseconds");
		
		if (messageSender!=null){
			if (taskState == IMessageSender.DATA_LOAD_SUCCESS)
				messageSender.onSuccessed(resultObj);
			else
				messageSender.onFailed(resultObj);
		}
	}

	/*
	 * 默认执行run(resultObj, params)方法
	 *子类尽量去实现run(resultObj, params)方法 
	 */
	protected Integer run(ResultObject resultObj,Params... params) throws Exception{
		// Subclasses override this to return a status; this default -1 leads to onFailed.
		return -1;
	}
	protected ResultObject run(Params... params) throws Exception{
		return resultObj;
	}

}
