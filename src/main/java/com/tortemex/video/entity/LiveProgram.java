/*
 * Holds one entry of a live broadcast schedule: start time, end time and title as strings, plus a
 * play state. Instances come from a JSON object, from plain values or from a Parcel, and
 * getLiveProgramList turns a JSON array into a list of them. The JSON constructor cuts a bracketed
 * tag off the title with getRealTitle before it validates the title. Only the three strings go
 * through the Parcel, so a parcelled copy starts with a null play state.
 */
package com.tortemex.video.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortemex.framework.exception.DataErrorException;
import com.tortemex.framework.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveProgram implements Parcelable{
	protected static final String START_TIME = "startTime";

	protected String startTime;
	protected static final String END_TIME = "endTime";
	
	protected String endTime;
	protected static final String TV_TITLE = "tvTitle";
	
	protected String tvTitle;
	private playstate currState;//节目播出状态
	
	public playstate getCurrState() {
		return currState;
	}
	public void setCurrState(playstate currState) {
		this.currState = currState;
	}
	/**
	 * Maps a numeric sign onto the enum: -1 gives playOver, 0 gives playing and 1 gives notplay.
	 * Any other number leaves the current state as it was.
	 */
	public void setCurrState(int stateSign) {
		
		switch (stateSign) {
		case -1:
			this.currState = playstate.playOver;
			break;
		case 0:
			this.currState = playstate.playing;
			break;
		case 1:
			this.currState = playstate.notplay;
			break;
		default:
			break;
		}
	}
	
	public enum playstate{
		
		playOver,
		
		playing,
		
		notplay
		
	};
	/**
	 * All three keys are required. A missing key, or a title that fails Util.checkDataInJSONObject
	 * after getRealTitle, raises DataErrorException.
	 */
	public LiveProgram(JSONObject json) throws DataErrorException {
		
		try {
			this.startTime = json.getString(START_TIME);
			this.endTime = json.getString(END_TIME);
			this.tvTitle = getRealTitle(json.getString(TV_TITLE));		
		} catch (JSONException e) {
			throw new DataErrorException(e);
		}
		if (!Util.checkDataInJSONObject(tvTitle)) {
			throw new DataErrorException(json.toString());
		}
	}
	
	public LiveProgram() {
	}
	
	public LiveProgram(String startTime, String endTime, String tvTitle) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.tvTitle = tvTitle;
	}

	/**
	 * Tile格式化方法，以一定的规则去除以括号结尾的内容
	 * @param orignalName
	 * @return //返回处理过的字符串
	 */
	protected String getRealTitle(String orignalName) {
	
		// Cuts the title at its first parenthesised run of digits, slashes and letters. "News
		// (HD)" splits to ["News "], so "News " is returned with its trailing space. "(HD)" alone
		// splits to an empty array, so the original string is kept.
		String regex = "\\([0-9\\/a-zA-Z]+\\)";
		Pattern p = Pattern.compile(regex);
		boolean containsStr = p.matcher(orignalName).find();

		if (containsStr) {
			String[] titleWithStr = orignalName.split(regex);
			if (titleWithStr.length > 0) {
				orignalName = titleWithStr[0];
			}
		}
		return orignalName;
	}
	
	
	/**
	 * Elements that throw DataErrorException are printed and skipped, so the list can be shorter
	 * than the array.
	 */
	public static List<LiveProgram> getLiveProgramList(JSONArray jsonArray)
			throws JSONException {
		int len = jsonArray.length();
		List<LiveProgram> array = new ArrayList<LiveProgram>(len);
		List<JSONObject> jsonList = Util.changeJSONArray2List(jsonArray);
		for (JSONObject json : jsonList) {
			try {
				array.add(new LiveProgram(json));
			} catch (DataErrorException e) {
				e.printStackTrace();
			}
		}
		return array;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTvTitle() {
		return tvTitle;
	}

	public void setTvTitle(String tvTitle) {
		this.tvTitle = tvTitle;
	}
	public static final String INFO = "info";
	/**
	 * Reads the strings in the order writeToParcel writes them, so the two must change together.
	 */
	private LiveProgram(Parcel source) {
		this.startTime = source.readString();
		this.endTime = source.readString();
		this.tvTitle = source.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(tvTitle);
	}
	
	public static final Parcelable.Creator<LiveProgram> CREATOR = new Parcelable.Creator<LiveProgram>() {

		@Override
		public LiveProgram createFromParcel(Parcel source) {
			return new LiveProgram(source);
		}

		@Override
		public LiveProgram[] newArray(int size) {
			return new LiveProgram[size];
		}
	};
}
