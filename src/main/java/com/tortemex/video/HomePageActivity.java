/*
 * Drives the home tab: a pull-to-refresh list whose header holds a rotating focus pager and a live
 * channel list, followed by programs grouped by topic. Data starts from MainPageDataContainer, and
 * if focus items or programs are missing, HomeFocusInfoTask, HomePlayListTask and BootMessageTask
 * are started. Their results come back through onSuccessed and onFailed, which tell them apart by
 * result tag. The program list is rebuilt only after both the focus and the program results have
 * succeeded, and each successful pair is also written to the local database on a background
 * thread. Live rows are filled by initLiveChannelsView and re-requested through internalHandler
 * every five minutes, while EventBus delivers live-channel clicks to the onEvent methods.
 */
package com.tortemex.video;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.db.SQLiteOpenHelperProxy;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.adapter.HeaderPagerAdapter;
import com.tortemex.video.adapter.HomeInfoListItemAdapter;
import com.tortemex.video.adapter.LiveChannelAdapter;
import com.tortemex.video.base.HaveQuitToastFragmentActivity;
import com.tortemex.video.base.IfengVideoApplication;
import com.tortemex.video.datainterface.DataInterface;
import com.tortemex.video.db.IfengVideoDBOpenHelper;
import com.tortemex.video.db.TableInfo;
import com.tortemex.video.entity.HomeFocusInfo;
import com.tortemex.video.entity.LiveChannel;
import com.tortemex.video.entity.TopicProgram;
import com.tortemex.video.entity.V6Program;
import com.tortemex.video.operator.MainPageDataContainer;
import com.tortemex.video.statistic.ActivityJumpRecord;
import com.tortemex.video.statistic.BaseRecord;
import com.tortemex.video.statistic.OperationRecord;
import com.tortemex.video.statistic.StatisticsUtil;
import com.tortemex.video.task.BootMessageTask;
import com.tortemex.video.task.CurrentLiveInfoTask;
import com.tortemex.video.task.HomeFocusInfoTask;
import com.tortemex.video.task.HomePlayListTask;
import com.tortemex.video.util.ToastUtil;
import com.tortemex.video.widget.HeaderFlowViewPager;
import com.tortemex.video.widget.IndicatorTabsView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomePageActivity extends HaveQuitToastFragmentActivity {
	private final String TAG = getClass().getSimpleName();

	/**
	 * Current data sets. They start as the lists taken from MainPageDataContainer and are replaced
	 * by task results in onSuccessed.
	 */
	private List<HomeFocusInfo> homeFocusInfos;
	private List<V6Program> homePlayItems;
	private List<LiveChannel> currentLiveChannels;
	/**
	 * Set in onCreate and cleared in onPause or onStop. While it is true, notifyChildTabChange
	 * does not start an automatic refresh.
	 */
	private boolean isFirstEnterThisPage = false;
	/**
	 * Set in onStop when the whole app has left the foreground. onResume uses it to start one
	 * automatic refresh and then clears it.
	 */
	private boolean isWakeUpFromBg = false;
	/**
	 * Time the last refresh started with network available. onSuccessed and onFailed compare
	 * against it so the refresh indicator stays visible for at least one second.
	 */
	private long startRefreshTime;
	/**
	 * Moment a live channel was opened. sendStatisticsLive uses it as the end time of the jump
	 * record.
	 */
	private long toTime;
	private PullToRefreshListView ptrListView;
	private ListView homeInfoVideosList;
	private View loadingView;
	private TextView errorTextView;

	// for loop header
	private HeaderFlowViewPager mViewPager;
	private IndicatorTabsView mIndicatorsView;
	private HeaderPagerAdapter headerAdapter;

	// for home infovideos list
	private HomeInfoListItemAdapter homeInfoListAdapter;
	/**
	 * Maps each topic name to its index in topicPros, rebuilt on every initProgramListViews call.
	 */
	private Map<String, Integer> topicNames = new HashMap<String, Integer>();
	private List<TopicProgram> topicPros = new ArrayList<TopicProgram>();

	// for all live channels
	private ListView liveChannelListView;
	private LiveChannelAdapter liveAdapter;

	// 刷新时5分钟
	private final int TIME_5_MINS = (int) (1000 * 60 * 5);

	// handler messages
	private final int MSG_REFRESH_LIVECHANNEL_PROS = 0;
	private final int MSG_SHOW_NO_NET_TIP = 1;
	private final int MSG_RESTORE_LIST_STATE = 2;

	/**
	 * Handler() without a Looper binds to the thread that builds the activity, so these actions
	 * run there. Delayed messages drive the five-minute live refresh and the 300 ms end of a
	 * refresh attempted without network.
	 */
	private Handler internalHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			LogUtil.e(TAG, "this is handleMessage and msg what == " + msg.what);
			if (msg.what == MSG_REFRESH_LIVECHANNEL_PROS) {
				refreshLiveChannelPros();
			} else if (msg.what == MSG_SHOW_NO_NET_TIP) {
				ToastUtil.makeText(HomePageActivity.this,
						R.string.no_net_tip, Toast.LENGTH_SHORT).show();
			} else if (msg.what == MSG_RESTORE_LIST_STATE) {
				ptrListView.onRefreshComplete();
			}
		};
	};

	// 是否是自动刷新
	private boolean isAutoRefreshing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		autoShowNoNetTip = false;
		isFirstEnterThisPage = true;
		setContentView(R.layout.activity_homepage);
		getScreenInfo();
		EventBus.getDefault().register(this);

		findViewsById();
		getDataFromSplash();
		setAdapters();
		// When the splash data lacks focus items or programs, show the loading view and fetch
		// everything. Otherwise persist the splash data and draw it at once.
		if ((this.homeFocusInfos == null ||
				this.homeFocusInfos.size() == 0) ||
				this.homePlayItems == null || this.homePlayItems.size() == 0) {
			loadingView.setVisibility(View.VISIBLE);
			LogUtil.e(TAG, "in onCreate() list data are invalid!!");
			// Here and in onRefresh the tasks run with no URL argument, while the error-view retry
			// passes URLs from DataInterface.
			new HomeFocusInfoTask(this, this, true).execute();
			new HomePlayListTask(this, this, true).execute();
			new BootMessageTask(this, this).execute();
		} else {
			// Writes the splash data to the database in the background while the views are drawn
			// from the same lists.
			new Thread(insertRunnable).start();
			initProgramListViews();
			initLiveChannelsView();
		}
		refTime = System.currentTimeMillis();
	}

	@Override
	protected void onStart() {
		super.onStart();
		refTime = System.currentTimeMillis();
		// Keeps the list adapter's reference time in step with the page's refTime each time the
		// page becomes visible.
		homeInfoListAdapter.setRefTime(refTime);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d(TAG, "this is onResume() and isWakeupFromBg == " + isWakeUpFromBg + " and ptrListView refreshing == " + ptrListView.isRefreshing());
		// Refreshes once after a return from the background, unless a refresh is already running.
		// setRefreshing fires the OnRefreshListener installed in findViewsById.
		if (isWakeUpFromBg && !ptrListView.isRefreshing()) {
			if (Util.isNetAvailable(this)) {
				isAutoRefreshing = true;
				ptrListView.setRefreshing();
			} else {
				internalHandler.sendEmptyMessage(MSG_SHOW_NO_NET_TIP);
			}
		}
		isWakeUpFromBg = false;
		homeReceiver.setCurrentActivityName("P001");
		LogUtil.e(StatisticsUtil.class.getSimpleName(), "Home Page set home receiver current name...");
		refTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.d(TAG, "this is onPause() and top activity == " + isActivityOnForeground(this, this.getClass().getSimpleName()));
		// Leaving for another activity ends the first-entry state. The check is made by simple
		// class name.
		if(!isActivityOnForeground(this, this.getClass().getSimpleName())) {
			isFirstEnterThisPage = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only a stop caused by the app leaving the foreground counts as going to the background.
		// A stop caused by another activity of this app leaves the flag false.
		if (!Util.isAppOnForeground(this)) {
			isWakeUpFromBg = true;
		} else {
			isWakeUpFromBg = false;
		}
		this.isFirstEnterThisPage = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so events stop reaching a destroyed page.
		EventBus.getDefault().unregister(this);
		this.isWakeUpFromBg = false;
		LogUtil.d(TAG, "this is onDestroy()");
	}

	/**
	 * Handles string commands posted on EventBus. For "livechannel:chinese", the part after the
	 * first colon, "chinese", is compared with the adapter's channel names, and a play intent goes
	 * to the tab host for the live tab. A command without a colon gives indexOf -1, so the whole
	 * string is used as the name.
	 */
	public void onEvent(String command) {
		LogUtil.e(TAG, "this is onEvent() and command == " + command);
		if (command != null && command.startsWith("livechannel")) {
			String channelName = command.substring(command.indexOf(":") + 1);
			LogUtil.e(TAG, "this is onEvent() and channelName == " + channelName);
			LiveChannelAdapter liveAdapter = (LiveChannelAdapter)liveChannelListView.getAdapter();
			if(liveAdapter != null && liveAdapter.getCount() > 0) {
				int i = 0;
				try {
					for(; i < liveAdapter.getCount(); ++i) {
						// A match is forwarded only when a tab listener is set. Without one, the
						// loop finds nothing to do.
						if(liveAdapter.getItem(i).getChannelName().equals(channelName) && mTabActivityListener != null) {
							LiveChannel liveChannel = liveAdapter.getItem(i);
							Intent intent = new Intent();
							intent.setAction("com.tortemex.video.live.channel.play");
							Bundle bundle = new Bundle();
							bundle.putString("com.tortemex.video.channel_name", liveChannel.getChannelName());
							LogUtil.e(TAG, "you click loop header view(Live) and channel video url == " + liveChannel.getVideoUrl(false));
							bundle.putString("com.tortemex.video.channel_url", liveChannel.getVideoUrl(false));
							intent.putExtras(bundle);
							mTabActivityListener.onTabActivityInvokeClick("tab_live", intent);
						}
					}
				} catch (Exception e) {
					LogUtil.e(TAG, "点击首页轮播图直播发生异常！");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 视频列表初始化
	 */
	private void initProgramListViews() {
		// Clearing both maps first keeps the indexes in topicNames aligned with positions in
		// topicPros for this rebuild.
		topicNames.clear();
		topicPros.clear();
		// Groups programs by topic in first-seen order. For topics A, B, A the result is A with
		// two programs, then B with one.
		for (V6Program pro : homePlayItems) {
			String currTopicName = pro.getTopicName();
			if (topicNames.containsKey(currTopicName)) {
				int topicIndexInList = topicNames.get(currTopicName);
				topicPros.get(topicIndexInList).addProgramItem(pro);
			} else {
				LogUtil.e(TAG, "in initProgarmList() found program with new TopicName: " + currTopicName);
				topicNames.put(currTopicName, topicNames.size());
				TopicProgram topicPro = new TopicProgram(currTopicName);
				topicPro.addProgramItem(pro);
				// add to list.
				topicPros.add(topicPro);
			}
		}

		// After reversing, A, B becomes B, A. topicNames still holds the indexes from before the
		// reverse, but it is only read inside the loop above.
		Collections.reverse(topicPros);// 主题反序
		headerAdapter.setListData(this.homeFocusInfos);
		// The indicator gets the real number of focus items, since the pager starts at position
		// 10000 (set in setAdapters).
		mIndicatorsView.setRealCount(this.homeFocusInfos.size());
		headerAdapter.notifyDataSetChanged();

		homeInfoListAdapter.setList(topicPros);
		homeInfoListAdapter.notifyDataSetChanged();

		LogUtil.e(TAG, "in initProgramList() has topic " + topicPros.size());
		for (TopicProgram tp : topicPros) {
			LogUtil.v(TAG, "    in initProgramList() topic(" + tp.getTopicName() + ") has "
					+ tp.getPrograms().size() + " programs");
		}

		homeInfoListAdapter.setList(topicPros);
		homeInfoListAdapter.notifyDataSetChanged();
		// Ends a running pull refresh once the new list is in place.
		ptrListView.onRefreshComplete();
	}

	/**
	 * 刷新直播频道对应节目
	 */
	private void refreshLiveChannelPros() {
		LogUtil.e(TAG, "begin to refreshLiveChannelPros");
		Log.d(TAG, "the request  refresh");
		// The result reaches onSuccessed or onFailed, where the CurrentLiveItemsTask tag leads
		// back to initLiveChannelsView.
		new CurrentLiveInfoTask(HomePageActivity.this, HomePageActivity.this)
				.execute(DataInterface.getCurrentLiveItems());
	}

	/**
	 * 3个直播频道列表初始化
	 */
	private void initLiveChannelsView() {
		// liveChannelListView lives in the header inflated in findViewsById. Without it, nothing
		// is drawn or scheduled.
		if(liveChannelListView != null) {
			// Once the adapter is attached it is reused, so later calls refill the same adapter.
			liveAdapter = (LiveChannelAdapter)liveChannelListView.getAdapter();
			if (liveAdapter == null) {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				liveAdapter = new LiveChannelAdapter(HomePageActivity.this, dm);
			}
			
			LogUtil.i(TAG, "in initLiveChannelsView() currentLivecChannels == " + currentLiveChannels);
			// With no live data, falls back to three built-in channels so the header still shows
			// rows.
			if (currentLiveChannels == null || currentLiveChannels.size() == 0) {
				if(currentLiveChannels == null) {
					currentLiveChannels = new ArrayList<LiveChannel>();
				}
				currentLiveChannels.add(LiveChannel.information);
				currentLiveChannels.add(LiveChannel.chinese);
				currentLiveChannels.add(LiveChannel.hongkong);
			}
	
			// Stream URLs come from the application attribute "channels". Slot 0 serves info or
			// information, slot 1 serves chinese, and slot 2 serves any other name.
			LiveChannel tempChannel = (LiveChannel) app.getAttribute("channels");
			if(tempChannel != null) {
				LiveChannel[] channelsWithUrl = tempChannel.getdynchannels();
				for(LiveChannel channel : currentLiveChannels) {
					if((channel.getChannelName().equals("info") || channel.getChannelName().equals("information")) && channelsWithUrl[0] != null) {
						channel.setChannelHUrl(channelsWithUrl[0].getChannelHUrl());
						channel.setChannelMUrl(channelsWithUrl[0].getChannelMUrl());
						channel.setChannelLUrl(channelsWithUrl[0].getChannelLUrl());
						channel.setvTs(channelsWithUrl[0].getvTs());
					} else if(channel.getChannelName().equals("chinese") && channelsWithUrl[1] != null) {
						channel.setChannelHUrl(channelsWithUrl[1].getChannelHUrl());
						channel.setChannelMUrl(channelsWithUrl[1].getChannelMUrl());
						channel.setChannelLUrl(channelsWithUrl[1].getChannelLUrl());
						channel.setvTs(channelsWithUrl[1].getvTs());
					} else if(!channel.getChannelName().equals("info") && !channel.getChannelName().equals("information") && !channel.getChannelName().equals("chinese") && channelsWithUrl[2] != null){
						channel.setChannelHUrl(channelsWithUrl[2].getChannelHUrl());
						channel.setChannelMUrl(channelsWithUrl[2].getChannelMUrl());
						channel.setChannelLUrl(channelsWithUrl[2].getChannelLUrl());
						channel.setvTs(channelsWithUrl[2].getvTs());
					} else {
						return;
					}
				}
			}
			// Empties the adapter so the loop below rebuilds the rows from currentLiveChannels.
			liveAdapter.getList().clear();
			// Fills the adapter in the fixed order info, chinese, hongkong, adding at most one
			// channel per pass. The loop ends after three items are in, or when a pass adds
			// nothing because a name is missing from currentLiveChannels. "information"
			// gets its URLs above but is never added here.
			while (liveAdapter.getCount() < 3) {
				LogUtil.e(TAG, "while.... count == " + liveAdapter.getCount());
				int countBeforePass = liveAdapter.getCount();
				for (LiveChannel channel : currentLiveChannels) {
					if (liveAdapter.getCount() == 0 && channel.getChannelName().equals("info")) {
						LogUtil.i(TAG, "add channel info");
						liveAdapter.addItem(channel);
						break;
					} else if (liveAdapter.getCount() == 1 && channel.getChannelName().equals("chinese")) {
						LogUtil.i(TAG, "add channel chinese");
						liveAdapter.addItem(channel);
						break;
					} else if (liveAdapter.getCount() == 2 && channel.getChannelName().equals("hongkong")) {
						LogUtil.i(TAG, "add channel hongkong");
						liveAdapter.addItem(channel);
						break;
					}
				}
				if (liveAdapter.getCount() == countBeforePass) {
					break;
				}
			}
			// The first call attaches the adapter. Later calls only notify it of the new rows.
			if (liveChannelListView.getAdapter() == null) {
				LogUtil.i(TAG, "first time to set live adapter");
				liveChannelListView.setAdapter(liveAdapter);
			} else {
				LogUtil.i(TAG, "notify live adapter");
				liveAdapter.notifyDataSetChanged();
			}
			LogUtil.d(TAG, "init live channel view over!");
			// 每隔一段时间刷新当前节目
			internalHandler.removeMessages(MSG_REFRESH_LIVECHANNEL_PROS);
			internalHandler.sendEmptyMessageDelayed(
					MSG_REFRESH_LIVECHANNEL_PROS, TIME_5_MINS);
		} else {
			LogUtil.e(TAG, "in initLiveChannelsView will return !");
		}
	}

	/**
	 * 点击直播频道处理
	 */
	public void onEvent(LiveChannelAdapter.LiveChannelPlayEvent playEvent) {
		LogUtil.e(TAG, "this is onEvent and playEvent == " + playEvent.toString());
		if (!Util.isNetAvailable(this)) {
			showNetInvalid();
		} else {
			if (mTabActivityListener != null) {
				LiveChannel liveChannel = liveAdapter.getItem(playEvent.getChannelIndex());
				Intent i = new Intent();
				i.setAction("com.tortemex.video.live.channel.play");
				Bundle bundle = new Bundle();
				bundle.putString("com.tortemex.video.channel_name", liveChannel.getChannelName());
				bundle.putString("com.tortemex.video.channel_url", liveChannel.getVideoUrl(false));
				i.putExtras(bundle);
				mTabActivityListener.onTabActivityInvokeClick(
						"tab_live", i);
				// Marks the moment of the jump, so sendStatisticsLive can record the span since
				// refTime.
				toTime = System.currentTimeMillis();
				// The statistics call and the cast of getParent to MainTabActivity share one try,
				// so a failure in either only logs.
				try {
					sendStatisticsLive(playEvent.getChannelIndex(), liveChannel.getChannelName());
					((MainTabActivity) getParent())
							.setCurrentPageName("P314");
				} catch (Exception e) {
					LogUtil.i(TAG, "send statistics info failed...");
				}
			}
		}
	}

	/**
	 * 控件初始化
	 */
	private void findViewsById() {
		errorTextView = (TextView) findViewById(R.id.homepage_errorview);
		// Tapping the error text retries all three loads with URLs from DataInterface and shows
		// the loading view meanwhile.
		errorTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingView.setVisibility(View.VISIBLE);
				errorTextView.setVisibility(View.GONE);
				new HomeFocusInfoTask(HomePageActivity.this, HomePageActivity.this)
				.execute(DataInterface.getHomeFocusInfo());
				new HomePlayListTask(HomePageActivity.this, HomePageActivity.this)
				.execute(DataInterface.getHomePlayList());
				new BootMessageTask(HomePageActivity.this, HomePageActivity.this).execute();
			}
		});
		loadingView = findViewById(R.id.home_loadingview);
		ptrListView = (PullToRefreshListView) findViewById(R.id.infovideo_list);

		ptrListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						LogUtil.e(TAG, "this is onrefresh()");
						// Without network, the tip is shown and the refresh animation is ended
						// after (int)Math.pow(10, 2) * 3 = 300 ms.
						if (!Util.isNetAvailable(HomePageActivity.this)) {
							internalHandler.sendEmptyMessage(MSG_SHOW_NO_NET_TIP);
							internalHandler.sendEmptyMessageDelayed(
									MSG_RESTORE_LIST_STATE, (int)Math.pow(10, 2) * 3);
						} else {
							// Only user pulls are counted in statistics; automatic refreshes set
							// isAutoRefreshing before calling setRefreshing.
							if(!isAutoRefreshing) {
								sendStatisticsRefresh();
							}
							// Starts the one-second minimum display window that onSuccessed and
							// onFailed check.
							startRefreshTime = System.currentTimeMillis();
							// 重新获取焦点图和节目列表
							new HomeFocusInfoTask(
									HomePageActivity.this,
									HomePageActivity.this)
									.execute();
							new HomePlayListTask(
									HomePageActivity.this,
									HomePageActivity.this)
									.execute();
							new BootMessageTask(HomePageActivity.this,
									HomePageActivity.this).execute();
						}
					}
				});

		homeInfoVideosList = ptrListView.getRefreshableView();
		homeInfoVideosList.setCacheColorHint(res
				.getColor(R.color.transparent));
		
		// The footer is replaced only when the list already has one.
		if(homeInfoVideosList.getFooterViewsCount() > 0) {
			LogUtil.e(TAG, "change footer view for what you want!");
			ImageView footerView = new ImageView(this);
			ViewGroup.LayoutParams footerLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.homepage_listview_footer_height));
			footerView.setLayoutParams(footerLp);
			footerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			footerView.setImageResource(R.drawable.listview_footview);
			ptrListView.setCustomeFooterView(footerView);
		}

		final View headerView = LayoutInflater.from(this).inflate(
				R.layout.homepage_headerview, null);
		mViewPager = (HeaderFlowViewPager) headerView
				.findViewById(R.id.loop_recommand_viewpager);
		mIndicatorsView = (IndicatorTabsView) headerView
				.findViewById(R.id.indicator_pointer_container);

		liveChannelListView = (ListView) headerView
				.findViewById(R.id.live_channel_list);

		// Uses the longer screen side so the sizes are the same in either orientation. With a 1920
		// side, integer division gives a 1225 by 523 pager and a 600 by 523 live list.
		int screenW = this.screenW > screenH ? this.screenW : screenH;

		LinearLayout.LayoutParams viewpagerRL = (LinearLayout.LayoutParams) mViewPager
				.getLayoutParams();
		viewpagerRL.width = screenW * 817 / 1280;
		viewpagerRL.height = screenW * 349 / 1280;
		mViewPager.setLayoutParams(viewpagerRL);

		RelativeLayout.LayoutParams listviewRL = (RelativeLayout.LayoutParams) liveChannelListView
				.getLayoutParams();
		listviewRL.width = screenW * 400 / 1280;
		listviewRL.height = screenW * 349 / 1280;
		liveChannelListView.setLayoutParams(listviewRL);

		// The header holding the pager and the live list scrolls with the program list as its
		// first row.
		homeInfoVideosList.addHeaderView(headerView);
	}

	/**
	 * 从开屏页获取焦点列表、直播频道列表、节目列表数据
	 */
	private void getDataFromSplash() {
		// The lists are assigned by reference from MainPageDataContainer, so clearing them later
		// also empties the container's lists.
		MainPageDataContainer container = MainPageDataContainer.getInstance();
		this.homeFocusInfos = container.homeFocusInfoList;
		this.currentLiveChannels = container.currentLiveChannelList;
		if (this.homePlayItems != null) {
			homePlayItems.clear();
		}
		this.homePlayItems = container.homePlayItemList;
		LogUtil.i(TAG, "in getData from splash currentLiveChannels == "
				+ this.currentLiveChannels + " and homeFocusInfoList == " + this.homeFocusInfos
				+ " and homePlayItemList == " + this.homePlayItems);
	}

	@Override
	public void onSuccessed(ResultObject resultObj) {
		super.onSuccessed(resultObj);
		// Each task result is routed by its tag. The focus and program results each set a ready
		// flag, and the page is redrawn only after both are set.
		String taskTag = resultObj.getResultTag();
		LogUtil.e(TAG, "in HomePageactivity_onSuccessed() taskTag == " + taskTag);
		if (taskTag.equals(HomeFocusInfoTask.class.getSimpleName())) {
			isRecommandDataReady = true;
			// Clearing the old list before replacing it also empties it for any other holder, such
			// as MainPageDataContainer after getDataFromSplash.
			if (homeFocusInfos != null)
				homeFocusInfos.clear();
			homeFocusInfos = (List<HomeFocusInfo>) resultObj.getResultObj()[0];
			if (homeFocusInfos != null)
				Log.v(TAG, "homeFocus has " + homeFocusInfos.size() + " items");
			else {
				if (homeFocusInfos == null || homeFocusInfos.size() == 0) {
					Log.e(TAG, "homefocus info items invalid, do not refresh.");
				}
			}
			// When the second result element is true, the connection-failed toast is shown even
			// though data arrived.
			Boolean isReadFromDB = (Boolean) resultObj.getResultObj()[1];
			if (isReadFromDB)
				ToastUtil.makeText(this, R.string.net_connect_failed,
						Toast.LENGTH_SHORT).show();
		} else if (taskTag.equals("HomePlayListTask")) {
			isProgramDataReady = true;
			if (homePlayItems != null)
				homePlayItems.clear();
			homePlayItems = (List<V6Program>) resultObj.getResultObj()[0];
			LogUtil.e(TAG, "in onSuccessed() homeplayItems size " + homePlayItems.size());
			Boolean isReadFromDB = (Boolean) resultObj.getResultObj()[1];
			if (isReadFromDB)
				ToastUtil.makeText(this, R.string.net_connect_failed,
						Toast.LENGTH_SHORT).show();
		} else if (taskTag.equals("CurrentLiveItemsTask")) {
			this.currentLiveChannels = (List<LiveChannel>) resultObj
					.getResultObj()[0];
			initLiveChannelsView();
		} else if (taskTag.equals("BootMessageTask")) {
			Log.d(TAG, "the request  success");
			// A boot message result, success or failure (see onFailed), is always followed by a
			// request for live channel data.
			new CurrentLiveInfoTask(HomePageActivity.this,
					HomePageActivity.this)
					.execute(DataInterface.getCurrentLiveItems());
		}

		// Both flags are reset together, so the next refresh again waits for two fresh results.
		if (isProgramDataReady && isRecommandDataReady) {
			mainDataLoadFail = false;
			isProgramDataReady = false;
			isRecommandDataReady = false;
			if (homePlayItems == null || homePlayItems.size() == 0 ||
					homeFocusInfos == null || homeFocusInfos.size() == 0) {
				// If either list is empty, the old program list stays on screen. Only the refresh
				// indicator is stopped, and the loading and error views are hidden when the list
				// is not visible.
				Log.e(TAG, "emergency happen!");
				if(ptrListView.isRefreshing()) {
					ptrListView.onRefreshComplete();
				}
				if (homeInfoVideosList.getVisibility() != View.VISIBLE) {
					loadingView.setVisibility(View.GONE);
					errorTextView.setVisibility(View.GONE);
				}
			} else {
				if(homeInfoVideosList != null) {
					homeInfoVideosList.setVisibility(View.VISIBLE);
				}
				loadingView.setVisibility(View.GONE);
				errorTextView.setVisibility(View.GONE);
				LogUtil.e(TAG, "restore ptrListView state!");
				// insert into database, however quick the refresh was.
				new Thread(insertRunnable).start();
				// A refresh that finishes within one second is held back by handleTime until the
				// second has passed. For example, results after 400 ms wait another 600 ms before
				// the list is rebuilt. A startRefreshTime of 0, as before any pull, always takes
				// the immediate path.
				if(System.currentTimeMillis() - startRefreshTime < 1000) {
					LogUtil.i(TAG, "刷新完成不到 1秒");
					handleTime(true);
				} else {
					LogUtil.i(TAG, "刷新时间超过1秒");
					isAutoRefreshing = false;
					initProgramListViews();
				}
			}
		}
	}

	@Override
	public void onFailed(ResultObject resultObj) {
		super.onFailed(resultObj);
		String taskTag = resultObj.getResultTag();
		LogUtil.e(TAG, "this is onFailed() obtain data fail! and taskTag == " + taskTag);
		if(taskTag != null && taskTag.equals("BootMessageTask")) {
			Log.d(TAG, "the request  faild");
			new CurrentLiveInfoTask(HomePageActivity.this,
					HomePageActivity.this)
					.execute(DataInterface.getCurrentLiveItems());
		} else if (taskTag.equals("HomePlayListTask")
				|| taskTag.equals("HomeFocusInfoTask")) {
			// The first result element may carry the exception; it is only printed.
			Object o = resultObj.getResultObj()[0];
			LogUtil.e(TAG, "main data obtain fail! o is " + o);
			if (o instanceof Exception) {
				((Exception) o).printStackTrace();
			}
			if(System.currentTimeMillis() - startRefreshTime < 1000) {
				handleTime(false);
			} else {
				ptrListView.onRefreshComplete();
				isAutoRefreshing = false;
			}
			// Marks main data as failed, so a later live-data failure leaves the live rows alone
			// while the error view is shown.
			mainDataLoadFail = true;
			if(homeInfoVideosList != null) {
				homeInfoVideosList.setVisibility(View.GONE);
			}
			loadingView.setVisibility(View.GONE);
			errorTextView.setVisibility(View.VISIBLE);
			ToastUtil.makeText(this, R.string.net_connect_failed, Toast.LENGTH_SHORT).show();
		} else if(taskTag.equals("CurrentLiveItemsTask")) {
			LogUtil.e(TAG, "main data load fail == " + mainDataLoadFail);
			// 第一次请求主数据失败了，get live数据就不用显示出来
			if(!mainDataLoadFail) {
				// Emptying the live list makes initLiveChannelsView fall back to the three
				// built-in channels.
				if(currentLiveChannels != null) {
					currentLiveChannels.clear();
				}
				initLiveChannelsView();
			}
		}
	}
	
	/**
	 * State shared by onSuccessed and onFailed. mainDataLoadFail records whether the last
	 * main-data attempt failed, and the two ready flags collect the focus and program results.
	 */
	private boolean mainDataLoadFail;
	private boolean isRecommandDataReady;
	private boolean isProgramDataReady;

	@Override
	public void notifyChildTabChange(String tag) {
		LogUtil.e(TAG, "this is notifyChildTabChange() and tab == " + tag);
		if(!Util.isNetAvailable(this)) {
			internalHandler.sendEmptyMessage(MSG_SHOW_NO_NET_TIP);
		} else {
			// Only switching to the home tab starts a refresh; other tags are ignored.
			if (tag.equals("tab_homepage")) {
				// 第一次进入或在刷新时不用刷新
				if(!ptrListView.isRefreshing() && !isFirstEnterThisPage) {
					LogUtil.e(TAG, "ptrListView will call beginToRefresh(true)");
					isAutoRefreshing = true;
					ptrListView.setRefreshing();
				}
			}
		}
	}
	
	/**
	 * Waits on a new thread until one second has passed since startRefreshTime. Then, on the UI
	 * thread, it clears isAutoRefreshing and either rebuilds the list or ends the refresh.
	 * Math.max keeps the sleep at zero when the second is already over, and an interrupted sleep
	 * finishes the same way at once.
	 */
	private void handleTime(final boolean isSuccess) {
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(Math.max(0L, 1000 - (System.currentTimeMillis() - startRefreshTime)));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							isAutoRefreshing = false;
							if(isSuccess) {
								initProgramListViews();
							} else {
								ptrListView.onRefreshComplete();
							}
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							isAutoRefreshing = false;
							if(isSuccess) {
								initProgramListViews();
							} else {
								ptrListView.onRefreshComplete();
							}
						}
					});
				}
			};
		}.start();
	}

	private void setAdapters() {
		// Runs after findViewsById, which creates mViewPager and homeInfoVideosList, and before
		// initProgramListViews, which refills these adapters.
		headerAdapter = new HeaderPagerAdapter(this, true);
		headerAdapter.setListData(homeFocusInfos);
		mViewPager.setAdapter(headerAdapter);
		mViewPager.setCurrentItem(10000);

		mIndicatorsView.setViewPager(mViewPager, 0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The list adapter receives topicPros itself, and initProgramListViews refills that same
		// list before notifying it.
		homeInfoListAdapter = new HomeInfoListItemAdapter(this, dm);
		homeInfoListAdapter.setList(topicPros);
		homeInfoVideosList.setAdapter(homeInfoListAdapter);
	}

	/**
	 * Replaces the cached home data in two tables on whatever thread runs it. Each table is
	 * emptied and rewritten only when its list has items, so an empty list keeps the older rows.
	 * Focus items are stored one JSON row at a time, and programs go in one batch through
	 * doInsertTransaction, whose return value is logged as the count.
	 */
	private Runnable insertRunnable = new Runnable() {
		@Override
		public void run() {
			IfengVideoDBOpenHelper helper = IfengVideoDBOpenHelper.getInstance(HomePageActivity.this);
			SQLiteOpenHelperProxy proxy = new SQLiteOpenHelperProxy(helper);
			// 轮播图
			if (homeFocusInfos != null && homeFocusInfos.size() > 0)
			{
				proxy.delete(TableInfo.TABLE_HOMEPAGE_RECOMMAND, null, null); // 删除原表数据
				for (HomeFocusInfo info : homeFocusInfos)
				{
					ContentValues value = new ContentValues();
					value.put("json", info.getJson());
					proxy.insert(TableInfo.TABLE_HOMEPAGE_RECOMMAND, value);
				}
				LogUtil.e(TAG, "update recommand db over! insert " + homeFocusInfos.size() + " recomamnd records!");
			}
			
			// 节目列表
			if (homePlayItems != null && homePlayItems.size() > 0)
			{
				proxy.delete(TableInfo.TABLE_HOMEPAGE_PROGRAMS, null, null); // 删除原表数据
				List<ContentValues> programs = new ArrayList<ContentValues>();
				for (V6Program program : homePlayItems)
				{
					ContentValues values = new ContentValues();
					values.put("program_id", program.getId());
					values.put("program_title", program.getTitle());
					values.put("program_GUID", program.getGUID());
					values.put("program_videoLength", program.getVideoLength());
					values.put("program_imgURL", program.getImgURL());
					values.put("program_videoURLLow", program.getVideoURLLow());
					values.put("program_videoURLMid", program.getVideoURLMid());
					values.put("program_topicName", program.getTopicName());
					values.put("program_videoPublishTime", program.getVideoPublishTime());
					programs.add(values);
				}
				int result = proxy.doInsertTransaction(TableInfo.TABLE_HOMEPAGE_PROGRAMS, programs);
				LogUtil.e(TAG, "update recommand db over! insert " + result + " recomamnd records!");
			}
		}

	};

	/**
	 * Sends an operation record with the row position and channel name, plus a jump record from
	 * P001 to P314 spanning refTime to toTime. It then moves the application's reference time to
	 * toTime.
	 */
	private void sendStatisticsLive(int position, String added) {
		OperationRecord operationRecord = new OperationRecord("1", "P001A002", "P001", 0, position, added);
		ActivityJumpRecord activityJumpRecord = new ActivityJumpRecord("P001", "P314", refTime, toTime, ActivityJumpRecord.METHOD_MANUAL);
		IfengVideoApplication.getInstance().setRefTime(toTime);
		List<BaseRecord> baseRecords = new ArrayList<BaseRecord>();
		baseRecords.add(operationRecord);
		baseRecords.add(activityJumpRecord);
		StatisticsUtil.sendSessionInfo(this, baseRecords);
	}

	private void sendStatisticsRefresh() {
		// Records a user-started pull refresh of the home page.
		StatisticsUtil.sendOperationSession(this, "0", "P001A004", "P001", 0, 0, "");
	}
	
	/**
	 * Forwards the page name to the hosting MainTabActivity.
	 */
	public void setMainTabPage(String page) {
		MainTabActivity mainTabActivity = (MainTabActivity)getParent();
		mainTabActivity.setCurrentPageName(page);
	}
}
