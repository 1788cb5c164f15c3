package com.tortemex.video.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tortemex.video.db.IfengVideoDBOpenHelper;
import com.tortemex.video.entity.V6Program;
import com.tortemex.video.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one list of programs as JSON text in row id 1 of a table (id, &lt;column&gt; text).
 * The JSON uses the server's field names, so it reads back through V6Program(JSONObject).
 */
class ProgramListStore {

	private final IfengVideoDBOpenHelper helper;
	private final String table;
	private final String column;

	ProgramListStore(Context context, String table, String column) {
		helper = IfengVideoDBOpenHelper.getInstance(context);
		this.table = table;
		this.column = column;
	}

	/** The stored list, or an empty list when nothing (readable) is stored. */
	public List<V6Program> query() {
		Cursor c = helper.getReadableDatabase().query(table, new String[] { column }, "id = ?",
				new String[] { "1" }, null, null, null);
		try {
			if (c.moveToFirst() && c.getString(0) != null) {
				return JSONUtils.jsonArrayToV6ProgramList(new JSONArray(c.getString(0)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return new ArrayList<V6Program>();
	}

	public void insertOrUpdate(List<V6Program> list) {
		JSONArray array = new JSONArray();
		try {
			for (V6Program p : list) {
				array.put(new JSONObject().put("title", p.getTitle()).put("imgURL", p.getImgURL())
						.put("id", p.getId()).put("statisticID", p.getStatisticID())
						.put("longTitle", p.getLongTitle()).put("GUID", p.getGUID())
						.put("videoURLHigh", p.getVideoURLHigh()).put("videoURLMid", p.getVideoURLMid())
						.put("videoURLLow", p.getVideoURLLow()).put("videoPublishTime", p.getVideoPublishTime())
						.put("playTimes", p.getPlayTimes()).put("videoLength", p.getVideoLength())
						.put("topicName", p.getTopicName()).put("type", p.getType()).put("CP", p.getCP())
						.put("videoSizeHigh", p.getVideoSizeHigh()).put("videoSizeMid", p.getVideoSizeMid())
						.put("videoSizeLow", p.getVideoSizeLow()));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		ContentValues values = new ContentValues();
		values.put("id", 1);
		values.put(column, array.toString());
		helper.getWritableDatabase().replace(table, null, values);
	}
}
