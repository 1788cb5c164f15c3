/*
 * Defines preference key strings for one-time hint flags, update availability and
 * playback-environment failure flags. It contains constants only; stored values are looked up by
 * the exact string text, so changing a value loses access to data saved under the old key.
 */
package com.tortemex.video.util;

public class SharedPreferencesconstant {

    /** vitamio环境是否初始化失败 **/
    public static final String VITAMIOINITFAILED = "vitamioInitFailed";

    /** 检测是否有可更新版本 */
    public static final String UPDATE_AVALIABLE = "update_avaliable";

    /**
     * 保存第三方支持离线播放视频列表界面首次进入提示的键值
     */
    public static final String DOWNLOAD_FIRST_ENTER = "download_first_enter";

    /** 播放页面首次显示上下左右滑动的提示的键值 */
    public static final String PLAY_GESTURE_HINT = "play_gesture_hint";

    /** 直播播放页面首次显示上下滑动切换频道的提示的键值 */
    public static final String LIVE_PLAY_GESTURE_HINT = "live_play_gesture_hint";
    
    public static final String PLAY_HIGH_VIDEO_FAILD = "play_high_video_faild";

}
