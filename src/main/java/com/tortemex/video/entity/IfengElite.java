/*
 * Describes one downloadable app entry with a name, a download address and an icon, all built from
 * JSON. asList converts an array entry by entry and drops the entries whose constructor rejects
 * them.
 */
package com.tortemex.video.entity;

import com.tortemex.framework.exception.DataErrorException;
import com.tortemex.framework.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IfengElite {
	// 应用名称 
	private String appName;
	// 下载地址 
	private String downloadUrl;
	// 图标地址  
	private String icon;	
	
	public IfengElite(){}
	
	/**
	 * Missing keys surface as a JSONException, which is wrapped in DataErrorException. After that,
	 * each of the three values must pass Util.checkDataInJSONObject, or the object's JSON text is
	 * thrown inside a DataErrorException.
	 */
	public IfengElite(JSONObject obj) throws DataErrorException{
		try {
			appName = obj.getString("appName");
			downloadUrl = obj.getString("downloadUrl");
			icon = obj.getString("icon");
		} catch (JSONException e) {
			throw new DataErrorException(e);
		}
		if (!Util.checkDataInJSONObject(downloadUrl)
				|| !Util.checkDataInJSONObject(appName)
				|| !Util.checkDataInJSONObject(icon)) {
			throw new DataErrorException(obj.toString());
		}	
	}
	
	public static List<IfengElite> asList(JSONArray ifengEliteArray) throws JSONException, IllegalArgumentException, IllegalAccessException{
		
		int len = ifengEliteArray.length();
		// The capacity is only a hint; rejected entries are printed and skipped, so the list can
		// be shorter than the array. A non-object element throws JSONException from getJSONObject
		// and aborts the whole call.
		List<IfengElite> ifengEliteList = new ArrayList<IfengElite>(len);
		
		for(int i =0;i<len;i++){
			JSONObject ifengEliteJSON = ifengEliteArray.getJSONObject(i);
			try {
				ifengEliteList.add(new IfengElite(ifengEliteJSON));
			} catch (DataErrorException e) {
				e.printStackTrace();
			}
		
		}
		return ifengEliteList;
		
	}

	/**
	 * The name and url accessors map to the appName and downloadUrl fields.
	 */
	public String getName() {
		return appName;
	}

	public void setName(String name) {
		this.appName = name;
	}

	public String getUrl() {
		return downloadUrl;
	}

	public void setUrl(String url) {
		this.downloadUrl = url;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	
}
