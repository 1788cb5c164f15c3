package com.tortemex.video.util;

/**
 * 设置的键值
 */
public class SettingConfig {

    /** 是否wifi条件下用流量播放 */
    public static String WIFI_CONDITION = "wifi_onoff";
    
    /** 是否开启push推送 */
    public static String PUSH_ON = "push_on";
    
    /** 是否开启DLNA功能 */
    public static String DLNA_ON = "dlna_on";
    
}
