package com.tortemex.video.network;

import com.tortemex.video.bean.Channel;
import com.tortemex.video.bean.ChannelBean;
import com.tortemex.video.bean.LaunchBean;
import com.tortemex.video.bean.RecommendBean;
import com.tortemex.video.bean.RelativeInfoBean;
import com.tortemex.video.update.UpgradeInfo;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Api接口
 */
public interface ApiService {

    /**
     * 获取应用启动数据
     *
     * @param params 参数集
     */
    @GET("launchApp")
    Observable<LaunchBean> getLaunchData(@QueryMap Map<String, String> params);

    /**
     * 获取升级信息
     *
     * @param params 参数集
     */
    @GET("updateClient")
    Observable<UpgradeInfo> getUpgradeInfo(@QueryMap Map<String, String> params);

    /**
     * 获取频道信息
     *
     * @param params 参数集
     */
    @GET("channelInfo")
    Observable<Channel> getChannelInfo(@QueryMap Map<String, String> params);

    /**
     * 获取频道数据
     *
     * @param params 参数集
     */
    @GET("homePageList")
    Observable<ChannelBean> getChannelData(@QueryMap Map<String, String> params);

    /**
     * 获取推荐数据
     *
     * @param params 参数集
     */
    @GET("sdk/homePageList")
    Observable<RecommendBean> getRecommendData(@QueryMap Map<String, String> params);

    /**
     * 获取相关视频
     *
     * @param params 参数集
     */
    @GET("getGuidRelativeVideoList")
    Observable<RelativeInfoBean> getRelativeVideo(@QueryMap Map<String, String> params);

}
