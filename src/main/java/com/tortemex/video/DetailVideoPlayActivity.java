/*
 * Plays an on-demand video in either a small window or full screen, next to a tabbed pager of
 * program lists: related or history, then hot, then ranking. onCreate binds the views, sizes the
 * player from the screen dimensions and builds the fragments and tabs. onResume then either
 * resumes the paused playback or reads the starting program from the launch intent. The fragments
 * post VideoListContainer events through EventBus; onEvent copies the posted list into
 * currPlayList, picks currPlayFrag and starts the chosen program, after which stateListener drives
 * the loading and fail layers, auto-advance and error handling. currPlayList and currPlayIndex are
 * shared by the list click handlers, auto-play and title code, while setStatisticState accumulates
 * play and pause time per program and currentPage and targetPage carry the page codes sent with
 * jump statistics.
 */
package com.tortemex.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.framework.AbstractAsyncAdapter;
import com.tortemex.framework.db.SQLiteOpenHelperProxy;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.adapter.ColumnHistoryAdapter;
import com.tortemex.video.adapter.FixedTabAdapter;
import com.tortemex.video.adapter.VideoRankingHotAdapter;
import com.tortemex.video.base.BaseFragmentActivity;
import com.tortemex.video.base.IfengVideoApplication;
import com.tortemex.video.base.ListBaseFragment;
import com.tortemex.video.db.IfengVideoDBOpenHelper;
import com.tortemex.video.db.TableInfo;
import com.tortemex.video.entity.SubColumnInfo;
import com.tortemex.video.entity.V6Program;
import com.tortemex.video.event.VideoListContainer;
import com.tortemex.video.fragment.HistoryVideoFragment;
import com.tortemex.video.fragment.HotVideoFragment;
import com.tortemex.video.fragment.RankingVideoFragment;
import com.tortemex.video.fragment.RelativeVideoFragment;
import com.tortemex.video.fragment.adapter.MyIfengFragAdapter;
import com.tortemex.video.player.IfengMediaController;
import com.tortemex.video.player.IfengMediaController.ChangeType;
import com.tortemex.video.player.IfengVideoView;
import com.tortemex.video.player.StateChangeListener;
import com.tortemex.video.player.StateChangeListener.State;
import com.tortemex.video.player.VodIfengVideoView;
import com.tortemex.video.player.VodMediaController;
import com.tortemex.video.receiver.ConnectivityReceiver;
import com.tortemex.video.statistic.ActivityJumpRecord;
import com.tortemex.video.statistic.QuitAppRecord;
import com.tortemex.video.statistic.StatisticsContainer;
import com.tortemex.video.statistic.StatisticsUtil;
import com.tortemex.video.statistic.VideoRecord;
import com.tortemex.video.util.AlertUtils;
import com.tortemex.video.util.ToastUtil;
import com.tortemex.video.viewpager.extensions.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: DetailVideoPlayActivity
 * @Description: vod player activity for column or normal video
 */
public class DetailVideoPlayActivity extends BaseFragmentActivity implements View.OnClickListener,ListBaseFragment.ObtainProCallback ,ListBaseFragment.OnActivityFragmentListener{

	private final String ACTION_PLAY_COLUMN = "com.tortemex.video.play.column";
	private final String ACTION_PLAY_INFO = "com.tortemex.video.play.info";

	private final String TAG = this.getClass().getSimpleName();

	/**
	 * The player view; vodController is attached to it again through setMediaController every time
	 * a new video path is set.
	 */
	private VodIfengVideoView mIfengVideo;
	private View mVideoBuffer;
	private VodMediaController vodController;

	/**
	 * Tip overlay shown the first time each layout is entered; tapping it hides it and stores a
	 * per-layout preference flag that showGestureLayer reads.
	 */
	private View gestureLayer;
	private View titleBarView; //video detail video title bar
	private TextView proTitle; //show current program's title;
	private ImageView backToOrignal; // return to orignal layout from fullscreen;
	//for landscape
	private View titleBarViewTop; //video detail video title bar
	private TextView proTitleTop; //show current program's title;
	private ImageView backToOrignalTop; // return to orignal layout from fullscreen;

	private ViewPager mViewPager;
	private PagerSlidingTabStrip slidingTabs;

	private ImageView loadingImg; //the img displayed when loading
	private View loadingImgFather;
	private View loadingLayer; //the whole loading layer when loading
	private View loadingFailContainer; //container holds the fail tip and retry btn 
	private TextView loadingTitleView; //show the loading img & loading tips;
	private View videoContainer; //container holds mIfengVideo;
	/**
	 * Sized to the player dimensions in autoAdjustViewsToDevice so the pager container can be
	 * placed RIGHT_OF it.
	 */
	private View fakeVideoContainer; //fake view to resize video container;
	private View viewpagerContainer;

	private LinearLayout columnVideoIntroLay; //column type video intro layout
	private LinearLayout infoVideoIntroLay; //info type video intro layout

	private FixedTabAdapter tabAdapter;

	private HistoryVideoFragment historyFrag;
	private HotVideoFragment hotFrag;
	private RankingVideoFragment rankingFrag;
	private RelativeVideoFragment relativeFrag;

	/**
	 * Lists currPlayList in the full-screen layout; it is made visible together with the title bar
	 * and hidden with it.
	 */
	private ListView fullScreenListView;//for zoom out video;
	/**
	 * Replaced by a ColumnHistoryAdapter or a VideoRankingHotAdapter depending on currPlayFrag;
	 * the same instance serves the full-screen click handler, autoPlayNextVideo and the size
	 * listener.
	 */
	AbstractAsyncAdapter<V6Program> rawAdapter;

	private Intent startIntent;
	private String action;

	private VideoLayoutType videoType; //video detail type: video_column or video_info

	/**
	 * Ratios used by getPlayerHeight and getPlayerWidth: a share of the screen height on wide
	 * screens, a share of the screen width on narrower ones, and the width-to-height ratio linking
	 * the two.
	 */
	private final float playerScreenHeightRatio = 0.719F;
	private final float playerScreenWidhtRatio = 0.613F;
	private final float playerWidthHeightRatio = 1.451F;

	/**
	 * The pager width candidate is this share of the player width, e.g. a player 835 px wide gives
	 * (int)(835 * 0.5325) = 444 px.
	 */
	private final float viewpagerPlayerWidthRatio = 0.5325F;

	/**
	 * initFocusTag is chosen in findViewsById; currentListTag and lastListTag are updated by
	 * onEvent, and getPrePlayingPro uses lastListTag to find the fragment whose list prePlayIndex
	 * refers to.
	 */
	private ListTag initFocusTag,currentListTag,lastListTag;

	/**
	 * currPlayList holds a copy of the program list from the last event; currPlayIndex indexes
	 * into it, and prePlayIndex keeps the previous index so statistics can still be sent for the
	 * program being left.
	 */
	private List<V6Program> currPlayList;
	private int currPlayIndex,prePlayIndex;
	/**
	 * lastFrag is the fragment that played before currPlayFrag; onEvent clears its selection when
	 * a click moves playback to another list.
	 */
	private ListBaseFragment lastFrag,currPlayFrag;

	private SubColumnInfo singleSubColumn; //the subcolumn for single id mode;
	/**
	 * True when the intent carries only an id (subcolumn_id or program_id); the data is then
	 * looked up or delivered later rather than passed in the extras.
	 */
	private boolean isSingleIDMode;
	private String subcolumnId;
	private String programId;

	/**
	 * Read from the "layout_type" extra; the vod value selects the related tab and program intro,
	 * any other value the history tab and column intro.
	 */
	private LayoutType currLayType;

	/**
	 * True for the column layout; used to pick page codes, the statistics target page and the
	 * loading text.
	 */
	private boolean isColumnVideo;

	/**
	 * Identifies which fragment list a VideoListContainer event came from.
	 */
	public enum ListTag{
		history,related,hotspot,ranking;
	}

	/**
	 * the current video layout type;
	 *
	 */
	public enum VideoLayoutType{
		video_column,video_info
	}

	/**
	 * Binds the views before registering with EventBus, because onEvent touches those views;
	 * registering the connectivity receiver can call dealNetType at once, which needs mIfengVideo
	 * to be bound.
	 */
	@Override    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vod);
		LogUtil.e(TAG, "this is onCreate()");
		startIntent = getIntent();
		action = startIntent.getAction();

		findViewsById();
		EventBus.getDefault().register(this);
		registMobileAlertReceiver();

		refTime = System.currentTimeMillis();
	}

	/** bind views and get intent **/
	private void findViewsById()
	{
		// Binds every view, sizes the player and builds the pager from the intent extras;
		// autoAdjustViewsToDevice must run after the views it resizes are found.
		fullScreenListView = (ListView)findViewById(R.id.fullscreen_listview);

		videoContainer = findViewById(R.id.video_container);
		fakeVideoContainer = findViewById(R.id.fake_video_container);
		viewpagerContainer = findViewById(R.id.vod_viewpager_container);

		loadingFailContainer = findViewById(R.id.video_loadfail_container);
		loadingFailContainer.setOnClickListener(this);

		mIfengVideo = (VodIfengVideoView)findViewById(R.id.vod_player);
		// stateListener receives every player state change and ManualVideoSizeChangeListener every
		// switch between the small and full-screen layouts.
		mIfengVideo.setStateChangeListener(stateListener);
		mIfengVideo.setVideoSizeChangeListener(new ManualVideoSizeChangeListener());
		mVideoBuffer = findViewById(R.id.bufferProgress);
		// The controller is created here but is only attached to the player when a video path is
		// set.
		vodController = new VodMediaController(this);
		//动态修改全屏和小屏单击标题栏事件
		vodController.setTitleBarListener(titlebarListener);

		mViewPager = (ViewPager)findViewById(R.id.vod_viewpager);
		// With at most three pages in this activity, a limit of 3 keeps every fragment alive while
		// the user switches tabs, so their lists and selections persist.
		mViewPager.setOffscreenPageLimit(3);
		slidingTabs = (PagerSlidingTabStrip)findViewById(R.id.vodpage_tabs);

		//init loading layout
		loadingLayer = findViewById(R.id.vod_loadingview_container);
		loadingImgFather = (View)findViewById(R.id.video_detail_loading_parent);
		loadingImg = (ImageView) findViewById(R.id.video_detail_loading_imageview);
		loadingTitleView = (TextView)findViewById(R.id.progress_text_info);

		gestureLayer = findViewById(R.id.videoplayer_gesture_lay);
		gestureLayer.setOnClickListener(this);

		//init title bar layout
		titleBarViewTop = findViewById(R.id.video_title_bar_top);
		backToOrignalTop = (ImageView)findViewById(R.id.back_orignal_view_top);
		backToOrignalTop.setOnClickListener(this);
		proTitleTop = (TextView)findViewById(R.id.program_title_top);

		titleBarView = findViewById(R.id.video_title_bar);
		backToOrignal = (ImageView)findViewById(R.id.back_orignal_view);
		backToOrignal.setOnClickListener(this);
		proTitle = (TextView)findViewById(R.id.program_title);

		//init intro layout
		columnVideoIntroLay = (LinearLayout)findViewById(R.id.column_video_intro_lay);
		infoVideoIntroLay = (LinearLayout)findViewById(R.id.info_video_intro_lay);

		autoAdjustViewsToDevice();

		MyIfengFragAdapter fragAdapter = new MyIfengFragAdapter(getSupportFragmentManager());

		// getBoolean returns false when a key is absent, so a missing "isRankingList" means the
		// hot tab is focused in the from-live case.
		Bundle extra = startIntent.getExtras();
		String action = startIntent.getAction();
		isComeFromLive = "com.tortemex.video.play.video.fromlive".equals(action);
		isRankingList = extra.getBoolean("isRankingList");
		LogUtil.e(TAG, "in findViewById() isComeFromLive == " + isComeFromLive + " and isRankingList== " + isRankingList);
		currLayType = (LayoutType)extra.getSerializable("layout_type");
		LogUtil.e(TAG, "in findViewById() currLayouType == " + currLayType);

		relativeFrag = RelativeVideoFragment.getInstance();
		relativeFrag.setOnActFragListener(this);
		historyFrag = HistoryVideoFragment.getInstance();
		historyFrag.setOnActFragListener(this);

		// Tab sets: vod not from live gives related, hot, ranking; vod from live gives hot,
		// ranking; the column layout gives history, hot, ranking. Only the first tab's fragment
		// gets the program callback here; hot and ranking get it further down.
		if(currLayType == LayoutType.vod){
			if(!isComeFromLive){

				relativeFrag.setObainProCallback(this);
				fragAdapter.addItem(relativeFrag);
				initFocusTag = ListTag.related;
			}else{
				if(isRankingList){
					initFocusTag = ListTag.ranking;
				}else{
					initFocusTag = ListTag.hotspot;
				}
			}
			isColumnVideo = false;
			vodController.setColumnPlaying(isColumnVideo);
		}else{
			historyFrag.setObainProCallback(this);
			fragAdapter.addItem(historyFrag);
			initFocusTag = ListTag.history;
			isColumnVideo = true;
			vodController.setColumnPlaying(true);
		}
		// Must run before the hot and ranking fragments are created, since it fills hotAct and
		// rankingAct, which their getInstance calls take.
		resetCurrentPage();
		homeReceiver.setCurrentActivityName(currentPage);
		vodController.setCurrentPage(currentPage);

		hotFrag = HotVideoFragment.getInstance(hotAct);
		rankingFrag = RankingVideoFragment.getInstance(rankingAct);

		hotFrag.setObainProCallback(this);
		rankingFrag.setObainProCallback(this);

		fragAdapter.addItem(hotFrag);
		fragAdapter.addItem(rankingFrag);

		mViewPager.setAdapter(fragAdapter);

		// Coming from live with the ranking flag, the ranking page is the last of the two pages,
		// so it is selected at once.
		if (isComeFromLive && isRankingList) {
			mViewPager.setCurrentItem(fragAdapter.getCount()-1);
		}

		slidingTabs = (PagerSlidingTabStrip)findViewById(R.id.vodpage_tabs);
		slidingTabs.setNeedSeprator(false);

		tabAdapter = new FixedTabAdapter(this);

		// Tab views are added in the same order as the fragments, so each tab position matches its
		// pager page.
		if(currLayType == LayoutType.vod)
		{
			//the relative tab is not shown when coming from live
			if(!"com.tortemex.video.play.video.fromlive".equals(action)){
				tabAdapter.addView(getTabsButton(getString(R.string.playertab_text_relative)));
			}
		}else{
			tabAdapter.addView(getTabsButton(getString(R.string.playertab_text_history)));
		}

		tabAdapter.addView(getTabsButton(getString(R.string.playertab_text_hot)));
		tabAdapter.addView(getTabsButton(getString(R.string.playertab_text_ranking)));

		//关联ViewPager
		slidingTabs.setViewPager(mViewPager);
		slidingTabs.setTabClickListener(tabClickListener);
		slidingTabs.setAdapter(tabAdapter);
	}

	/**
	 * overiding method
	 * resets the statistics reference time of this activity and its fragments
	 */
	@Override
	protected void onStart() {
		// refTime marks the start of the statistics interval; it is copied to all four fragments
		// so their events are measured from the same moment.
		super.onStart();
		refTime = System.currentTimeMillis();
		historyFrag.setRefTime(refTime);
		rankingFrag.setRefTime(refTime);
		hotFrag.setRefTime(refTime);
		relativeFrag.setRefTime(refTime);
	}

	/**
	 * auto adjust views to this device
	 */
	@SuppressLint("InlinedApi")
	private void autoAdjustViewsToDevice() {
		// Player size comes from getPlayerWidth and getPlayerHeight; all later sizes here are
		// derived from these two values.
		int videoWidth = getPlayerWidth();
		int videoHeight = getPlayerHeight();

		//hold space
		ViewGroup.LayoutParams fakeLp = fakeVideoContainer.getLayoutParams();
		// The placeholder takes the same size as the video container, so layouts anchored RIGHT_OF
		// it keep their place even when the player switches to full screen.
		if (fakeLp != null) {
			fakeLp.height = videoHeight;
			fakeLp.width = videoWidth;
		} else {
			fakeLp = new ViewGroup.LayoutParams(videoWidth, videoHeight);
		}
		LogUtil.e(TAG, "in relayoutContentView fakeLp == " + fakeLp + " width == " + fakeLp.width + " and height == " + fakeLp.height);
		fakeVideoContainer.setLayoutParams(fakeLp);

		//resize videoplayer
		ViewGroup.LayoutParams containerLp = videoContainer.getLayoutParams();
		containerLp.width = videoWidth;
		containerLp.height = videoHeight;
		videoContainer.setLayoutParams(containerLp);
		// The computed surface size is stored on the player; the size listener reads it back to
		// size the loading and gesture layers in the small layout.
		mIfengVideo.setComputeSurfaceWidth(videoWidth);
		mIfengVideo.setComputeSurfaceHeight(videoHeight);

		//resize viewpager
		RelativeLayout.LayoutParams pagerLp = (RelativeLayout.LayoutParams)viewpagerContainer.getLayoutParams();
		int viewpagerWidth = (int)(videoWidth * viewpagerPlayerWidthRatio);
		if (pagerLp != null) {
			// With existing layout params the pager is always placed right of the placeholder with
			// a margin; when the candidate width fits in the space left (screen width minus player
			// width minus two margins) it is widened to MATCH_PARENT, otherwise it keeps its XML
			// width.
			if(viewpagerWidth <screenW- videoWidth-res.getDimensionPixelSize(R.dimen.margin_27)*2){
				pagerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				pagerLp.addRule(RelativeLayout.RIGHT_OF,R.id.fake_video_container);
				pagerLp.leftMargin = res.getDimensionPixelSize(R.dimen.margin_25);
			}else{
				pagerLp.addRule(RelativeLayout.RIGHT_OF,R.id.fake_video_container);
				pagerLp.leftMargin = res.getDimensionPixelSize(R.dimen.margin_25);
			}
		} else {
			// Without layout params it starts at the candidate width, and only when that width
			// exceeds the space left is it switched to MATCH_PARENT and anchored right of the
			// placeholder.
			pagerLp = new RelativeLayout.LayoutParams(viewpagerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			if(viewpagerWidth >screenW- videoWidth-res.getDimensionPixelSize(R.dimen.margin_27)*2){
				pagerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				pagerLp.addRule(RelativeLayout.RIGHT_OF,R.id.fake_video_container);
				pagerLp.leftMargin = res.getDimensionPixelSize(R.dimen.margin_25);
			}
		}
		viewpagerContainer.setLayoutParams(pagerLp);

		BitmapDrawable bd = (BitmapDrawable)getResources().getDrawable(R.drawable.line_indicator);
		int indicatorHeight = bd.getBitmap().getHeight();
		RelativeLayout.LayoutParams viewPagerPl = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
		// The pager starts at the tab strip height minus the indicator bitmap height, so it begins
		// where the indicator line is drawn.
		viewPagerPl.topMargin = getResources().getDimensionPixelSize(R.dimen.livepage_tabsview_height) - indicatorHeight;
		mViewPager.setLayoutParams(viewPagerPl);;

		//resize loading imageview
		ViewGroup.LayoutParams loadingImgParams = loadingImg.getLayoutParams();
		// The loading image scales with the player height; for a height of 575 px: height
		// (int)(0.4225 * 575) = 242, width (int)(2.6035502 * 242) = 630, and the parent's top
		// margin below is (int)(0.3846154 * 242) = 93.
		int newHeight = (int)(0.4225F * videoHeight);
		int newWidth = (int)(2.6035502F * newHeight);
		LogUtil.v(TAG, "after resize loadingImg width and height == " + newWidth + " and newHeight == " + newHeight);
		loadingImgParams.width = newWidth;
		loadingImgParams.height = newHeight;
		loadingImg.setLayoutParams(loadingImgParams);

		/**adjust loadingimg position*/
		RelativeLayout.LayoutParams loadingParentLp = (RelativeLayout.LayoutParams)loadingImgFather.getLayoutParams();
		loadingParentLp.topMargin = (int)(0.3846154F * newHeight);
		loadingImgFather.setLayoutParams(loadingParentLp);
		loadingTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_23));
	}

	/**
	 * get player height;
	 * @return
	 */
	private int getPlayerHeight()
	{
		// Screens narrower than 16:10 size the player from the width, wider ones from the height.
		// For 1024x768 (ratio 1.33) the width term is 1024 * 0.613 + 0.5 = 628.21, and the height
		// is (int)(628.21 / 1.451) = 432.
		int videoHeight = 0;

		float deviceScreenRatio = (float)screenW/screenH;
		float standScreenRatio = 1.6F;

		if(deviceScreenRatio < standScreenRatio){ //smaller 16:10, eg: 4:3
			videoHeight = (int)((screenW * playerScreenWidhtRatio + 0.5) / playerWidthHeightRatio);
		}else{
			videoHeight = (int)(screenH * playerScreenHeightRatio +0.5);
		}
		return videoHeight;
	}

	/**
	 * get player width
	 * @return
	 */
	private int getPlayerWidth()
	{
		// Must use the same 1.6 threshold as getPlayerHeight so both take the same branch. For
		// 1280x800 (ratio 1.6, not below it) the height term is 800 * 0.719 + 0.5 = 575.7, and the
		// width is (int)(575.7 * 1.451) = 835.
		int videoWidth = 0;

		float deviceScreenRatio = (float)screenW/screenH;
		float standScreenRatio = 1.6F;

		if(deviceScreenRatio < standScreenRatio){ //smaller 16:10,eg: 4:3
			videoWidth = (int)(screenW*playerScreenWidhtRatio + 0.5);
		}else{
			videoWidth = (int)((screenH * playerScreenHeightRatio + 0.5) * playerWidthHeightRatio);
		}
		return videoWidth;
	}

	/**
	 * @return the child count of the view pager
	 */
	public int getViewPagerChildCount()
	{
		// Counts the child views currently attached to the pager, not the adapter's page count.
		LogUtil.e(TAG,"in getViewpagerChildCount will return  " + mViewPager.getChildCount());
		return mViewPager.getChildCount();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is neither stored nor applied; getIntent() keeps returning the launching
		// intent because setIntent is not called.
		super.onNewIntent(intent);
		LogUtil.e(TAG, "this is onNewIntent()");
		intent.getAction();
	}

	@Override
	protected void onRestart() {
		// Gives the video view a black background when the activity comes back from being stopped.
		super.onRestart();
		if(mIfengVideo!=null){
			mIfengVideo.setBackgroundColor(Color.BLACK);
		}
	}

	/**
	 * overiding method
	 * restores the last video layout and playing state
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is written by the size listener; true maps to layout 0 (full screen), false to
		// layout 1 (small), and the RESUME change type makes the size listener send no click
		// statistics.
		boolean isLastInFullScreen = preferences.getBoolean("vod_video_play_in_fullscreen", false);
		int lastLayoutType = isLastInFullScreen ? 0 : 1;
		if(mIfengVideo.getVideoLayout()!=lastLayoutType){
			mIfengVideo.setVideoLayout(lastLayoutType, ChangeType.RESUME);
		}

		LogUtil.d(TAG,"in onResume() lastActivityState == " + lastActivityState);
		// Coming back from paused or stopped, playback resumes only when onPause recorded that it
		// was playing; the key defaults to true and is removed so a stale value is not reused. Any
		// other earlier state means a first start, so the program is read from the intent.
		if(lastActivityState == ActivityState.paused || lastActivityState == ActivityState.stopped){
			boolean isLastPlaying = preferences.getBoolean("video_play_isplaying", true);
			LogUtil.e(TAG, "in onResume islastPlaying == " + isLastPlaying);
			if(isLastPlaying){
				preferences.edit().remove("video_play_isplaying").commit();
				mIfengVideo.pauseResume();
			}
		}else{
			getDataFromIntent();
		}

		// Page codes are recomputed because the layout may have changed while the activity was
		// away.
		resetCurrentPage();
	}

	public String getSubcolumnId() {
		return subcolumnId;
	}

	public void setSubcolumnId(String subcolumnId) {
		this.subcolumnId = subcolumnId;
	}

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public ListTag getInitFocusTag() {
		return initFocusTag;
	}

	public void setInitFocusTag(ListTag initFocusTag) {
		this.initFocusTag = initFocusTag;
	}

	/**
	 * bind data to views and show loading progress dialog
	 */
	private void getDataFromIntent()
	{
		// Sets up the intro panel and first program from the launch extras. The column branch
		// never sets a video path; playback starts when the history fragment posts its list to
		// onEvent.
		LogUtil.e(TAG, "this is getDataFromIntent()..." + "currLayType == " + currLayType);
		String tempId = null;
		if(currLayType == LayoutType.column){
			setVideoType(VideoLayoutType.video_column);
			columnVideoIntroLay.setVisibility(View.VISIBLE);
			infoVideoIntroLay.setVisibility(View.GONE);

			Bundle extra = getIntent().getExtras();
			singleSubColumn = (SubColumnInfo)extra.getSerializable("SubColumnInfo");
			isSingleIDMode = extra.getBoolean("SINGLEID_MODE");
			// In single-id mode only the subcolumn id is known; its SubColumnInfo is parsed from
			// the "json" column of TABLE_COLUMN in a runnable posted to the intro layout, which
			// runs later on the UI thread. When no row matches, the intro is left unfilled.
			if(isSingleIDMode){
				final String targetColumnId = extra.getString("subcolumn_id");
				tempId = targetColumnId;
				infoVideoIntroLay.setVisibility(View.GONE);
				columnVideoIntroLay.setVisibility(View.VISIBLE);

				columnVideoIntroLay.post(new Runnable() {
					public void run() {
						LogUtil.e(TAG, "view post runnable....");
						SQLiteOpenHelperProxy proxy = null;
						Cursor c =null;
						try {
							proxy = new SQLiteOpenHelperProxy(IfengVideoDBOpenHelper.getInstance(DetailVideoPlayActivity.this));
							c = proxy.query(TableInfo.TABLE_COLUMN, null, "subcolumn_id = ?", new String[]{targetColumnId}, null, null, null);
							LogUtil.e(TAG, "    c.getCount == " + c.getCount());
							if(c.getCount() > 0 ){
								c.moveToFirst();
								SubColumnInfo infoFromDB = new SubColumnInfo(new JSONObject(c.getString(c.getColumnIndex("json"))));
								initIntroViewData(infoFromDB);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							LogUtil.v(TAG, "convert json to subColumn error!");
						}finally{
							// Cursor and helper proxy are closed in finally, so they are released
							// on a JSON parse failure as well.
							if(c!=null)
								c.close();
							if(proxy!=null)
								proxy.close();
						}
					}
				});
			}else{
				// Outside single-id mode the SubColumnInfo extra has to be present; it fills the
				// intro and supplies the subcolumn id.
				tempId = singleSubColumn.getSubColumnID();
				initIntroViewData(singleSubColumn);
			}

			setSubcolumnId(tempId);
			LogUtil.e(TAG, "in getDataFromIntent() singleIdMode == " + isSingleIDMode + " and id == " + tempId);
		}else if(currLayType == LayoutType.vod){
			setVideoType(VideoLayoutType.video_info);
			columnVideoIntroLay.setVisibility(View.GONE);
			// The program intro stays INVISIBLE, keeping its space, until initIntroViewData fills
			// it.
			infoVideoIntroLay.setVisibility(View.INVISIBLE);
			String action = getIntent().getAction();
			Bundle extra = getIntent().getExtras();
			V6Program program = (V6Program)extra.getParcelable("current_program");
			isSingleIDMode = extra.getBoolean("SINGLEID_MODE");
			LogUtil.e(TAG, "in getDataFromIntent layouttype vod! isSingleID == " + isSingleIDMode);
			// In single-id mode only the program id is stored; no path is set here, so playback
			// waits for a fragment event in onEvent.
			if(isSingleIDMode){
				tempId = extra.getString("program_id");
				infoVideoIntroLay.setVisibility(View.VISIBLE);
				columnVideoIntroLay.setVisibility(View.GONE);
			}else{
				// Otherwise the passed program plays at once as a one-item currPlayList, with
				// currPlayIndex still at its initial 0.
				initIntroViewData(program);
				mIfengVideo.setVideoPath(program.getVideoURLAvaliable(), false, false);
				mIfengVideo.setMediaController(vodController,mVideoBuffer);
				currPlayList = new ArrayList<V6Program>();
				currPlayList.add(program);
				tempId = program.getId();
				"com.tortemex.video.play.video.fromlive".equals(action);
				LogUtil.i(TAG, "in getDataFromIntent will invoke initFullScreenListview()");
				initFullScreenListView();
			}

			setProgramId(tempId);
		}
	}

	public boolean isStartBySingleID(){
		return isSingleIDMode;
	}

	/**
	 * set introduction data to views
	 * @param info
	 */
	public void initIntroViewData(SubColumnInfo info)
	{
		// Shows the column intro and fills each label only when its source value is non-empty;
		// when a play channel is present, the label shows the subcolumn name.
		LogUtil.e(TAG, "this initIntroViewData() for SubColumnInfo!");
		infoVideoIntroLay.setVisibility(View.GONE);
		columnVideoIntroLay.setVisibility(View.VISIBLE);

		TextView anchorMan = (TextView)findViewById(R.id.column_anchorman);
		TextView firstPlayTime = (TextView)findViewById(R.id.column_firstplay_time);
		TextView playChannel = (TextView)findViewById(R.id.column_play_channel);
		TextView columnDescription = (TextView)findViewById(R.id.column_video_detail_description);

		if (!TextUtils.isEmpty(info.getAnchorman()))
		{
			anchorMan.setText(new StringBuilder(getString(R.string.subcolumn_anchor_man)).append(info.getAnchorman()));
		}
		if (!TextUtils.isEmpty(info.getFirstPlayTime()))
		{
			firstPlayTime.setText(new StringBuilder(getString(R.string.subcolumn_firstplaytime)).append(info.getFirstPlayTime()));
		}
		if(!TextUtils.isEmpty(info.getPlayChannel())){
			playChannel.setText(info.getSubColumnName());
		}
		columnDescription.setText(new StringBuilder(getString(R.string.subcolumn_introduction)).append(info.getColumnInfo()));
		// Storing info in singleSubColumn lets getColumnTitle strip the subcolumn name from titles
		// and lets getColumnName and the history adapter use it.
		historyFrag.setSubColumnName(info.getSubColumnName());
		singleSubColumn  = info;
	}

	/**
	 * set introduction data to views
	 */
	public void initIntroViewData(V6Program pro){
		// Shows the program intro with its publish date and duration, and sets both title bars to
		// the program title.
		infoVideoIntroLay.setVisibility(View.VISIBLE);
		columnVideoIntroLay.setVisibility(View.GONE);

		LogUtil.e(TAG,"this initIntroViewData() for V6Program!");
		TextView publishTimeTv = (TextView) infoVideoIntroLay.findViewById(R.id.video_publish_time);
		TextView durationTv = (TextView)infoVideoIntroLay.findViewById(R.id.video_duration);

		LogUtil.e(TAG, "video publish time == " + pro.getVideoPublishTime() + " and videoLength == " + pro.getVideoLength());
		String publishDate = pro.getVideoPublishTime();
		// Keeps only the text before the first space of the publish time, i.e. the date part; with
		// a null publish time the NullPointerException is caught and StringBuilder appends the
		// text "null".
		try {
			String[] split = publishDate.split(" ");
			publishDate = split[0];
		} catch (Exception e) {
			if(!(e instanceof NullPointerException)){
				publishDate = publishDate.substring(new String("2013-10-01").length());
			}
		}

		publishTimeTv.setText(new StringBuilder(getString(R.string.video_publish_time)).append(publishDate));
		durationTv.setText(new StringBuilder(getString(R.string.video_duration)).append(pro.getVideoLength()));
		String title = getColumnTitle(pro.getTitle());
		proTitleTop.setText(title);
		proTitle.setText(title);
	}

	public View getTabsButton(String tabName)
	{
		// Plain centered text tab; tabClickListener identifies a clicked tab by comparing this
		// text with the tab name strings.
		TextView view = new TextView(this);
		view.setTextColor(getResources().getColor(R.color.text_color_default));
		view.setGravity(Gravity.CENTER);
		view.setText(tabName);
		return view;
	}

	public VideoLayoutType getVideoType() {
		return videoType;
	}

	public void setVideoType(VideoLayoutType videoType) {
		this.videoType = videoType;
	}

	/**
	 * listener for every button clicked
	 */
	@Override
	public void onClick(View v) {
		// Retry, back and gesture-tip clicks; the back buttons switch the layout or leave, and
		// statistics follow from them.
		switch(v.getId()){
		case R.id.back_orignal_view:
			// Returning to the small layout with the BACK change type makes the size listener send
			// the A001 click statistic.
			titleBarViewTop.setVisibility(View.VISIBLE);
			mIfengVideo.setVideoLayout(1,ChangeType.BACK); 
			break;
		case R.id.video_loadfail_container:
			// Setting manualReloadRequest makes stateListener record the time of the next
			// preparing state, so an error that quickly follows the retry is handled with a delay.
			manualReloadRequest = true;
			LogUtil.e(TAG, "in onClick you click retry to load video view");
			if (!Util.isNetAvailable(this)) {
				internalHandler.sendEmptyMessage(MSG_SHOW_NO_NET_TIP);
			} else {
				if(getCurrPlayingPro()!=null){
					LogUtil.e(TAG, "you click retry btn and if case...");
					// With network and a current program the player is resumed, not reloaded from
					// the start; without network only a toast is posted.
					mIfengVideo.pauseResume(); //resume not reload
				}else{
					LogUtil.e(TAG, "you click retry btn and else case...");
				}
			}
			break;
		case R.id.back_orignal_view_top:
			mIfengVideo.pause();

			// mBackKeyPressed is raised around stopPlayback, so a stopped state delivered while it
			// is set skips the stopped-state statistics.
			mBackKeyPressed = true;
			mIfengVideo.stopPlayback();
			finish();
			mBackKeyPressed = false;

			// The jump target page depends on where the video came from: column, live, or
			// elsewhere.
			if(isColumnVideo){
				targetPage = "P002";
			}else if(isComeFromLive){
				targetPage = "P314";
			}else{
				targetPage = "P001";
			}
			sendStatisticsClick("0", "A001", 0,refTime,false);
			break;
		case R.id.videoplayer_gesture_lay:
			LogUtil.e(TAG,"you click gesture layer");
			// Hiding the tip stores false for the current layout's first-enter flag, so
			// showGestureLayer keeps it hidden in that layout from then on.
			if(v.getVisibility() == View.VISIBLE){
				v.setVisibility(View.GONE);
				if(mIfengVideo.getVideoLayout() == 1){
					preferences.edit().putBoolean("player_zoomout_firstenter", false).commit();
				}else{
					preferences.edit().putBoolean("player_zoomin_firstenter", false).commit();
				}
			}
			break;
		}
	}

	/**
	 * EventBus calls this when a fragment posts its program list, either after a list click or
	 * when the list first loads. By Java precedence the test passes when the posted list is
	 * non-null, or when the layout is neither column nor vod outside single-id mode; otherwise the
	 * fail container is shown.
	 */
	public void onEvent(VideoListContainer listContainer)
	{
		// The old index is saved before it is overwritten, so getPrePlayingPro can still find the
		// program being left when the next preparing state arrives.
		prePlayIndex = currPlayIndex;
		if(!isSingleIDMode && currLayType != LayoutType.column && currLayType != LayoutType.vod 
				|| listContainer.getPrograms() != null){
			ListTag tag = listContainer.getTag();

			boolean isPlayingPro = false;

			// An event from the same list with the same index refers to the program already
			// loaded.
			if(currentListTag ==tag && listContainer.getProgramIndex() == currPlayIndex){
				isPlayingPro = true;
			}
			currPlayIndex = listContainer.getProgramIndex();
			// Tag bookkeeping: history then hotspot gives last = history, current = hotspot; a
			// second hotspot event makes both hotspot.
			if(currentListTag == null){
				currentListTag = tag;
				lastListTag = currentListTag;
			}else if(currentListTag != null){
				if(tag != currentListTag){
					lastListTag = currentListTag;
					currentListTag = tag;
				}else{
					currentListTag = tag;
					lastListTag = currentListTag;
				}
			}

			// The existing list object is cleared and refilled, so holders of the currPlayList
			// reference see the new programs.
			if(currPlayList != null){
				currPlayList.clear();
			}else{
				currPlayList = new ArrayList<V6Program>();
			}
			currPlayList.addAll(listContainer.getPrograms());

			lastFrag = currPlayFrag;
			// Maps the tag to the fragment that posted it; currPlayFrag decides the full-screen
			// adapter type and which list receives selection updates.
			switch(tag){
			case history:
				currPlayFrag = historyFrag;
				break;
			case hotspot:
				currPlayFrag = hotFrag;
				break;
			case ranking:
				currPlayFrag = rankingFrag;
				break;
			case related:
				currPlayFrag = relativeFrag;
				break;
			}

			initFullScreenListView();

			setProgramTitle();
			// For the history list the column intro stays in place, so the program intro is filled
			// only for other lists.
			if(currPlayFrag!=historyFrag)
				initIntroViewData(currPlayList.get(currPlayIndex));

			boolean isClick = listContainer.isFromClick();
			if(isClick){
				// The old fragment's highlight is cleared with -1 when playback moves to a
				// different list.
				if(lastFrag != null && lastFrag != currPlayFrag){
					lastFrag.setSelectedItem(-1);
				}

				//clicking the program that is already playing does nothing
				if(isPlayingPro && (mIfengVideo.getCurrState() == State.playing || mIfengVideo.getCurrState() == State.paused || mIfengVideo.getCurrState() == State.videoframeComing || mIfengVideo.getCurrState() == State.prepared)){
					LogUtil.d(TAG, "current is playing this program RETURN!");
				}else{
					if(isPlayingPro){
						LogUtil.d(TAG, "reload current video request has ACCEPT!");
						mIfengVideo.setVideoPath(getCurrPlayingPro().getVideoURLAvaliable(), false, false,true);
					}else{
						mIfengVideo.setVideoPath(getCurrPlayingPro().getVideoURLAvaliable(), false, false);
					}
					mIfengVideo.setMediaController(vodController,mVideoBuffer);

					if (currLayType == LayoutType.vod) {
						initIntroViewData(getCurrPlayingPro());
					} else {
						// In the column layout the program intro replaces the column intro for
						// non-history lists; returning to history restores the column intro only
						// if it is not already visible.
						if (tag != ListTag.history) {
							initIntroViewData(getCurrPlayingPro());
						} else if (columnVideoIntroLay.getVisibility() != View.VISIBLE) { //current frag is historyfrag
							initIntroViewData(singleSubColumn);
						}
					}
				}
			}else{

				// A non-click event starts playback only for the history list, and not when
				// returning from pause or stop, so onResume's resume is not restarted from the
				// beginning.
				if(tag == ListTag.history ){ //firstTime from history frag or check to history frag;
					if(lastActivityState != ActivityState.paused&&lastActivityState!=ActivityState.stopped){
						mIfengVideo.setVideoPath(getCurrPlayingPro().getVideoURLAvaliable(), false,false);
						mIfengVideo.setMediaController(vodController,mVideoBuffer);
					}
				}
			}
		}else{
			if(loadingLayer.getVisibility() == View.VISIBLE){
				hideLoadingLayer();
			}
			if(vodController!=null){
				vodController.hide();
			}
			loadingFailContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * init fullscreenListview 's adapter
	 */
	public void initFullScreenListView() {
		// Reuses rawAdapter only when it already has the needed type, otherwise creates a new one.
		// For history the subcolumn name comes from singleSubColumn or, failing that, from a
		// synchronous database lookup by the "subcolumn_id" extra.
		if(currPlayFrag == historyFrag){
			if(rawAdapter == null || !(rawAdapter instanceof ColumnHistoryAdapter)){
				rawAdapter = new ColumnHistoryAdapter(this);

				if(singleSubColumn!=null){
					((ColumnHistoryAdapter)rawAdapter).setSubColumnName(singleSubColumn.getSubColumnName());
				}else{
					LogUtil.e(TAG, "view post runnable....");
					String targetColumnId = getIntent().getExtras().getString("subcolumn_id");
					if(targetColumnId!=null){
						SQLiteOpenHelperProxy proxy = null;
						Cursor c =null;
						try {
							proxy = new SQLiteOpenHelperProxy(IfengVideoDBOpenHelper.getInstance(DetailVideoPlayActivity.this));
							c = proxy.query(TableInfo.TABLE_COLUMN, null, "subcolumn_id = ?", new String[]{targetColumnId}, null, null, null);
							LogUtil.e(TAG, "    c.getCount == " + c.getCount());
							if(c.getCount() > 0 ){
								c.moveToFirst();
								SubColumnInfo infoFromDB = new SubColumnInfo(new JSONObject(c.getString(c.getColumnIndex("json"))));
								((ColumnHistoryAdapter)rawAdapter).setSubColumnName(infoFromDB.getSubColumnName());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							LogUtil.v(TAG, "convert json to subColumn error!");
						}finally{
							if(c!=null)
								c.close();
							if(proxy!=null)
								proxy.close();
						}
					}

				}
			}

			((ColumnHistoryAdapter)rawAdapter).setInDarkEnvir(true);
			// Layout 0 is full screen; page codes are only changed here in that layout.
			if(mIfengVideo.getVideoLayout() == 0){
				currentPage = "P307";
			}

		}else{
			// The related list also uses VideoRankingHotAdapter but leaves currentPage unchanged.
			if(rawAdapter == null|| !(rawAdapter instanceof VideoRankingHotAdapter)){
				rawAdapter = new VideoRankingHotAdapter(this);
			}
			if(currPlayFrag == rankingFrag){
				((VideoRankingHotAdapter)rawAdapter).setShowRankingNum(true);
				if(mIfengVideo.getVideoLayout() == 0){
					if(isColumnVideo){
						currentPage = "P309";
					}else{
						currentPage = "P303";
					}
				}
			}else if(currPlayFrag == hotFrag ){
				if(mIfengVideo.getVideoLayout() == 0){
					if(isColumnVideo){
						currentPage = "P308";
					}else{
						currentPage = "P302";
					}
				}
			}

			((VideoRankingHotAdapter)rawAdapter).setInDarkEnvir(true);
		}

		// The page code is pushed to the controller and the home receiver so both report the same
		// page.
		vodController.setCurrentPage(currentPage);
		homeReceiver.setCurrentActivityName(currentPage);
		// currPlayList and currPlayIndex feed the adapter, and the list scrolls so the playing
		// item is shown.
		rawAdapter.setList(currPlayList);
		rawAdapter.setSelected(currPlayIndex);
		rawAdapter.notifyDataSetChanged();
		fullScreenListView.setAdapter(rawAdapter);
		fullScreenListView.setSelection(currPlayIndex);
		// The click listener is replaced on each call; it decides against the adapter's selected
		// position, not against currPlayIndex.
		fullScreenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				boolean isPlayPro = false;
				if(rawAdapter .getSelectedPos() == position){
					isPlayPro = true;
				}

				// Same rule as in onEvent: the active program in a live state is ignored, and in
				// other states it is reloaded.
				if(isPlayPro && (mIfengVideo.getCurrState() == State.playing || mIfengVideo.getCurrState() == State.videoframeComing || mIfengVideo.getCurrState() == State.paused || mIfengVideo.getCurrState() == State.prepared)){
					LogUtil.e(TAG, "in fullscreenListView onItemClick will return!");
				}else{
					if(isPlayPro){
						LogUtil.d(TAG, "in fullscreen reload current video request has ACCEPT!");
						mIfengVideo.setVideoPath(getCurrPlayingPro().getVideoURLAvaliable(), false, false,true);
					}else{

						LogUtil.d(TAG, "in fullscreen first time to load current video!");
						// A different item updates both indices, the adapter highlight, titles,
						// intro and the fragment's own selection before playback starts.
						prePlayIndex = currPlayIndex;
						currPlayIndex = position;

						rawAdapter.setSelected(position);
						rawAdapter.notifyDataSetChanged();

						V6Program program = currPlayList.get(currPlayIndex);
						String title = getColumnTitle(program.getTitle());
						proTitleTop.setText(title);
						proTitle.setText(title);
						if(currentListTag!=ListTag.history){
							initIntroViewData(program);
						}

						if(currPlayFrag!=null){
							currPlayFrag.setSelectedItem(currPlayIndex);
						}

						mIfengVideo.setVideoPath(getCurrPlayingPro().getVideoURLAvaliable(), false, false);
						mIfengVideo.setMediaController(vodController,mVideoBuffer);

						// targetPage equals currentPage, so sending the A010 statistic leaves the
						// page code unchanged.
						targetPage = currentPage;
						sendStatisticsClick("1", "A010", position,refTime,false);
					}

				}
			}
		});
	}

	/**
	 * set program title , different if  column video or ordinary video
	 */
	public void setProgramTitle(){
		LogUtil.e(TAG, "in setProTitle currPlayList = " + currPlayList);
		LogUtil.e(TAG, "in setProTitle currPlayIndex == " + currPlayIndex);
		// Any exception, including the NullPointerException when getCurrPlayingPro returns null,
		// is caught and only logged, leaving the titles as they were.
		try {
			String title = getColumnTitle(getCurrPlayingPro().getTitle());
			proTitle.setText(title);
			proTitleTop.setText(title);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(TAG,"in setProTitle e msg == " + e.getMessage());
		}
	}
	
	/**
	 * before invoke onStop ,it always fires onPause() event first!
	 */
	@Override
	protected void onPause() {
		LogUtil.e(TAG,"this is onPause()");
		// Records whether the video was playing so onResume resumes it only in that case, then
		// reports the stopped state for statistics before the base class pauses.
		if(mIfengVideo.isPlaying()){
			preferences.edit().putBoolean("video_play_isplaying", true).commit();
			mIfengVideo.pause();
		}else{
			preferences.edit().putBoolean("video_play_isplaying", false).commit();
		}
		setStatisticState(getCurrPlayingPro(),State.stopped);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.e(TAG, "this is onStop()");
		// Drops a pending auto-play-next message so the next video does not start while the
		// activity is stopped.
		internalHandler.removeMessages(MSG_AUTO_PLAY_NEXT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.e(TAG, "this is onDestory()");
		// The playing flag is removed so a later start of this activity does not read it.
		preferences.edit().remove("video_play_isplaying").commit();
		EventBus.getDefault().unregister(this);
		unRegistMobileAlertReceiver();
	}

	//-------------------------------------------------- event callback handler below design here ---------------------------------
	/**handler for process other events**/
	private final int MSG_AUTO_PLAY_NEXT = 0;
	/**
	 * Message codes for internalHandler: auto-play next (0), handle a delayed play error (1), show
	 * the no-network toast (2).
	 */
	private final int MSG_DELAY_TOHANDLE_ERROR = 1;
	private final int MSG_SHOW_NO_NET_TIP = 2;

	/**
	 * Created during construction on the UI thread, so the messages are handled on that thread's
	 * looper.
	 */
	private Handler internalHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case MSG_AUTO_PLAY_NEXT:
				autoPlayNextVideo();
				break;
			case MSG_DELAY_TOHANDLE_ERROR:
				handlePlayError();
				break;

			case MSG_SHOW_NO_NET_TIP:
				ToastUtil.makeText(DetailVideoPlayActivity.this, getString(R.string.no_net_tip), Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	/**play next v6program*/
	private void autoPlayNextVideo(){
		LogUtil.e(TAG, "this is autoPlayNextVideo ....");

		// Advances to the next program and wraps to index 0 after the last one; with a one-item
		// list it stops and finishes the activity instead. Example: size 3, index 2 gives index 0.
		if(currPlayIndex < currPlayList.size()-1){
			prePlayIndex = currPlayIndex;
			currPlayIndex++;
		}else{
			if(currPlayList.size() == 1){
				mIfengVideo.stopPlayback();
				finish();
				return;
			}else{
				prePlayIndex = 0;
				currPlayIndex = 0;
			}
		}

		LogUtil.e(TAG, "this is autoPlayNextVideo will play pro at " + currPlayIndex);
		V6Program program = currPlayList.get(currPlayIndex);
		// Reached both from playbackCompleted and, 2000 ms after a short-video error, from
		// MSG_AUTO_PLAY_NEXT.
		mIfengVideo.setVideoPath(program.getVideoURLAvaliable(), false, false);

		String title = getColumnTitle(program.getTitle());
		proTitleTop.setText(title);
		proTitle.setText(title);
		if(currentListTag != ListTag.history){
			initIntroViewData(program);
		}

		LogUtil.e(TAG, "autoPlaynextVideo currFrag(" + currPlayFrag + ")");
		if(currPlayFrag != null)
			currPlayFrag.setSelectedItem(currPlayIndex);

		// The full-screen list is only synced and scrolled while the full-screen layout (0) is
		// showing.
		if(mIfengVideo.getVideoLayout() == 0){
			rawAdapter.setSelected(currPlayIndex);
			rawAdapter.notifyDataSetChanged();
			scrollListView(fullScreenListView, currPlayIndex);
		}

		targetPage = currentPage;
		// The A011 statistic is sent as an automatic jump with an unchanged page code.
		sendStatisticsClick("1", "A011", 0,refTime,true);
	}

	/**
	 * scroll the list to target pos eg 6
	 * @param listView
	 * @param targetPos
	 */
	protected void scrollListView(final ListView listView,final int targetPos)
	{
		// First and last visible positions are read before posting, and the scroll is computed in
		// the posted runnable.
		LogUtil.e(TAG,"this is scrollListVIew to pos " + targetPos);

		final int index = targetPos;
		if (listView != null) {
			final int firstPos = listView.getFirstVisiblePosition();
			final int lastPos = listView.getLastVisiblePosition();
			LogUtil.e(TAG,"in selectedItem() firstPos == " + firstPos + " and lastPos == " + lastPos);
			listView.post(new Runnable() {

				@Override
				public void run() {

					// A visible item is scrolled so its center meets half the list's bottom
					// coordinate over 300 ms; otherwise the list scrolls by index minus the center
					// position, e.g. visible 2..8, target 10: center 5, offset 5 items.
					int centerPos = (firstPos+lastPos)/2;
					if (index >= firstPos  && index <= lastPos)
					{
						//visible item: scroll it to the center of the list
						int ItemInSubListIndex = index - firstPos;
						int targetItemCenterY = (listView.getChildAt(ItemInSubListIndex).getTop() + listView.getChildAt(ItemInSubListIndex).getBottom()) / 2;
						int listCenterY = listView.getBottom() / 2;
						listView.smoothScrollBy(targetItemCenterY - listCenterY, 300);
					}
					else
					{
						listView.smoothScrollByOffset(index-centerPos);
					}
				}
			});
		}
	}

	private V6Program getCurrPlayingPro()
	{
		// Returns null instead of throwing when currPlayList is null or currPlayIndex is outside
		// it; callers test for null.
		V6Program program = null;
		try {
			program = currPlayList.get(currPlayIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return program;
	}

	/**override onKeyDown to solve video-guesture*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back in full screen only switches to the small layout, with BACKKEY, so the size
		// listener sends a back-key jump; in the small layout it stops playback, sends a finish
		// jump to the page chosen below and finishes. Volume keys update the controller and then
		// fall through to default handling.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//fullscreen layout returns to the orignal layout, otherwise close video
			if (mIfengVideo.getVideoLayout() == 0) {
				mIfengVideo.onVideoLayoutChange(1, ChangeType.BACKKEY);
			} else {
				mBackKeyPressed = true;
				mIfengVideo.stopPlayback();

				targetPage = StatisticsContainer.getInstance().getFromPage();
				if(isColumnVideo){
					targetPage = "P002";
				}else if(isComeFromLive){
					targetPage = "P314";
				}else{
					targetPage = "P001";
				}

				sendStatisticsFinish();
				mBackKeyPressed = false;
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			vodController.volumnDown();
			handled = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			vodController.volumeUp();
			handled = super.onKeyDown(keyCode, event);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void showLoadingLayer()
	{
		LogUtil.e(TAG, "this is showLoadingLayer");
		loadingLayer.setVisibility(View.VISIBLE);
		// Showing the loading layer hides the fail tip; the title text is formatted inside a try
		// because there may be no current program yet.
		if(loadingFailContainer.getVisibility() == View.VISIBLE)
			loadingFailContainer.setVisibility(View.GONE);
		try {
			TextView tv = (TextView)loadingLayer.findViewById(R.id.progress_text_info);
			LogUtil.e(TAG, "in showLoadingLayer isColumnVideo == " + isColumnVideo);
			if(currPlayList!=null)
				tv.setText(String.format(getString(R.string.loading_video), getColumnTitle(getCurrPlayingPro().getTitle())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideLoadingLayer()
	{
		LogUtil.e(TAG, "this is hideLoadingLayer");
		loadingLayer.setVisibility(View.GONE);
	}

	private void showGestureLayer()
	{
		// The first-enter flags default to true, so the tip appears in each layout until the user
		// taps it once there.
		boolean showGestureLayer = true;
		if(mIfengVideo.getVideoLayout() == 1){
			showGestureLayer = preferences.getBoolean("player_zoomout_firstenter", true);
		}else{
			showGestureLayer = preferences.getBoolean("player_zoomin_firstenter", true);
		}
		LogUtil.e(TAG, "this is showGestureLayer() will show gesture layer! and " + showGestureLayer);

		if(showGestureLayer&&gestureLayer!=null){
			gestureLayer.setVisibility(View.VISIBLE);
		}else if(gestureLayer!=null){
			gestureLayer.setVisibility(View.GONE);
		}
	}

	/**
	 * Last state seen by setStatisticState; it decides whether pause time is closed and whether a
	 * switch sends a record for the previous program.
	 */
	State preState;

	/**
	 * While true, stopped states add no statistics.
	 */
	private boolean mBackKeyPressed;

	/**
	 * Set by the retry click and cleared by the next error; only while it is set are preparing
	 * times recorded for the 500 ms error delay.
	 */
	private boolean manualReloadRequest;

	private IfengMediaController.TitleBarListener titlebarListener = new IfengMediaController.TitleBarListener() {

		// In the small layout the top title is refreshed; in full screen the title bar and program
		// list are shown together, and onTitlebarHide hides both.
		public void onTitlebarShow() {
			LogUtil.e(TAG, "this is onTitlebarShow() videoLayoutType == " + mIfengVideo.getVideoLayout());
			try {
				if (getCurrPlayingPro() != null) {
					proTitle.setText(getColumnTitle(getCurrPlayingPro().getTitle()));
				} else {
					proTitle.setText("显示当前播放视频的title");
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e(TAG, "catch exception when set title ");
			}

			if (mIfengVideo.getVideoLayout() == 1) {
				if (getCurrPlayingPro() != null) {
					String title = getColumnTitle(getCurrPlayingPro().getTitle());
					proTitleTop.setText(title);
				}
			} else {//lanscape
				titleBarView.setVisibility(View.VISIBLE);
				fullScreenListView.setVisibility(View.VISIBLE);
			}
		}

		public void onTitlebarHide() {
			LogUtil.e(TAG, "this is onTitlehidden()");
			titleBarView.setVisibility(View.GONE);
			fullScreenListView.setVisibility(View.GONE);
		}
	};

	/**
	 * monitor for vodviews's state change,and do something according current state;
	 *
	 */
	private StateChangeListener stateListener = new StateChangeListener() {
		// This startTime belongs to the listener and is separate from the activity's statistics
		// field of the same name; -1 means no retry is being timed.
		private long startTime = -1;
		private State currState;

		@Override
		public void onStateChange(State state) {
			LogUtil.e(TAG, "receive new sate: " + state);
			currState = state;
			long detaTime = 0;

			// Statistics are updated before the UI reacts, for every state including those with no
			// UI case.
			setStatisticState(getCurrPlayingPro(), state);

			switch (state) {
			case preparing:
				if(manualReloadRequest){
					startTime = System.currentTimeMillis();
					LogUtil.i(TAG, "receive preparing state startTime = " + startTime);
				}

				showLoadingLayer();
				break;
			case prepared:
				LogUtil.d(TAG,"prepared state: and lastActivityState == " + lastActivityState);
				hideLoadingLayer();
				break;
			case playing:
				if (loadingFailContainer.getVisibility() == View.VISIBLE) {
					loadingFailContainer.setVisibility(View.GONE);
				}
				// Each time playback starts the network type is checked, so a mobile connection
				// pauses the video and asks the user.
				dealNetType();
				break;
			case videoframeComing:
				hideLoadingLayer();
				showGestureLayer();
				break;
			case pauseResume:

				break;
			case playbackCompleted:
				// Completion moves straight to the next program in currPlayList.
				autoPlayNextVideo();
				break;
			case error:
				if (manualReloadRequest){
					manualReloadRequest = false;
					detaTime = System.currentTimeMillis() - startTime;
					startTime = -1;
				}
				LogUtil.e(TAG, "in onStateChange() receive error state detaTime == " + detaTime);
				hideLoadingLayer();
				if (gestureLayer.getVisibility() == View.VISIBLE) {
					gestureLayer.setVisibility(View.GONE);
				}
				//USER MANUAL RETRY TO LOAD VIDEO SOMETIME FASTER THAN 500MS;
				if (detaTime != 0 && detaTime < 500) {
					internalHandler.sendEmptyMessageDelayed(MSG_DELAY_TOHANDLE_ERROR, 500 - detaTime);
				} else {
					handlePlayError();
				}
				break;
			}
		}

		@Override
		public State getCurState() {
			return currState;
		}
	};

	/**
	 * sends an operation statistic when a tab is clicked or selected
	 */
	private PagerSlidingTabStrip.TabClickListener tabClickListener = new PagerSlidingTabStrip.TabClickListener() {

		@Override
		public void onTabClick(View view, boolean isClick, int position) {
			// For a click the position is recomputed from the tab text: history 0, hot 1, ranking
			// 2, any other tab 0; click sends A016, a non-click selection A017 with the position
			// passed in.
			String act;
			if(isClick){
				TextView textView = (TextView)view;
				String name = textView.getText().toString();
				position = 0;
				if(name.equals(getString(R.string.playertab_text_history))){
					position = 0;
				}else if(name.equals(getString(R.string.playertab_text_hot))){
					position = 1;
				}else if(name.equals(getString(R.string.playertab_text_ranking))){
					position = 2;
				}else{
					name.equals(getString(R.string.playertab_text_relative));
				}
				act = "A016";
			}else{
				act = "A017";
			}
			sendStatisticsOperate(act, position);
		}
	};

	/**whether the user chose to continue playing on a mobile (2g/3g) network*/
	private boolean is3GContinuePlay = false;
	/**
	 * Kept so a new network prompt can dismiss the previous one and so the button handlers can
	 * close it.
	 */
	private AlertDialog mAlertDialog;

	/**
	 * handle mobile-2g/3g or wifi-prompt
	 */
	private void dealNetType()
	{
		String netType = Util.getNetType(this);
		LogUtil.e(TAG, "in dealNetType netType == " + netType);

		// Playback is paused and the prompt shown only on an available mobile connection, until
		// the user has chosen to continue once.
		if(Util.isNetAvailable(this) && Util.isMobile(this) && !is3GContinuePlay){
			mIfengVideo.pause();
			netAlertDialog();
		}else{
			LogUtil.d(TAG, "play video not in mobile(pad) state continue play~~~~~~~~~~~~");
		}
	}

	ConnectivityReceiver  connectivityReciver;
	private void registMobileAlertReceiver()
	{
		// The receiver is created once and calls dealNetType on every connectivity broadcast.
		if(connectivityReciver == null){
			connectivityReciver = new ConnectivityReceiver(new ConnectivityReceiver.ConnectivityChangeListener() {
				@Override
				public void onConnectivityChange(String action) {
					dealNetType();
				}
			});
		}
		registerReceiver(connectivityReciver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private void unRegistMobileAlertReceiver()
	{
		if(connectivityReciver!=null){
			unregisterReceiver(connectivityReciver);
		}
	}

	private void netAlertDialog()
	{
		// Only one prompt is shown at a time. It cannot be cancelled, so the user must pick a
		// button: the cancel-labelled one stops playback, the continue one sets is3GContinuePlay
		// and resumes.
		if(mAlertDialog!=null){
			mAlertDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.player_3G_alert);
		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mIfengVideo.stopPlayback();
				mAlertDialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.continune_play, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				is3GContinuePlay = true;
				mIfengVideo.pauseResume();
				mAlertDialog.dismiss();
			}
		});

		mAlertDialog = builder.create();
		mAlertDialog.setCancelable(false);
		mAlertDialog.show();
	}

	/**
	 * Two minutes in milliseconds; played length above this makes an error count as a long video.
	 */
	private final int VIDEO_DURATION_2_MINS = 120000;

	private void handlePlayError()
	{
		// Long videos (more than 2 minutes played, or not short by their declared length) and
		// short videos without network show the fail tip with retry. A short video with network
		// shows a toast and moves to the next program after 2000 ms; with no current program only
		// a log line is written.
		LogUtil.e(TAG, "net state == " + Util.isNetAvailable(this));
		final V6Program currPlayingPro = getCurrPlayingPro();
		if(currPlayingPro!=null){
			if (mIfengVideo.getCurrPlayingVideoDuration() > VIDEO_DURATION_2_MINS || !currPlayingPro.isShortDurationVideo(currPlayingPro.getVideoLength())) {
				//long duration video play erro
				LogUtil.i(TAG, "long durationi video:ooxx play fail, play next video for U!");
				if(loadingLayer.getVisibility() == View.VISIBLE){
					hideLoadingLayer();
				}
				if(vodController!=null){
					vodController.hide();
				}
				loadingFailContainer.setVisibility(View.VISIBLE);

			} else {
				//short duration video play erro
				if(!Util.isNetAvailable(this)){
					if(loadingLayer.getVisibility() == View.VISIBLE){
						hideLoadingLayer();
					}
					if(vodController!=null){
						vodController.hide();
					}
					loadingFailContainer.setVisibility(View.VISIBLE);
				}else{
					String shortTip = String.format(getString(R.string.ooxx_play_fail_autoplay_next),
							currPlayingPro.getTitle());
					Toast.makeText(this, shortTip,Toast.LENGTH_LONG).show();
					internalHandler.sendEmptyMessageDelayed(MSG_AUTO_PLAY_NEXT, 2000);
				}
			}
		}else{
			LogUtil.e(TAG, "there's no avaliable video can be played");
		}
	}

	/**
	 * get current program's high video url by judge is using new_stream
	 * @param curProgram
	 * @return
	 */
	public String getAvailableHighVideoURL(V6Program curProgram){
		// The "play_stream_mid" application attribute defaults to false. When it is true,
		// changeVideoURL(1) is tried, falling back to changeVideoURL(0) when
		// Util.checkDataInJSONObject rejects the first URL; otherwise the program's own high URL
		// is used.
		if(app.getAttribute("play_stream_mid")==null)
			app.setAttribute("play_stream_mid", false);
		String url =null ;
		if((Boolean)app.getAttribute("play_stream_mid")){
			url = curProgram.changeVideoURL(1);
			if (!Util.checkDataInJSONObject(url)) {
				url = curProgram.changeVideoURL(0);
			}
		}else{
			url = curProgram.getAvailableHighVideoURL();
		}
		return url;
	}
	
	/** show an error dialog with retry and cancel buttons **/
	private void makeErrorAlertDialog(String errorStr,final boolean resetSeekPosition)
	{
		// The retry button either reloads from the start (resetSeekPosition) or resumes at the
		// current position; the cancel button hides the controller and stops playback.
		AlertUtils.showDialog(this,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						if(getCurrPlayingPro()!=null){
							LogUtil.e(TAG, "you click retry btn and if case...");
							String url = getCurrPlayingPro().getVideoURLAvaliable();
							if(resetSeekPosition){
								mIfengVideo.setVideoPath(url, false,false);
							}else{
								mIfengVideo.pauseResume();
							}
						}else{
							LogUtil.e(TAG, "you click retry btn and else case...");
						}
					}
				},
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						vodController.hide();
						mIfengVideo.stopPlayback();
					}
				}, errorStr, 
				getString(R.string.player_retry), 
				getString(R.string.btn_cancel),false);
	}

	/**
	 * get program title, for column video strip the column name and the year of a leading date
	 * @param orignalTitle
	 * @return
	 */
	private String getColumnTitle(String orignalTitle){
		// Only column videos are changed. The subcolumn name is removed when the title contains
		// it, and a title longer than 10 characters that starts with a yyyy-MM-dd date loses its
		// first five characters (year and dash). Any exception leaves the title as processed so
		// far.
		if(videoType == VideoLayoutType.video_column){
			try {
				if (singleSubColumn != null 
						&& orignalTitle.contains(singleSubColumn.getSubColumnName().trim())) {
					orignalTitle = orignalTitle.replace(singleSubColumn.getSubColumnName(), "");
				}
				if (orignalTitle.length() > 10 && orignalTitle.substring(0, 10).matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")) { //title starts with a yyyy-MM-dd date
					orignalTitle = orignalTitle.substring(5);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return orignalTitle;
	}

	/**
	 * get last playing pro
	 * @return
	 */
	private V6Program getPrePlayingPro(){

		// When the list has changed since the last event, the previous program is taken from the
		// last list's fragment adapter at prePlayIndex, since currPlayList already holds the new
		// list; otherwise from currPlayList. Any failure returns null.
		V6Program program = null;
		try {
			if(lastListTag!=currentListTag){
				ListBaseFragment targetFrag = null;
				switch(lastListTag){
				case history:
					targetFrag = historyFrag;
					break;
				case hotspot:
					targetFrag = hotFrag;
					break;
				case ranking:
					targetFrag = rankingFrag;
					break;
				case related:
					targetFrag = relativeFrag;
					break;
				}
				program = (V6Program) targetFrag.getAdapter().getList().get(prePlayIndex);
			}else{
				program = currPlayList.get(prePlayIndex);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "prePlayIndex == " + prePlayIndex + " and currPlayList == " + currPlayList);
		}

		return program;
	}

	/*** staticstic play time */
	boolean isPlayFirstSuccess;
	/**
	 * Per-program play statistics: play start time, accumulated pause time and pause count,
	 * whether playing was reached, and whether an error ended it.
	 */
	long totalPlayTime = 0;
	long startTime = 0;
	boolean isError = false;
	int pauseCount = 0;
	long startPauseTime = 0;
	long totalPauseTime = 0;

	protected void setStatisticState(V6Program program, State state) {
		// Nothing is recorded without a current program.
		if(program!=null){
			switch (state) {
			case preparing:
				// A new preparing right after playing means the user switched videos, so a record
				// is sent for the previous program before the counters are reset.
				if (preState == State.playing) {
					totalPlayTime = VideoRecord.getTotalPlayTime(startTime
							+ totalPauseTime);
					sendStatistics(getPrePlayingPro(), new StringBuilder(String.valueOf(totalPlayTime)).toString(), new StringBuilder(String.valueOf(isPlayFirstSuccess)).toString());
				}
				isPlayFirstSuccess = false;
				totalPlayTime = 0;
				pauseCount = 0;
				isError = false;
				startPauseTime = 0;
				totalPauseTime = 0;
				preState = State.preparing;
				break;
			case playing:
				// The start time is taken only once per program, since stopped, error and
				// completion reset it to 0; returning from a pause adds the paused interval.
				if (startTime == 0) {
					startTime = System.currentTimeMillis();
				}
				if (preState == State.paused && startPauseTime != 0) {
					totalPauseTime = totalPauseTime
							+ (System.currentTimeMillis() - startPauseTime);
				}
				isPlayFirstSuccess = true;
				preState = State.playing;
				break;
			case paused:
				++pauseCount;
				startPauseTime = System.currentTimeMillis();
				LogUtil.e("@@@", "pause time" + startPauseTime);
				preState = State.paused;
				break;
			case stopped:
				// Stopped states while mBackKeyPressed is set are skipped. Otherwise an open pause
				// is closed, a record is sent unless an error already sent one, and the total is
				// added to the "appplaytime" attribute.
				if (!mBackKeyPressed) {
					LogUtil.e(StatisticsUtil.class.getSimpleName(), "set statistics state .. stopped...");
					if (preState == State.paused && startPauseTime != 0) {
						totalPauseTime = totalPauseTime
								+ (System.currentTimeMillis() - startPauseTime);
					}
					if (!isError) {
						totalPlayTime = VideoRecord
								.getTotalPlayTime(startTime + totalPauseTime);
						app.setAttribute("appplaytime", QuitAppRecord.getAllPlayTime(
									app.getAttribute("appplaytime"), totalPlayTime));
						sendStatistics(program, new StringBuilder(String.valueOf(totalPlayTime)).toString(), new StringBuilder(String.valueOf(isPlayFirstSuccess)).toString());
					}
					startTime = 0;
					preState = State.stopped;
				}
				break;
			case error:
				if (preState == State.paused && startPauseTime != 0) {
					totalPauseTime = totalPauseTime
							+ (System.currentTimeMillis() - startPauseTime);
				}
				// Marks the error so a later stopped state does not send a second record, then
				// reports the time played so far.
				isError = true;
				totalPlayTime = VideoRecord
						.getTotalPlayTime(startTime + totalPauseTime);
				app.setAttribute("appplaytime", 
						QuitAppRecord.getAllPlayTime(
								app.getAttribute("appplaytime"), totalPlayTime));
				sendStatistics(program, new StringBuilder(String.valueOf(totalPlayTime)).toString(), new StringBuilder(String.valueOf(isPlayFirstSuccess)).toString());
				startTime = 0;
				preState = State.error;
				break;
			case playbackCompleted:
				totalPlayTime = VideoRecord
						.getTotalPlayTime(startTime + totalPauseTime);
				app.setAttribute("appplaytime", 
						QuitAppRecord.getAllPlayTime(
								app.getAttribute("appplaytime"), totalPlayTime));
				sendStatistics(program, new StringBuilder(String.valueOf(totalPlayTime)).toString(), new StringBuilder(String.valueOf(isPlayFirstSuccess)).toString());
				startTime = 0;
				preState = State.playbackCompleted;
				break;
			case pauseResume:
				// preState is set to playbackCompleted here, so a following preparing state sends
				// no extra record for the previous program.
				preState = State.playbackCompleted;
				break;
			default:
				LogUtil.showLog(new RuntimeException("error play state"));
				break;
			}
		}
	}

	/**
	 * send statistic data
	 */
	private void sendStatistics(V6Program program, final String pdur,
			final String yn) {
		// Builds a VideoRecord from the program, the played time, the success flag and a short or
		// long type from getVideoType, and sends it as a single session.
		if (program == null) {
			Log.e(TAG, "statistic data not prepared ok, give up this time !");
		} else {
			Log.d(TAG, "the video duration--->" + program.getVideoLength());
			String vtype = getVideoType(program.getVideoLength());
			Log.d(TAG, "the video vtype ---->" + vtype + "the isColumnVideo ---->" + isColumnVideo);

			VideoRecord videoRecord = new VideoRecord(program.getId(), program.getStatisticID(),
					program.getTitle(), vtype, pdur, "rv", "no", yn, new StringBuilder(String
							.valueOf(program.getCP())).toString());
			StatisticsUtil.sendSingleSession(
					DetailVideoPlayActivity.this, videoRecord);
		}
	}

	private void sendStatisticsClick(String type, String act, int position,long refTime, boolean isAuto) {
		// The action code is currentPage followed by act, e.g. "P301" + "A010" = "P301A010". After
		// sending, refTime restarts and currentPage becomes targetPage, so callers must set
		// targetPage first.
		String method = ActivityJumpRecord.METHOD_MANUAL;
		if (isAuto) {
			method = ActivityJumpRecord.METHOD_AUTO;
		}
		StatisticsUtil.sendActAndJumpSession(this, type, new StringBuilder(
				String.valueOf(currentPage)).append(act).toString(),
				currentPage, 0, position, "", targetPage,
				refTime,System.currentTimeMillis(), method);
		this.refTime = System.currentTimeMillis();
		currentPage = targetPage;
		vodController.setCurrentPage(currentPage);
		homeReceiver.setCurrentActivityName(currentPage);
	}

	private void sendStatisticsBackKey(long refTime, boolean isAuto) {
		String method = ActivityJumpRecord.METHOD_MANUAL;
		if (isAuto) {
			method = ActivityJumpRecord.METHOD_AUTO;
		}
		// Sends only a jump from currentPage to targetPage, then moves currentPage to targetPage
		// like sendStatisticsClick.
		StatisticsUtil.sendActivityJumpSession(this, currentPage, targetPage,
				refTime,System.currentTimeMillis(), method);
		this.refTime = System.currentTimeMillis();
		currentPage = targetPage;
		vodController.setCurrentPage(currentPage);
		homeReceiver.setCurrentActivityName(currentPage);
	}

	private void sendStatisticsFinish() {
		// Unlike the other senders it leaves currentPage unchanged, since the activity is
		// finishing.
		StatisticsUtil.sendActivityJumpSession(this, currentPage, targetPage,
				refTime,System.currentTimeMillis(), ActivityJumpRecord.METHOD_MANUAL );
	}

	private void sendStatisticsOperate(String act,int position) {
		StatisticsUtil.sendOperationSession(this, "0", new StringBuilder(
				String.valueOf(currentPage)).append(act).toString(),
				currentPage, 0, position, "");
	}

	private long refTime; // 该参数用于应用时间的统计，记录时间戳

	private String getVideoType(String videoLength) {
		// Lengths over 5 characters count as long; 4 or 5 characters are long when the first two
		// parse to 5 or more, e.g. "12:00" gives "l" and "04:30" gives "s".
		String vtype = "s";
		int length = videoLength.length();

		videoLength.substring(0, 2);

		if (length > 5) {
			vtype = "l";
		} else if (length > 3) {
			String minString = videoLength.substring(0, 2);
			int min = Integer.parseInt(minString);
			if (min >= 5) {
				vtype = "l";
			}
		}
		return vtype;
	}

	private boolean lastLongVideo;
	boolean isComeFromLive = false;
	boolean isRankingList = false;
	private String hotAct;
	private String rankingAct;
	private String currentPage;
	private String targetPage;

	/**
	 * Maps the current page code to its counterpart in the other layout, pair by pair; a code not
	 * listed leaves targetPage unchanged.
	 */
	private void calculatePage(boolean isSmallScreen) {
		if (isSmallScreen) {
			if (currentPage.equals("P307")) {
				targetPage = "P310";
			} else if (currentPage.equals("P308")) {
				targetPage = "P311";
			} else if (currentPage.equals("P309")) {
				targetPage = "P312";
			}
			else if (currentPage.equals("P301")) {
				targetPage = "P304";
			}
			else if (currentPage.equals("P302")) {
				targetPage = "P305";
			}
			else if (currentPage.equals("P303")) {
				targetPage = "P306";
			}
		} else {
			if (currentPage.equals("P310")) {
				targetPage = "P307";
			} else if (currentPage.equals("P311")) {
				targetPage = "P308";
			} else if (currentPage.equals("P312")) {
				targetPage = "P309";
			}
			else if (currentPage.equals("P304")) {
				targetPage = "P301";
			}
			else if (currentPage.equals("P305")) {
				targetPage = "P302";
			}
			else if (currentPage.equals("P306")) {
				targetPage = "P303";
			}

		}
	}

	public void setCurrentPage(String currentPage) {
		// lastLongVideo records whether the page being replaced was "P310".
		if (this.currentPage.equals("P310")) {
			lastLongVideo = true;
		} else {
			lastLongVideo = false;
		}
		this.currentPage = currentPage;
		vodController.setCurrentPage(currentPage);
		homeReceiver.setCurrentActivityName(currentPage);
	}

	public String getCurrentPage() {
		return currentPage;
	}

	private void resetCurrentPage() {
		boolean isFullScreen;
		// Layout 0 selects the full-screen codes, otherwise the small ones. hotAct and rankingAct
		// take the same code as currentPage, and in the column and non-live cases checkCurrentPage
		// may then replace currentPage.
		if (mIfengVideo.getVideoLayout() == 0) {
			isFullScreen = true;
		} else {
			isFullScreen = false;
		}
		if (isFullScreen) {
			if (isColumnVideo) {
				hotAct = "P307";
				rankingAct = "P307";
				currentPage = "P307";
				checkCurrentPage();
			} else if (isComeFromLive) {
				if (isRankingList) {
					hotAct = "P303";
					rankingAct = "P303";
					currentPage = "P303";
				} else {
					hotAct = "P302";
					rankingAct = "P302";
					currentPage = "P302";
				}
			} else {
				hotAct = "P301";
				rankingAct = "P301";
				currentPage = "P301";
				checkCurrentPage();
			}
		} else {
			if (isColumnVideo) {
				hotAct = "P310";
				rankingAct = "P310";
				currentPage = "P310";
				checkCurrentPage();
			} else if (isComeFromLive) {
				if (isRankingList) {
					hotAct = "P306";
					rankingAct = "P306";
					currentPage = "P306";
				} else {
					hotAct = "P305";
					rankingAct = "P305";
					currentPage = "P305";
				}
			} else {
				hotAct = "P304";
				rankingAct = "P304";
				currentPage = "P304";
				checkCurrentPage();
			}
		}
	}

	/**
	 * check backactivityName and revise current page
	 */
	private void checkCurrentPage() {
		// currentPage is replaced by the application's backActivityName only when it matches one
		// of the eight codes listed, ignoring case.
		String backActivityName = IfengVideoApplication.getInstance().backActivityName;
		if (backActivityName.equalsIgnoreCase("P305")) {
			currentPage = backActivityName;
		}
		else if (backActivityName.equalsIgnoreCase("P306")) {
			currentPage = backActivityName;
		}
		else if (backActivityName.equalsIgnoreCase("P311")) {
			currentPage = backActivityName;
		}
		else if (backActivityName.equalsIgnoreCase("P312")) {
			currentPage = backActivityName;
		}
		else if (backActivityName.equalsIgnoreCase("P302")) {
			currentPage = backActivityName;
		}
		else if (backActivityName.equalsIgnoreCase("P303")) {
			currentPage = backActivityName;
		}
		else if (backActivityName.equalsIgnoreCase("P308")) {
			currentPage = backActivityName;
		}
		else if (backActivityName.equalsIgnoreCase("P309")) {
			currentPage = backActivityName;
		}
	}

	public String getColumnName() {
		return singleSubColumn == null ? "" : singleSubColumn.getSubColumnName();
	}

	@Override
	public List<V6Program> obtainPros() {
		// An empty or missing list is returned as null.
		return currPlayList!=null&&currPlayList.size()>0?currPlayList:null;
	}

	@Override
	public ListBaseFragment getCurrPlayFrag() {
		// Returns null for every caller.
		return null;
	}

	@Override
	public boolean isFragOnStage(ListBaseFragment selfFrag) {
		Log.e(TAG, "selfFrag class == " + selfFrag +" and currPlayFrag class == " + currPlayFrag);

		// A fragment counts as on stage when nothing has played yet or when it is the same class
		// as currPlayFrag.
		return (currPlayFrag == null ? true : currPlayFrag!=null&&(currPlayFrag.getClass()==selfFrag.getClass()));
	}

	/**
	 * Re-lays out the overlays whenever the player changes between the small layout (1) and full
	 * screen (0), stores the layout for onResume, maps the page code and sends the matching
	 * statistic.
	 */
	private class ManualVideoSizeChangeListener implements IfengVideoView.VideoSizeChangeLisener{
		@SuppressLint("InlinedApi")
		@Override
		public void onVideoSizeChange(ChangeType changeType) {

			LogUtil.e(TAG,"this is onVideoSizeChange() and video layout type  == " + mIfengVideo.getVideoLayout());

			ViewGroup.LayoutParams loadingLp = loadingLayer.getLayoutParams();
			ViewGroup.LayoutParams gestureLp = gestureLayer.getLayoutParams();
			ViewGroup.LayoutParams loadingImgParams = loadingImg.getLayoutParams();
			RelativeLayout.LayoutParams loadingParentLp = (RelativeLayout.LayoutParams) loadingImgFather.getLayoutParams();
			RelativeLayout.LayoutParams fsListViewLp = (RelativeLayout.LayoutParams)fullScreenListView.getLayoutParams();

			TextView gestureImg = (TextView)gestureLayer.findViewById(R.id.gesture_indicator);
			TextView gestureTv = (TextView)gestureLayer.findViewById(R.id.gesture_text);
			// In the small layout the loading and gesture layers take the stored surface size, and
			// the loading image is scaled from the surface height as in autoAdjustViewsToDevice.
			if(mIfengVideo.getVideoLayout() == 1){
				preferences.edit().putBoolean("vod_video_play_in_fullscreen", false).commit();
				loadingLp.width = mIfengVideo.getComputeSurfaceWidth();
				loadingLp.height = mIfengVideo.getComputeSurfaceHeight();
				gestureLp.width = mIfengVideo.getComputeSurfaceWidth();
				gestureLp.height = mIfengVideo.getComputeSurfaceHeight();

				int newHeight = (int)(0.4225F * mIfengVideo.getComputeSurfaceHeight());
				int newWidth = (int)(2.6035502F * newHeight);

				loadingImgParams.width = newWidth;
				loadingImgParams.height = newHeight;

				loadingTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_23));
				loadingParentLp.topMargin = (int)(0.3846154F * newHeight);

				gestureImg.setBackgroundResource(R.drawable.gesture_zoomin);
				gestureTv.setText(R.string.player_gesture_zoomin);
				titleBarView.setVisibility(View.GONE);
				fullScreenListView.setVisibility(View.GONE);
				titleBarViewTop.setVisibility(View.VISIBLE);
				calculatePage(true);
				sendStatisticsSizeChange(changeType,true);
			}else{
				preferences.edit().putBoolean("vod_video_play_in_fullscreen", true).commit();
				loadingLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				loadingLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				gestureLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				gestureLp.height = ViewGroup.LayoutParams.MATCH_PARENT;

				// In full screen the image scales from the screen height; a height of 0 falls back
				// to the fixed dimension resources.
				int newHeight = (int) (0.4225F * screenH);
				int newWidth = (int) (2.6035502F * newHeight);
				if (newHeight == 0) { //default value
					newWidth = getResources().getDimensionPixelSize(R.dimen.player_loading_img_width);
					newHeight = getResources().getDimensionPixelSize(R.dimen.player_loading_img_height);
				}

				loadingImgParams.width = newWidth;
				loadingImgParams.height = newHeight;

				loadingTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_25));
				loadingParentLp.topMargin = (int)(0.3846154F * newHeight);

				// The list's bottom margin keeps it above the full-screen controller.
				fsListViewLp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.mediacontroller_height_zoomin);
				fullScreenListView.setLayoutParams(fsListViewLp);

				gestureImg.setBackgroundResource(R.drawable.gesture_zoomout);
				gestureTv.setText(R.string.player_gesture_zoomout);

				titleBarViewTop.setVisibility(View.GONE);

				// The list highlights and scrolls to the playing item; with no adapter or an empty
				// one it stays hidden.
				if (rawAdapter != null) {
					rawAdapter.setSelected(currPlayIndex);
					rawAdapter.notifyDataSetChanged();
					scrollListView(fullScreenListView, currPlayIndex);
					if(rawAdapter.getCount()<=0){
						fullScreenListView.setVisibility(View.GONE);
					}
				}else{
					fullScreenListView.setVisibility(View.GONE);
				}

				calculatePage(false);
				sendStatisticsSizeChange(changeType,false);
			}

			loadingLayer.setLayoutParams(loadingLp);
			gestureLayer.setLayoutParams(gestureLp);
			loadingImg.setLayoutParams(loadingImgParams);
			loadingImgFather.setLayoutParams(loadingParentLp);
			
			// The gesture tip is re-evaluated for the new layout's first-enter flag.
			showGestureLayer();
		}

		/**
		 * send statistics information by differenting change type;
		 */
		private void sendStatisticsSizeChange(ChangeType changeType,final boolean isSmallScreen)
		{
			// BACK sends A001; BUTTON sends A013 toward small or A012 toward full; GESTURE sends
			// A015 or A014; BACKKEY sends only a jump. Any other change type, such as RESUME,
			// sends nothing.
			if(changeType == ChangeType.BACK){
				sendStatisticsClick("0","A001",0,refTime,false);
			}else if(changeType == ChangeType.BUTTON){
				if(isSmallScreen)
					sendStatisticsClick("0","A013",0,refTime,false);
				else
					sendStatisticsClick("0","A012",0,refTime,false);
			}else if(changeType == ChangeType.GESTURE){
				if(isSmallScreen)
					sendStatisticsClick("0","A015",0,refTime,false);
				else{
					sendStatisticsClick("0","A014",0,refTime,false);
				}
			}else if(changeType == ChangeType.BACKKEY){
				sendStatisticsBackKey(refTime,false);
			}
		}
	}
}
