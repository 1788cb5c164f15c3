/*
 * Describes one sub-column entry with its ids, names, picture URLs, schedule text and follow
 * state. Values come from JSON through valueInit, from a database Cursor row, or from setters. The
 * static list builders also keep each element's raw JSON text. Where an element's subColumnID
 * appears in a list of followed ids, they mark it followed and store that id's position as
 * bookedOrder. One overload also writes the rebuilt entries into a caller-owned list of followed
 * entries.
 */
package com.tortemex.video.entity;

import android.database.Cursor;
import android.util.Log;

import com.tortemex.framework.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubColumnInfo implements Serializable {

	private static final long serialVersionUID = 8948217165409805444L;
	private String subColumnID;
	private String statisticSubColumnID;
	private String subColumnName;
	private String subColumnIconURL; // 频道微调试图PC未使用
	private String subColumnPicURL; // 直播频道海报仅关注调用
	private String subColumnPosterPicURL; // 竖版截屏图 频道列表调用
	private String anchorman;
	private String firstPlayTime;
	private String replayTime;
	private String playChannel;
	private String columnInfo;
	private boolean isBook;// 是否是关注频道，默认为 false
	/**
	 * -1 means no place in the followed list. The list builders set it to the id's index in
	 * favoriteColumnIds.
	 */
	private int bookedOrder=-1;// 关注频道顺序，默认为 -1
	public int getBookedOrder() {
		return bookedOrder;
	}

	public void setBookedOrder(int bookedOrder) {
		this.bookedOrder = bookedOrder;
	}

	/**
	 * Set only by setColumnId. Neither JSON nor the Cursor fills it.
	 */
	private String columnID;
	private String lastPublishTime;
	/**
	 * Raw JSON text of the array element this object was parsed from, set by the list builders.
	 */
	private String json;
	private boolean hasUpdate; // 判断频道下面是否有更新的视频，在关注查询时可用

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public boolean isHasUpdate() {
		return hasUpdate;
	}

	public void setHasUpdate(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	public boolean isBook() {
		return isBook;
	}

	public void setBook(boolean isBook) {
		this.isBook = isBook;
	}

	private final String TAG = "SubColumnInfo";

	public String getTAG() {
		return TAG;
	}

	public SubColumnInfo(String json) throws JSONException {
		JSONObject source = new JSONObject(json);
		valueInit(source);
	}

	public SubColumnInfo(JSONObject source) throws JSONException {
		valueInit(source);
	}

	/**
	 * Each key is copied only when present, so absent keys leave the current value in place.
	 * Calling this on a populated object merges rather than resets. subColumnIconURL and columnID
	 * are never read here.
	 */
	public void valueInit(JSONObject source) throws JSONException {
		if (source.has("subColumnID"))
			this.subColumnID = source.getString("subColumnID");

		if (source.has("statisticSubColumnID"))
			this.statisticSubColumnID = source.getString("statisticSubColumnID");
		if (source.has("subColumnName"))
			this.subColumnName = source.getString("subColumnName");
		
		if (source.has("subColumnPicURL"))
			this.subColumnPicURL = source.getString("subColumnPicURL");
		if (source.has("subColumnPosterPicURL"))
			this.subColumnPosterPicURL = source.getString("subColumnPosterPicURL");
		if (source.has("lastPublishTime")) 
		this.lastPublishTime = source.getString("lastPublishTime");
		if (source.has("anchorman")) 
		this.anchorman = source.getString("anchorman");

		if (source.has("firstPlayTime")) 
		this.firstPlayTime = source.getString("firstPlayTime");
		if (source.has("replayTime")) 
		this.replayTime = source.getString("replayTime");

		if (source.has("columnInfo")) 
		this.columnInfo = source.getString("columnInfo");
		if (source.has("playChannel")) 
		this.playChannel = source.getString("playChannel");
	}

	public String getColumnID() {
		return columnID;
	}

	public void setColumnId(String columnId) {
		this.columnID = columnId;
	}

	public String getSubColumnID() {
		return subColumnID;
	}

	public void setSubColumnID(String subColumnID) {
		this.subColumnID = subColumnID;
	}

	public String getStatisticSubColumnID() {
		return statisticSubColumnID;
	}

	public void setStatisticSubColumnID(String statisticSubColumnID) {
		this.statisticSubColumnID = statisticSubColumnID;
	}

	public String getSubColumnName() {
		return subColumnName;
	}

	public void setSubColumnName(String subColumnName) {
		this.subColumnName = subColumnName;
	}

	public String getSubColumnIconURL() {
		return subColumnIconURL;
	}

	public void setSubColumnIconURL(String subColumnIconURL) {
		this.subColumnIconURL = subColumnIconURL;
	}

	public String getSubColumnPicURL() {
		return subColumnPicURL;
	}

	public void setSubColumnPicURL(String subColumnPicURL) {
		this.subColumnPicURL = subColumnPicURL;
	}

	public String getSubColumnPosterPicURL() {
		return subColumnPosterPicURL;
	}

	public void setSubColumnPosterPicURL(String subColumnPosterPicURL) {
		this.subColumnPosterPicURL = subColumnPosterPicURL;
	}

	public String getAnchorman() {
		return anchorman;
	}

	public void setAnchorman(String anchorman) {
		this.anchorman = anchorman;
	}

	public String getFirstPlayTime() {
		return firstPlayTime;
	}

	public void setFirstPlayTime(String firstPlayTime) {
		this.firstPlayTime = firstPlayTime;
	}

	public String getReplayTime() {
		return replayTime;
	}

	public void setReplayTime(String replayTime) {
		this.replayTime = replayTime;
	}

	public String getPlayChannel() {
		return playChannel;
	}

	public void setPlayChannel(String playChannel) {
		this.playChannel = playChannel;
	}

	public String getColumnInfo() {
		return columnInfo;
	}

	public void setColumnInfo(String columnInfo) {
		this.columnInfo = columnInfo;
	}

	public String getLastPublishTime() {
		return lastPublishTime;
	}

	public void setLastPublishTime(String lastPublishTime) {
		this.lastPublishTime = lastPublishTime;
	}

	public SubColumnInfo() {
	}

	/**
	 * Reads six columns by name. A null value keeps the field's default, and the two flags become
	 * true only for the text "true" in any letter case, as Boolean.parseBoolean decides.
	 */
	public SubColumnInfo(Cursor c) {
		String columnId = c.getString(c.getColumnIndex("subcolumn_id"));
		if (columnId != null) {
			this.subColumnID = columnId;
		}

		String columnName = c.getString(c.getColumnIndex("subcolumn_name"));
		if (columnName != null) {
			this.subColumnName = columnName;
		}

		String columnPushlishTime = c.getString(c
				.getColumnIndex("column_pushlishtime"));
		if (columnPushlishTime != null) {
			this.lastPublishTime = columnPushlishTime;
		}
		String columnPicUrl = c.getString(c.getColumnIndex("column_picurl"));
		if (columnPicUrl != null) {
			this.subColumnPicURL = columnPicUrl;
		}

		String columnHasUpdate = c.getString(c
				.getColumnIndex("column_hasupdate"));
		if (columnHasUpdate != null) {
			this.hasUpdate = Boolean.parseBoolean(columnHasUpdate);
		}

		String columnIsBook = c.getString(c.getColumnIndex("column_isbook"));
		if (columnIsBook != null) {
			this.isBook = Boolean.parseBoolean(columnIsBook);
		}
	}

	public SubColumnInfo(String subColumnID, String subColumnName) {
		this.subColumnID = subColumnID;
		this.subColumnName = subColumnName;
	}

	/**
	 * Pairs jsonList.get(i) with jsonArray.getString(i), which relies on Util.changeJSONArray2List
	 * keeping the array's order and length. An element that throws JSONException is printed and
	 * skipped.
	 */
	public static List<SubColumnInfo> getSubColumnList(JSONArray jsonArray, List<String> favoriteColumnIds)
			throws JSONException {
		int len = jsonArray.length();
		List<SubColumnInfo> array = new ArrayList<SubColumnInfo>(len);
		List<JSONObject> jsonList = Util.changeJSONArray2List(jsonArray);
		for (int i = 0; i < jsonList.size(); i++) {
			try {
				SubColumnInfo info = new SubColumnInfo(jsonList.get(i));
				info.setJson(jsonArray.getString(i));
				// A followed id rebuilds and marks the entry. With favorites ["a","b","c"], an
				// element with id "b" gets isBook true and bookedOrder 1. A null favorites list
				// marks nothing.
				if (favoriteColumnIds!=null&&  favoriteColumnIds.contains(info.getSubColumnID())) {
					info = new SubColumnInfo(jsonList.get(i));
					info.setJson(jsonArray.getString(i));
					info.setBook(true);
					info.setBookedOrder(favoriteColumnIds.indexOf(info.getSubColumnID()));
				}
				
				array.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;
	}
	/**
	 * 将创建的关注频道信息替换到关注频道数目中的关注频道信息中
	 * @param jsonArray 频道列表jsonArray返回值
	 * @param favoriteColumnIds 关注频道id列表
	 * @param favoriteColumnInfos　关注频道信息存储列表
	 * @return 频道列表info实体
	 * @throws JSONException
	 */
	public static List<SubColumnInfo> getSubColumnList(JSONArray jsonArray, List<String> favoriteColumnIds,List<SubColumnInfo> favoriteColumnInfos)
			throws JSONException {
		int len = jsonArray.length();
		List<SubColumnInfo> array = new ArrayList<SubColumnInfo>(len);
		List<JSONObject> jsonList = Util.changeJSONArray2List(jsonArray);
		for (int i = 0; i < jsonList.size(); i++) {
			try {
				SubColumnInfo info = new SubColumnInfo(jsonList.get(i));
				info.setJson(jsonArray.getString(i));
				if (favoriteColumnIds!=null&&  favoriteColumnIds.contains(info.getSubColumnID())) {
					info = new SubColumnInfo(jsonList.get(i));
					info.setJson(jsonArray.getString(i));
					info.setBook(true);
					info.setBookedOrder(favoriteColumnIds.indexOf(info.getSubColumnID()));
					// favoriteColumnInfos is indexed in the reverse order of favoriteColumnIds.
					// With three ids, the id at position 0 replaces slot 2 and the id at position
					// 2 replaces slot 0. The caller's list must already hold at least as many
					// entries as favoriteColumnIds, or remove throws IndexOutOfBoundsException,
					// which is not caught.
					int position = favoriteColumnIds.indexOf(info.getSubColumnID());
					favoriteColumnInfos.remove(favoriteColumnIds.size()-position-1);
					favoriteColumnInfos.add(favoriteColumnIds.size()-position-1, info);
				}
				array.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;
	}
	
	
	/**
	 * Treats every element as followed. isBook is true for each entry, but bookedOrder stays -1
	 * because no id list is given.
	 */
	public static List<SubColumnInfo> getFavoriteSubColumnList(JSONArray jsonArray)
			throws JSONException {
		int len = jsonArray.length();
		List<SubColumnInfo> array = new ArrayList<SubColumnInfo>(len);
		List<JSONObject> jsonList = Util.changeJSONArray2List(jsonArray);
		for (int i = 0; i < jsonList.size(); i++) {
			try {
				SubColumnInfo info = new SubColumnInfo(jsonList.get(i));
				info.setJson(jsonArray.getString(i));
				info.setBook(true);
				array.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.v("SubColumnInfo", "in getSubColumnList will return " + array.size()
				+ " SubColumn!");
		return array;
	}

	/**
	 * Shows only six fields; URLs, flags and order are left out.
	 */
	@Override
	public String toString() {
		return "SubColumnInfo [subColumnID=" + subColumnID + ", subColumnName="
				+ subColumnName + ", anchorman=" + anchorman
				+ ", firstPlayTime=" + firstPlayTime + ", replayTime="
				+ replayTime + ", columnInfo=" + columnInfo + "]";
	}
}
