/*
 * Shows a ranked list of programs whose rows carry rank numbers. The list is filled first from the
 * application attribute "ranking_videos" and then refreshed by a RankingTask, which is started on
 * resume and from onReceiveCommand. The task callbacks onStart, onSuccessed and onFailed set and
 * clear isTaskRunning, and those two triggers skip starting a task while it is set. An empty
 * result starts one follow-up task with true. When the host is DetailVideoPlayActivity with two
 * pager children and initial focus on the ranking list, the row of the current or last played
 * program is selected and a VideoListContainer is posted. A click either opens playback from
 * LiveActivity or posts the new selection, then sends a statistics jump and moves the page code
 * on.
 */
package com.tortemex.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.tortemex.video.DetailVideoPlayActivity.ListTag;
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
import com.tortemex.video.task.RankingTask;

import java.util.List;

public class RankingVideoFragment extends ListBaseFragment{
	private final String TAG = getClass().getSimpleName();

	private List<V6Program> rankingVideos ;
	
	/**
	 * Program id taken from the host DetailVideoPlayActivity in onCreateView and used to choose
	 * the initially selected row.
	 */
	private String targetProId;
	/**
	 * Start time of the current view period, passed to statistics; it is reset on resume and after
	 * each click.
	 */
	private long refTime;
	/**
	 * Page code read from the arguments; it can be replaced by the host's page and is moved to the
	 * target page after each click.
	 */
	private String currentPage;
	
	private View loadingView;
	private View loadingProgress;
	private TextView loadingText;
	
	/**
	 * Set in onStart and cleared in onSuccessed and onFailed; while it is true, onResume and
	 * onReceiveCommand do not start another task.
	 */
	private boolean isTaskRunning = false;
	
	/**
	 * True while the single follow-up task started after an empty result is running.
	 */
	private boolean isRetrying = false;
	
	/**
	 * The page code travels in the arguments, and onCreate reads it back, so instances should come
	 * from this factory.
	 */
	public static RankingVideoFragment getInstance(String currentPage){
		
		RankingVideoFragment rankingListFragment = new RankingVideoFragment();
		Bundle args = new Bundle();
		args.putString("currentPage", currentPage);
		rankingListFragment.setArguments(args);
		return rankingListFragment;
	}
	
	// 上期列表的焦点对象ID
	private String lastPlayProId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e(TAG,"this is RankingVideoFragment onCreate()");
		currentPage = getArguments().getString("currentPage");
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tortemex.video.rankinglist.refresh");
		// Registered on the host here and unregistered in onDestroy; keep the two calls paired in
		// these callbacks.
		activity.registerReceiver(refreshReceiver, filter);
	}
	
	@Override
	protected void onReceiveCommand(Context context, Intent intent) {
		
		super.onReceiveCommand(context, intent);
		LogUtil.e(TAG, "in onReceiveCommand() isTaskRunning == " + isTaskRunning);
		if(!isTaskRunning){
			new RankingTask(this, getActivity()).execute(false);
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_listview, null);
		fragListView = (ListView) rootView.findViewById(R.id.frag_listview);
		fragListView.setOnItemClickListener(new RankingItemClickListener());
		loadingView = rootView.findViewById(R.id.fragment_progress_layout);
		loadingProgress = rootView.findViewById(R.id.loadingview_progressbar);
		loadingProgress.setVisibility(View.VISIBLE);
		loadingText = (TextView) loadingView.findViewById(R.id.loadingview_text_info);
		loadingText.setText(getString(R.string.loading_data));
		
		// The cached list lets rows show before the task returns. The cast only checks that the
		// value is a List, and the empty catch leaves rankingVideos unchanged on failure.
		Object obj = app.getAttribute("ranking_videos");
		if (obj != null) {
			try {
				rankingVideos = (List<V6Program>)obj;
			} catch (Exception e) {
				
			}
		}
		fragAdapter = new VideoRankingHotAdapter(getActivity());
		((VideoRankingHotAdapter)fragAdapter).setShowRankingNum(true);
		if(activity instanceof DetailVideoPlayActivity){
			String proId = ((DetailVideoPlayActivity) activity).getProgramId();
			LogUtil.e(TAG, "in onCreateView proId == " + proId);
			// The target is replaced with the host's current program id each time the view is
			// built.
			if(targetProId == null || targetProId != proId)
				targetProId = proId;
		}
		
		if (rankingVideos != null && rankingVideos.size() > 0) {
			fragAdapter.setList(rankingVideos);
			fragListView.setAdapter(fragAdapter);
			if(activity instanceof DetailVideoPlayActivity){
				// A program that is not found gives index 0, the first row.
				int index = getProgramIndexInList(targetProId);
				if(((DetailVideoPlayActivity) activity).getViewPagerChildCount() == 2
						&& ((DetailVideoPlayActivity) activity).getInitFocusTag() == ListTag.ranking){
					fragAdapter.setSelected(index);
					fragAdapter.notifyDataSetChanged();
					fragListView.setSelection(index);
					postEvent(new VideoListContainer(fragAdapter.getList(), index, ListTag.ranking, false));
				}
			}
		}
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		LogUtil.e(TAG,"this is onresume() and fragAdapter.getCount == " + fragAdapter.getCount());
		if(!isTaskRunning)
			new RankingTask(this, getActivity()).execute(false);
		// The overlay says "loading" when the adapter is empty and "refreshing" when rows already
		// show.
		loadingProgress.setVisibility(View.VISIBLE);
		if(fragAdapter == null || fragAdapter.getCount() == 0)
			loadingText.setText(getString(R.string.loading_data));
		else
			loadingText.setText(getString(R.string.refreshing_data));
		loadingView.setVisibility(View.VISIBLE);
		refTime = System.currentTimeMillis();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(activity != null)
			activity.unregisterReceiver(refreshReceiver);
	}
	
	
	@Override
	public void onStart(Object obj) {
		super.onStart(obj);
		isTaskRunning = true;
	}
	@Override
	protected void onSuccessed(ResultObject resultObj) {
		isTaskRunning = false;
		// The first element of the result array is expected to be the list, which may be null or
		// empty.
		rankingVideos = (List<V6Program>) resultObj.getResultObj()[0];
		LogUtil.e(TAG,"this is onSuccessed videoList == " + rankingVideos);
		if (rankingVideos != null && rankingVideos.size() > 0) {
			isRetrying = false;
			fragAdapter.setList(rankingVideos);
			fragAdapter.notifyDataSetChanged();
			fragListView.setAdapter(fragAdapter);
			if(activity instanceof DetailVideoPlayActivity){
				int index = getProgramIndexInList(targetProId);
				// lastPlayProId comes from clicks and setSelectedItem, and it wins over
				// targetProId, so a refreshed list keeps the row the user moved to.
				if (lastPlayProId != null) {
					index = getProgramIndexInList(lastPlayProId);
				}
				if(((DetailVideoPlayActivity) activity).getViewPagerChildCount() == 2
						&& ((DetailVideoPlayActivity) activity).getInitFocusTag() == ListTag.ranking){
					fragAdapter.setSelected(index);
					fragAdapter.notifyDataSetChanged();
					fragListView.setSelection(index);
					postEvent(new VideoListContainer(fragAdapter.getList(), index, ListTag.ranking, false));
				}
			}
			loadingView.setVisibility(View.GONE);
		} else {
			// An empty result with the network up starts at most one more task with true. Otherwise,
			// only the failure text stays on screen.
			if (Util.isNetAvailable(context) && !isRetrying) {
				// isRetrying limits the follow-up to one. With the network up, a first empty
				// result starts a task with true; if that also comes back empty, isRetrying is
				// already true, so the else branch clears it and shows the failure text.
				isRetrying = true;
				new RankingTask(this, getActivity()).execute(true);
			} else {
				isRetrying = false;
				loadingProgress.setVisibility(View.GONE);
				
				loadingText.setText(getString(R.string.load_data_fail));
			}
		}
	}

	@Override
	protected void onFailed(ResultObject resultObj) {
		LogUtil.e(TAG,"this is onFailed");
		isTaskRunning = false;
		isRetrying = false;
		// On failure the first result element is the exception.
		Exception e = (Exception) resultObj.getResultObj()[0];
		e.printStackTrace();
		// Rows already shown are kept and the overlay is hidden. The failure text appears only for
		// an empty list, and isAdded guards getString, which needs an attached fragment.
		if(fragAdapter != null && fragAdapter.getCount() > 0)
			loadingView.setVisibility(View.GONE);
		else{
			loadingProgress.setVisibility(View.GONE);
			if (isAdded()) loadingText.setText(getString(R.string.load_data_fail));
		}
	}

	@Override
	protected int getProgramIndexInList(String proId) {
		// Returns 0 when the list is empty, proId is null or no id matches, so "not found" and
		// "first row" give the same result.
		int index = 0;
		if(rankingVideos != null && rankingVideos.size() > 0 && proId != null){
			for(V6Program pro: rankingVideos){
				if(pro.getId().equals(proId))
					index = rankingVideos.indexOf(pro);
			}
		}
		LogUtil.e(TAG, "fount pro located at " + index);
		return index;
	}

	@Override
	public void onRefreshList() {
		super.onRefreshList();
	}

	@Override
	public AbstractAsyncAdapter<V6Program> getAdapter() {
		return super.getAdapter();
	}

	@Override
	public void setSelectedItem(int targetPos) {
		super.setSelectedItem(targetPos);
		// The id is remembered so a later onSuccessed selects the same program again. An
		// out-of-range position is caught and printed, and lastPlayProId keeps its old value.
		fragAdapter.setSelected(targetPos);
		fragAdapter.notifyDataSetChanged();
		scrollListView(targetPos);
		try{
			lastPlayProId = rankingVideos.get(fragAdapter.getSelectedPos()).getId();
			LogUtil.e(TAG, "in setSelectItem() switch proId to " + lastPlayProId);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void sendStatistics(int position) {
		// The source page is the host's page when it has one. "P310", "P311" and "P312" lead to
		// "P312", and every other value leads to "P306". For example, "P310" sends a jump from
		// P310 to P312, then currentPage becomes "P312" and is written back to the host, so the
		// next click reports from P312.
		String targetPage;
		if(getActivity() instanceof DetailVideoPlayActivity){
			String page = ((DetailVideoPlayActivity) getActivity()).getCurrentPage();
			if(page != null) currentPage = page;
		}
		if(currentPage.equals("P310")){
			targetPage = "P312";
		}else if(currentPage.equals("P312")){
			targetPage = "P312";
		}else if(currentPage.equals("P311")){
			targetPage = "P312";
		}else{
			targetPage = "P306";
		}
		StatisticsContainer.getInstance().setFromPage(currentPage);
		// The session spans refTime to now; refTime is then restarted for the next click.
		StatisticsUtil.sendActAndJumpSession(getActivity(), "1", currentPage + "A010" ,currentPage, 0, position, "", 
				targetPage, refTime, System.currentTimeMillis(), ActivityJumpRecord.METHOD_MANUAL);
		currentPage = targetPage;
		refTime = System.currentTimeMillis();
		if(getActivity() instanceof DetailVideoPlayActivity){
			((DetailVideoPlayActivity) getActivity()).setCurrentPage(currentPage);
		}
	}
	
	public void setCurrentPage(String currentPage){
		this.currentPage = currentPage;
	}
	
	public void setRefTime(long refTime){
		this.refTime = refTime;
	}
	
	private class RankingItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			//直播界面跳到点播
			LogUtil.e(TAG,"you click item in ranking listview");
			// From LiveActivity, a click starts the VOD player with extras marking the ranking
			// list as its origin. Otherwise the program id is remembered, the row is selected and
			// an event with the click flag true is posted.
			if (getActivity() instanceof LiveActivity){
				Intent i = new Intent();
				i.setAction("com.tortemex.video.play.video.fromlive");
				Bundle b = new Bundle();
				b.putString("from", LiveActivity.class.getSimpleName());
				b.putBoolean("isRankingList", true);
				i.putExtras(b);
				BaseFragmentActivity.startVideoActivity(context, i, false, rankingVideos.get(position), BaseFragmentActivity.LayoutType.vod);
			}else{
				lastPlayProId = fragAdapter.getList().get(position).getId();
				fragAdapter.setSelected(position);
				postEvent(new VideoListContainer(fragAdapter.getList(), position, ListTag.ranking, true));
			}
			// Statistics are sent in both branches.
			sendStatistics(position);
		}
	}
}
