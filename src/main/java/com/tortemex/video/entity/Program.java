/*
 * Models an on-demand program with video and audio URLs, titles, picture, length, share URL and
 * sizes. The JSON constructor reads each known key only when it is present, then rejects the
 * object unless the required fields pass validation. The Parcel constructor and writeToParcel
 * exchange all eleven fields in one fixed order. equals and hashCode depend on the id alone, so
 * two objects with the same id count as one in collections.
 */
package com.tortemex.video.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortemex.framework.exception.DataErrorException;
import com.tortemex.framework.util.DateUtil;
import com.tortemex.framework.util.Util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Program implements Parcelable, Serializable {

	private static final long serialVersionUID = -4524583140255295611L;
	String id;
	protected static final String ID = "id";
	/**
	 * rid has no JSON key and no setter here. It is filled only from a Parcel, so objects built
	 * from JSON keep it null.
	 */
	String rid;
	String videoUrl;
	protected static final String VIDEO_URL = "videoURL";
	String audioUrl;
	protected static final String AUDIO_URL = "audioURL";
	String title;
	protected static final String PIC_TITLE = "picTitle";
	String picUrl;
	protected static final String PC_URL = "picURL";
	String length;
	protected static final String VIDEO_LENGTH = "videoLength";
	String shareURL;
	protected static final String SHARE_URL = "shareURL";
	String longTitle;
	protected static final String LONG_TITLE = "longTitle";
	int videoSize;
	protected static final String VIDEO_SIZE = "videoSize";
	int audioSize;
	protected static final String AUDIO_SIZE = "audioSize";

	public Program() {
		// for serialize
	}

	public Program(String id, String videoUrl, String audioUrl,
			String programTitle, String programPicUrl, String length) {
		this.id = id;
		this.videoUrl = videoUrl;
		this.audioUrl = audioUrl;
		this.title = programTitle;
		this.picUrl = programPicUrl;
		this.length = length;
	}

	/**
	 * A key missing from the object leaves its field null or 0, and the checks after the try block
	 * decide whether that is acceptable.
	 */
	public Program(JSONObject json) throws DataErrorException {
		try {
			if (json.has(VIDEO_URL)) {
				this.videoUrl = json.getString(VIDEO_URL);
			}
			if (json.has(AUDIO_URL)) {
				this.audioUrl = json.getString(AUDIO_URL);
			}
			if (json.has(PIC_TITLE)) {
				this.title = json.getString(PIC_TITLE);
			}
			if (json.has(PC_URL)) {
				this.picUrl = json.getString(PC_URL);
			}
			if (json.has(VIDEO_LENGTH)) {
				this.length = json.getString(VIDEO_LENGTH);
			}
			if (json.has(ID)) {
				this.id = json.getString(ID);
			}
			if (json.has(LONG_TITLE)) {
				this.longTitle = json.getString(LONG_TITLE);
			}
			if (json.has(VIDEO_SIZE)) {
				this.videoSize = json.getInt(VIDEO_SIZE);
			}
			if (json.has(AUDIO_SIZE)) {
				this.audioSize = json.getInt(AUDIO_SIZE);
			}
			if (json.has(SHARE_URL)) {
				this.shareURL = json.getString(SHARE_URL);
			}

		} catch (JSONException e) {
			throw new DataErrorException(e);
		}
		// picUrl and longTitle are optional. Every other parsed string must pass
		// Util.checkDataInJSONObject, both sizes must be nonzero, and the length must give a
		// positive value from DateUtil.transformTimeHHmmss2SS. A missing videoSize therefore
		// rejects the object.
		if (!Util.checkDataInJSONObject(videoUrl)
				|| !Util.checkDataInJSONObject(audioUrl)
				|| !Util.checkDataInJSONObject(title)
				|| !Util.checkDataInJSONObject(id)
				|| !Util.checkDataInJSONObject(length)
				|| !Util.checkDataInJSONObject(shareURL)
				|| videoSize == 0
				|| audioSize == 0
				|| DateUtil.transformTimeHHmmss2SS(length) <= 0) {
			throw new DataErrorException(json.toString());
		}
	}

	public String getProgramId() {
		return id;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getProgramTitle() {
		return title;
	}

	public void setProgramTitle(String title) {
		this.title = title;
	}

	public String getProgramPicUrl() {
		return picUrl;
	}
	public String getPicUrl() {
		return picUrl;
	}

	public void setProgramPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * Returns the shortened form from getSimpleVideoLength. No getter exposes the stored value
	 * when its hour part is 00.
	 */
	public String getProgramLength() {
		return getSimpleVideoLength(length);
	}

	public void setProgramLength(String length) {
		this.length = length;
	}

	/**
	 * 获取V+客户端的分享URL
	 * 
	 * @return V+客户端的分享URL，可能为NULL
	 */
	public String getShareURL() {
		return shareURL;
	}

	/**
	 * 获取频道标识
	 * 
	 * @return 频道标识，可能为NULL
	 */
	public String getRid() {
		return rid;
	}

	/**
	 * 获取视频标题
	 * 
	 * @return 视频标题
	 */
	public String getLongTitle() {
		return longTitle;
	}

	/**
	 * 获取视频大小
	 * 
	 * @return 视频大小
	 */
	public int getVideoSize() {
		return videoSize;
	}

	/**
	 * 获取音频大小
	 * 
	 * @return 音频大小
	 */
	public int getAudioSize() {
		return audioSize;
	}

	private Program(Parcel source) {
		writeToObject(source);
	}

	/**
	 * Must mirror writeToParcel exactly: nine strings, then two ints. Reordering one side shifts
	 * every later read.
	 */
	void writeToObject(Parcel source) {
		this.id = source.readString();
		this.videoUrl = source.readString();
		this.audioUrl = source.readString();
		this.title = source.readString();
		this.picUrl = source.readString();
		this.length = source.readString();
		this.shareURL = source.readString();
		this.rid = source.readString();
		this.longTitle = source.readString();
		this.videoSize = source.readInt();
		this.audioSize = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(videoUrl);
		dest.writeString(audioUrl);
		dest.writeString(title);
		dest.writeString(picUrl);
		dest.writeString(length);
		dest.writeString(shareURL);
		dest.writeString(rid);
		dest.writeString(longTitle);
		dest.writeInt(videoSize);
		dest.writeInt(audioSize);
	}

	public static final Parcelable.Creator<Program> CREATOR = new Parcelable.Creator<Program>() {

		@Override
		public Program createFromParcel(Parcel source) {
			return new Program(source);
		}

		@Override
		public Program[] newArray(int size) {
			return new Program[size];
		}
	};

	/**
	 * Two programs are equal when both ids are null or both are equal strings. All other fields
	 * are ignored, which matches hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		String otherId = ((Program) o).id;
		return this.id == null ? otherId == null : this.id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Drops a leading zero hour from an eight-character value. "00:12:34" becomes "12:34", while
	 * "01:02:03" and the seven-character "00:5:07" come back unchanged. The argument must be
	 * non-null.
	 */
	protected String getSimpleVideoLength(String videoLength) {

		if (videoLength.startsWith("00:") && videoLength.length() == 8) {
			videoLength = videoLength.substring(3);
		}
		return videoLength;
	}
}
