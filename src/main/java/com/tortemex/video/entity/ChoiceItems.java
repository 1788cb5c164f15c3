/*
 * A bare holder for topic-item fields that does no JSON parsing of its own. Only id,
 * topicitemtitle and showtype have setters, so topId and secondId keep their null default on every
 * instance.
 */
package com.tortemex.video.entity;

public class ChoiceItems {

	private static final String TAG = "ChoiceChannel";
	
	private String id;
	private String topicitemtitle;
	private String showtype;
	private String topId;
	private String secondId;
	private static final String TOP_ID = "topid";
	private static final String SECOND_ID = "secondid";
	private static final String CHANNEL_ITEMS_ASSETS = "channel_items";
	
	
	
	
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
	
		
}
