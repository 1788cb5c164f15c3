/*
 * Callback contract driven by AbstractAsyncTask, plus the status codes its run method returns;
 * only DATA_LOAD_SUCCESS selects onSuccessed.
 */
package com.tortemex.framework;

public interface IMessageSender {
	
	/**
	 * 任务TopState
	 */
	public static final int DATA_LOAD_START = 2001;
	public static final int DATA_LOAD_SUCCESS = 2002;
	public static final int DATA_LOAD_FAIL = 2003;
	
	public void onStart(Object obj);
	
	public void onSuccessed(Object obj);
	
	public void onFailed(Object obj);
	
	public void onCancel();
	
	public void sendMessage(int what, Object obj);

}
