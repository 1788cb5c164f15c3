/*
 * Holds the previous, current and next program of one live channel, plus a drawable logo id chosen
 * from the channel key. getCurrentLiveChannels parses a feed string, re-parses its
 * "currentLiveInfo" text as an object and builds one instance from each of the chinese, info and
 * hongkong arrays, in that order. The array constructor fills the three program slots by position
 * and then picks the logo, so the name must be set before initChannelLogo runs.
 */
package com.tortemex.video.entity;

import com.tortemex.video.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurrentLiveChannel {
	
	private int channelLogo;
	private LiveProgram preItem;
	private LiveProgram currentItem;
	private LiveProgram nextitem;
	/**
	 * 中文台chinese  资讯台info 香港台hongkong
	 */
	private String channelName;
	
	public int getChannelLogo() {
		return channelLogo;
	}

	public void setChannelLogo(int channelLogo) {
		this.channelLogo = channelLogo;
	}
	
	public CurrentLiveChannel(){
		
	}
	
	/**
	 * The logo is derived from channelName here and in the array constructor only; setChannelName
	 * later does not recompute it.
	 */
	public CurrentLiveChannel(LiveProgram preItem,
			LiveProgram currentItem, LiveProgram nextitem,String channelName) {
		super();
		this.preItem = preItem;
		this.currentItem = currentItem;
		this.nextitem = nextitem;
		this.channelName = channelName;
		initChannelLogo(channelName);
		
	}
	
	public CurrentLiveChannel(JSONArray array,String name) throws Exception{
		this.channelName = name;
		JSONObject object = null;
		// Index 0 is the previous program and index 1 the current one; every later index
		// overwrites nextitem, so with four entries the last one wins. An empty array leaves all
		// three null, and a LiveProgram failure propagates to the caller.
		for (int i = 0; i < array.length(); i++) {
			object = array.getJSONObject(i);
			if(i == 0){
				preItem = new LiveProgram(object);
			}else if(i==1){
				currentItem = new LiveProgram(object);
			}else{
				nextitem= new LiveProgram(object);
			}
		}
		//根据台标名给logo赋值
		initChannelLogo(channelName);
	}
	
	/**
	 * A null name leaves the logo at 0. Any name other than chinese or info, including an unknown
	 * one, gets the hongkong logo; for example "hongkong" gives channel_hk_logo.
	 */
	private void initChannelLogo(String channelName) {
		if(channelName!=null){
			if(channelName.equals(LiveChannel.CHANNEL_CHINESE)){
				setChannelLogo(R.drawable.channel_chinese_logo);
				
			}else if(channelName.equals(LiveChannel.CHANNEL_INFO)){
				setChannelLogo(R.drawable.channel_info_logo);
				
			}else{
				setChannelLogo(R.drawable.channel_hk_logo);
			}
		}
	}

	public LiveProgram getPreItem() {
		return preItem;
	}

	public void setPreItem(LiveProgram preItem) {
		this.preItem = preItem;
	}

	public LiveProgram getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(LiveProgram currentItem) {
		this.currentItem = currentItem;
	}

	public LiveProgram getNextitem() {
		return nextitem;
	}

	public void setNextitem(LiveProgram nextitem) {
		this.nextitem = nextitem;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	
	public static List<CurrentLiveChannel> getCurrentLiveChannels(String jsonString)throws Exception{
		JSONObject obj = new JSONObject(jsonString);
		// The field is read as a string and parsed again, so it must hold the text of a JSON
		// object; a missing channel array throws before anything is added to the list.
		JSONObject content = new JSONObject(obj.getString("currentLiveInfo"));
		JSONArray chineaseArray = content.getJSONArray(LiveChannel.CHANNEL_CHINESE);
		JSONArray infoArray = content.getJSONArray(LiveChannel.CHANNEL_INFO);
		JSONArray hongkongArray = content.getJSONArray(LiveChannel.CHANNEL_HK);
		List<CurrentLiveChannel> list = new ArrayList<CurrentLiveChannel>();
		list.add(new CurrentLiveChannel(chineaseArray,LiveChannel.CHANNEL_CHINESE));
		list.add(new CurrentLiveChannel(infoArray,LiveChannel.CHANNEL_INFO));
		list.add(new CurrentLiveChannel(hongkongArray,LiveChannel.CHANNEL_HK));
		
		return list;
		
	}
}
