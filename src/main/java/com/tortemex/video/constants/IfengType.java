/*
 * Collects the type strings that CheckIfengType compares against, plus two enums naming list tags
 * and layout types. The values are plain String constants, so a caller may compare them with or
 * without regard to case, and two constants may share a value.
 */
package com.tortemex.video.constants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IfengType {


    public static final String TYPE_LIVE = "live";
    public static final String TYPE_LIVE_ROOM = "liveRoom";
    public static final String TYPE_VRLIVE = "vrLive";
    public static final String TYPE_VRVIDEO = "vrVideo";
    public static final String TYPE_WEB = "web";
    public static final String TYPE_CMCCLIVE = "cmcclive";
    public static final String TYPE_SIGNIN = "signin";
    public static final String TYPE_ADVERT = "advert";
    public static final String TYPE_G_IN = "gin";
    public static final String TYPE_G_OUT = "gout";
    public static final String TYPE_AD_IN = "adin";
    public static final String TYPE_AD_OUT = "adout";
    public static final String TYPE_BROWSER = "browser";
    public static final String TYPE_AWAKEN = "awaken";
    public static final String TYPE_AUDIO = "audio";
    /**
     * Together with TYPE_H5_LOWCASE, gives the only two spellings isH5 accepts, since that check
     * is case-sensitive.
     */
    public static final String TYPE_H5_HIGHCASE = "ifengVideoPlayer";
    public static final String TYPE_H5_LOWCASE = "ifengvideoplayer";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_VIDEO_GROUP = "videoGroup";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_COLUMN = "column";
    public static final String TYPE_FM = "fm";
    public static final String TYPE_WEBFULL = "webfull";
    public static final String TYPE_AD_NEW = "adnew";
    public static final String TYPE_AD_APP = "adapp";
    public static final String TYPE_All = "all_audio_video";
    public static final String TYPE_AD_BACKEND = "adbackend";
    //专题
    public static final String TYPE_TOPIC = "topic";
    //专题
    public static final String TYPE_TOPIC_CMPPTOPIC = "cmpptopic";
    //专题 专题
    public static final String TYPE_TOPIC_SPECIAL = "special";
    //专题 联播
    public static final String TYPE_TOPIC_AFFILIATE = "ifengLianbo";
    //专题 广告.
    public static final String TYPE_TOPIC_AD_CMPPTOPIC = "cmpptopic";
    //专题 焦点
    public static final String TYPE_TOPIC_FOCUS = "focus";
    //专题 焦点
    public static final String TYPE_TOPIC_IFENGFOCUS = "ifengFocus";
    //专题 联播
    public static final String TYPE_TOPIC_LIANBO = "lianbo";
    //大图专题
    public static final String TYPE_TOPIC_BIG_CMPP_TOPIC = "bigCmppTopic";
    //自媒体
    public static final String WEMEDIA = "wemedia";


    private static final Logger logger = LoggerFactory.getLogger(IfengType.class);

    /**
     * 列表标签
     */
    public enum ListTag {
        /**
         * The constant names double as values: name() returns them exactly as written, so
         * valueOf("Introduction") works while valueOf("introduction") throws
         * IllegalArgumentException.
         */
        related,
        hotspot,
        ranking,
        columnplayed,
        offline,
        Introduction,
        topic,
        comment,
        picture,
        fm,

    }

    /**
     * 布局类型
     */
    public enum LayoutType {
        /**
         * valueOf is exact and case-sensitive, so an input string must match one of these names
         * character for character; fm and fm_offline are distinct constants.
         */
        vod,
        topic,
        column,
        offline,
        ifengType,
        fm,
        fm_offline,

    }



}
