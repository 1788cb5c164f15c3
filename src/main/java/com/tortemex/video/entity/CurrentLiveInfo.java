/*
 * Turns the "currentLiveInfo" block of a feed object into a list of three CurrentLiveChannel
 * entries, in the order chinese, info, hongkong, each with its previous, current and next program.
 */
package com.tortemex.video.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取当前正在直播的 包括 前一个节目，当前的节目，已经后面那个节目的名字
 *
 */
public class CurrentLiveInfo {
	
	private List<CurrentLiveChannel> list;

	public List<CurrentLiveChannel> getList() {
		return list;
	}

	public void setList(List<CurrentLiveChannel> list) {
		this.list = list;
	}
	
	public CurrentLiveInfo(JSONObject jsonObject) throws Exception{
		// Any missing key or malformed array throws from the constructor, so a CurrentLiveInfo
		// never holds a partial list.
		JSONObject content = new JSONObject(jsonObject.getString("currentLiveInfo"));
		JSONArray chineaseArray = content.getJSONArray(LiveChannel.CHANNEL_CHINESE);
		JSONArray infoArray = content.getJSONArray(LiveChannel.CHANNEL_INFO);
		JSONArray hongkongArray = content.getJSONArray(LiveChannel.CHANNEL_HK);
		List<CurrentLiveChannel> list = new ArrayList<CurrentLiveChannel>();
		list.add(new CurrentLiveChannel(chineaseArray,LiveChannel.CHANNEL_CHINESE));
		list.add(new CurrentLiveChannel(infoArray,LiveChannel.CHANNEL_INFO));
		list.add(new CurrentLiveChannel(hongkongArray,LiveChannel.CHANNEL_HK));
		this.list = list;
	}

}
