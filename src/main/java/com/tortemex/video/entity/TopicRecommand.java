/*
 * Holds a recommended topic's numeric id and picture, parsed from JSON. The constructor rejects an
 * object with DataErrorException when a key is missing, the id is zero or negative, or the picture
 * fails Util.checkDataInJSONObject. getTopicRecommandList prints and skips rejected elements, so
 * its list can be shorter than the array.
 */
package com.tortemex.video.entity;

import com.tortemex.framework.exception.DataErrorException;
import com.tortemex.framework.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicRecommand {
	private int id;
	private String picture;
	
	public TopicRecommand(JSONObject json) throws DataErrorException {
		try {
			this.id = json.getInt("id");
			this.picture = json.getString("picture");			
		} catch (JSONException e) {
			throw new DataErrorException(e);
		}
		if (id <= 0 || !Util.checkDataInJSONObject(picture)) {
			throw new DataErrorException(json.toString());
		}
	}
	
	public static List<TopicRecommand> getTopicRecommandList(JSONArray jsonArray)
			throws JSONException {
		int len = jsonArray.length();
		List<TopicRecommand> array = new ArrayList<TopicRecommand>(len);
		List<JSONObject> jsonList = Util.changeJSONArray2List(jsonArray);
		for (JSONObject json : jsonList) {
			try {
				array.add(new TopicRecommand(json));
			} catch (DataErrorException e) {
				e.printStackTrace();
			}
		}
		return array;
	}

	public int getId() {
		return id;
	}

	public String getPictrue() {
		return picture;
	}

}
