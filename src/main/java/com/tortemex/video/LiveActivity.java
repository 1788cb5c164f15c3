/*
 * Runs a live-TV screen: a video player sized from the screen dimensions, next to a three-tab
 * pager with the live channel list, hot videos and rankings. Channel choices arrive as LiveChannel
 * events on the EventBus and start playback. Player state callbacks drive the loading, failure and
 * gesture-hint overlays, and they also feed a play-time statistics state machine. The player
 * switches between layout 1 (in-page, with overlays sized to the video surface) and other layouts
 * (overlays fill the parent). The layout is stored in preferences and restored in onResume, and
 * the page codes P313/P314 follow it for the statistics sessions.
 */
package com.tortemex.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.adapter.FixedTabAdapter;
import com.tortemex.video.base.BaseFragment;
import com.tortemex.video.base.BaseFragmentActivity;
import com.tortemex.video.base.HaveQuitToastFragmentActivity;
import com.tortemex.video.entity.LiveChannel;
import com.tortemex.video.entity.LiveProgram;
import com.tortemex.video.fragment.HotVideoFragment;
import com.tortemex.video.fragment.LiveChannelListFragment;
import com.tortemex.video.fragment.RankingVideoFragment;
import com.tortemex.video.fragment.adapter.MyIfengFragAdapter;
import com.tortemex.video.player.IfengMediaController;
import com.tortemex.video.player.IfengMediaController.ChangeType;
import com.tortemex.video.player.IfengVideoView;
import com.tortemex.video.player.LiveMediaController;
import com.tortemex.video.player.StateChangeListener;
import com.tortemex.video.player.StateChangeListener.State;
import com.tortemex.video.statistic.ActivityJumpRecord;
import com.tortemex.video.statistic.QuitAppRecord;
import com.tortemex.video.statistic.StatisticsUtil;
import com.tortemex.video.statistic.VideoRecord;
import com.tortemex.video.util.AlertUtils;
import com.tortemex.video.util.ToastUtil;
import com.tortemex.video.viewpager.extensions.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

/**
 * Acts as click listener for the fail, back and gesture views, and as channel-change listener (a
 * no-op here). It also acts as context requester for the live list fragment, which gets this
 * activity back from requestContext.
 */
public class LiveActivity extends HaveQuitToastFragmentActivity implements OnClickListener,
        LiveChannelListFragment.LiveChannelChangeListener, BaseFragment.ContextRequesterListener {
    private View fakeVideoContainer;
    private RelativeLayout viewpagerContainer;
    private RelativeLayout loadingViewContainer;
    private RelativeLayout playerGestureLay;

    private View mVideoBuffer;
    private View titleBarView;
    private ImageView backToOrignal;
    private IfengVideoView ifengVideo;
    private LiveMediaController liveController;
    private LiveChannel currLiveChannel;
    /**
     * Snapshot of the previous channel, holding only its name and current program title, taken in
     * onEvent before the current channel is replaced. setStatisticState reports the old session
     * against it when a new preparing state follows playing.
     */
    LiveChannel preLiveChannel;

    private ImageView loadingImg;
    private TextView proTitle;
    private TextView loadingTitleView;
    private TextView channelIntroTv;
    private View loadingImgParent;
    private View loadingFailContainer;
    private ViewPager liveViewPager;
    private LiveChannelListFragment liveFragment;
    private HotVideoFragment hotVideoFragment;
    private RankingVideoFragment rankingVideoFragment;
    private LayoutInflater inflater;
    private PagerSlidingTabStrip slidingTabs;
    private FixedTabAdapter tabAdapter;

    /**
     * Sizing ratios used by getPlayerHeight and getPlayerWidth: the height ratio applies to wide
     * screens, the width ratio to narrow ones, and the width/height ratio converts one dimension
     * into the other.
     */
    private final float playerScreenHeightRatio = 0.719f;
    private final float playerScreenWidhtRatio = 0.613f;
    private final float playerWidthHeightRatio = 1.451f;

    /**
     * The pager width is this fraction of the player width, e.g. a player 628 px wide gives
     * (int)(628 * 0.5325) = 334 px.
     */
    private final float viewpagerPlayerWidthRatio = 0.5325f;

    /**
     * Keeps the last player state; onPause reads it through getCurState to decide whether to save
     * the playing flag or just stop.
     */
    private PlayerStateChangeListener playStateListener = new PlayerStateChangeListener();

    /**
     * The live controller shows and hides the title bar through this listener, and the bar's size
     * depends on the current video layout.
     */
    private IfengMediaController.TitleBarListener titlebarListener = new IfengMediaController.TitleBarListener() {

        @Override
        public void onTitlebarShow() {
            LogUtil.e(TAG, "this is onTitleBarShow() and videoLayout == " + ifengVideo.getVideoLayout());
            RelativeLayout.LayoutParams titlebarLp = (android.widget.RelativeLayout.LayoutParams) titleBarView
                    .getLayoutParams();
            // In layout 1 the title bar spans only the computed surface width and the back button
            // is hidden. Any other layout uses the full screen width, a fixed bar height, and a
            // visible back button that returns to layout 1.
            if (ifengVideo.getVideoLayout() == 1) {
                titlebarLp.width = ifengVideo.getComputeSurfaceWidth();
                LogUtil.d(TAG, "title lp width == " + titlebarLp.width + " and height == " + titlebarLp.height);
                titleBarView.setLayoutParams(titlebarLp);
                backToOrignal.setVisibility(View.GONE);
            } else {
                titlebarLp.width = screenW;
                titlebarLp.height = res.getDimensionPixelSize(R.dimen.livepage_player_titlebar_height);
                titleBarView.setLayoutParams(titlebarLp);
                backToOrignal.setVisibility(View.VISIBLE);
            }
            // No channel or no current program makes this chain throw, and the catch leaves the
            // previous title text in place.
            try {
                proTitle.setText(getCurrLiveChannel().getCurrentItem().getTvTitle());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, "catch exception when set title ");
                Log.e(TAG, "catch exception when set title ");
            }
            titleBarView.setVisibility(View.VISIBLE);

        }

        @Override
        public void onTitlebarHide() {
            RelativeLayout.LayoutParams titlebarLp = (android.widget.RelativeLayout.LayoutParams) titleBarView
                    .getLayoutParams();
            // Resets the bar to wrap content so the next onTitlebarShow starts from clean params
            // for whichever layout is active.
            titlebarLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            titlebarLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            titleBarView.setLayoutParams(titlebarLp);
            titleBarView.setVisibility(View.GONE);
        }
    };

    private final String TAG = getClass().getSimpleName();
    /**
     * Set when the activity restarts from the background and cleared in onDestroy.
     */
    private boolean isWakeUpFromBg = false;

    /**
     * What codes for internalHandler: a delayed error display after a quick manual-reload failure,
     * and the no-network toast.
     */
    private final int MSG_DELAY_TOHANDLE_ERROR = 1;
    private final int MSG_SHOW_NO_NET_TIP = 2;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so these
     * messages run on the UI thread and may touch views.
     */
    private Handler internalHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_DELAY_TOHANDLE_ERROR:
                handlePlayError();
                break;

            case MSG_SHOW_NO_NET_TIP:
                ToastUtil.makeText(LiveActivity.this, R.string.no_net_tip, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
            }
        }
    };
    /**
     * Set when the user taps the load-failure view. The state listener uses it to time how long
     * the reload took before failing, and clears it on the next error.
     */
    private boolean manualReloadRequest = false;
    /**
     * Name of the channel to replay when a non-play intent arrives. It starts as "info", is
     * overwritten from preferences in onCreate, and is updated on every channel event.
     */
    private String lastPlayChannel = "info";
    /**
     * Reports tab statistics. For a click, the position comes from the tab label rather than the
     * argument: live, hot and ranking map to 0, 1 and 2, and an unknown label stays 0. Action A016
     * is sent for clicks and A017 otherwise, with the position passed in.
     */
    private PagerSlidingTabStrip.TabClickListener tabClickListener = new PagerSlidingTabStrip.TabClickListener() {

        @Override
        public void onTabClick(View view, boolean isClick, int position) {
            String act;
            if (isClick) {
                TextView textView = (TextView) view;
                String name = textView.getText().toString();
                position = 0;
                if (name.equals(getString(R.string.maintab_text_live))) {
                    position = 0;
                } else if (name.equals(getString(R.string.playertab_text_hot))) {
                    position = 1;
                } else if (name.equals(getString(R.string.playertab_text_ranking))) {
                    position = 2;
                }
                act = "A016";
            } else {
                act = "A017";
            }
            sendStatisticsOperate(act, position);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found and sized before initViewPager, which needs the video view and tab
        // strip. EventBus registration here is paired with unregister in onDestroy.
        super.onCreate(savedInstanceState);
        LogUtil.e(TAG, "in onCreate()");
        setContentView(R.layout.activity_live);

        inflater = LayoutInflater.from(this);
        findViewsById();
        initViewPager();
        EventBus.getDefault().register(this);
        // Cleared in onPause once the activity is no longer in the foreground.
        isFirstEnterThisPage = true;
        lastPlayChannel = preferences.getString("live_channel_last_play", "info");
    }

    /**
     * Binds every view, then wires the player. The media controller and buffer view go in first,
     * then the title-bar, state and size listeners, and the layout adjustment runs last because it
     * reads the params of the views bound here.
     */
    private void findViewsById() {
        fakeVideoContainer = findViewById(R.id.fake_video_container);
        viewpagerContainer = (RelativeLayout) findViewById(R.id.live_viewpager_container);
        channelIntroTv = (TextView) findViewById(R.id.live_channel_intro);

        loadingViewContainer = (RelativeLayout) findViewById(R.id.live_loadingview_container);

        loadingImgParent = findViewById(R.id.video_live_loading_parent);

        loadingImg = (ImageView) findViewById(R.id.video_live_loading_imageview);
        loadingTitleView = (TextView) findViewById(R.id.live_progress_text_info);

        loadingFailContainer = findViewById(R.id.video_live_loadfail_container);
        loadingFailContainer.setOnClickListener(this);

        playerGestureLay = (RelativeLayout) findViewById(R.id.videoplayer_gesture_lay);
        // The gesture layer may be absent from the layout; every use of it in this class is
        // guarded except the size-change listener and the error state.
        if (playerGestureLay != null) {
            playerGestureLay.setOnClickListener(this);
        }

        ifengVideo = (IfengVideoView) findViewById(R.id.live_player);
        liveController = new LiveMediaController(this);
        mVideoBuffer = findViewById(R.id.bufferProgress);
        titleBarView = findViewById(R.id.video_title_bar);
        backToOrignal = (ImageView) findViewById(R.id.back_orignal_view);
        backToOrignal.setOnClickListener(this);
        proTitle = (TextView) findViewById(R.id.live_program_title);
        ifengVideo.setMediaController(liveController, mVideoBuffer);
        liveController.setTitleBarListener(titlebarListener);
        ifengVideo.setStateChangeListener(playStateListener);
        ifengVideo.setVideoSizeChangeListener(new ManualVideoSizeChangeListener());
        liveViewPager = (ViewPager) findViewById(R.id.live_viewpager);
        // A limit of 3 keeps all three tab fragments alive while the user swipes.
        liveViewPager.setOffscreenPageLimit(3);
        slidingTabs = (PagerSlidingTabStrip) findViewById(R.id.livepage_tabs);
        autoAdjustViewsToDevice();
    }

    /**
     * Sizes the fake container and the player from the screen, records the computed surface size
     * on the video view, places the pager to the right, and scales the loading, failure and
     * gesture overlays to match the current layout.
     */
    private void autoAdjustViewsToDevice() {

        int playerHeight = getPlayerHeight();
        int playerWidth = getPlayerWidth();

        RelativeLayout.LayoutParams fakeLp = (RelativeLayout.LayoutParams) fakeVideoContainer.getLayoutParams();
        if (fakeLp != null) {
            LogUtil.e(TAG, "in relayoutContentView " + "fakeLp == " + fakeLp + " width == " + fakeLp.width
                    + " and height == " + fakeLp.height);
            // The fake container gets the same size as the player and serves as the anchor for the
            // pager's RIGHT_OF rule.
            fakeLp.height = playerHeight;
            fakeLp.width = playerWidth;
        } else {
            fakeLp = new RelativeLayout.LayoutParams(playerWidth, playerHeight);
        }
        fakeVideoContainer.setLayoutParams(fakeLp);

        RelativeLayout.LayoutParams playerLp = (RelativeLayout.LayoutParams) ifengVideo.getLayoutParams();
        if (playerLp != null) {
            playerLp.width = playerWidth;
            playerLp.height = playerHeight;
        } else {
            playerLp = new RelativeLayout.LayoutParams(playerWidth, playerHeight);
        }
        ifengVideo.setLayoutParams(playerLp);
        // Storing the computed size lets later code, such as the title bar and size-change
        // listener, size overlays in layout 1 without re-measuring.
        ifengVideo.setComputeSurfaceWidth(playerWidth);
        ifengVideo.setComputeSurfaceHeight(playerHeight);

        RelativeLayout.LayoutParams pagerLp;
        int viewpagerWidth = (int) (playerWidth * viewpagerPlayerWidthRatio);

        pagerLp = (RelativeLayout.LayoutParams) viewpagerContainer.getLayoutParams();
        if (pagerLp != null) {
            // With existing params: if the pager would fit beside the player with two margin_27
            // gaps, it stretches to MATCH_PARENT; otherwise its width is left as declared. Either
            // way it sits right of the fake container with a margin_25 gap.
            if (viewpagerWidth < screenW - playerWidth - res.getDimensionPixelSize(R.dimen.margin_27) * 2) {
                pagerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                pagerLp.addRule(RelativeLayout.RIGHT_OF, R.id.fake_video_container);
                pagerLp.leftMargin = res.getDimensionPixelSize(R.dimen.margin_25);
            } else {
                pagerLp.addRule(RelativeLayout.RIGHT_OF, R.id.fake_video_container);
                pagerLp.leftMargin = res.getDimensionPixelSize(R.dimen.margin_25);
            }
        } else {
            // Without params, the pager gets its computed width and full height. It switches to
            // wrap content and is anchored right of the player only when that width exceeds the
            // space left.
            pagerLp = new RelativeLayout.LayoutParams(viewpagerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            if (viewpagerWidth > screenW - playerWidth - res.getDimensionPixelSize(R.dimen.margin_27) * 2) {
                pagerLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                pagerLp.addRule(RelativeLayout.RIGHT_OF, R.id.fake_video_container);
                pagerLp.leftMargin = res.getDimensionPixelSize(R.dimen.margin_25);
            }
        }
        viewpagerContainer.setLayoutParams(pagerLp);

        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.line_indicator);
        int indicatorHeight = bd.getBitmap().getHeight();
        RelativeLayout.LayoutParams viewPagerPl = (RelativeLayout.LayoutParams) liveViewPager.getLayoutParams();
        // Pulls the pager up by the indicator bitmap's height, so the pager begins that many
        // pixels above the bottom of the tab strip.
        viewPagerPl.topMargin = getResources().getDimensionPixelSize(R.dimen.livepage_tabsview_height) - indicatorHeight;
        liveViewPager.setLayoutParams(viewPagerPl);

        RelativeLayout.LayoutParams loadingLp = (RelativeLayout.LayoutParams) loadingViewContainer.getLayoutParams();

        // The loading overlay covers only the player in layout 1, and the whole parent in other
        // layouts.
        if (ifengVideo.getVideoLayout() == 1) {
            loadingLp.width = playerWidth;
            loadingLp.height = playerHeight;
        } else {
            loadingLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            loadingLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        loadingViewContainer.setLayoutParams(loadingLp);

        ViewGroup.LayoutParams loadingImgParam = loadingImg.getLayoutParams();
        // Loading image sized from the player height. For a 500 px player: height (int)(0.4225 *
        // 500) = 211, width (int)(2.6035502 * 211) = 549, and the parent top margin below becomes
        // (int)(0.3846154 * 211) = 81.
        int newHeight = (int) (0.4225f * playerHeight);
        int newWidth = (int) (2.6035502f * newHeight);
        LogUtil.v(TAG, "after resize loadingImg " + "width and height == " + newWidth + " and newHeight == "
                + newHeight);
        loadingImgParam.width = newWidth;
        loadingImgParam.height = newHeight;
        loadingImg.setLayoutParams(loadingImgParam);

        RelativeLayout.LayoutParams loadingParentLp = (RelativeLayout.LayoutParams) loadingImgParent.getLayoutParams();
        loadingParentLp.topMargin = (int) (0.3846154f * newHeight);
        loadingImgParent.setLayoutParams(loadingParentLp);

        RelativeLayout.LayoutParams loadfailLp = (RelativeLayout.LayoutParams) loadingFailContainer.getLayoutParams();
        if (ifengVideo.getVideoLayout() == 1) {
            loadfailLp.width = playerWidth;
            loadfailLp.height = playerHeight;
        } else {
            loadfailLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            loadfailLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        loadingFailContainer.setLayoutParams(loadfailLp);

        // Same layout rule as the loading and failure overlays, skipped when the gesture layer is
        // not in the layout.
        if (playerGestureLay != null) {
            RelativeLayout.LayoutParams gestureLp = (RelativeLayout.LayoutParams) playerGestureLay.getLayoutParams();
            if (ifengVideo.getVideoLayout() == 1) {
                gestureLp.width = playerWidth;
                gestureLp.height = playerHeight;
            } else {
                gestureLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                gestureLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            playerGestureLay.setLayoutParams(gestureLp);
        }
        loadingTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.textsize_23));
    }

    /**
     * For 1024x768, the ratio 1.333 is below 1.6, so the width is 1024 * 0.613 + 0.5 = 628.21 and
     * the height is (int)(628.21 / 1.451) = 432. At exactly 16:10 the screen-height branch
     * applies.
     */
    private int getPlayerHeight() {
        float deviceScreenRatio = ((float) screenW) / screenH;
        float standScreenRatio = (float) 16.0 / 10;
        // screen narrower than 16:10, size the player from the screen width
        if (deviceScreenRatio < standScreenRatio) {
            return (int) ((screenW * playerScreenWidhtRatio + 0.5) / playerWidthHeightRatio);
        }
        return (int) (screenH * playerScreenHeightRatio + 0.5);
    }

    /**
     * Must take the same branch as getPlayerHeight for the size to keep its ratio. For 1280x800
     * (ratio 1.6, not narrower), this gives (int)(575.7 * 1.451) = 835, next to a height of 575.
     */
    private int getPlayerWidth() {
        float deviceScreenRatio = ((float) screenW) / screenH;
        float standScreenRatio = (float) 16.0 / 10;
        // screen narrower than 16:10, size the player from the screen width
        if (deviceScreenRatio < standScreenRatio) {
            return (int) (screenW * playerScreenWidhtRatio + 0.5);
        }
        return (int) ((screenH * playerScreenHeightRatio + 0.5) * playerWidthHeightRatio);
    }

    /**
     * The fragment order must match the tab order, because tabClickListener maps tab labels to
     * positions 0, 1 and 2. The live fragment gets this activity as context requester and the
     * video view as its state listener.
     */
    private void initViewPager() {
        MyIfengFragAdapter fragAdapter = new MyIfengFragAdapter(getSupportFragmentManager());
        liveFragment = LiveChannelListFragment.getInstance();
        liveFragment.setContextRequester(this);
        liveFragment.setVideoStateListener(ifengVideo);
        fragAdapter.addItem(liveFragment);

        // "P314" is the page code given to both video fragments at creation; onResume later
        // replaces it according to the layout.
        hotVideoFragment = HotVideoFragment.getInstance("P314");
        fragAdapter.addItem(hotVideoFragment);

        rankingVideoFragment = RankingVideoFragment.getInstance("P314");
        fragAdapter.addItem(rankingVideoFragment);

        liveViewPager.setAdapter(fragAdapter);
        slidingTabs.setNeedSeprator(false);
        tabAdapter = new FixedTabAdapter(this);
        tabAdapter.addView(getTabsButton(getString(R.string.maintab_text_live)));
        tabAdapter.addView(getTabsButton(getString(R.string.playertab_text_hot)));
        tabAdapter.addView(getTabsButton(getString(R.string.playertab_text_ranking)));
        slidingTabs.setViewPager(liveViewPager);
        slidingTabs.setTabClickListener(tabClickListener);
        slidingTabs.setAdapter(tabAdapter);
    }

    public View getTabsButton(String tabName) {
        TextView view = new TextView(this);
        view.setTextColor(getResources().getColor(R.color.text_color_default));
        view.setGravity(Gravity.CENTER);
        view.setText(tabName);
        return view;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh reference time is shared with both video fragments so their statistics measure
        // from the same start.
        refTime = System.currentTimeMillis();
        hotVideoFragment.setRefTime(refTime);
        rankingVideoFragment.setRefTime(refTime);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v(TAG, "this is onRestart()");

        // Paints the video view black while coming back from the stopped state.
        ifengVideo.setBackgroundColor(Color.BLACK);
        isWakeUpFromBg = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the live tab as on top, which the state listener checks before letting playback
        // continue.
        currTabTag = "tab_live";

        // Restores the layout from the fullscreen preference written by the size-change listener:
        // 0 if the last play was fullscreen, otherwise 1. The layout is only changed when it
        // differs.
        int LastLayoutType = 0;
        boolean isLastPlayInFullScreen = preferences.getBoolean("live_video_play_in_fullscreen", false);
        if (!isLastPlayInFullScreen) {
            LastLayoutType = 1;
        }
        if (ifengVideo.getVideoLayout() != LastLayoutType) {
            ifengVideo.setVideoLayout(LastLayoutType, ChangeType.RESUME);
        }

        LogUtil.d(TAG, "in onResume() lastActivityState == " + lastActivityState);

        // Only a return from paused or stopped resumes playback. A missing flag counts as playing,
        // and the flag is removed after use so it does not apply twice.
        if (lastActivityState == BaseFragmentActivity.ActivityState.paused
                || lastActivityState == BaseFragmentActivity.ActivityState.stopped) {
            boolean isLastPlaying = preferences.getBoolean("video_live_play_isplaying", true);
            LogUtil.e(TAG, "in onResume islastPlaying == " + isLastPlaying);
            if (isLastPlaying) {
                preferences.edit().remove("video_live_play_isplaying").commit();
                ifengVideo.pauseResume();
            }
        }

        // Layout 0 uses page code P313 and any other layout uses P314, the same rule as
        // getInitialPage.
        if (ifengVideo.getVideoLayout() == 0) {
            hotVideoFragment.setCurrentPage("P313");
            rankingVideoFragment.setCurrentPage("P313");
        } else {
            hotVideoFragment.setCurrentPage("P314");
            rankingVideoFragment.setCurrentPage("P314");
        }

        initStatisticsPage(getInitialPage());
    }

    @Override
    protected void onPause() {
        // Playback is always released here. If no state was reported yet, or the player is still
        // preparing, it is simply stopped without touching the saved flag; otherwise the playing
        // flag is saved for onResume.
        super.onPause();
        LogUtil.e(TAG, "this is onPause() ifengVideo curr state == " + playStateListener.getCurState());
        if (playStateListener.getCurState() == null || playStateListener.getCurState() == State.preparing) {
            ifengVideo.stopPlayback();
        } else {
            if (ifengVideo.isPlaying()) {
                preferences.edit().putBoolean("video_live_play_isplaying", true).commit();
                ifengVideo.pause();
                ifengVideo.stopPlayback();
            } else {
                // A paused or stopped player saves false and closes its statistics session through
                // the stopped case of setStatisticState.
                preferences.edit().putBoolean("video_live_play_isplaying", false).commit();
                setStatisticState(getCurrLiveChannel(), State.stopped);
            }
        }

        boolean isplaying = preferences.getBoolean("video_live_play_isplaying", false);
        LogUtil.i(TAG, "in onPause() isplaying == " + isplaying);

        // Once the activity leaves the foreground, later visits no longer count as the first
        // entry.
        if (!isActivityOnForeground(this, getClass().getSimpleName())) {
            isFirstEnterThisPage = false;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e(TAG, "in onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pair with the register call in onCreate, or the bus would keep delivering channel
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        isWakeUpFromBg = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while in layout 0 is consumed and returns the player to layout 1; any other back
        // press, and every volume press, still goes to the superclass.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ifengVideo.getVideoLayout() == 0) {
                ifengVideo.onVideoLayoutChange(1, ChangeType.BACKKEY);
                return handled;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            liveController.volumnDown();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            liveController.volumeUp();
        }

        handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    /**
     * EventBus handler for the channel to play, keyed by parameter type. If the current channel
     * has no program item and shares the incoming name, the incoming data replaces it silently
     * without restarting playback. Otherwise the old channel is snapshotted and the new one is
     * started.
     */
    public void onEvent(LiveChannel currentLiveChannel) {
        if (this.currLiveChannel != null) {
            if (this.currLiveChannel.getCurrentItem() == null
                    && this.currLiveChannel.getChannelName().equals(currentLiveChannel.getChannelName())) {
                Log.i(TAG, "replace static data for channel: " + this.currLiveChannel.getChannelName());
                this.currLiveChannel = currentLiveChannel;
                return;
            } else {
                // If the old channel has no current item, the title lookup throws and is caught.
                // The snapshot then has a name but no item, and sendStatisticsVideo skips it.
                preLiveChannel = new LiveChannel();
                preLiveChannel.setChannelName(this.currLiveChannel.getChannelName());
                LiveProgram liveProgram = new LiveProgram();
                try {
                    liveProgram.setTvTitle(this.currLiveChannel.getCurrentItem().getTvTitle());
                    preLiveChannel.setCurrentItem(liveProgram);

                } catch (Exception e) {
                    Log.e(TAG, "receive event catch ex: " + e.getMessage());
                }
            }
        }

        // A null event ends here before any state changes, so the previous channel keeps playing.
        if (currentLiveChannel == null) {
            Log.e(TAG, "error play! invalid livechanel");
            return;
        }
        LogUtil.d(TAG, "this is onEvent() and lastPlayChannel == " + lastPlayChannel
                + " currentLiveChannel == " + currentLiveChannel + " currLiveChannel item "
                + currentLiveChannel.getCurrentItem());
        currLiveChannel = currentLiveChannel;
        lastPlayChannel = currentLiveChannel.getChannelName();
        initChannelIntro();
        LogUtil.e(TAG, "in onEvent() and will play channel: " + currLiveChannel.getChannelName() + " and url == "
                + currLiveChannel.getVideoUrl(false));
        // Starts playback of the new URL; the resulting preparing state triggers the loading
        // overlay and the statistics reset.
        ifengVideo.setVideoPath(currLiveChannel.getVideoUrl(false), true, false);
        // Saved so onCreate can restore lastPlayChannel in a later session.
        preferences.edit().putString("live_channel_last_play", currLiveChannel.getChannelName()).commit();
    }

    /**
     * Only "info" and "chinese" get their own text; every other name, including null, falls
     * through to the last description.
     */
    private void initChannelIntro() {
        if ("info".equals(currLiveChannel.getChannelName())) {
            channelIntroTv.setText(getString(R.string.channel_descrip_info));
        } else if ("chinese".equals(currLiveChannel.getChannelName())) {
            channelIntroTv.setText(getString(R.string.channel_descrip_chinese));
        } else {
            channelIntroTv.setText(getString(R.string.channel_descrip_hk));
        }
    }

    public LiveChannel getCurrLiveChannel() {
        return currLiveChannel;
    }

    /**
     * Maps the channel name to its list index: "chinese" is 1, "hongkong" is 2, and any other name
     * is 0. It needs a non-null current channel.
     */
    public int getCurrentChannelIndex() {
        int currChannel_index = 0;

        if (getCurrLiveChannel().getChannelName().equals("chinese")) {
            currChannel_index = 1;
        } else if (getCurrLiveChannel().getChannelName().equals("hongkong")) {
            currChannel_index = 2;
        }
        return currChannel_index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.video_live_loadfail_container:
            // Without a network, only the toast is posted and the failure view stays visible.
            if (!Util.isNetAvailable(this)) {
                internalHandler.sendEmptyMessage(MSG_SHOW_NO_NET_TIP);
                break;
            }
            // Flags the reload so the state listener can time it; with no channel yet, the flag is
            // set but nothing is played.
            manualReloadRequest = true;
            if (currLiveChannel != null) {
                ifengVideo.setVideoPath(currLiveChannel.getVideoUrl(false), true, false);
            }
            break;

        case R.id.back_orignal_view:
            // Only acts outside layout 1. It switches back, then reports a back action from P313
            // to target P314, which also makes P314 the current page.
            if (ifengVideo.getVideoLayout() != 1) {
                ifengVideo.onVideoLayoutChange(1, ChangeType.BACK);
                targetPage = "P314";
                sendStatisticsBack();
            }
            break;
        case R.id.videoplayer_gesture_lay:
            LogUtil.e(TAG, "you click gesture layer");
            // The first tap hides the hint and records it as seen for the current layout, so
            // showGestureLayer will not show that layout's hint again.
            if (v.getVisibility() == View.VISIBLE) {
                v.setVisibility(View.GONE);
                if (ifengVideo.getVideoLayout() == 1) {
                    preferences.edit().putBoolean("player_zoomout_firstenter", false).commit();
                } else {
                    preferences.edit().putBoolean("player_zoomin_firstenter", false).commit();

                }

            }
            break;
        default:
            break;
        }
    }

    /**
     * Channel changes reach this activity through onEvent instead, so this callback does nothing.
     */
    @Override
    public void onChannelChange(String channelTag) {

    }

    @Override
    public void onCustomIntent(Intent customIntent) {
        super.onCustomIntent(customIntent);
        LogUtil.e(TAG, "this is customIntent and customIntent == " + customIntent);
        if (customIntent != null) {
            String action = customIntent.getAction();
            LogUtil.e(TAG, "action == " + action);
            // The play-channel action plays the name from its extras (the URL extra is only
            // logged). Any other non-null intent replays lastPlayChannel, and a null intent does
            // nothing.
            if (action != null && action.equals("com.tortemex.video.live.channel.play")) {
                Bundle extra = customIntent.getExtras();
                String channelVideoUrl = extra.getString("com.tortemex.video.channel_url");
                String channelName = extra.getString("com.tortemex.video.channel_name");
                LogUtil.e(TAG, "    in onCustomIntent() channelVideoUrl == " + channelVideoUrl);
                LogUtil.e(TAG, "    in onCustomIntent() channelName == " + channelName);
                liveFragment.playChannel(channelName);
            } else {
                LogUtil.e(TAG, "play channel " + lastPlayChannel);
                liveFragment.playChannel(lastPlayChannel);
            }
        }
    }

    /**
     * Shows the loading overlay over any failure view and titles it with the current program. A
     * missing channel leaves the text unchanged, and a missing program item throws, which is
     * caught.
     */
    private void showLoadingLayer() {
        if (loadingViewContainer != null) {
            loadingViewContainer.setVisibility(View.VISIBLE);
        }

        if (loadingFailContainer != null && loadingFailContainer.getVisibility() == View.VISIBLE) {
            loadingFailContainer.setVisibility(View.GONE);
        }

        try {
            TextView tv = (TextView) loadingViewContainer.findViewById(R.id.progress_text_info);
            if (currLiveChannel != null) {
                tv.setText(currLiveChannel.getCurrentItem().getTvTitle());
            }
        } catch (Exception e) {
            Log.i(TAG, "catch exception when set title to loadingview" + e.getMessage());
        }
    }

    /**
     * Only hides the loading overlay; callers decide when the first frame has arrived.
     */
    private void hideLoadingLayer() {
        if (loadingViewContainer.getVisibility() == View.VISIBLE) {
            loadingViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the gesture hint until the user has dismissed it once for the current layout; the
     * preference keys default to true, so a new install sees both hints.
     */
    private void showGestureLayer() {
        boolean showGestureLayer;
        if (ifengVideo.getVideoLayout() == 1) {
            showGestureLayer = preferences.getBoolean("player_zoomout_firstenter", true);
        } else {
            showGestureLayer = preferences.getBoolean("player_zoomin_firstenter", true);
        }
        LogUtil.e(TAG, "this is showGestureLayer() will show gesture layer! and " + showGestureLayer);
        if (showGestureLayer && playerGestureLay != null) {
            playerGestureLay.setVisibility(View.VISIBLE);
        } else if (playerGestureLay != null) {
            playerGestureLay.setVisibility(View.GONE);
        }
    }

    /**
     * Common failure path for error, playback completion and the delayed error message: hides
     * loading and controls, then shows the tap-to-reload view.
     */
    private void handlePlayError() {
        if (loadingViewContainer.getVisibility() == View.VISIBLE) {
            hideLoadingLayer();
        }
        if (liveController != null) {
            liveController.hide();
        }
        loadingFailContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Builds a non-cancelable retry/cancel dialog: retry reloads the current channel's URL if one
     * is set, and cancel stops playback.
     */
    private void makeErrorAlertDialog(String errorStr) {
        AlertUtils.showDialog(this, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.e(TAG, "you click retry to play btn");
                if (currLiveChannel != null) {
                    ifengVideo.setVideoPath(currLiveChannel.getVideoUrl(false), true, false);
                }
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ifengVideo != null) {
                    ifengVideo.stopPlayback();
                }
            }
        }, errorStr, getString(R.string.player_retry), getString(R.string.btn_cancel), false);
    }

    /**
     * Invoked by the video view after a layout change. It persists the fullscreen flag, resizes
     * every overlay for the new layout, swaps the gesture hint, and sends the statistics for the
     * change.
     */
    private class ManualVideoSizeChangeListener implements IfengVideoView.VideoSizeChangeLisener {

        @Override
        public void onVideoSizeChange(ChangeType changeType) {
            LogUtil.e(TAG, "this is onVideoSizeChange() and video layout type  == "
                    + ifengVideo.getVideoLayout());
            RelativeLayout.LayoutParams loadingLp = (android.widget.RelativeLayout.LayoutParams) loadingViewContainer
                    .getLayoutParams();
            RelativeLayout.LayoutParams gestureLp = (android.widget.RelativeLayout.LayoutParams) playerGestureLay
                    .getLayoutParams();
            ViewGroup.LayoutParams loadingImgParam = loadingImg.getLayoutParams();
            android.widget.RelativeLayout.LayoutParams loadfailLp = (android.widget.RelativeLayout.LayoutParams) loadingFailContainer
                    .getLayoutParams();
            android.widget.RelativeLayout.LayoutParams loadingParentLp = (android.widget.RelativeLayout.LayoutParams) loadingImgParent
                    .getLayoutParams();
            TextView gestureImg = (TextView) playerGestureLay.findViewById(R.id.gesture_indicator);
            TextView gestureTv = (TextView) playerGestureLay.findViewById(R.id.gesture_text);

            // Layout 1 saves the fullscreen flag as false and sizes the overlays to the computed
            // surface; the loading image uses the same ratios as autoAdjustViewsToDevice.
            if (ifengVideo.getVideoLayout() == 1) {
                preferences.edit().putBoolean("live_video_play_in_fullscreen", false).commit();
                loadingLp.width = ifengVideo.getComputeSurfaceWidth();
                loadingLp.height = ifengVideo.getComputeSurfaceHeight();

                gestureLp.width = ifengVideo.getComputeSurfaceWidth();
                gestureLp.height = ifengVideo.getComputeSurfaceHeight();

                int newHeight = (int) (0.4225f * ifengVideo.getComputeSurfaceHeight());
                int newWidth = (int) (2.6035502f * newHeight);
                loadingImgParam.width = newWidth;
                loadingImgParam.height = newHeight;

                loadingTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.textsize_23));
                loadingParentLp.topMargin = (int) (0.3846154f * newHeight);

                loadfailLp.width = ifengVideo.getComputeSurfaceWidth();
                loadfailLp.height = ifengVideo.getComputeSurfaceHeight();

                gestureImg.setBackgroundResource(R.drawable.gesture_zoomin);
                gestureTv.setText(R.string.player_gesture_zoomin);

                // calculatePage must run before the statistics call, because sendStatisticsClick
                // reads targetPage and then makes it the current page.
                calculatePage(true);
                sendStatisticsSizeChange(changeType, true);
            } else {
                // Any other layout saves the fullscreen flag as true and lets the overlays fill
                // the parent, with the loading image scaled from the screen height.
                preferences.edit().putBoolean("live_video_play_in_fullscreen", true).commit();
                loadingLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                loadingLp.height = ViewGroup.LayoutParams.MATCH_PARENT;

                gestureLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                gestureLp.height = ViewGroup.LayoutParams.MATCH_PARENT;

                int newHeight = (int) (0.4225f * screenH);
                int newWidth = (int) (2.6035502f * newHeight);
                // A zero screen height would make a zero-sized image, so fixed dimension resources
                // are used instead.
                if (newHeight == 0) {
                    newWidth = getResources().getDimensionPixelSize(R.dimen.player_loading_img_width);
                    newHeight = getResources().getDimensionPixelSize(R.dimen.player_loading_img_height);
                }
                loadingImgParam.width = newWidth;
                loadingImgParam.height = newHeight;
                loadingTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.textsize_25));
                loadingParentLp.topMargin = (int) (0.3846154f * newHeight);

                loadfailLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                loadfailLp.height = ViewGroup.LayoutParams.MATCH_PARENT;

                gestureImg.setBackgroundResource(R.drawable.gesture_zoomout);
                gestureTv.setText(R.string.player_gesture_zoomout);
                calculatePage(false);
                sendStatisticsSizeChange(changeType, false);
            }

            // All the changed params are applied only after both branches have edited them, and
            // the hint is re-evaluated for the new layout.
            loadingViewContainer.setLayoutParams(loadingLp);
            playerGestureLay.setLayoutParams(gestureLp);
            loadingFailContainer.setLayoutParams(loadfailLp);

            loadingImg.setLayoutParams(loadingImgParam);
            loadingImgParent.setLayoutParams(loadingParentLp);
            showGestureLayer();
        }

        /**
         * Maps the change source and direction to action codes: button A013/A012, gesture
         * A015/A014, back button A001. The back key into layout 1 sends a plain jump session
         * instead, and RESUME or any other type sends nothing.
         */
        private void sendStatisticsSizeChange(ChangeType changeType, boolean isSmallScreen) {
            if (changeType == ChangeType.BUTTON) {
                if (isSmallScreen) {
                    sendStatisticsClick("A013", 0, refTime);
                } else {
                    sendStatisticsClick("A012", 0, refTime);
                }
            } else if (changeType == ChangeType.GESTURE) {
                if (isSmallScreen) {
                    sendStatisticsClick("A015", 0, refTime);
                } else {
                    sendStatisticsClick("A014", 0, refTime);
                }
            } else if(changeType == ChangeType.BACK) {
                if (isSmallScreen) {
                    sendStatisticsClick("A001", 0, refTime);
                } else {
                    sendStatisticsClick("A001", 0, refTime);
                }
            } else if(changeType == ChangeType.BACKKEY) {
                // Logged under the StatisticsUtil tag so back-key traces appear with the other
                // statistics logs.
                LogUtil.e(StatisticsUtil.class.getSimpleName(), "live activity...back key....");
                if (isSmallScreen) {
                    sendStatisticsBackKey(refTime);
                } else {
                    sendStatisticsClick("A001", 0, refTime);
                }
            }

        }

    }

    /**
     * Receives every player state. It records the state for statistics before acting, and it stops
     * playback whenever the live tab is not on top.
     */
    class PlayerStateChangeListener implements StateChangeListener {
        private State state;
        /**
         * Set at preparing only for manual reloads, and used at error time to measure how quickly
         * the reload failed.
         */
        private long videoStartTime = -1;

        @Override
        public void onStateChange(State state) {
            this.state = state;
            // currTabTag is set in onResume and by notifyChildTabChange, so switching to another
            // child tab makes later preparing or playing states stop the player.
            boolean isActivityOnTop = "tab_live".equals(currTabTag);
            LogUtil.v(TAG, "in onStateChange " + "receive new state == " + state
                    + " and isActivityOnTop == " + isActivityOnTop);
            setStatisticState(getCurrLiveChannel(), state);
            switch (state) {
            case preparing:
                if (!isActivityOnTop) {
                    ifengVideo.stopPlayback();
                    return;
                } else if (manualReloadRequest) {
                    videoStartTime = System.currentTimeMillis();
                    LogUtil.i(TAG, "receive preparing state " + "startTime = "
                            + startTime);
                }
                showLoadingLayer();
                break;
            case playing:
                if (!isActivityOnTop) {
                    ifengVideo.stopPlayback();
                    return;
                }
                // The loading overlay stays up until the video view reports a valid frame, or
                // until the videoframeComing state arrives.
                if (ifengVideo.isVideoFrameValid()) {
                    hideLoadingLayer();
                    showGestureLayer();
                }
                break;
            case paused:
            case stopped:
                break;
            case error:
                // Example: a manual reload fails 200 ms after preparing. detaTime is 200, so the
                // error message is posted with a 300 ms delay and the failure view appears 500 ms
                // after the retry.
                long detaTime = 0;
                if (manualReloadRequest) {
                    manualReloadRequest = false;
                    detaTime = System.currentTimeMillis() - videoStartTime;
                    startTime = -1;
                }
                LogUtil.e(TAG, "in onStateChange() " + "receive error state detaTime == " + detaTime);
                // Hides the gesture hint so it does not sit on top of the failure view; unlike
                // other paths, there is no null check here.
                if (playerGestureLay.getVisibility() == View.VISIBLE) {
                    playerGestureLay.setVisibility(View.GONE);
                }
                // a manual reload that fails quickly still shows the error after 500 ms
                if (detaTime != 0 && detaTime < 500L) {
                    internalHandler.sendEmptyMessageDelayed(MSG_DELAY_TOHANDLE_ERROR,
                            500L - detaTime);
                } else {
                    handlePlayError();
                }
                break;
            // Reaching the end of a live stream is handled like a failure, which offers the reload
            // view.
            case playbackCompleted:
                handlePlayError();
                break;
            // The first frame marks playback as visible: loading hides and the gesture hint may
            // appear.
            case videoframeComing:
                hideLoadingLayer();
                showGestureLayer();
                break;
            default:
                LogUtil.e(TAG, "~~default~播放器的状态异常~~~");
                LogUtil.showLog(new RuntimeException("error play state"));
                break;
            }
        }

        @Override
        public State getCurState() {
            return state;
        }

    }

    @Override
    public void notifyChildTabChange(String tag) {
        LogUtil.e(TAG, "this is notifyChildTabChange() " + "and curr tab tag == " + tag);
        currTabTag = tag;
        if (tag.equals("tab_homepage")) {
            if (!isFirstEnterThisPage) {
                LogUtil.e(TAG, "ptrListView will call beginToRefresh(true)");
            }
        }

    }

    /**
     * A play-time state machine driven by preState. Preparing resets the counters, paused and
     * playing collect pause time, and stopped, completed or error report the session. Each
     * reporting case passes startTime plus the total pause time to VideoRecord.getTotalPlayTime
     * and adds the result to the app-wide "appplaytime" attribute (preparing only reports).
     */
    protected void setStatisticState(LiveChannel liveChannel, State state) {
        switch (state) {
        case pauseResume:
            preState = State.pauseResume;
            break;
        case preparing:
            // Preparing straight after playing means a channel switch: the old session is reported
            // against preLiveChannel before the counters are reset.
            if (preState == State.playing) {
                totalPlayTime = VideoRecord.getTotalPlayTime(startTime + totalPauseTime);
                sendStatisticsVideo(preLiveChannel, String.valueOf(totalPlayTime),
                        String.valueOf(isPlayFirstSuccess));
            }
            // The reset starts a new session clock; startPauseTime 0 marks "no pause open", which
            // the later cases check before adding pause time.
            isPlayFirstSuccess = false;
            totalPlayTime = 0;
            pauseCount = 0;
            isError = false;
            startTime = System.currentTimeMillis();
            startPauseTime = 0;
            totalPauseTime = 0;
            preState = State.preparing;
            break;
        case playing:
            // Closes an open pause. For example, a pause started at 10,000 ms and resumed at
            // 13,000 ms adds 3,000 to totalPauseTime.
            if (preState == State.paused) {
                if (startPauseTime != 0) {
                    totalPauseTime += System.currentTimeMillis() - startPauseTime;
                }
            }
            isPlayFirstSuccess = true;
            preState = State.playing;
            break;
        case paused:
            // Counts pauses and opens a pause interval that the playing, stopped or error case
            // closes.
            pauseCount++;
            startPauseTime = System.currentTimeMillis();
            preState = State.paused;
            break;
        case stopped:
            // Closes any pause still open before the session is measured.
            if (preState == State.paused && startPauseTime != 0) {
                totalPauseTime += System.currentTimeMillis() - startPauseTime;
            }
            // A session already reported by the error case is not reported again when the player
            // then stops.
            if (!isError) {
                totalPlayTime = VideoRecord.getTotalPlayTime(startTime + totalPauseTime);
                app.setAttribute("appplaytime",
                        QuitAppRecord.getAllPlayTime(app.getAttribute("appplaytime"), totalPlayTime));
                sendStatisticsVideo(liveChannel, String.valueOf(totalPlayTime), String.valueOf(isPlayFirstSuccess));
            }

            preState = State.stopped;
            break;
        // Completion reports without the isError check and does not close an open pause.
        case playbackCompleted:
            totalPlayTime = VideoRecord.getTotalPlayTime(startTime + totalPauseTime);
            app.setAttribute("appplaytime",
                    QuitAppRecord.getAllPlayTime(app.getAttribute("appplaytime"), totalPlayTime));
            sendStatisticsVideo(liveChannel, String.valueOf(totalPlayTime), String.valueOf(isPlayFirstSuccess));
            preState = State.playbackCompleted;
            break;
        // Reports the session and sets isError, so the following stopped state does not send a
        // second record.
        case error:
            if (preState == State.paused && startPauseTime != 0) {
                totalPauseTime += System.currentTimeMillis() - startPauseTime;
            }
            isError = true;
            totalPlayTime = VideoRecord.getTotalPlayTime(startTime + totalPauseTime);
            app.setAttribute("appplaytime",
                    QuitAppRecord.getAllPlayTime(app.getAttribute("appplaytime"), totalPlayTime));
            sendStatisticsVideo(liveChannel, String.valueOf(totalPlayTime), String.valueOf(isPlayFirstSuccess));
            preState = State.error;
            break;
        default:
            LogUtil.showLog("error play state = " + state.toString());
            break;

        }
    }

    /**
     * Session counters shared by setStatisticState: preState is the last state seen, times are
     * wall-clock milliseconds, and isError blocks a second report after an error.
     */
    State preState;

    long totalPlayTime;
    long startTime;
    long startPauseTime;
    long totalPauseTime;
    boolean isPlayFirstSuccess;
    boolean isError;
    int pauseCount;
    private boolean isFirstEnterThisPage;

    /**
     * Sends one video session record for the channel with its program title; a channel without a
     * current program item, such as a name-only preLiveChannel, is skipped.
     */
    private void sendStatisticsVideo(LiveChannel liveChannel, String pdur, String yn) {
        if (liveChannel == null || liveChannel.getCurrentItem() == null) {
            return;
        }
        VideoRecord videoRecord = new VideoRecord(liveChannel.getChannelName(), null, liveChannel.getCurrentItem()
                .getTvTitle(), "l", pdur, "lv", "no", yn, null);
        StatisticsUtil.sendSingleSession(this, videoRecord);
    }

    private String currentPage;
    private String targetPage;
    private String currTabTag = "tab_live";

    /**
     * The action id is currentPage plus the code, e.g. "P314" + "A013" = "P314A013". Afterwards
     * targetPage becomes the current page and refTime restarts, so targetPage must be set before
     * the call.
     */
    private void sendStatisticsClick(String act, int position, long refTime) {
        StatisticsUtil.sendActAndJumpSession(this, "0", currentPage + act, currentPage, 0, position, "", targetPage,
                refTime, System.currentTimeMillis(), ActivityJumpRecord.METHOD_MANUAL);
        initStatisticsPage(targetPage);
    }

    /**
     * Sends a jump from currentPage to targetPage with no action code, then moves to the target
     * page like sendStatisticsClick.
     */
    private void sendStatisticsBackKey(long refTime) {
        StatisticsUtil.sendActivityJumpSession(this,
                currentPage,
                targetPage,
                refTime,
                System.currentTimeMillis(),
                ActivityJumpRecord.METHOD_MANUAL);
        initStatisticsPage(targetPage);
    }

    /**
     * Operation-only record: unlike the click methods, it does not change the current page or
     * refTime.
     */
    private void sendStatisticsOperate(String act, int position) {
        StatisticsUtil.sendOperationSession(this, "0", currentPage + act, currentPage, 0, position, "");
    }

    /**
     * Uses fixed P313 codes because the back button only acts outside layout 1, then moves the
     * statistics to targetPage.
     */
    private void sendStatisticsBack() {
        StatisticsUtil.sendActAndJumpSession(this, "0", "P313A001", "P313", 0, 0, "", targetPage,
                refTime, System.currentTimeMillis(), ActivityJumpRecord.METHOD_MANUAL);
        initStatisticsPage(targetPage);
    }

    /**
     * Sets only the target page: layout 1 leads to P314, other layouts to P313. The current page
     * is pushed to the receiver and controller unchanged, and the switch happens in the following
     * statistics call.
     */
    private void calculatePage(boolean isSmallScreen) {
        if (isSmallScreen) {
            targetPage = "P314";
        } else {
            targetPage = "P313";
        }
        homeReceiver.setCurrentActivityName(currentPage);
        liveController.setCurrentPage(currentPage);
    }

    /**
     * Makes the page current for the home receiver and the live controller, and restarts refTime
     * so the next session measures from now.
     */
    private void initStatisticsPage(String name) {
        currentPage = name;
        homeReceiver.setCurrentActivityName(currentPage);
        liveController.setCurrentPage(currentPage);
        refTime = System.currentTimeMillis();
    }

    @Override
    public Context requestContext() {
        return LiveActivity.this;
    }

    /**
     * Layout 0 is page P313 and any other layout is P314; onResume calls this after restoring the
     * layout.
     */
    private String getInitialPage() {

        String page = "P314";
        if (ifengVideo.getVideoLayout() == 0) {
            page = "P313";
        }
        return page;
    }

}
