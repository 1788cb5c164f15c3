/*
 * Shows the hot program list, either inside DetailVideoPlayActivity, where selections are posted
 * as VideoListContainer events, or inside LiveActivity, where a click opens the detail player. A
 * cached list from the application attribute hot_videos is shown at once in onCreateView, then
 * HotSpotTask refreshes it on each resume and on each refresh broadcast. isTaskRunning, set in
 * onStart and cleared by onSuccessed and onFailed, keeps those triggers from starting a second
 * request while one is in flight. An empty result with the network up gets exactly one follow-up
 * request, tracked by isRetrying.
 */
package com.tortemex.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.framework.AbstractAsyncAdapter;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.DetailVideoPlayActivity;
import com.tortemex.video.LiveActivity;
import com.tortemex.video.R;
import com.tortemex.video.adapter.VideoRankingHotAdapter;
import com.tortemex.video.base.BaseFragmentActivity;
import com.tortemex.video.base.ListBaseFragment;
import com.tortemex.video.entity.V6Program;
import com.tortemex.video.event.VideoListContainer;
import com.tortemex.video.statistic.ActivityJumpRecord;
import com.tortemex.video.statistic.StatisticsContainer;
import com.tortemex.video.statistic.StatisticsUtil;
import com.tortemex.video.task.HotSpotTask;

import de.greenrobot.event.EventBus;

import java.util.List;

public class HotVideoFragment extends ListBaseFragment {
	
	private final String TAG=this.getClass().getSimpleName();
	private List<V6Program> hotVideos;
	private String currentPage;
	private String targetPage;
	private String lastPlayProId;
	/**数据正在加载view*/
	private View loadingView ;
	/**数据正在加载——进度条*/
	private View loadingProgress ;
	/**数据正在加载——文本信息*/
	private TextView loadingText ;
	private String targetProId ;
	private boolean isTaskRunning = false;
	/**
	 * True while the single follow-up task started after an empty result is running.
	 */
	private boolean isRetrying = false;
	private long refTime;
	
	/**
	 * @param cur 当前页面编号
	 * @return
	 */
	public static HotVideoFragment getInstance(String cur){
		// The page code is stored in the arguments and read back in onCreate.
		HotVideoFragment hotListFragment=new HotVideoFragment();
		Bundle args= new Bundle();
		args.putString("currentPage", cur);
		hotListFragment.setArguments(args);
		return hotListFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e(TAG, "this is hotVideoFragment_onCreate()");
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tortemex.video.hotlist.refresh");
		// Registered here and unregistered in onDestroy on the same activity, so the two must stay
		// paired.
		activity.registerReceiver(refreshReceiver, filter);
		currentPage=getArguments().getString("currentPage");
		
	}
	
	@Override
	protected void onReceiveCommand(Context ctx, Intent intent) {
		super.onReceiveCommand(ctx, intent);
		LogUtil.e(TAG, "in onReceiveCommand() isTaskRunning == " + isTaskRunning);
		// A broadcast that arrives while a request runs is dropped rather than queued.
		if(!isTaskRunning) {
			//任务未在运行时才重新请求
			new HotSpotTask(this, getActivity()).execute(false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView= inflater.inflate(R.layout.fragment_listview, null);
		fragListView=(ListView)rootView.findViewById(R.id.frag_listview);
		fragListView.setOnItemClickListener(new HotItemClickListener());
		loadingView = rootView.findViewById(R.id.fragment_progress_layout);
		loadingProgress = rootView.findViewById(R.id.loadingview_progressbar);
		loadingProgress.setVisibility(View.VISIBLE);
		loadingText = (TextView) loadingView.findViewById(R.id.loadingview_text_info);
		loadingText.setText(getString(R.string.loading_data));
		
		// The cached list lets the fragment show items before any request finishes.
		Object obj = app.getAttribute("hot_videos");
		if(obj != null) {
			try{
				hotVideos = (List<V6Program>)obj;
			}catch(Exception e) {}
		}
		
		fragAdapter=new VideoRankingHotAdapter(getActivity());
		if (activity instanceof DetailVideoPlayActivity) {
			String proId = ((DetailVideoPlayActivity)activity).getProgramId();
			// Net effect: targetProId always ends up as the activity's current program id.
			if(targetProId == null || targetProId != proId ) {
				targetProId = proId;
			}
		}
		((VideoRankingHotAdapter)fragAdapter).setShowRankingNum(false);
		if(hotVideos != null && hotVideos.size() > 0) {
			fragAdapter.setList(hotVideos);
			fragListView.setAdapter(fragAdapter);
			if(activity instanceof DetailVideoPlayActivity) {
				int pos = getProgramIndexInList(targetProId);
				// The program is selected and announced only when the pager holds two pages and
				// the hot list was the initial focus.
				if(((DetailVideoPlayActivity)activity).getViewPagerChildCount() == 2 
						&& ((DetailVideoPlayActivity)activity).getInitFocusTag() == DetailVideoPlayActivity.ListTag.hotspot) {
					fragAdapter.setSelected(pos);		
					fragAdapter.notifyDataSetChanged();
					fragListView.setSelection(pos);
					EventBus.getDefault().post(new VideoListContainer(hotVideos, pos, DetailVideoPlayActivity.ListTag.hotspot, false));
				}
			}
		}
		return rootView;
	}
	
	public String getTargetProId() {
		return targetProId;
	}

	public void setTargetProId(String targetProId) {
		this.targetProId = targetProId;
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e(TAG, "this is onresume fragAdapter getCount == " + fragAdapter.getCount());
		if(!isTaskRunning) {
			//任务未在运行时才重新请求
			new HotSpotTask(this, getActivity()).execute(false);
		}
		
		// The loading view is shown on every resume; the text says refreshing when items are
		// already listed, loading otherwise.
		loadingProgress.setVisibility(View.VISIBLE);
		if (fragAdapter != null && fragAdapter.getCount() != 0) {
			loadingText.setText(getString(R.string.refreshing_data));
		} else {
			loadingText.setText(getString(R.string.loading_data));
		}
		loadingView.setVisibility(View.VISIBLE);
		// Restarts the statistics timer for the first click after resuming.
		refTime = System.currentTimeMillis();
	}
	
	@Override
		public void onDestroy() {
			super.onDestroy();
			if(activity != null) {
				activity.unregisterReceiver(refreshReceiver);
			}
		}

	@Override
	protected void onSuccessed(ResultObject resultObj) {
		LogUtil.e(TAG, "this is onSuccessed");
		// Cleared before the list is handled, so the follow-up request below can start and onStart
		// sets it again.
		isTaskRunning = false;
		hotVideos = (List<V6Program>)resultObj.getResultObj()[0];
		if(hotVideos != null && hotVideos.size() > 0) {
			isRetrying = false;
			fragAdapter.setList(hotVideos);
			fragListView.setAdapter(fragAdapter);
			if(activity instanceof DetailVideoPlayActivity) {
				int pos = getProgramIndexInList(targetProId);
				// A program the user played here takes priority over the activity's target
				// program.
				if(lastPlayProId != null) {
					pos = getProgramIndexInList(lastPlayProId);
				}
				if(((DetailVideoPlayActivity)activity).getViewPagerChildCount() == 2 
						&& ((DetailVideoPlayActivity)activity).getInitFocusTag() == DetailVideoPlayActivity.ListTag.hotspot) {
					fragAdapter.setSelected(pos);		
					fragAdapter.notifyDataSetChanged();
					fragListView.setSelection(pos);
					EventBus.getDefault().post(new VideoListContainer(hotVideos, pos, DetailVideoPlayActivity.ListTag.hotspot, false));
				}
			} 
			loadingView.setVisibility(View.GONE);
		} else {
			// An empty result triggers at most one more request with true while the network is up;
			// otherwise the failure text shows.
			if (Util.isNetAvailable(context) && !isRetrying) {
				// Set before starting the request so that a second empty result ends in the
				// failure text instead of another request.
				isRetrying = true;
				new HotSpotTask(this, getActivity()).execute(true);
			} else {
				isRetrying = false;
				loadingProgress.setVisibility(View.GONE);
				loadingText.setText(getString(R.string.load_data_fail));
			}
		}
	}
	

	@Override
	protected void onFailed(ResultObject resultObj) {
		LogUtil.e(TAG, "this is onFailed");
		isTaskRunning = false;
		// A failure also ends any retry, so the next empty result may retry again.
		isRetrying = false;
		Exception e = (Exception)resultObj.getResultObj()[0];
		e.printStackTrace();
		if (fragAdapter != null && fragAdapter.getCount() > 0) {
			loadingView.setVisibility(View.GONE);
		} else {
			loadingProgress.setVisibility(View.GONE);
			// getString needs the fragment attached, hence the isAdded check.
			if (isAdded()) loadingText.setText(getString(R.string.load_data_fail));
		}
	}

	@Override
		protected int getProgramIndexInList(String proid) {
		// Same lookup as the history list: 0 when nothing matches, last match wins.
		int pos = 0;
		if(hotVideos != null && hotVideos.size() > 0) {
			if(proid != null) {
				for(V6Program pro : hotVideos) {
					if(pro.getId().equals(proid)) {
						pos = hotVideos.indexOf(pro);
					}
				}
			}
		}
		LogUtil.e(TAG, "fount pro located at " + pos);
		return pos;
	}

	@Override
	public void onStart(Object obj) {
		super.onStart(obj);
		// Marks a request in flight until onSuccessed or onFailed clears it.
		isTaskRunning = true;
	}
	
	
	@Override
	public void onRefreshList() {
	  super.onRefreshList();
	}
	
	@Override
	public AbstractAsyncAdapter<V6Program> getAdapter() {
		return super.getAdapter();
	}
	
	/**
	 * 在列表上面设置选中项，记录选中的节目并滚动列表
	 */
	@Override
	public void setSelectedItem(int position) {
		super.setSelectedItem(position);
		fragAdapter.setSelected(position);
		fragAdapter.notifyDataSetChanged();
		try {
			// hotVideos may be null or too short for the selected position; the exception is
			// caught and lastPlayProId keeps its old value.
			lastPlayProId = hotVideos.get(fragAdapter.getSelectedPos()).getId();
			LogUtil.e(TAG, "in setSelectItem() switch proId to " + lastPlayProId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		scrollListView(position);
	}
	
	private class HotItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LogUtil.e(TAG,"you click item in hot listview");
			// Inside LiveActivity a click opens the detail player with the clicked program,
			// instead of posting an event.
			if(getActivity()instanceof LiveActivity){
				((VideoRankingHotAdapter)fragAdapter).setSelected(position);
				Intent intent=new Intent();
				intent.setClass(activity, DetailVideoPlayActivity.class);
				intent.setAction("com.tortemex.video.play.video.fromlive");
				Bundle b=new Bundle();
				b.putString("from", LiveActivity.class.getSimpleName());
				b.putBoolean("isRankingList", false);
				// Assumes the program object is Parcelable, since it is cast for the Bundle.
				b.putParcelable("current_program", (Parcelable) hotVideos.get(position));
				b.putBoolean("videoLive", false);
				b.putSerializable("layout_type", BaseFragmentActivity.LayoutType.vod);
				intent.putExtras(b);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.fade_out);
			}else{
				// Remembered so the next reload reselects this program.
				lastPlayProId = fragAdapter.getList().get(position).getId();
				((VideoRankingHotAdapter)fragAdapter).setSelected(position);
				EventBus.getDefault().post(
						new VideoListContainer(((VideoRankingHotAdapter)fragAdapter).getList(),
								position, DetailVideoPlayActivity.ListTag.hotspot, true));
			}
			// Sent for both hosts after the click is handled.
			sendStatistics(position);
		}
	}
	
	
		private void sendStatistics(int position){
			if(getActivity()instanceof DetailVideoPlayActivity){
				String page=((DetailVideoPlayActivity)getActivity()).getCurrentPage();
				LogUtil.e("@@@","Hot..."+page);
				if(page!=null){
				    // The activity's page wins when it has one; otherwise the value from the
				    // arguments or the last click is used.
				    currentPage=page;
				}
			}
			// currentPage must be non-null here. The three listed pages lead to P311 and any other
			// page leads to P305.
			if(currentPage.equals("P311")
					||currentPage.equals("P310")
					||currentPage.equals("P312")){
				targetPage="P311";
			}else{
				targetPage="P305";
			}
			StatisticsContainer.getInstance().setFromPage(currentPage);
			StatisticsUtil.sendActAndJumpSession(getActivity(), "1", currentPage+"A010", currentPage,0,position, "", targetPage, refTime, System.currentTimeMillis(),ActivityJumpRecord.METHOD_MANUAL);
			// The target page becomes the current page for the next click and is written back to
			// the activity.
			currentPage=targetPage;
			refTime=System.currentTimeMillis();
			
			if(getActivity()instanceof DetailVideoPlayActivity){
				((DetailVideoPlayActivity)getActivity()).setCurrentPage(currentPage);
			}	
		}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public void setRefTime(long refTime) {
		this.refTime = refTime;
	}
	
}
