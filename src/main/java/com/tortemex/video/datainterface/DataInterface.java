package com.tortemex.video.datainterface;

import android.content.pm.PackageInfo;

/**
 * URLs of the app's data server (platform "androidPad").
 */
public class DataInterface {

	private static final String HOST = "http://v.tortemex.com/appData/";
	private static final String PAD = HOST + "androidPad/";

	public static final String UPDATE_CONFIG = PAD + "updateConfig.js";

	public static String getBootMessage() {
		return PAD + "bootMessage.js";
	}

	public static String getDynBootMsgUrl() {
		return PAD + "dynBootMsg.js";
	}

	public static String getHomeFocusInfo() {
		return getHomeFocusInfo("androidPad");
	}

	public static String getHomeFocusInfo(String platform) {
		return HOST + platform + "/homeFocus.js";
	}

	public static String getColumnHomeFocusInfo() {
		return PAD + "columnFocus.js";
	}

	public static String getHomePlayList() {
		return PAD + "homePlayList.js";
	}

	public static String getCurrentLiveItems() {
		return PAD + "currentLiveItems.js";
	}

	public static String getColumcCategoryUrl() {
		return PAD + "columnCategory.js";
	}

	public static String getSubColumnUrl(String columnId) {
		return PAD + "subColumn.js?columnId=" + columnId;
	}

	public static String getLastestColumnInfoUrl(long time) {
		return PAD + "latestColumnInfo.js?time=" + time;
	}

	public static String getColumnHistoryPrograms(String subColumnId, int page) {
		return PAD + "columnHistory.js?subColumnId=" + subColumnId + "&page=" + page;
	}

	public static String getHotListUrl() {
		return PAD + "hotList.js";
	}

	public static String getTopTenUrl() {
		return PAD + "topTen.js";
	}

	public static String getRelativeVideoList(String programId) {
		return PAD + "relativeVideo.js?id=" + programId;
	}

	public static String getPushNewsVersion2(String app, long lastTime, PackageInfo pi) {
		return PAD + "pushNews.js?app=" + app + "&lastTime=" + lastTime + "&version="
				+ (pi == null ? "" : pi.versionName);
	}

	public static String getSingleProgram(String id) {
		return PAD + "singleProgram.js?id=" + id;
	}
}
