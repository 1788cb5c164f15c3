/*
 * Constant strings for the video player: player version tags, the source, platform and flag values
 * used when building playback auth parameters, and a configuration address.
 */
package com.tortemex.video.player;

public final class IfengPlayerConstant {

    /**
     * getVideoAuthString sends this as the player version only on x86 devices, where the system
     * player is used; other devices send the next constant.
     */
    public static final String PVER_ANDROID_MEDIA_PLAYER = "android_v1.0.0"; // 系统sdk播放器版本号
    public static final String PVER_IFENG_MEDIA_PLAYER = "ifeng_v0.6.0"; // 凤凰sdk播放器版本号

    public static final String LOG_FLAG = "videoapp";
    public static final String PLATFORM = "apad";
    public static final String P2P_FLAG = "IFeng_Video";

    /**
     * 播放器配置参数文件地址
     */
    public static final String CONFIGURATION_URL = "http://v.tortemex.com/appData/video/player_config_video.js";
    public static final String CACHE_URL = ""; // IFENG类型视频缓存地址

    private IfengPlayerConstant() {
        //no instance
    }
}
