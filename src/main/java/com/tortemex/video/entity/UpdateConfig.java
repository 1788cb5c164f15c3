/*
 * Parses an update-check JSON object into the current version, a force flag, a tip text, a
 * download URL and a list of change notes. Each field is filled only when its key is present, and
 * the setters let callers overwrite the URL and version after parsing. getUpdateurl adds a scheme
 * to the stored URL when it has none.
 */
package com.tortemex.video.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateConfig {
	public static final String TAG = UpdateConfig.class.getSimpleName();
	private static final String CURRENT_VERSION = "currentVersion";
	private static final String FORCE_UPDATE = "forceUpdate";
	private static final String UPDATE_TIPS = "updateTips";
	private static final String UPDATE_URL = "updateURL";
	private static final String UPDATE_CONTENT = "updateContent";
	private static final String UPDATE_DETIAL = "updateDetial";
	private String currentversion = null;
	private boolean forceupdate = false;
	private String updateTips = null;
	private String updateurl = null;
	private List<String> updateContent = null;
	/**
	 * Every key is optional, so a field whose key is missing keeps its null or false default. Each
	 * change-note item must hold "updateDetial", or the constructor throws JSONException.
	 */
	public UpdateConfig(JSONObject json) throws JSONException {
		if (json.has(CURRENT_VERSION)) {
			currentversion = json.getString(CURRENT_VERSION);
		}
		if (json.has(FORCE_UPDATE)) {
			// Only the exact string "yes" sets the flag; "Yes", "true" or any other text leaves it
			// false.
			forceupdate = json.getString(FORCE_UPDATE).equals("yes") ? true : false;
		}
		if (json.has(UPDATE_TIPS)) {
			updateTips = json.getString(UPDATE_TIPS);
		}
		if (json.has(UPDATE_URL)) {
			updateurl = json.getString(UPDATE_URL);
		}
		if (json.has(UPDATE_CONTENT)) {
			// The list is created only when the key exists, so getUpdateContent returns null when
			// the key is absent and an empty list when the array is empty.
			updateContent = new ArrayList<String>();
			JSONArray jsonArray = json.getJSONArray(UPDATE_CONTENT);
			for (int i = 0; i < jsonArray.length(); i++) {
				updateContent.add(jsonArray.getJSONObject(i).getString(UPDATE_DETIAL));
			}
		}

	}

	/**
	 * @return the forceupdate
	 */
	public boolean isForceupdate() {
		return forceupdate;
	}

	/**
	 * @return the currentversion
	 */
	public String getCurrentversion() {
		return currentversion;
	}

	/**
	 * @return the updatetips
	 */
	public String getUpdatetips() {
		return updateTips;
	}

	/**
	 * @return the updateurl
	 */
	public String getUpdateurl() {
		if (updateurl == null) {
			return null;
		}
		return (updateurl.contains("http://") || updateurl.contains("https://"))?updateurl:"http://"+updateurl;
	}

	public void setUpdateUrl(String url) {
		updateurl = url;
	}

	public void setCurrentVersion(String testVersion) {
		this.currentversion = testVersion;
	}
	public List<String> getUpdateContent() {
		return updateContent;
	}
}
