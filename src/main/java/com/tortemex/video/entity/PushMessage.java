/*
 * Parses pushed notification messages from JSON. Each PushMessage takes its message type from the
 * caller, reads title, message, edit time and an extras object, and wraps the extras in an inner
 * ExtraInfo that holds id, path and type. getPushMessageList applies this to each element of an
 * array, with one shared type.
 */
package com.tortemex.video.entity;

import com.tortemex.framework.exception.DataErrorException;
import com.tortemex.framework.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {

	public static final int MSG_TYPE_VIDEO = 3;
	public static final int MSG_TYPE_TOPIC = 4;
	private String msgType;// 消息的类型
	private String title;// 消息的标题
	private String message;// 消息
	private long editTime; // 消息存入时间
	private boolean isLive;// 是否是直播节目预约消息

	public long getEditTime() {
		return editTime;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isLive() {
		return isLive;
	}

	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}

	/**
	 * The extras are parsed before title and message are checked, so a bad extras object fails
	 * first. Any missing key throws JSONException rather than DataErrorException.
	 */
	public PushMessage(JSONObject json, String msgType) throws JSONException,
			DataErrorException {
		this.msgType = msgType;
		this.title = json.getString("title");
		this.message = json.getString("message");
		this.editTime = json.getLong("editTime");
		this.extraInfo = new ExtraInfo(json.getJSONObject("extras"));
		if (!Util.checkDataInJSONObject(new String[] { title, message })) {
			throw new DataErrorException("extraInfo error");
		}
	}

	private ExtraInfo extraInfo;

	public ExtraInfo getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(ExtraInfo extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * Only DataErrorException is caught per element. An element missing a required key lets
	 * JSONException escape, so the whole call returns no list.
	 */
	public static List<PushMessage> getPushMessageList(JSONArray jsonArray,
			String messageType) throws JSONException {
		List<PushMessage> messageList = new ArrayList<PushMessage>();
		List<JSONObject> jsonList = Util.changeJSONArray2List(jsonArray);
		for (JSONObject object : jsonList) {
			try {
				messageList.add(new PushMessage(object, messageType));
			} catch (DataErrorException e) {
				e.printStackTrace();
			}
		}
		return messageList;
	}

	/**
	 * Not static, so each instance is bound to an enclosing PushMessage, which the outer
	 * constructor supplies implicitly.
	 */
	public class ExtraInfo {

		String path;
		String type;
		String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public ExtraInfo(JSONObject json) throws JSONException,
				DataErrorException {
			this.id = json.getString("id");
			this.path = json.getString("path");
			this.type = json.getString("type");
			if (!Util.checkDataInJSONObject(new String[] { id, path, type })) {
				throw new DataErrorException("extraInfo error");
			}
		}
	}

}
