/*
 * Compares the latest publish dates reported by the server against the dates in the given column
 * list. Each column with a newer date is marked updated both in memory and in the column table.
 * run first downloads the server's newColumnNO array and indexes it by column name, then walks the
 * list. It returns 2003 when nothing usable comes back and 2002 otherwise, without setting a
 * result object, so callers read the outcome from the mutated SubColumnInfo objects or the
 * database.
 */
package com.tortemex.video.task;

import android.content.ContentValues;
import android.content.Context;

import com.tortemex.framework.AbstractAsyncTask;
import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.db.SQLiteOpenHelperProxy;
import com.tortemex.framework.net.MyHttpClient;
import com.tortemex.framework.util.DateUtil;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.datainterface.DataInterface;
import com.tortemex.video.db.IfengVideoDBOpenHelper;
import com.tortemex.video.db.TableInfo;
import com.tortemex.video.entity.SubColumnInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks which column's programs have been updated
 */

public class CheckColumnUpdateTask extends AbstractAsyncTask {

	public static final String TAG = "CheckColumnUpdateTask";
	private List<SubColumnInfo> allSubColumnInfos;
	/**
	 * Keyed by subColumnName; if the server lists a name twice, the later entry wins.
	 */
	private Map<String, JSONObject> allUpdateColumns = new HashMap<String, JSONObject>();

	private Context context;
	private String jsonData;

	public CheckColumnUpdateTask(IMessageSender messageSender, Context context,
			List<SubColumnInfo> allSubColumnInfos) {
		super(messageSender);
		this.context = context;
		this.allSubColumnInfos = allSubColumnInfos;
		resultObj.setResultTag(CheckColumnUpdateTask.TAG);
	}

	@Override
	protected Integer run(ResultObject resultObj, Object... args)
			throws Exception {
		LogUtil.e(TAG, "allColumns: size:" + allSubColumnInfos.size());
		MyHttpClient client = new MyHttpClient();
		JSONArray jsonArr = null;
		// Any failure here, whether network, parsing, or a missing or empty newColumnNO array,
		// maps to 2003 before anything is changed.
		try {
			jsonData = client.getResponse(
					DataInterface.getLastestColumnInfoUrl(System
							.currentTimeMillis()), Util
							.isNetAvailable(context)).getDataString();
			if (jsonData == null || jsonData.length() == 0) {
				return 2003;
			}
			JSONObject jObject = new JSONObject(jsonData);
			jsonArr = jObject.getJSONArray("newColumnNO");
			if (jsonArr == null || jsonArr.length() == 0) {
				return 2003;
			}

		} catch (Exception e) {
			return 2003;
		}

		// Cleared because the map is a field and would otherwise keep names from an earlier run of
		// the same instance.
		allUpdateColumns.clear();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jo = jsonArr.getJSONObject(i);
			allUpdateColumns.put(jo.getString("subColumnName"), jo);
		}
		LogUtil.e(TAG, "所有更新栏目的数:" + allUpdateColumns.size());

		IfengVideoDBOpenHelper dbHelper = IfengVideoDBOpenHelper
				.getInstance(context);
		SQLiteOpenHelperProxy updateProxy = new SQLiteOpenHelperProxy(dbHelper);
		for (int j = 0; j < allSubColumnInfos.size(); j++) {
			try {
				SubColumnInfo currColumn = allSubColumnInfos.get(j);
				String currColumnName = currColumn.getSubColumnName();
				if (allUpdateColumns.containsKey(currColumnName)) {

					Date localDate = null;
					
					try {
						// A missing or unparsable local date leaves localDate null, which the
						// check below treats as needing an update.
						localDate = DateUtil.parseDateFromStr(currColumn.getLastPublishTime(),"yyyy-MM-dd");
					} catch (Exception e1) {
					}
					
					JSONObject netColumnJO = null;
					String lastPublishTime = null;
					try {
						netColumnJO = allUpdateColumns.get(currColumn
								.getSubColumnName());
						String newProgramTitle = netColumnJO
								.getString("newProTitle");
						newProgramTitle = newProgramTitle.trim();

						// The date is the first ten characters of the trimmed newest title, a
						// yyyy-MM-dd prefix. A missing title, or one shorter than ten characters,
						// falls back to the lastPublishTime field.
						lastPublishTime = newProgramTitle.substring(0, 10);

					} catch (Exception e) {
						e.printStackTrace();
						lastPublishTime = netColumnJO
								.getString("lastPublishTime");
					}

					Date netDate = DateUtil.parseDateFromStr(lastPublishTime,"yyyy-MM-dd");
					// If the server date cannot be parsed, the per-column catch skips this column
					// unchanged.
					if (localDate == null || netDate.after(localDate)) {
						currColumn.setLastPublishTime(lastPublishTime);
						currColumn.setHasUpdate(true);

						// 需要更新数据库最新发布的时间和更新的标志位
						ContentValues values = new ContentValues();
						values
								.put("column_hasupdate", "true");
						values.put("column_pushlishtime",
								lastPublishTime);

						// The flag is stored as the string "true", and the proxy matches rows
						// whose subcolumn_name equals this column's name.
						int update = updateProxy.update(TableInfo.TABLE_COLUMN,
								values, "subcolumn_name",
								currColumnName);
						LogUtil.e(TAG, "更新最新发布的日期了啊...." + update);
					}
				}

			} catch (Exception e) {
			}
		}
		return 2002;
	}
	
}
