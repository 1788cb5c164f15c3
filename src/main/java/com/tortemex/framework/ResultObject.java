/*
 * Result holder that AbstractAsyncTask passes to its callbacks, carrying a task type, a tag and a
 * varargs result array; setResultObj(e) stores a one-element array.
 */
package com.tortemex.framework;

public class ResultObject {
	
	private String taskType;
	
	private String tag;
	
	private Object[] resultObj;

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
	
	public String getResultTag() {
		return tag;
	}

	public void setResultTag(String tag) {
		this.tag = tag;
	}


	public Object[] getResultObj() {
		return resultObj;
	}

	public void setResultObj(Object... resultObj) {
		this.resultObj = resultObj;
	}

}
