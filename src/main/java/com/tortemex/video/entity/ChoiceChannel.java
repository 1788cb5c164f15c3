/*
 * Parses the topic-item list into ChoiceChannel objects, either from a JSON string or from the
 * channel_items asset file. Each object requires id, topicitemtitle and showtype, and takes topid
 * and secondid only when they are present. Items that fail are printed and dropped rather than
 * failing the whole list.
 */
package com.tortemex.video.entity;

import android.content.Context;

import com.tortemex.framework.exception.DataErrorException;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceChannel {

	private static final String TAG = "ChoiceChannel";

	private String id;
	private String topicitemtitle;
	private String showtype;
	private String topId;
	private String secondId;
	private static final String TOP_ID = "topid";
	private static final String SECOND_ID = "secondid";
	private static final String CHANNEL_ITEMS_ASSETS = "channel_items";
	

	public ChoiceChannel(JSONObject object) throws DataErrorException {
		try {
			id = object.getString("id");
			topicitemtitle = object.getString("topicitemtitle");
			showtype = object.getString("showtype");
			// These keys are optional: when absent, topId and secondId stay null, so callers must
			// null-check getTopId and getSecondId.
			if(object.has(TOP_ID)){
			    topId = object.getString(TOP_ID);
			}
			if(object.has(SECOND_ID)){
			    secondId = object.getString(SECOND_ID);
			}
		} catch (JSONException e) {
			throw new DataErrorException(e);
		}
		// When an id or title is present but Util.checkDataInJSONObject rejects it, the exception
		// carries the whole object's text.
		if (!Util.checkDataInJSONObject(id) || !Util.checkDataInJSONObject(topicitemtitle)) {
			throw new DataErrorException(object.toString());
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTopicitemtitle() {
		return topicitemtitle;
	}

	public void setTopicitemtitle(String topicitemtitle) {
		this.topicitemtitle = topicitemtitle;
	}

	public String getShowtype() {
		return showtype;
	}

	public void setShowtype(String showtype) {
		this.showtype = showtype;
	}

    public String getTopId() {
        return topId;
    }
    
    public String getSecondId() {
        return secondId;
    }
	
	public static List<ChoiceChannel> getChoiceChannelList(String json) throws JSONException {
		List<ChoiceChannel> list = new ArrayList<ChoiceChannel>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray jsonArray = jsonObject.getJSONArray("topicitems");
		List<JSONObject> jsonList = Util.changeJSONArray2List(jsonArray);
        ChoiceChannel cc = null;
        for (JSONObject j : jsonList) {
        	// 跳过id为9959的频道
        	if(j.get("id").equals("9959")){
        		continue;
        	}
            try {
                cc = new ChoiceChannel(j);
                list.add(cc);
            } catch (DataErrorException e) {
                e.printStackTrace();
            }
        }
		return list;
	}

   public static List<ChoiceChannel> getChoiceChannelListFromAsserts(Context ctxt) throws JSONException {
        List<ChoiceChannel> list = new ArrayList<ChoiceChannel>();
        try {
            // An unreadable asset is logged and yields an empty list, while malformed JSON inside
            // it propagates as JSONException.
            String json = Util.getStringFromAssert(ctxt, CHANNEL_ITEMS_ASSETS);
            list = getChoiceChannelList(json);
        } catch (IOException e) {
            LogUtil.showLog(TAG, e);
        }
       return list;
   }
}
