/*
 * Integer codes for request and data state and for the kind of load (first load, refresh, next
 * page). The value -1 stands for both not yet requested and success, so it cannot tell the two
 * apart.
 */
package com.tortemex.video.network;

/**
 * <p>网络请求状态类型</p>
 */
public final class NetStatus {

    private NetStatus() {
    }

    /**
     * 网络请求状态 未请求或请求成功
     */
    public static final int REQUEST_NET_SUCCESS = -1;

    /**
     * 网络请求状态 网络请求失败
     */
    public static final int REQUEST_NET_FAIL = 1;

    /**
     * 数据状态 解析错误
     */
    public static final int DATA_ERROR = 2;

    /**
     * 数据状态 加载中
     */
    public static final int LOADING = 3;

    /**
     * 初次加载数据
     */
    public static final int FIRST = 4;

    /**
     * 刷新
     */
    public static final int REFRESH = 5;
    /**
     * 加载下一页
     */
    public static final int LOAD_MORE = 6;


}
