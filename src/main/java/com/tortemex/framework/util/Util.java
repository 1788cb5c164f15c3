package com.tortemex.framework.util;

import android.content.Context;

import com.tortemex.video.util.PhoneConfig;
import com.tortemex.video.utils.NetUtils;
import com.tortemex.video.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	public static boolean isNetAvailable(Context context) {
		return NetUtils.isNetAvailable(context);
	}

	public static boolean isMobile(Context context) {
		return NetUtils.isMobile(context);
	}

	public static String getNetType(Context context) {
		return NetUtils.getNetType(context);
	}

	public static boolean isAppOnForeground(Context context) {
		return PhoneConfig.isAppOnForeground(context);
	}

	/**
	 * A value read from JSON counts only when it is not null, not blank and not the text "null".
	 */
	public static boolean checkDataInJSONObject(String data) {
		return data != null && data.trim().length() > 0 && !"null".equals(data);
	}

	public static boolean checkDataInJSONObject(String[] datas) {
		for (String data : datas) {
			if (!checkDataInJSONObject(data)) {
				return false;
			}
		}
		return true;
	}

	public static List<JSONObject> changeJSONArray2List(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	/**
	 * Cuts the text to at most length characters, marking the cut with "...".
	 */
	public static String subCharacter(String text, int length) {
		if (text == null || text.length() <= length) {
			return text;
		}
		return text.substring(0, length) + "...";
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes; a null text throws NullPointerException.
	 */
	public static String md5s(String text) {
		return StringUtils.md5s(text);
	}

	public static String getStringFromAssert(Context context, String fileName) throws IOException {
		InputStream in = context.getAssets().open(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
