/*
 * Shows a pull-to-refresh list of video columns, topped by a header pager of focus items. Startup
 * runs two chains: the focus task, and the favorite-column task followed by the all-column task
 * and then the column-update check. Each task reports back through onSuccessed or onFailed, which
 * dispatch on the result tag to start the next step. The isAutoRefreshing, startRefreshTime and
 * isHeaderViewExist fields link a refresh's start to its completion, so statistics, the minimum
 * spinner time and header add/remove stay consistent.
 */
package com.tortemex.video;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.db.SQLiteOpenHelperProxy;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.adapter.AllColumnAdapter;
import com.tortemex.video.adapter.ColumnItemAdapter;
import com.tortemex.video.adapter.HeaderPagerAdapter;
import com.tortemex.video.base.HaveQuitToastFragmentActivity;
import com.tortemex.video.datainterface.DataInterface;
import com.tortemex.video.db.IfengVideoDBOpenHelper;
import com.tortemex.video.db.TableInfo;
import com.tortemex.video.entity.BootMessage;
import com.tortemex.video.entity.ColumnInfo;
import com.tortemex.video.entity.HomeFocusInfo;
import com.tortemex.video.entity.SubColumnInfo;
import com.tortemex.video.statistic.StatisticsUtil;
import com.tortemex.video.task.CheckColumnUpdateTask;
import com.tortemex.video.task.FavoriteColumnTask;
import com.tortemex.video.task.HomeFocusInfoTask;
import com.tortemex.video.task.SubColumnInfoTask;
import com.tortemex.video.util.ToastUtil;
import com.tortemex.video.widget.HeaderFlowViewPager;
import com.tortemex.video.widget.IndicatorTabsView;

import java.util.ArrayList;
import java.util.List;

public class ColumnActivity extends HaveQuitToastFragmentActivity {

	private static final String TAG = "ColumnActivity";

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private long startRefreshTime;
	/**
	 * Mirrors whether mHeaderView is attached to mListView, so the header is never added twice or
	 * removed when absent.
	 */
	private boolean isHeaderViewExist = false;
	private List<HomeFocusInfo> mHomeFocusInfos; // 焦点图数据集合
	private List<SubColumnInfo> favoriteColumnInfos; // 用户关注的栏目信息
	private List<String> favoriteColumnIds; // 关注栏目的id
	private List<ColumnInfo> allColumnInfos; // 所有栏目数据
	private List<SubColumnInfo> allSubColumnInfos;

	private HeaderFlowViewPager mHeaderFlowViewPager;
	private HeaderPagerAdapter mHeaderPagerAdapter;
	private IndicatorTabsView mIndicatorTabsView;
	private View mHeaderView;
	private AllColumnAdapter mAllColumnAdapter; // 所有栏目内容的adapter

	private TextView mRetryTextView; // 重试按钮

	private boolean isAutoRefreshing; // 是否自动刷新
	private View emptyView;
	private boolean isApplicationBroughtToBackground; // 是否退回后台
	/**
	 * What codes for internalHandler, both handled on the main thread.
	 */
	private final int MSG_RESTORE_LIST_STATE = 0x00;
	private final int MSG_SHOW_NO_NET_TIP = 0x01; // 没有连接网络提示
	/**
	 * Counts all-column load failures over the activity's life; onFailed retries while it is below
	 * 2.
	 */
	private int retryCount;
	private static final String FIRST_USE_COLUMN = "first_use_column"; // 是否第一次进入栏目页
	private Handler internalHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_RESTORE_LIST_STATE) {
				mPullToRefreshListView.onRefreshComplete();
			} else if (msg.what == MSG_SHOW_NO_NET_TIP) {
				ToastUtil.makeText(ColumnActivity.this, R.string.no_net_tip, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_column);
		findView();
		initView();
	}

	private void findView() {
		// Pull-to-refresh wraps the real ListView, so headers are added to mListView while
		// adapters and refresh state go through mPullToRefreshListView.
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrlv_column);
		mListView = mPullToRefreshListView.getRefreshableView();
		mRetryTextView = (TextView) findViewById(R.id.tv_retry_column);
		// 头部View
		mHeaderView = View.inflate(this, R.layout.auto_circle_viewpager, null);
		mHeaderFlowViewPager = (HeaderFlowViewPager) mHeaderView.findViewById(R.id.hfvp_auto_circle);
		// 指示器
		mIndicatorTabsView = (IndicatorTabsView) mHeaderView.findViewById(R.id.itv_auto_circle);
	}

	private void initView() {
		// The loading view stays visible until an adapter with rows is set.
		mPullToRefreshListView.setEmptyView(getLoadingView());
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtil.e(TAG, "pull to refresh....");
				if (!Util.isNetAvailable(ColumnActivity.this)) {
					internalHandler.sendEmptyMessage(MSG_SHOW_NO_NET_TIP);
					// With no network, the spinner is dismissed after 3 * 10^2 = 300 ms and no
					// task runs, so the list keeps whatever it showed before.
					internalHandler.sendEmptyMessageDelayed(MSG_RESTORE_LIST_STATE, (int) (3 * (Math.pow(10, 2))));
					return;
				}
				// A refresh started by setRefreshing() from onResume or notifyChildTabChange has
				// isAutoRefreshing set, so only a user pull is counted.
				if (!isAutoRefreshing) { // 除自动刷新外都需要统计点击刷新
					sendStatisticsRefresh();
				}

				loadFocusInfoData();
			}
		});
		mHeaderPagerAdapter = new HeaderPagerAdapter(this, false);
		// mHomeFocusInfos is still unset here; real data arrives in onSuccessed through
		// setListData.
		mHeaderPagerAdapter.setListData(mHomeFocusInfos);
		mHeaderFlowViewPager.setAdapter(mHeaderPagerAdapter);
		mHeaderFlowViewPager.setCurrentItem(10000);
		mIndicatorTabsView.setViewPager(mHeaderFlowViewPager, 0);
		mListView.addHeaderView(mHeaderView);
		isHeaderViewExist = true;
		mAllColumnAdapter = new AllColumnAdapter(this);
		// Retry hides the tip and restarts both load chains from the start.
		mRetryTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showBadNetTip(false);
				loadFocusInfoData();
				loadFavoriteColumnData();
			}
		});
		loadFocusInfoData();
		loadFavoriteColumnData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Records whether the app went to the background, so onResume can tell a return from the
		// background apart from a switch between screens.
		if (isApplicationBroughtToBackground(this)) {
			LogUtil.i(TAG, "后台了...");
			isApplicationBroughtToBackground = true;
		} else {
			LogUtil.i(TAG, "木有后台");
			isApplicationBroughtToBackground = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Auto-refresh on return from the background only, and only if online and not already
		// refreshing; the flag is then cleared for the next stop.
		if (isApplicationBroughtToBackground) {
			LogUtil.i(TAG, "从后台切换到前台了");

			if (Util.isNetAvailable(this) && !mPullToRefreshListView.isRefreshing()) {
				isAutoRefreshing = true;
				mPullToRefreshListView.setRefreshing();
			}
		}
		isApplicationBroughtToBackground = false;
		homeReceiver.setCurrentActivityName("P002");

	}

	@Override
	protected void onStart() {
		super.onStart();

		// refTime is inherited, and each start pushes it into the column adapter.
		refTime = System.currentTimeMillis();
		mAllColumnAdapter.setRefTime(refTime);
	}

	private void showBadNetTip(boolean show) {
		if (show) {
			mRetryTextView.setVisibility(View.VISIBLE);
			// Marks the next favorite load as a first use, so after a failed load the favorites
			// come from the network again.
			preferences.edit().putBoolean(FIRST_USE_COLUMN, true).commit();

		} else {
			mRetryTextView.setVisibility(View.GONE);
		}
	}

	private void loadFocusInfoData() {
		// Start time of this request; onSuccessed compares against it to hold the spinner for at
		// least 1000 ms.
		startRefreshTime = System.currentTimeMillis();
		new HomeFocusInfoTask(this, true, ColumnActivity.this).execute(DataInterface.getColumnHomeFocusInfo());
	}

	/**
	 * 获取关注栏目数据
	 * 
	 */
	private void loadFavoriteColumnData() {

		// The flag defaults to true and is cleared before loading, so only the first load, or the
		// first after showBadNetTip(true), takes the network path (the extra true argument).
		boolean isFristUseColumn = preferences.getBoolean(FIRST_USE_COLUMN, true);
		if (isFristUseColumn) {
			preferences.edit().putBoolean(FIRST_USE_COLUMN, false).commit();
			LogUtil.e(TAG, "first use column and get data from net.");
			// 直接去网络加载
			new FavoriteColumnTask(this, this, true).execute();
		} else {
			LogUtil.e(TAG, "not first use ,get data from database....");
			new FavoriteColumnTask(this, this).execute();
		}
	}

	private void loadAllColumnData() {
		LogUtil.e(TAG, "load all column data startTime:" + System.currentTimeMillis());
		// Walks favorites from last to first and skips repeats, so [A, B, A] gives ids [A, B].
		favoriteColumnIds = new ArrayList<String>();

		if (favoriteColumnInfos != null) {
			for (int i = favoriteColumnInfos.size() - 1; i >= 0; i--) {
				if (!favoriteColumnIds.contains(favoriteColumnInfos.get(i).getSubColumnID())) {
					favoriteColumnIds.add(favoriteColumnInfos.get(i).getSubColumnID());
				}
			}
		}

		BootMessage bootMsg = (BootMessage) app.getAttribute("BootMessage");
		boolean foreRequestServer = false;
		// A non-empty column-update value in the boot message, while online, empties the local
		// column table and sets foreRequestServer, so the task has to go to the server.
		if (Util.isNetAvailable(this) && (bootMsg != null)) {
			String columnUpdate = bootMsg.getColumnupdate();
			if (columnUpdate != null && !TextUtils.isEmpty(columnUpdate)) {
				LogUtil.e(TAG, "column need update, delete the column table....");
				// 本地数据库清空
				foreRequestServer = true;
				IfengVideoDBOpenHelper helper = IfengVideoDBOpenHelper.getInstance(getApplicationContext());
				SQLiteOpenHelperProxy proxy = new SQLiteOpenHelperProxy(helper);
				proxy.delete(TableInfo.TABLE_COLUMN, null, null);// 清除数据库
			}
		}
		LogUtil.e(TAG, "start to get all the column data...");
		new SubColumnInfoTask<SubColumnInfo>(this, this, foreRequestServer, favoriteColumnIds, favoriteColumnInfos)
				.execute();
	}

	@Override
	public void onSuccessed(ResultObject resultObj) {
		super.onSuccessed(resultObj);
		String resultTag = resultObj.getResultTag();
		LogUtil.e(TAG, "resultTag.....=" + resultTag);
		// The focus result is an array: the list, then whether it was read from the database, in
		// which case a connection-failed toast is shown.
		if (resultTag.equals("HomeFocusInfoTask")) {
			mHomeFocusInfos = (List<HomeFocusInfo>) resultObj.getResultObj()[0];
			LogUtil.e(TAG, "get home focus data success, size:" + mHomeFocusInfos.size());
			boolean isReadFromDB = (Boolean) resultObj.getResultObj()[1];
			if (isReadFromDB) {
				ToastUtil.makeText(this, R.string.net_connect_failed, Toast.LENGTH_SHORT).show();
			}
			if (mHomeFocusInfos.size() == 0 || mHomeFocusInfos == null) {
				// With no focus items the header is taken off the list and the refresh is closed,
				// using the same 1000 ms rule as below.
				if (isHeaderViewExist) {
					mListView.removeHeaderView(mHeaderView);
					isHeaderViewExist = false;
				}
				if (System.currentTimeMillis() - startRefreshTime < 1000) {
					handleTime();
				} else {
					mPullToRefreshListView.onRefreshComplete();
					isAutoRefreshing = false;
				}
				return;
			}
			if (!isHeaderViewExist) {
				mListView.addHeaderView(mHeaderView);
				isHeaderViewExist = true;
			}
			// Setting the adapter here also hides the loading empty view once focus data arrives,
			// even if the column lists are still loading.
			mPullToRefreshListView.setAdapter(mAllColumnAdapter);

			// Off the main thread, replaces the saved focus rows with the new ones, one json
			// column per item.
			new Thread() {
				@Override
				public void run() {
					IfengVideoDBOpenHelper helper = IfengVideoDBOpenHelper.getInstance(ColumnActivity.this);
					SQLiteOpenHelperProxy proxy = new SQLiteOpenHelperProxy(helper);
					proxy.delete(TableInfo.TABLE_COLUMNPAGE_RECOMMAND, null, null);// 清除数据库
					for (HomeFocusInfo info : mHomeFocusInfos) {// 将焦点图保存到本地数据库
						ContentValues value = new ContentValues();
						value.put("json", info.getJson());
						proxy.insert(TableInfo.TABLE_COLUMNPAGE_RECOMMAND, value);
					}
				}
			}.start();

			mHeaderPagerAdapter.setListData(mHomeFocusInfos);
			mIndicatorTabsView.setRealCount(mHomeFocusInfos.size());
			// Example: data back 300 ms after the start means handleTime waits about 700 ms more;
			// after 1200 ms the spinner closes at once.
			if (System.currentTimeMillis() - startRefreshTime < 1000) {
				handleTime();
			} else {
				mHeaderPagerAdapter.notifyDataSetChanged();
				mPullToRefreshListView.onRefreshComplete();
				isAutoRefreshing = false;
			}
		} else if (resultTag.equals(FavoriteColumnTask.class.getName())) {
			// Success or failure of the favorite task both continue into loadAllColumnData, so the
			// all-column list loads either way.
			favoriteColumnInfos = (List<SubColumnInfo>) resultObj.getResultObj()[0];
			loadAllColumnData();
		} else if (resultTag.equals(SubColumnInfoTask.class.getName())) {

			List<ColumnInfo> resultAllColumnInfo = (List<ColumnInfo>) resultObj.getResultObj()[0];
			allColumnInfos = new ArrayList<ColumnInfo>();
			for (int i = 0; i < resultAllColumnInfo.size(); i++)
				allColumnInfos.add(resultAllColumnInfo.get(i));
			// A pseudo-column holding the favorites is put first, at index 0, so the adapter shows
			// favorites above the server columns.
			ColumnInfo columnInfo = new ColumnInfo();
			columnInfo.setColumnName(getString(R.string.favorite_column));
			if (favoriteColumnInfos != null) {
				LogUtil.e(TAG, "我的最爱栏目的个数:" + favoriteColumnInfos.size());
			} else {
				LogUtil.e(TAG, "我的最爱为null");
			}
			columnInfo.setSubColumns(favoriteColumnInfos);
			allColumnInfos.add(0, columnInfo);
			LogUtil.e(TAG, "get all column data succes, size:" + allColumnInfos.size());
			mAllColumnAdapter.setList(allColumnInfos);
			mPullToRefreshListView.setAdapter(mAllColumnAdapter);
			showBadNetTip(false);
			allSubColumnInfos = new ArrayList<SubColumnInfo>();
			// Starts at 1 to leave the favorites out, so the update check covers only the server's
			// sub-columns.
			for (int i = 1; i < allColumnInfos.size(); i++) { // 将所有的栏目信息添加到一个list集合中
				ColumnInfo info = allColumnInfos.get(i);
				List<SubColumnInfo> subColumns = info.getSubColumns();
				allSubColumnInfos.addAll(subColumns);
			}

			checkColumnUpdate(allSubColumnInfos);
		} else if (resultTag.equals("CheckColumnUpdateTask")) {

			LogUtil.e(TAG, "接收到了最新一期栏目  更新接口");
			mAllColumnAdapter.notifyDataSetChanged();// 刷新栏目列表

		}
	}

	/**
	 * Holds the refresh spinner until 1000 ms have passed since startRefreshTime, then updates the
	 * header and closes the refresh on the UI thread.
	 */
	private void handleTime() {
		new Thread() {
			@Override
			public void run() {
				try {
					// The remainder can drop to zero or below if this thread starts late, so it is
					// kept at zero or more.
					Thread.sleep(Math.max(0, 1000 - (System.currentTimeMillis() - startRefreshTime)));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mHeaderPagerAdapter != null && mHeaderPagerAdapter.getCount() > 0)
								mHeaderPagerAdapter.notifyDataSetChanged();
							mPullToRefreshListView.onRefreshComplete();
							isAutoRefreshing = false;
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupted sleep still finishes the refresh, so the spinner and
					// isAutoRefreshing are never left set.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mHeaderPagerAdapter != null && mHeaderPagerAdapter.getCount() > 0)
								mHeaderPagerAdapter.notifyDataSetChanged();
							mPullToRefreshListView.onRefreshComplete();
							isAutoRefreshing = false;
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void onFailed(ResultObject resultObj) {
		super.onFailed(resultObj);
		String resultTag = resultObj.getResultTag();
		if (resultTag.equals("HomeFocusInfoTask")) {
			LogUtil.e(TAG, "get home focus data failed....");
			// The header is dropped only if no focus data has ever loaded; after an earlier
			// success the old items stay shown.
			if (isHeaderViewExist && mHomeFocusInfos == null) {
				mListView.removeHeaderView(mHeaderView);
				isHeaderViewExist = false;
			}
			ToastUtil.makeText(this, R.string.net_connect_failed, Toast.LENGTH_SHORT).show();
			LogUtil.e(TAG, "刷新失败。。。完成，取消刷新状态");
			mPullToRefreshListView.onRefreshComplete();
			isAutoRefreshing = false;
		} else if (resultTag.equals(FavoriteColumnTask.class.getName())) {
			LogUtil.e(TAG, "get favorite data failed...");
			loadAllColumnData();
		} else if (resultTag.equals(SubColumnInfoTask.class.getName())) {
			LogUtil.e(TAG, "get all column data failed......");
			retryCount++;
			// The first failure (count 1) retries once; the second (count 2) and any later one
			// shows a toast and the retry tip.
			if (retryCount < 2) {
				loadAllColumnData();
			} else {
				ToastUtil.makeText(this, R.string.net_connect_failed, Toast.LENGTH_SHORT).show();
				showBadNetTip(true);
			}

		}
	}

	// 检查栏目更新接口
	private void checkColumnUpdate(List<SubColumnInfo> allSubColumnInfos) {

		new CheckColumnUpdateTask(this, this, allSubColumnInfos).execute();

	}

	// 返回键
	@Override
	protected void onKeyCodeBack() {
		// While ColumnItemAdapter reports edit state, back goes to
		// mAllColumnAdapter.editViewClick(0) instead of the inherited back handling.
		if (ColumnItemAdapter.isEditState()) {
			mAllColumnAdapter.editViewClick(0);
		} else {
			super.onKeyCodeBack();
		}
	}

	protected View getLoadingView() {
		// Inflated once and reused, so the same view is returned on every call.
		if (emptyView == null) {
			emptyView = LayoutInflater.from(this).inflate(R.layout.loading_view, null);
		}
		return emptyView;
	}

	@Override
	public void notifyChildTabChange(String tag) {
		// Works like the resume auto-refresh: it only triggers the pull-to-refresh callback, and
		// the callback does the loading.
		if (Util.isNetAvailable(this) && !mPullToRefreshListView.isRefreshing()) {
			isAutoRefreshing = true;
			mPullToRefreshListView.setRefreshing();
		}
	}

	/**
	 * 发送下拉刷新统计
	 */
	private void sendStatisticsRefresh() {
		StatisticsUtil.sendOperationSession(this, "0", "P002A007", "P002", 0, 0, "");
	}
}
