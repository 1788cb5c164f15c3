/*
 * Shares string constants, mostly action names and preference keys, through an interface so that
 * implementing classes can use them unqualified.
 */
package com.tortemex.video.statistic;

public interface FinalConstantPool {

	/**
	 * Changing one of these action strings breaks any sender or receiver that still uses the old
	 * text.
	 */
	String ACTION_HOT_VIDEO_LIST_REFRESH = "com.tortemex.video.hotlist.refresh";
	String ACTION_RANKING_VIDEO_LIST_REFRESH = "com.tortemex.video.rankinglist.refresh";

	/**
	 * Preference keys are used as stored names, so renaming a value loses anything already saved
	 * under the old key.
	 */
	String PREFERENCE_VIDEO_ZOOMIN_FIRSTENTER = "player_zoomin_firstenter";
	String PREFERENCE_VIDEO_ZOOMOUT_FIRSTENTER = "player_zoomout_firstenter";

	String ACTION_LIVE_CHANNEL_PLAY = "com.tortemex.video.live.channel.play";
	String PREFERENCE_LIVE_CHANNEL_LAST_PLAY = "live_channel_last_play";

	// 投屏设备
	String ADD_DEVICE = "com.tortemex.adddevice";
	String REMOVE_DEVICE ="com.tortemex.removedevice";

	String PREFERENCE_VIDEO_PLAY_ISPlAYING = "video_play_isplaying";
	String PREFERENCE_VIDEO_LIVE_PLAY_ISPlAYING = "video_live_play_isplaying";
	String PREFERENCE_VIDEO_PLAY_PAUSE_POSITION = "video_play_pause_position";

	String PREFERENCE_VOD_VIDEO_PLAY_IN_FULLSCREEN = "vod_video_play_in_fullscreen";
	String PREFERENCE_LIVE_VIDEO_PLAY_IN_FULLSCREEN = "live_video_play_in_fullscreen";

	String ACTION_PLAY_FROM_LIVEACTIVITY = "com.tortemex.video.play.video.fromlive";

}
