/*
 * Gathers shared string and int constants as fields, with no methods and no state besides them, so
 * callers share one spelling of each key instead of each holding its own literal. Every string
 * value in this class differs from every other, but some differ only by case or an underscore, and
 * lookups compare exact text. The static final fields are compile-time constants that the Java
 * compiler copies into each class reading them, so a changed value reaches a caller only after
 * that caller is recompiled.
 */
package com.tortemex.video.constants;

/**
 * IntentKey 类
 * 
 */

public class IntentKey {
	
	public static final String PROGRAM_LIST = "program_list";
	public static final String PROGRAM_LIST_INDEX = "program_list_index";
	/**
	 * 大图页面Url
	 */
	public static final String WEB_VIEW_URL = "webview_url";
	/**
	 * 大图页面标题
	 */
	public static final String WEB_VIEW_TITLE = "webview_title";
	
	public static final String VR_VIDEO_LIST = "vr_video_list";
	
	public static final String ONE_TO_ONE_BROADCAST = "onetoone.broadcast";
	/**
	 * Holds "login_Cast", which differs from LOGINBROADCAST's "loginCast" only by an underscore
	 * and a capital; exact-text matching treats them as two keys, so sender and reader must use
	 * the same constant.
	 */
	public static final String LOGIN_BROADCAST_FOR_COMMENT = "login_Cast";
	public static final String BUNDLE_BROADCAST_FOR_COMMENT = "bundle_broadcast_for_comment";
	/**
	 * The text "login_state" is a separate key from LOGINSTATE's "state"; a value written under
	 * one is not found under the other.
	 */
	public static final String LOGIN_STATE = "login_state";
	public static final String BUNDLE_STATE_FOR_COMMENT = "bundle_state_for_comment";
	
	public static final String IFENG_NEWS_ID = "ifeng.news.id";
	public static final String IFENG_NEWS_CONTENT = "ifeng.news.content";
	
	public static final String SEARCH_KEYWORD = "search_keyword";
	
	public static final String VIDEO_START_TIME = "video_start_time";
	public static final String APP_START_TIME = "app_start_time";
	public static final String IS_FROM_PUSH = "is_from_push";
	/**
	 * At 2 this sits outside the 0 and 1 used by BUNDLE_NO, BUNDLE_YES and the login constants
	 * further down, so a comparison with 2 never matches any of those.
	 */
	public static final int LOGIN_NONE = 2;
	public static final String BUNDLE_EXTRAS = "bundle_extras";
	/**
	 * BUNDLE_NO and BUNDLE_YES are 0 and 1, the same numbers as UNLOGIN and LOGINING, so an int
	 * alone does not show which group it came from.
	 */
	public static final int BUNDLE_NO = 0;
	public static final int BUNDLE_YES = 1;
	
	public static final String LOCATE_TO_TV = "locate_to_tv";

	public static final String DATA_INFO = "data_info";

	// 统计使用 渠道id
	public static final String CHID = "chid";
	// 直播频道 type
	public static final String ANCHOR = "anchor";
	// 统计使用 展示id
	public static final String E_CHID = "echid";
	// 统计使用 栏目id
	public static final String CHANNELID = "channelId";

	public static final String TOPIC_TYPE = "topic_type";
	public static final String HOME_VIDEO_TITLE = "home_video_title";
	public static final String HOME_VIDEO_IMG = "home_video_img";
	public static final String FLAG_PUSHTYPE_NOSUPPORTED_HINT = "FLAG_PUSHTYPE_NOSUPPORTED_HINT";
	public static final String IS_CONVERT_SHAREINFO = "is_convert_shareinfo";

	/**
	 * Not final, unlike the fields around it: any class can reassign it at run time, every later
	 * reader sees the new text, and the compiler does not copy its value into callers.
	 */
	public static String PUSH_ON = "push_on";

	public static final String LIVE_IFENG_URL = "liveIfengUrl";

	public static final String LIVE_INFO_MODEL = "LiveInfoModel";

	public static final String IS_FROM_CACHE = "IS_FROM_CACHE";
	public static final String PUSH_TYPE_NOSUPPORTED = "PUSH_TYPE_NOSUPPORTED";
	public static final String PUSH_LIVE_CLASSIC = "PUSH_LIVE_CLASSIC";

	public static final String UPDATECONFIG_NOCHECK = "UPDATECONFIG_NOCHECK";
	public static final String UPDATECONFIG_OBJ = "UPDATECONFIG_OBJ";

	public static final String CURRENT_PROGRAM = "current_program";

	public static final String FM_DURATION = "fm_duration";

	 // 视频备播 chid
    public static final String TV_LIVE_CHID = "tv_live_chid";
    // 视频备播 echid
    public static final String TV_LIVE_ECHID = "tv_live_echid";
    // 视频备播 channel名称
    public static final String TV_LIVE_INFO = "tv_live_info";
	// 视频备播 channelId
	public static final String TV_LIVE_CHANNEL_ID = "tv_live_channel_id";

	// 视频备播 weMediaId
	public static final String TV_LIVE_WEMEDIA_ID = "tv_live_wemedia_id";

	// 视频备播 weMediaName
	public static final String TV_LIVE_WEMEDIA_NAME = "tv_live_wemedia_name";

	// 视频备播 触发状态
	public static final String TV_LIVE_FROM_PUSH = "tv_live_from_push";
	
	public static final String FM_FILE_SIZE = "fm_file_size";

	/**
	 * The value is camel case ("livePushIndex") while most keys here use underscores, so code that
	 * writes the key text by hand instead of reading this field must copy that spelling.
	 */
	public static final String LIVE_BY_PUSH_INDEX = "livePushIndex";

	/**
	 * 用户选择某只有登录用户才能享受的操作时，希望登录后自动继续操作
	 */
	public static final String LOGINBROADCAST = "loginCast";
	/**
	 * The key is the bare word "state"; any other entry written with that same text into the same
	 * container replaces this one.
	 */
	public static final String LOGINSTATE = "state";
	/**
	 * UNLOGIN and LOGIN_FAIL are both 0, so a stored 0 cannot show which was meant, and a switch
	 * cannot use both as case labels because Java rejects duplicate constant labels.
	 */
	public static final int UNLOGIN = 0;
	public static final int LOGIN_FAIL = 0;
	/**
	 * LOGINING and LOGIN_SUCCESS are likewise both 1; for example, a state read back as 1 compares
	 * equal to each of them.
	 */
	public static final int LOGINING = 1;
	public static final int LOGIN_SUCCESS = 1;
	
	/**
	 * Each action string here is compared by its whole exact text, so a value changed on only one
	 * side stops matching the other.
	 */
	public static final String ACTION_INIT_CONTROLL_AUDIO_SERVICE = "init.control.with.audio.service"; // 初始化控制音频播放服务
	public static final String ACTION_AUDIO_PAUSE = "action.audio.pause"; // 音频暂停
	public static final String ACTION_AUDIO_PLAYING = "action.audio.playing"; // 音频播放
	public static final String ACTION_AUDIO_PREPARING = "action.audio.preparing"; // 音频准备开始
	public static final String ACTION_AUDIO_STATE_ERROR = "action.audio.error"; // 音频播放出错
	public static final String ACTION_CHANGE_3GNET_SERVICE = "change.3gnet.service";
	public static final String ACTION_NOTIFY_UI_CHANGE = "notify.ui.change"; // 通知界面改变
	
	public static final String ACTION_OVERFLOW_AUDIO_SERVICE = "overflow.with.audio.service"; // 播放器关闭
	
	/**
	 * Unlike the shorter action strings above, this one is written in full package style under
	 * com.tortemex.newvideo and must be quoted in exactly that form wherever it is compared.
	 */
	public static final String ACTION_CLOSE_ACTIVITY = "com.tortemex.newvideo.activity.close"; // 关闭activity
	
	public static final String STATISTICS_TAG_PAGE = "statistics_tag_page";
	
	public static final String STATISTICS_REF_PAGE = "statistics_ref_page";
	public static final String FM_STATISTICS_V_TAG = "from_param_for_statistics_v_tag";
	public static final String IS_FROM_HISTORY = "is_from_history";
	public static final String AUDIO_PROGRAM_LIST = "audio_program_list";
	public static final String AUDIO_PROGRAM_ID = "audio_programid";
	public static final String AUDIO_PAGE_NUM = "audio_page_num";
	public static final String AUDIO_FM_NAME = "audio_fm_name";
	/**
	 * AUDIO_FM_URl and AUDIO_FM_IMAGE_URl hold all-lowercase text, so the key stored is
	 * "audio_fm_url" whatever case the field name uses.
	 */
	public static final String AUDIO_FM_URl = "audio_fm_url";
	public static final String AUDIO_FM_TYPE = "audio_fm_type";
	public static final String AUDIO_FM_IMAGE_URl = "audio_fm_image_url";
	public static final String AUDIO_FM_GUID = "audio_fm_guid";
	
	public static final String AUDIO_OR_VIDEO = "audio_or_video";
	
	public static final String FROM_PARAM_FOR_VIDEO = "from_param_for_video";

	public static final String VOD_ID = "vod_id";
	
	public static final String VOD_ECHID = "vod_echid";
	
	public static final String VOD_GUID = "vod_guid";
	
	public static final String VR_CURRENT_POSITION_IN_VIDEO_LIST = "vr_current_position_in_video_list";	
	
	public static final String CHANNEL_TYPE = "channel_type";
	
	public static final String FROM_PARAM_FOR_VIDEO_AD = "from_param_for_video_ad";
	
	public static final String VR_VIDEO_IS_FROM_HISTORY = "vr_video_is_from_history";
	
    public static final String STORE_APP_URL = "store_app_url";
    
    public static final String STORE_APP_NAME = "store_app_name";
    
    public static final String VR_SEEKTO_POSITION = "vr_seekto_position";
    public static final String HISTORY_BOOK_MARK = "history_book_mark";

    public static final String VR_LIVE_URL = "vr_live_url";
    public static final String VR_LIVE_IMAGE_URL = "vr_live_image_url";
    public static final String VR_LIVE_PROGRAM_TITLE = "vr_live_program_title";
    public static final String CURRENT_PARM_INDEX = "current_parm_index";
    public static final String VR_LIVE_WE_MEDIA_ID = "vr_live_we_media_id";
    public static final String VR_LIVE_WE_MEDIA_NAME = "vr_live_we_media_name";
    public static final String VR_LIVE_CHID = "vr_live_chid";
    public static final String VR_LIVE_ECHID = "vr_live_echid";
    public static final String VR_LIVE_ID = "vr_live_id";
    public static final String LAYOUT_TYPE = "layout_type";
    
    public static final String TOPIC_ID = "topic_id";
    public static final String LIST_TAG = "list_tag";
    
    public static final String VR_LIVE_SHARE_URL = "vr_live_share_url";
    
    public static final String CACHE_VIDEO_MODELS = "cache_video_models";
    public static final String CACHE_VIDEO_MODEL = "cache_video_model";
    public static final String CACHE_FOLDER_MODEL = "cache_folder_model";
    public static final String FOLDER_TYPE = "folder_type";
    public static final String FOLDER_GUID = "folder_guid";

    public static final String WE_MEIDA_ID = "we_meida_id";
    
    public static final String IS_FROM_SPLASH_ACTIVITY = "isFromSplashActivity";// 是否从OpeningActivity启动
    public static final String AD_MODEL_FROM_SPLASH_ACTIVITY = "ad_model_from_splash_activity";//开屏广告从OpeningActivity传过来的数据
}
