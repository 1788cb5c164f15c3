/*
 * Builds channel entries from JSON, either from a server response or from JSON stored in a
 * database table. getV6ChannelList walks the "channelInfo" array and keeps only the entries whose
 * constructor succeeds. getV6ChannelFromDB reads the stored JSON for one tab and passes it through
 * the same path.
 */
package com.tortemex.video.entity;

import android.content.Context;
import android.database.Cursor;

import com.tortemex.framework.db.SQLiteOpenHelperProxy;
import com.tortemex.framework.exception.DataErrorException;
import com.tortemex.framework.util.Util;
import com.tortemex.video.db.IfengVideoDBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V6Channel {
	public static final String DOC_RECOMMAND_CHANNEL_ID = "100464-0";
	public static final String TOPIC_CHANNEL_ID = "000002-0";
	private String subChannelID;
	private String statisticSubChannelID;
	private String subName;
	private String subPicURL;
	private String subPicPressURL;
	private String subPicSelectURL;
	private String zhHantName;
	
	public static final String INFO_CHANNELS = "infoChannels";
	public static final String DOC_CHANNELS = "docChannels";

	/**
	 * "subChannelID", "statisticSubChannelID", "subName", "subPicURL" and "subPicSelectURL" must
	 * all be present, and a JSONException is wrapped as DataErrorException. The ID and both
	 * picture URLs must also pass Util.checkDataInJSONObject; the other two only need to exist.
	 */
	public V6Channel(JSONObject jobj) throws DataErrorException {
		try {
			subChannelID = jobj.getString("subChannelID");
			statisticSubChannelID = jobj.getString("statisticSubChannelID");
			subName = jobj.getString("subName");
			subPicURL = jobj.getString("subPicURL");
			subPicSelectURL = jobj.getString("subPicSelectURL");
			if(jobj.has("zhHantName")){
				zhHantName = jobj.getString("zhHantName");
			}
		} catch (JSONException e) {
			throw new DataErrorException(e);
		}
		// When validation fails, the raw JSON becomes the exception message, which shows up when a
		// caller prints the skipped entry.
		if (!Util.checkDataInJSONObject(subChannelID)
				|| !Util.checkDataInJSONObject(subPicURL)
				|| !Util.checkDataInJSONObject(subPicSelectURL)
				) {
			throw new DataErrorException(jobj.toString());
		}
	}

	/**
	 * @return the subChannelID
	 */
	public String getSubChannelID() {
		return subChannelID;
	}

	/**
	 * @return the statisticSubChannelID
	 */
	public String getStatisticSubChannelID() {
		return statisticSubChannelID;
	}


	/**
	 * @return the subName
	 */
	public String getSubName() {
		return subName;
	}

	/**
	 * @return the subPicURL
	 */
	public String getSubPicURL() {
		return subPicURL;
	}
	/**
	 * @return the subPicPressURL
	 */
	public String getSubPicPressURL() {
		return subPicPressURL;
	}
	/**
	 * @return the subPicSelectURL
	 */
	public String getSubPicSelectURL() {
		return subPicSelectURL;
	}
	/**
	 * @return the zhHantName
	 */
	public String getZhHantName() {
		// Falls back to subName when "zhHantName" was absent from the JSON or fails the data
		// check.
		return Util.checkDataInJSONObject(zhHantName) ? zhHantName : getSubName();
	}

	/**
	 * An entry that throws DataErrorException is printed and dropped, so the result can be shorter
	 * than the array or empty. A missing "channelInfo" key propagates as JSONException.
	 */
	public static List<V6Channel> getV6ChannelList(JSONObject jsonObject) throws JSONException{
		List<V6Channel> channelList = new ArrayList<V6Channel>();
		JSONArray content = jsonObject.getJSONArray("channelInfo");
		List<JSONObject> jsonList = Util.changeJSONArray2List(content);
		for (JSONObject object : jsonList) {
			try {
				channelList.add(new V6Channel(object));
			} catch (DataErrorException e) {
				e.printStackTrace();
			}
		}
		return channelList;
	}
	
	/**
	 * Only the "json" column of the first row whose channel_type equals whichTab is used. Any
	 * exception on the way is caught and yields null, so callers must tell null (read failed)
	 * apart from an empty list (no usable channels).
	 */
	public static List<V6Channel> getV6ChannelFromDB(Context context, String whichTab){
		// The application context is passed to the helper, so the helper is not tied to the
		// caller's Activity.
		SQLiteOpenHelperProxy proxy = new SQLiteOpenHelperProxy(IfengVideoDBOpenHelper.getInstance(context.getApplicationContext()));
		Cursor c = null;
		try {
			c = proxy.query("v6channel_table", null, "channel_type=?",
					new String[] { whichTab }, null, null, null);
			List<V6Channel> mList = new ArrayList<V6Channel>();
			c.moveToFirst();
			String json = c.getString(c.getColumnIndex("json"));
			return getV6ChannelList(new JSONObject(json));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This finally block also runs after the return inside try, so the cursor and the
			// proxy are closed on both the success and the failure path.
			if (c != null)
				c.close();
			proxy.close();
		}
		return null;
	}

}
