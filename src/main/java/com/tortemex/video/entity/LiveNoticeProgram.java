/*
 * A LiveProgram extended with a position in an EPG list and a notice flag.
 * getLiveNoticeProgramList builds a list from a JSON array and drops the entries whose constructor
 * fails.
 */
package com.tortemex.video.entity;

import com.tortemex.framework.exception.DataErrorException;
import com.tortemex.framework.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveNoticeProgram extends LiveProgram {


	/**
	 * Stays -1 until a caller assigns a position.
	 */
	private int indexInEPGList = -1;
	
	private boolean isNotice;
	
	public LiveNoticeProgram(){}
	
	public LiveNoticeProgram(String startTime,String endTime,String tvTitle,String isNotice){
		this.startTime = startTime;
		this.endTime = endTime;
		this.tvTitle = getRealTitle(tvTitle);
		// Boolean.parseBoolean gives true only for "true" in any letter case; null or any other
		// text gives false.
		this.isNotice = Boolean.parseBoolean(isNotice);
	}
	
	/**
	 * Only the inherited fields come from JSON, so isNotice stays false and the index stays -1.
	 */
	public LiveNoticeProgram(JSONObject json) throws DataErrorException{
		super(json);
	}
	
	public int getIndexInEPGList() {
		return indexInEPGList;
	}

	public void setIndexInEPGList(int indexInEPGList) {
		this.indexInEPGList = indexInEPGList;
	}

	public boolean isNotice() {
		return isNotice;
	}

	public void setNotice(boolean isNotice) {
		this.isNotice = isNotice;
	}
	
	public static List<LiveNoticeProgram> getLiveNoticeProgramList(JSONArray jsonArray) throws JSONException{
		int len = jsonArray.length();
		List<LiveNoticeProgram> array = new ArrayList<LiveNoticeProgram>(len);
		// Entries that throw DataErrorException are printed and skipped, so the result can be
		// shorter than len.
		List<JSONObject> jsonList = Util.changeJSONArray2List(jsonArray);
		for (JSONObject json : jsonList){
			try {
				array.add(new LiveNoticeProgram(json));
			} catch (DataErrorException e) {
				e.printStackTrace();
			}
		}
		return array;
	}

}
