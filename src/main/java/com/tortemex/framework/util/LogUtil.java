package com.tortemex.framework.util;

import android.util.Log;

/**
 * Logcat output of the older screens; silent unless switched on with setLogOnOff (R.string.islog).
 */
public class LogUtil {
	private static final String TAG = "LogUtil";
	private static boolean logOn = false;

	public static void setLogOnOff(boolean on) {
		logOn = on;
	}

	public static void d(String tag, String msg) {
		if (logOn) Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (logOn) Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (logOn) Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		if (logOn) Log.v(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (logOn) Log.w(tag, String.valueOf(msg));
	}

	public static void showLog(String msg) {
		d(TAG, msg);
	}

	public static void showLog(Throwable tr) {
		showLog(null, tr);
	}

	public static void showLog(String msg, Throwable tr) {
		if (logOn) Log.d(TAG, String.valueOf(msg), tr);
	}

	public static void showExceptionLog(String msg, Throwable tr) {
		if (logOn) Log.e(TAG, String.valueOf(msg), tr);
	}
}
