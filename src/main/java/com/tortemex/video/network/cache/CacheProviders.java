/*
 * Declares the RxCache providers that Repository wraps around each Retrofit call. Each method
 * takes the network Observable as the loader and a DynamicKey that separates entries of the same
 * provider. It also takes an EvictProvider that, when true, drops the stored entry so the loader
 * runs again. Results come back wrapped in Reply, which carries the data along with where it came
 * from. Every entry lives for cacheTime seconds, after which the next call reloads it from the
 * network.
 */
package com.tortemex.video.network.cache;

import com.tortemex.video.bean.Channel;
import com.tortemex.video.bean.ChannelBean;
import com.tortemex.video.bean.LaunchBean;
import com.tortemex.video.bean.RecommendBean;
import com.tortemex.video.bean.RelativeInfoBean;
import com.tortemex.video.update.UpgradeInfo;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictProvider;
import io.rx_cache2.LifeCache;
import io.rx_cache2.Reply;

import java.util.concurrent.TimeUnit;

/**
 * 缓存提供者接口定义
 */
public interface CacheProviders {

    int cacheTime = 30;

    /**
     * 获取缓存的频道信息数据.
     *
     * @param recommendOb noReplyOb
     * @param key          key
     * @param evictKey     是否清理缓存
     * @return 数据
     */
    @LifeCache(duration = cacheTime, timeUnit = TimeUnit.SECONDS)
    Observable<Reply<Channel>> getChannelInfo(Observable<Channel> recommendOb, DynamicKey key, EvictProvider evictKey);

    /**
     * 获取缓存的启动页面数据.
     *
     * @param launchBeanOb noReplyOb
     * @param key          key
     * @param evictKey     是否清理缓存
     * @return 数据
     */
    @LifeCache(duration = cacheTime, timeUnit = TimeUnit.SECONDS)
    Observable<Reply<LaunchBean>> getLaunchInfo(Observable<LaunchBean> launchBeanOb, DynamicKey key, EvictProvider evictKey);

    /**
     * 获取缓存的频道数据.
     *
     * @param channelBeanOb noReplyOb
     * @param key           key
     * @param evictKey      是否清理缓存
     * @return 数据
     */
    @LifeCache(duration = cacheTime, timeUnit = TimeUnit.SECONDS)
    Observable<Reply<ChannelBean>> getChannelData(Observable<ChannelBean> channelBeanOb, DynamicKey key, EvictProvider evictKey);

    /**
     * 获取缓存的推荐数据.
     *
     * @param recommendOb noReplyOb
     * @param key         key
     * @param evictKey    是否清理缓存
     * @return 数据
     */
    @LifeCache(duration = cacheTime, timeUnit = TimeUnit.SECONDS)
    Observable<Reply<RecommendBean>> getRecommendData(Observable<RecommendBean> recommendOb, DynamicKey key, EvictProvider evictKey);

    /**
     * 获取缓存的相关视频数据.
     *
     * @param relativeInfoBeanOb 相关视频数据.
     * @param key                key
     * @param evictKey           是否清理缓存
     * @return 数据
     */
    @LifeCache(duration = cacheTime, timeUnit = TimeUnit.SECONDS)
    Observable<Reply<RelativeInfoBean>> getRelativeVideo(Observable<RelativeInfoBean> relativeInfoBeanOb, DynamicKey key, EvictProvider evictKey);

    /**
     * 获取缓存的检测更新数据.
     *
     * @param updateDataOb noReplyOb
     * @param key          key
     * @param evictKey     是否清理缓存
     * @return 数据
     */
    @LifeCache(duration = cacheTime, timeUnit = TimeUnit.SECONDS)
    Observable<Reply<UpgradeInfo>> getUpgradeInfo(Observable<UpgradeInfo> updateDataOb, DynamicKey key, EvictProvider evictKey);

}
