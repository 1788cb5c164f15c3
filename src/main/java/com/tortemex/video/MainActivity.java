/*
 * Shows video channels as pages in a ViewPager with a TabLayout. onCreate wires the views,
 * requests the channel list through Repository, starts an upgrade check and registers an upgrade
 * receiver. A successful reply hides the status page and fills the adapter. A failure shows the
 * status page with data-failure or network-failure text, and tapping that page retries the
 * request. Rx click streams and the request are bound to the activity lifecycle, and the receiver
 * is unregistered in onDestroy.
 */
package com.tortemex.video;

import android.content.BroadcastReceiver;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.video.adapter.ChannelAdapter;
import com.tortemex.video.base.BaseActivity;
import com.tortemex.video.bean.Channel;
import com.tortemex.video.network.cache.Repository;
import com.tortemex.video.statistic.ActivityJumpRecord;
import com.tortemex.video.update.IntentConfig;
import com.tortemex.video.utils.EmptyUtils;
import com.jakewharton.rxbinding2.view.RxView;

import hugo.weaving.DebugLog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.rx_cache2.Reply;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@DebugLog
public class MainActivity extends BaseActivity {
    private long refTime;

    public int prePosition;

    private ViewPager mVp;
    private TabLayout mTab;

    private ChannelAdapter channelAdapter;

    private View mStatusView;
    private ImageView mImageView;
    private ImageView mIvFail;
    private TextView mTextView;
    private TextView mRetry;
    private TextView mResult;
    private BroadcastReceiver mUpgradeReceiver;
    private int nowPostion;
    /**
     * Message from the last reply; onError uses it to choose between data-failure and
     * network-failure text.
     */
    private String msg;
    private ActivityJumpRecord activityJumpRecord;


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mVp = (ViewPager) findViewById(R.id.vp);
        mTab = (TabLayout) findViewById(R.id.tab);
        initStatusView();
        refTime = System.currentTimeMillis();

        // Starts with an empty list so the pager has an adapter before any data arrives; onNext
        // fills it later.
        channelAdapter = new ChannelAdapter(getSupportFragmentManager(), new ArrayList<>());
        mVp.setAdapter(channelAdapter);

        //点击logo时回到首个频道，防抖
        RxView.clicks(findViewById(R.id.iv_logo))
                .compose(bindToLifecycle())
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Only scrolls when a later channel is shown, so there is no needless
                        // animation on the first page.
                        if (mVp.getCurrentItem() != 0) {
                            mVp.setCurrentItem(0, true);
                        }
                    }
                });
        //请求频道列表数据
        getData(false);
        // 检查app是否需要升级
        IntentConfig.startCheckUpgrade(IfengApplication.getInstance());
        // 升级广播
        mUpgradeReceiver = IntentConfig.registerUIforUpgrade(this);
    }

    /**
     * 初始化状态页面
     */
    private void initStatusView() {
        mStatusView = findViewById(R.id.rl_request_again_tv);
        mImageView = (ImageView) findViewById(R.id.iv_status_ifeng_tv);
        // Hidden from the start; nothing shown here makes it visible again.
        mImageView.setVisibility(View.INVISIBLE);
        mIvFail = (ImageView) findViewById(R.id.iv_fail_load);
        mRetry = (TextView) findViewById(R.id.tv_retry);
        mResult = (TextView) findViewById(R.id.tv_result);
        mTextView = (TextView) findViewById(R.id.tv_status_hint_ifengtv);
        //加载失败的点击事件，重新请求
        RxView.clicks(mStatusView).compose(bindToLifecycle())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        getData(false);
                    }
                });
    }

    /**
     * 获取频道列表
     */
    public void getData(boolean connectNet) {
            // Fetches on the io scheduler and switches to the main thread before map, so both msg
            // and the views are touched only on the main thread.
            Repository.init().getChannelInfo(connectNet)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<Reply<Channel>, List<Channel.ChannelInfoBean>>() {
                        @Override
                        public List<Channel.ChannelInfoBean> apply(@NonNull Reply<Channel> channelReply) throws Exception {
                            //把获取到的msg取出来
                            msg = channelReply.getData().getMsg();
                            return channelReply.getData().getChannelInfo();
                        }
                    }).subscribe(new Observer<List<Channel.ChannelInfoBean>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull List<Channel.ChannelInfoBean> channelInfoBeen) {
                    //隐藏状态页面，显示viewpager
                    mStatusView.setVisibility(View.GONE);
                    mVp.setVisibility(View.VISIBLE);
                    channelAdapter.setData(channelInfoBeen);
                    // Runs after setData, so the tabs are rebuilt from the new adapter contents on
                    // each success.
                    mTab.setupWithViewPager(mVp);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    mStatusView.setVisibility(View.VISIBLE);
                    // A message read from an earlier reply means the server answered, so the
                    // failure is shown as a data problem rather than a network one.
                    if (EmptyUtils.isNotEmpty(msg)) {
                        mResult.setText(getString(R.string.data_fail));
                        mIvFail.setImageResource(R.drawable.fail_load);
                    } else {
                        mResult.setText(getString(R.string.net_fail));
                        mIvFail.setImageResource(R.drawable.net_error);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
    }

    private void unregisterUpgradeReceiver() {
        // The null check and the reset below mean that repeated calls unregister only once.
        if (mUpgradeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpgradeReceiver);
            mUpgradeReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the upgrade receiver so it stops receiving broadcasts for this destroyed
        // activity.
        unregisterUpgradeReceiver();
    }

}
