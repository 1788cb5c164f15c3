package com.tortemex.video.entity;

import com.tortemex.framework.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One focus (carousel) item of the home or column page. The JSON text is kept for the local cache.
 */
public class HomeFocusInfo {

	private String id;
	private String type;
	private String title;
	private String imgURL;
	private String columnId;
	private String statisticID;
	private String json;

	/**
	 * id, type ("video" / "live"), title and imgURL are required; columnId and statisticID may be
	 * missing.
	 */
	public HomeFocusInfo(JSONObject jo) throws JSONException {
		id = jo.getString("id");
		type = jo.getString("type");
		title = jo.getString("title");
		imgURL = jo.getString("imgURL");
		columnId = jo.optString("columnId", null);
		statisticID = jo.optString("statisticID", null);
		json = jo.toString();
	}

	/**
	 * Parses {"homeFocusInfo":[{...}, ...]}.
	 */
	public static List<HomeFocusInfo> getHomeFocusInfoList(String json) throws JSONException {
		List<HomeFocusInfo> list = new ArrayList<HomeFocusInfo>();
		for (JSONObject jo : Util.changeJSONArray2List(new JSONObject(json).getJSONArray("homeFocusInfo"))) {
			list.add(new HomeFocusInfo(jo));
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getImgURL() {
		return imgURL;
	}

	public String getColumnId() {
		return columnId;
	}

	public String getStatisticID() {
		return statisticID;
	}

	public String getJson() {
		return json;
	}
}
