/*
 * Declares the key strings and a file name that other code uses for stored preferences, along with
 * a few broadcast action strings, all as fields and with no methods. Most are static final
 * compile-time constants, which the Java compiler copies into each reading class; a run in the
 * middle is instance fields instead. Stored values are found by exact key text, so editing a value
 * leaves entries saved under the old text unread.
 */
package com.tortemex.video.constants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SharePreConstants 类
 * 
 */

public class SharePreConstants {
	
	/**
	 * Built once when the class is initialised; reading only the static final String constants
	 * does not initialise the class, since their values are already copied into the caller, while
	 * creating an instance to reach the instance fields does.
	 */
	private static final Logger logger = LoggerFactory.getLogger(SharePreConstants.class);
	
	/**
	 * 版本号 当数据版本发生升级的时候，升级该标志，以便获取最新的数据
	 */
	public static final String DATA_VERSION_NAME = "dataVersion";
	/**
	 * 获取码率
	 */
	public static final String CLARITY_S = "clarityS";
	
	
	// 清晰度相关
	public static final String VIDEO_DEFINITION = "videoDefinition";// 流的清晰度
	
	
	// SP文件名
	public static final String PREFERENCE_FILE_NAME = "ifengPadPrefference";
	
	/**
	 * 是否在审核中 0 不在审核中 1 在审核中
	 */
	public static final String INREVIEW = "inreview";
	/**
	 * 发布ID
	 */
	public static final String PREFERENCES_KEY_PUBLISHID = "pi";
	/**
	 * 开机是否启动
	 */
	public static final String ISOVERFLOW = "isoverflow";
	/**
	 * 当前系统安装apk版本号，用于记录升级新包后是否第一次启动
	 */
	public static final String PREFERENCES_INSTALL_SOFTVERSION = "install_softversion";
	/**
	 * 预约闹铃节目数据
	 */
	public static final String ALARM_PROGRAMME = "alarmProgramme";
	/**
	 * 预约闹铃开关
	 */
	public static final String ALARM_SWITCH = "alarmSwitch";
	/**
	 * 预约闹铃重复设置
	 */
	public static final String ALARM_REPEAT = "alarmRepeat";
	/**
	 * 预约闹铃报告
	 */
	public static final String ALARM_REPORT = "alarmReport";
	
	/**
	 * 用户信息
	 */
	public static final String USERINFO = "userInfo";
	/**
	 * 首次启动app--是否需要初始化正在收听等页面布局
	 */
	public static final String COLUMN_ISFIRST = "columnFirstRun";
	/**
	 * 订阅栏目有修改
	 */
	public static final String CHANNEL_UPDATE = "channelUpdate";
	/**
	 * 频道lv2文件有更新
	 */
	public static final String CHANNEL_UPDATE_LV2 = "channelUpdate_lv2";
	/**
	 * 查询Push_Tag 当前是否有推送
	 */
	public static final String PUSH_TAG_SP_NO = "pushTagSPNo";

	/**
	 * 查询Push_TagPSP 当前是否在lv2中有推送
	 */
	public static final String PUSH_TAG_PSP_NO = "pushTagPSPNo";

	/**
	 * 本地数据版本号
	 */
	public static final String PREFFRENCE_VERSION = "prefferenceVersion";
	
	/**
	 * 设备device id
	 */
	public static final String DEVICE_ID = "device_id";
	
	/**
	 * 新手引导
	 */
	public static final String PREFFERENCE_KEY_HELLO_GUIDE = "helloGuide";
	
	/**
	 * 是否使用IJK播放器
	 */
	public static final String SHOULD_USE_IJKPLAYER = "shouldUseIJKPlayer";

	// 捕获异常统计的比率
	public static final String ERR_STATISTICS_RATIO = "errStatisticsRatio";

    // 本地播放分离出去，服务端控制播放流，统计的比率
    public static final String P2P_STATISTICS_ON_OFF = "p2p_statistics_on_off";

    // 本地播放分离出去，服务端控制播放流,单个视频p2p统计的比率
    public static final String P2P_STATISTICS_SINGLE_RATIO = "p2p_statistics_single_ratio";

    // 本地播放分离出去，服务端控制播放流,总体p2p统计的比率
    public static final String P2P_STATISTICS_TOTAL_RATIO = "p2p_statistics_total_ratio";

    /**
     * Stored under "v7_guide", which does not match the field name, so only the string value
     * decides which entry is read.
     */
    public static final String PLAY_INFO_GUID = "v7_guide";
    
	public static final String DOWNLOAD_FIRST_ENTER = "download_first_enter";
	
	/**
	 * The key text is "if_video_catch_sdcard", spelled differently from the field name; lookups
	 * use the text.
	 */
	public static final String IF_VIDEO_CACHE_SDCARD = "if_video_catch_sdcard";

    // 音频播放的模式
    public static final String PLAY_AUDIO_TYPE = "play_audio_tpye";

    // 是否收到了退出音频播放时的统计数据 为true表示收到，false表示没有收到
    public static final String HAS_SEND_STATISTIC_FOR_AUDIO_STOP = "has_send_statistic_for_audio_stop";
	
    /**
     * 用户手动选择的视频码流
     */
	public static final String HAS_USER_SELECTED_VOD_STREAM = "has_user_selected_vod_stream";
	
    /**
     * 用户手动选择的关闭音频播放时间的索引
     */
	public static final String AUDIO_TIME_CLOSE_OPTION_INDEX = "audio_time_close_option_index";

    /**
     * PREFFERENCE_UID_LOWER ("uid") and PREFFERENCE_UID ("UID") differ only in case; exact-text
     * lookup keeps them as two separate entries that can hold different values.
     */
    public static final String PREFFERENCE_UID_LOWER = "uid";
    public static final String PREFFERENCE_UID = "UID";
    public static final String PREFFERENCE_LOGIN_TIME = "loginTime";

    public static final String SERVER_LOCAL_TIME_DIFF = "server_local_time_diff";

    public static final String LIVE_STREAM = "liveStream";

    /**
     * UPDATE_AVALIABLE keeps that spelling in its value, so any reader must use this field or
     * exactly the same text.
     */
    public static final String UPDATE_AVALIABLE = "update_avaliable";
    public static final String PLAY_HIGH_VIDEO_FAILD = "play_high_video_faild";
    
    //---------------------------------------------签到----------------------------------------------------------

	/**
	 * 记录用户每个月的哪一天签到了
	 */
	public static final String SIGN_DAY = "sign_in_day";
	
	/**
	 * 得到用户的上一次签到时间是那个月
	 */
	public static final String SIGN_MONTH = "sign_in_month";
	
	
	/**
	 * 得到用户的手机号
	 */
	public static final String SIGN_IN_MOBILE = "sign_in_mobile_no";
    
    //---------------------------------------------桌面快捷方式----------------------------------
    
    public static final String DESK_SHORTCUT_VERSION = "desk_shortcut_version";
    public static final String SHOULD_SHOW_HOME_GUID_GESTURE_HINT = "should_show_home_guid_gesture_hint";

    // 视频播放时，用户引导手势提示
    public static final String VIDEO_PLAY_GESTURE_HINT = "vod_play_gesture_hint";
    /**
     * Follows VIDEO_PLAY_GESTURE_HINT, whose text begins "vod_" rather than "video_" as its field
     * name does.
     */
    public static final String LIVE_PLAY_GESTURE_HINT = "live_play_gesture_hint";

    /**
     * From here to PREFERENCE_LIVE_CHANNEL_LAST_PLAY the fields lack static, so each
     * SharePreConstants object holds its own copy, and reading one needs an instance, e.g. new
     * SharePreConstants().ADD_DEVICE, built by the implicit no-argument constructor.
     */
    public final String ADD_DEVICE = "com.tortemex.adddevice";
   
    public final String REMOVE_DEVICE = "com.tortemex.removedevice";
    
    public final String ACTION_LIVE_CHANNEL_PLAY = "com.tortemex.video.live.channel.play";
  
    public final String ACTION_PLAY_FROM_LIVEACTIVITY = "com.tortemex.video.play.video.fromlive";
    
    /**
     * The "com.tortemex.video..." actions must match their receivers' filters character for
     * character.
     */
    public final String ACTION_HOT_VIDEO_LIST_REFRESH = "com.tortemex.video.hotlist.refresh"; // 通知热点关注页面刷新
   
    public final String ACTION_RANKING_VIDEO_LIST_REFRESH = "com.tortemex.video.rankinglist.refresh"; // 通知榜单页面刷新
    
    /**
     * These preference keys are instance fields too, so unlike the static keys above they cannot
     * be read as SharePreConstants.NAME.
     */
    public final String PREFERENCE_VIDEO_ZOOMOUT_FIRSTENTER = "player_zoomout_firstenter";

    public final String PREFERENCE_VIDEO_ZOOMIN_FIRSTENTER = "player_zoomin_firstenter";
    
    public final String PREFERENCE_VOD_VIDEO_PLAY_IN_FULLSCREEN = "vod_video_play_in_fullscreen";

    public final String PREFERENCE_LIVE_VIDEO_PLAY_IN_FULLSCREEN = "live_video_play_in_fullscreen";
    
    public final String PREFERENCE_VIDEO_PLAY_PAUSE_POSITION = "video_play_pause_position";
    
    public final String PREFERENCE_VIDEO_PLAY_ISPlAYING = "video_play_isplaying";
    
    public final String PREFERENCE_VIDEO_LIVE_PLAY_ISPlAYING = "video_live_play_isplaying";
    
    public final String PREFERENCE_LIVE_CHANNEL_LAST_PLAY= "live_channel_last_play";

	//-----------------------------闹钟提醒---------------------------------------
	public static final String ALARM_HOUR = "ALARM_HOUR";
	
	/**
	 * ALARM_HOUR and ALARM_MINUTE hold upper-case text equal to their names, separate keys from
	 * the camel-case alarmProgramme, alarmSwitch, alarmRepeat and alarmReport entries.
	 */
	public static final String ALARM_MINUTE = "ALARM_MINUTE";
	
}
