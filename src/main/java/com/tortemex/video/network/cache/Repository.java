/*
 * Lazily built singleton that owns the networking stack and offers one method per endpoint.
 * Construction runs in a fixed order: RxCache persistence in the app cache directory, then an
 * OkHttp client, then Retrofit using that client. Each public method fills a string parameter map
 * and gets a cold Retrofit Observable from ApiService. It hands that Observable to the matching
 * CacheProviders method with a cache key and an evict flag, so the network is hit only when the
 * entry is missing, expired or evicted.
 */
package com.tortemex.video.network.cache;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.tortemex.video.IfengApplication;
import com.tortemex.video.bean.Channel;
import com.tortemex.video.bean.ChannelBean;
import com.tortemex.video.bean.LaunchBean;
import com.tortemex.video.bean.RecommendBean;
import com.tortemex.video.bean.RelativeInfoBean;
import com.tortemex.video.network.ApiService;
import com.tortemex.video.network.NetConstant;
import com.tortemex.video.update.UpgradeInfo;
import com.tortemex.video.utils.NetUtils;
import com.tortemex.video.utils.PhoneConfig;
import com.tortemex.video.utils.SharePreUtils;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.Reply;
import io.rx_cache2.internal.RxCache;
import io.victoralbertos.jolyglot.GsonSpeaker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 数据仓库，方便统一数据拉取
 */
public class Repository {

    /**
     * Connect timeout in seconds; only the connect phase is limited, while read and write keep
     * OkHttp's defaults.
     */
    private static final int TIME_OUT = 15;
    /**
     * Marked volatile so a thread reading it sees a fully constructed instance.
     */
    private static volatile Repository repository;

    private ApiService apiService;
    private CacheProviders cacheProviders;
    private OkHttpClient client;

    public static Repository init() {
        // Locks on every call. The first call also builds the cache provider, HTTP client and
        // Retrofit service, so it costs more than later ones.
        synchronized (Repository.class) {
            if (null == repository) {
                repository = new Repository(IfengApplication.getInstance().getCacheDir());
            }
        }

        return repository;
    }

    private Repository(File dir) {
        initCacheProvider(dir);
        initOkHttp();
        // Must follow initOkHttp, because Retrofit is given the client field, which would
        // otherwise still be null.
        initRetrofit();
    }

    private void initRetrofit() {
        if (null == apiService) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetConstant.BASE_URL)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            apiService = retrofit.create(ApiService.class);
        }
    }

    private void initCacheProvider(File dir) {
        if (null == cacheProviders) {
            // Entries are serialised with Gson into files under dir, so cached replies outlive the
            // process until their lifetime ends.
            cacheProviders = new RxCache.Builder()
                    .persistence(dir, new GsonSpeaker())
                    .using(CacheProviders.class);
        }
    }


    private void initOkHttp() {
        if (null == client) {
            // The Stetho interceptor sits at the network layer, so it sees the requests as
            // actually sent, including headers OkHttp adds.
            client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new StethoInterceptor())
                    .build();
        }
    }

    /**
     * 获取更新信息
     *
     * @return 数据
     */
    public Observable<Reply<UpgradeInfo>> getUpgradeInfo() {
        Map<String, String> params = new HashMap<>();
        params.put(NetConstant.PLATFORM_TYPE, NetConstant.ANDROID_PAD);
        // Empty strings are sent as keys with empty values; Retrofit would reject a null value in
        // a @QueryMap.
        params.put(NetConstant.CHANNEL, "");
        params.put(NetConstant.ADAPTER_NO, PhoneConfig.getSoftVersion());
        params.put(NetConstant.PROTOCOL, NetConstant.PROTOCOL_100);
        params.put(NetConstant.DATA_TYPE, NetConstant.VIDEO_APP);
        params.put(NetConstant.PUBLISH_ID, PhoneConfig.getPublishId());
        // EvictDynamicKey(true) clears the "getUpgradeInfo" entry on every call, so each
        // subscription fetches fresh data and the cache only stores it.
        return cacheProviders.getUpgradeInfo(apiService.getUpgradeInfo(params), new DynamicKey("getUpgradeInfo"), new EvictDynamicKey(true));

    }

    /**
     * 获取频道信息
     *
     * @param update 是否清理缓存
     * @return 数据
     */
    public Observable<Reply<Channel>> getChannelInfo(boolean update) {
        Map<String, String> params = new HashMap<>();
        params.put(NetConstant.PLATFORM_TYPE, NetConstant.ANDROID_PAD);
        params.put(NetConstant.ADAPTER_NO, PhoneConfig.getSoftVersion());
        params.put("pid", "");
        params.put("recommendNo", "3,2");
        params.put("positionId", "");
        params.put("pageSize", "");
        params.put(NetConstant.PROTOCOL, NetConstant.PROTOCOL_105);
        // One fixed key holds a single channel-info entry. With update=false it is returned while
        // under 30 seconds old; otherwise the request runs.
        return cacheProviders.getChannelInfo(apiService.getChannelInfo(params), new DynamicKey("getChannelInfo"), new EvictDynamicKey(update));
    }

    /**
     * @param channelId channelId
     * @param load      是否清理缓存
     * @return 频道数据
     */
    public Observable<Reply<ChannelBean>> getChannelData(String channelId, boolean load, String positionId) {
        Map<String, String> params = new HashMap<>();
        params.put(NetConstant.PLATFORM_TYPE, NetConstant.ANDROID_PAD);
        params.put("channelId", channelId);
        params.put("pageSize", NetConstant.PAGE_SIZE_40);
        params.put("requireTime", "");
        params.put("positionId", positionId);
        params.put("isNotModified", NetConstant.IS_NOT_MODIFIED_0);
        params.put(NetConstant.ADAPTER_NO, PhoneConfig.getSoftVersion());
        params.put(NetConstant.PROTOCOL, NetConstant.PROTOCOL_101);
        // The review flag is read from SharePreUtils at call time, so a change takes effect on the
        // next request.
        params.put(NetConstant.IS_IN_REVIEW, SharePreUtils.getInstance().getInreview());
        params.put("operation", NetConstant.OPERATION_DEFAULT);
        params.put("userId", "");
        params.put("deviceId", PhoneConfig.getUserkey());
        params.put("lastDoc", "");
        params.put("uptimes", "");
        params.put("province", "");
        params.put("city", "");
        // Network type is measured on each call from the application context.
        params.put("nw", NetUtils.getNetType(IfengApplication.getInstance()));
        params.put("publishid", PhoneConfig.getPublishId());
        // The key combines both ids, e.g. channelId "100" and positionId "7" give "100/7", so each
        // position of a channel is cached separately. load=true evicts only that pair's entry.
        return cacheProviders.getChannelData(apiService.getChannelData(params), new DynamicKey(channelId + "/" + positionId), new EvictDynamicKey(load));
    }

    /**
     * 获取推荐数据
     *
     * @param load 是否清理缓存
     * @return 数据
     */
    public Observable<Reply<RecommendBean>> getRecommendData(boolean load) {

        Map<String, String> params = new HashMap<>();
        params.put(NetConstant.PLATFORM_TYPE, NetConstant.ANDROID_PAD);
        params.put("ref", "videoapp");
        params.put("channelId", "0-0");
        params.put("positionId", "");
        params.put("isNotModified", NetConstant.IS_NOT_MODIFIED_0);
        params.put(NetConstant.ADAPTER_NO, PhoneConfig.getSoftVersion());
        params.put(NetConstant.PROTOCOL, NetConstant.PROTOCOL_101);
        // All recommendation data shares the fixed key "selected", matching the fixed channelId
        // "0-0" sent above.
        return cacheProviders.getRecommendData(
                apiService.getRecommendData(params), new DynamicKey("selected"), new EvictDynamicKey(load));
    }

    /**
     * 获取相关视频列表
     *
     * @param load    是否清理缓存
     * @param guid    guid
     * @param shortId shortId
     * @return 相关视频数据
     */
    public Observable<Reply<RelativeInfoBean>> getRelativeVideo(boolean load, String guid, String shortId) {

        Map<String, String> params = new HashMap<>();
        params.put("guid", guid);
        params.put("shortId", shortId);
        params.put("pageSize", NetConstant.PAGE_SIZE_20);
        params.put(NetConstant.ADAPTER_NO, PhoneConfig.getSoftVersion());
        params.put(NetConstant.PLATFORM_TYPE, NetConstant.ANDROID_PAD);
        params.put(NetConstant.PROTOCOL, NetConstant.PROTOCOL_103);
        params.put("userId", "");
        params.put("deviceId", PhoneConfig.getUserkey());
        params.put(NetConstant.IS_IN_REVIEW, SharePreUtils.getInstance().getInreview());
        // Keyed only by guid, so two calls with the same guid but a different shortId share one
        // cache entry within its 30-second life.
        return cacheProviders.getRelativeVideo(
                apiService.getRelativeVideo(params), new DynamicKey(guid), new EvictDynamicKey(load));
    }

    /**
     * 获取启动信息
     *
     * @return 启动信息
     */
    public Observable<Reply<LaunchBean>> getLaunchData() {
        Map<String, String> params = new HashMap<>();
        params.put(NetConstant.PLATFORM_TYPE, NetConstant.ANDROID_PAD);
        params.put(NetConstant.PROTOCOL, NetConstant.PROTOCOL_100);
        params.put(NetConstant.ADAPTER_NO, PhoneConfig.getSoftVersion());
        // Always evicts, like getUpgradeInfo, so launch data is fetched on every call.
        return cacheProviders.getLaunchInfo(apiService.getLaunchData(params), new DynamicKey("getLaunchData"), new EvictDynamicKey(true));

    }
}
