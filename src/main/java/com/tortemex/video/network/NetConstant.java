/*
 * Holds the base URLs and the query keys and values that the repository puts into each request's
 * parameter map. All values are strings, including page sizes and flags, because they go straight
 * into a Map<String, String> for Retrofit's @QueryMap. Protocol versions differ per endpoint:
 * launch and upgrade use 1.0.0, channel data and recommendations use 1.0.1, related videos use
 * 1.0.3 and channel info uses 1.0.5. The trailing slash on the base URLs matters, because Retrofit
 * resolves relative paths such as "launchApp" against them.
 */
package com.tortemex.video.network;

/**
 * 网络请求常量
 */
public final class NetConstant {

    /**
     * The private constructor keeps this class a pure holder of constants.
     */
    private NetConstant() {
    }

    /**
     * BaseUrl
     */
    public static final String BASE_URL = "http://vcis.tortemex.com/api/";
    /**
     * 测试 BaseUrl
     */
    public static final String BASE_URL_TEST = "http://test.vcis.tortemex.com/api/";
    /**
     * AndroidPad 请求数据时 platformType参数,标识
     */
    public static final String ANDROID_PAD = "androidPad";
    /**
     * adapterNo
     */
    public static final String ADAPTER_NO = "adapterNo";
    /**
     * platformType
     */
    public static final String PLATFORM_TYPE = "platformType";
    /**
     * dataType
     */
    public static final String DATA_TYPE = "dataType";
    /**
     * protocol
     */
    public static final String PROTOCOL = "protocol";
    /**
     * publishId
     */
    public static final String PUBLISH_ID = "publishId";
    /**
     * channel
     */
    public static final String CHANNEL = "channel";
    /**
     * isInReview
     */
    public static final String IS_IN_REVIEW = "isInReview";
    /**
     * videoapp
     */
    public static final String VIDEO_APP = "videoapp";
    /**
     * 协议版本 1.0.0
     */
    public static final String PROTOCOL_100 = "1.0.0";
    /**
     * 协议版本 1.0.1
     */
    public static final String PROTOCOL_101 = "1.0.1";

    /**
     * 协议版本 1.0.2
     */
    public static final String PROTOCOL_102 = "1.0.2";

    /**
     * 协议版本 1.0.3
     */
    public static final String PROTOCOL_103 = "1.0.3";
    /**
     * 协议版本 1.0.4
     */
    public static final String PROTOCOL_104 = "1.0.4";
    /**
     * 协议版本 1.0.5
     */
    public static final String PROTOCOL_105 = "1.0.5";

    /**
     * 每页数据条数
     */
    public final static String PAGE_SIZE_20 = "20";

    /**
     * Page size for channel lists; related-video lists use PAGE_SIZE_20.
     */
    public final static String PAGE_SIZE_40 = "40";

    /**
     * 操作类型为默认
     */
    public static final String OPERATION_DEFAULT = "default";

    /**
     * 操作类型为向下滑动
     */
    public static final String OPERATION_DOWN = "down";

    /**
     * 操作类型为向上滑动
     */
    public static final String OPERATION_UP = "up";

    /**
     * 操作类型为自动刷新
     */
    public static final String OPERATION_AUTO = "auto";

    /**
     * isNotModified 取值 0
     */
    public static final String IS_NOT_MODIFIED_0 = "0";

    /**
     * isNotModified 取值 1
     */
    public static final String IS_NOT_MODIFIED_1 = "1";

}
