/*
 * Builds recommendation items from the recommendtopic.content array of a JSON string. Each item
 * needs id, pic, title and type. Items that fail are logged and left out instead of failing the
 * batch.
 */
package com.tortemex.video.entity;

import com.tortemex.framework.exception.DataErrorException;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceRecommand {
	
	private String id;
	private String pic;
	private String title;
	private String type;
	
	private static final String ID = "id";
	private static final String PIC = "pic";
	private static final String TITLE = "title";
	private static final String TYPE = "type";
	
	public String getId() {
		return id;
	}
	public String getPic() {
		return pic;
	}
	public String getTitle() {
		return title;
	}
	
	public String getType() {
		return type;
	}
	
	public ChoiceRecommand(JSONObject json) throws DataErrorException{
		try {
			id = json.getString(ID);
			pic = json.getString(PIC);
			title = json.getString(TITLE);
			type = json.getString(TYPE);
		} catch (JSONException e) {
		    throw new DataErrorException(e);
		}
		if(!Util.checkDataInJSONObject(id) || !Util.checkDataInJSONObject(pic)){
		    throw new DataErrorException(json.toString());
		}
	}
	
	public static List<ChoiceRecommand> getChoiceRecommandList(JSONArray jsonArray) throws JSONException{
	    // Presized to the array length; dropping invalid items only leaves part of that capacity
	    // unused.
	    List<ChoiceRecommand> list = new ArrayList<ChoiceRecommand>(jsonArray.length());
	    List<JSONObject> jsonList = Util.changeJSONArray2List(jsonArray);
	    for(JSONObject json:jsonList){
	        try {
                list.add(new ChoiceRecommand(json));
            } catch (DataErrorException e) {
                LogUtil.showLog(e.getMessage());
            }
	    }
	    return list;
	}
	
	/**
	 * Returns null, not an empty list, when the string is null or empty, when parsing fails, when
	 * recommendtopic or content is missing, and when content is empty. Callers must check for
	 * null.
	 */
	public static List<ChoiceRecommand> getRepeatList(String jsonString){
	    List<ChoiceRecommand> list = null;
        if(jsonString != null && jsonString.length() != 0) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // A missing recommendtopic or content key throws JSONException here, which the
                // catch below logs.
                JSONArray jsonArray = jsonObject.getJSONObject("recommendtopic").getJSONArray("content");
                if(jsonArray != null && jsonArray.length() != 0){
                    list = getChoiceRecommandList(jsonArray);
                }
            } catch (JSONException e) {
                LogUtil.showExceptionLog(e.getMessage(),e);
            }
        }
        return list;
	}
}
