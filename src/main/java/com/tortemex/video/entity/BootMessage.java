package com.tortemex.video.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动新闻数据封装类
 *
 */
public class BootMessage {
	
	public static final String TAG = "BootMessage";
	
	/**
	 * launchappinfo
	 */
	private static final String LAUNCHINFO = "launchappinfo";
	
	/**
	 * 启动图片
	 */
	private static final String LAUNCHPIC = "launchPic";
	
	/**
	 * "启动图片停留时间"
	 */
	private static final String LAUNCHTIME = "launchTime";
	
	/**
	 * day
	 */
	private static final String DAY = "day";
	
	/**
	 * date
	 */
	private static final String DATE = "date";
	
	/**
	 * systemTime
	 */
	private static final String SYSTEMTIME = "systemTime";
	
	/**
	 * channelUpdate
	 */
	public static final String CHANNEL_UPDATE = "channelUpdate";
	
	/**
	 * columnUpdate
	 */
	public static final String COLUMN_UPDATE = "columnUpdate";
	
	/**
	 * launchappinfo
	 */
	private JSONObject launchappinfo = null;
	
	/**
	 * 启动图片
	 */
	private String launchpic = null;
	
	/**
	 * "启动图片停留时间"
	 */
	private int launchtime = 0;
	
	/**
	 * day
	 */
	private String day = null;
	
	/**
	 * date
	 */
	private String date = null;
	
	/**
	 * systemTime
	 */
	private String systemtime = null;
	
	/**
	 * channelUpdate
	 */
	private String channelupdate = null;
	
	/**
	 * columnUpdate
	 */
	private String columnupdate = null;
	
	/**
	 * 纪录片更新
	 */
	private String DocumentaryID = null;

	/**
	 * @param jsonObject
	 * @throws JSONException
	 */
	public BootMessage(JSONObject jsonObject) throws JSONException {
		// Every key is read with getString or getInt, so a missing one, DocumentaryID included,
		// throws JSONException and no object is built. None is optional.
		super();
		this.launchappinfo = jsonObject.getJSONObject(LAUNCHINFO);
		this.launchpic = launchappinfo.getString(LAUNCHPIC);
		// getInt also takes a numeric string, e.g. "3" gives 3. A non-numeric value throws.
		this.launchtime = launchappinfo.getInt(LAUNCHTIME);
		this.day = launchappinfo.getString(DAY);
		this.date = launchappinfo.getString(DATE);
		this.systemtime = launchappinfo.getString(SYSTEMTIME);
		this.channelupdate = launchappinfo.getString(CHANNEL_UPDATE);
		this.columnupdate = launchappinfo.getString(COLUMN_UPDATE);
		this.DocumentaryID = launchappinfo.getString("DocumentaryID");
	}

	/**
	 * @return Returns the launchappinfo.
	 */
	public JSONObject getLaunchappinfo() {
		// Returns the stored object itself, so changes made through it show up here too.
		return launchappinfo;
	}

	/**
	 * @return Returns the launchpic.
	 */
	public String getLaunchpic() {
		return launchpic;
	}

	/**
	 * @return Returns the launchtime.
	 */
	public int getLaunchtime() {
		return launchtime;
	}

	/**
	 * @return Returns the day.
	 */
	public String getDay() {
		return day;
	}

	/**
	 * @return Returns the date.
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @return Returns the systemtime.
	 */
	public String getSystemtime() {
		return systemtime;
	}

	/**
	 * @return Returns the channelupdate.
	 */
	public String getChannelupdate() {
		return channelupdate;
	}

	/**
	 * @return Returns the columnupdate.
	 */
	public String getColumnupdate() {
		return columnupdate;
	}
	
	/**
	 * @return Returns the DocumentaryID.
	 */
	public String getDocumentaryID() {
		return DocumentaryID;
	}
	
}
