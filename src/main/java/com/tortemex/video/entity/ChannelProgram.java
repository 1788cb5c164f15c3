/*
 * Turns a channel page's JSON into Program objects that carry carousel and play-count data on top
 * of what Program itself parses. getChannelProgramList first reads the headView content array
 * through parse2TopPic and then the commonView array, so carousel items always come before the
 * regular ones in the returned list. An item whose fields are missing is printed and skipped,
 * while a missing container key aborts the whole call with JSONException. channleProgram2V6Program
 * then copies nine Program getters into V6Program objects.
 */
package com.tortemex.video.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortemex.framework.exception.DataErrorException;
import com.tortemex.framework.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从频道页解析出的节目对象
 *
 */
public class ChannelProgram extends Program {
	private static final long serialVersionUID = 2294226389681471796L;

	/**
	 * 是否顶部图片（轮播图）
	 */
	private boolean isTopPic;

	/**
	 * isTopPic为ture时，滚动图片上的描述内容
	 */
	private String picIntro;

	/**
	 * 顶部轮播图的图片大小
	 */
	private String picSize;

	private int playTimes;

	private String videoPublishTime;


	public boolean isTopPic() {
		return isTopPic;
	}

	public String getPicIntro() {
		return picIntro;
	}

	public String getPicSize() {
		return picSize;
	}

	public int getPlayTimes() {
		return playTimes;
	}

	public String getVideoPublishTime() {
		return videoPublishTime;
	}

	private static final String IS_TOP_PIC = "isTopPic";
	private static final String PIC_INTRO = "picIntro";
	private static final String PIC_SIZE = "picSize";
	private static final String PLAY_TIMES = "PlayTimes";
	private static final String VIDEO_PUBLISH_TIMES = "videoPublishTime";


	public ChannelProgram() {
		super();
	}

	public ChannelProgram(JSONObject json,String rid) throws DataErrorException {
		super(json);
		// Only the key's presence counts, so "isTopPic": false still sets the flag to true.
		if (json.has(IS_TOP_PIC)) {
            isTopPic = true;
        } else {
            isTopPic = false;
        }
		// All four keys are required. A missing or mistyped one surfaces as DataErrorException,
		// which the list builders catch for each item.
		try {
			picIntro = json.getString(PIC_INTRO);
			picSize = json.getString(PIC_SIZE);
			playTimes = json.getInt(PLAY_TIMES);
			videoPublishTime = json.getString(VIDEO_PUBLISH_TIMES);
			
		} catch (JSONException e) {
            throw new DataErrorException(e);
		}
		// rid comes from the caller, not from the item's JSON, so every item in one list shares
		// it.
		this.rid = rid;
	}

	/**
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static List<ChannelProgram> getChannelProgramList(
			JSONObject jsonObject,String rid) throws JSONException {
		List<ChannelProgram> channelProgramList = new ArrayList<ChannelProgram>();
		JSONObject headView = jsonObject.getJSONObject("headView");
		List<ChannelProgram> headViewList = ChannelProgram.parse2TopPic(
				headView,rid);
		for (ChannelProgram channelProgram : headViewList) {
			channelProgramList.add(channelProgram);
		}
		JSONArray commenView = jsonObject.getJSONArray("commonView");
		List<JSONObject> jsonList = Util
				.changeJSONArray2List(commenView);
		ChannelProgram pro = null;
		for (JSONObject object : jsonList) {
			try {
				pro = new ChannelProgram(object,rid);
				channelProgramList.add(pro);
			} catch (DataErrorException e) {
				e.printStackTrace();
			}
		}
		return channelProgramList;
	}

	/**
	 * 解析频道页jsonobject的top pic图列表
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static List<ChannelProgram> parse2TopPic(
			JSONObject jsonObject,String rid) throws JSONException {
		List<ChannelProgram> topPicList = new ArrayList<ChannelProgram>();
		JSONArray content = jsonObject.getJSONArray("content");
		List<JSONObject> jsonList = Util
				.changeJSONArray2List(content);
		for (JSONObject object : jsonList) {
			try {
				topPicList.add(new ChannelProgram(object,rid));
			} catch (DataErrorException e) {
				e.printStackTrace();
			}
		}
		return topPicList;
	}

	/**
	 * Only Program's state is restored here. writeToParcel does not write the fields declared in
	 * this class either, so after a Parcel round trip they hold false, null or 0.
	 */
	private ChannelProgram(Parcel source) {
		super.writeToObject(source);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	public static final Parcelable.Creator<ChannelProgram> CREATOR = new Parcelable.Creator<ChannelProgram>() {
		@Override
		public ChannelProgram createFromParcel(Parcel source) {
			return new ChannelProgram(source);
		}

		@Override
		public ChannelProgram[] newArray(int size) {
			return new ChannelProgram[size];
		}
	};
	
	
	/**
	 * Produces one V6Program per input, in the same order; an empty input gives an empty list. The
	 * fields declared in this class are not carried over.
	 */
	public static List<V6Program> channleProgram2V6Program(List<ChannelProgram>  channelProgram){
		List<V6Program> list = new ArrayList<V6Program>();
		for(ChannelProgram cProgram:channelProgram){
			list.add(new V6Program(cProgram.getProgramTitle(),cProgram.getProgramPicUrl(),cProgram.getProgramId(),cProgram.getRid(),cProgram.getLongTitle(),cProgram.getVideoUrl(),cProgram.getProgramLength(),cProgram.getVideoSize(),cProgram.getShareURL()));
		}
		return list;
	}
}
