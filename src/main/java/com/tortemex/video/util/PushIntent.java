/*
 * Holds only public string constants used as keys for push-related intent extras, live program
 * lists, category ids, and preference entries such as login time, cover JSON and layout type. Data
 * is stored and looked up by the exact string text.
 */
package com.tortemex.video.util;

/**
 * Has no state or methods. Changing a value means data saved under the old string is no longer
 * found.
 */
public class PushIntent {
    
    /** PUSH推送时，用于説明video正在直播*/
    public static final String VIDEO_LIVE = "videoLive";
    /** 节目直播列表 */
    public static final String PROGRAM_LIST = "program_list";
    // 以下为各个频道的分类id
    /** 一级分类类型号 */
    public static final String PROGRAM_TOP_ID = "topID";
    /** 二级分类类型号 */
    public static final String PROGRAM_SECOND_ID = "secondID";
    /** 三级分类类型号 */
    public static final String PROGRAM_CLASSIFIED_ID = "classifiedID";
    
    /** 直播节目默认列表项编号 */
    public static final String PROGRAM_LIST_INDEX = "program_list_index";
    
    /** 保存指引页最后更新版本号的名称*/
    public static final String DATA_VERSION_NAME = "dataVersion";
    
    /** 当前选中的应用Tag */
    public static final String CURRENT_PROGRAM = "current_program";
    
    /** 最后一次登录的时间*/
    public static final String PREFFERENCE_LOGIN_TIME = "loginTime";
    
    /**
     * 首选项在三分钟内是否显示过helloGuide的键值
     */
    public static final String PREFFERENCE_KEY_HELLO_GUIDE = "helloGuide";
    
    /** 启动页图片数据 */
    public static final String PREFFERENCE_COVER_JSON = "coverJson";
    
    /** 布局形式 */
    public static final String LAYOUT_TYPE = "layout_type";
}
