/*
 * Shows the related-program list for the program playing in DetailVideoPlayActivity. onResume
 * starts a RelativedProgramTask with network availability and the host's program id when the
 * program changed or the app woke from the background. requestRelativeVideos lets the host reload
 * once the fragment has resumed. onSuccessed fills the adapter, selects the last chosen or target
 * program, and posts a VideoListContainer if the player was started by a single id or the fragment
 * is on stage. onFailed falls back to proCallback's programs, or else posts an empty container.
 */
package com.tortemex.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.tortemex.video.R;
import com.tortemex.video.adapter.VideoRankingHotAdapter;
import com.tortemex.video.base.ListBaseFragment;
import com.tortemex.video.entity.V6Program;
import com.tortemex.video.event.VideoListContainer;
import com.tortemex.video.statistic.ActivityJumpRecord;
import com.tortemex.video.statistic.StatisticsUtil;
import com.tortemex.video.task.RelativedProgramTask;

import java.util.List;

/**
 * 播放页 "相关推荐" 模块
 */
public class RelativeVideoFragment extends ListBaseFragment {
	private final String TAG = getClass().getSimpleName();

	
	/**
	 * Captured in onCreate; onResume casts it to DetailVideoPlayActivity, so that must be the
	 * host.
	 */
	private Activity activity;
	private List<V6Program> relativeVideos;
	/**
	 * Set on the first onResume and never cleared here; requestRelativeVideos does nothing before
	 * it is set.
	 */
	private boolean hasResume;
	private String targetProId;
	private View loadingView;
	private View loadingProgress;
	private TextView loadingText;
	private String currentPage;
	private long refTime;


	/**
	 * Id chosen by a click or setSelectedItem. It wins over targetProId when a reload picks the
	 * selected row, and onDestroy clears it.
	 */
	private String lastProId = null;

	public static RelativeVideoFragment getInstance(){
		RelativeVideoFragment relativeFragment = new RelativeVideoFragment();
		return relativeFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		LogUtil.e(TAG,"this is relativevideoFragment onCreate() and activity == " + getActivity().getClass());
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_listview, null);
		fragListView = (ListView) rootView.findViewById(R.id.frag_listview);
		fragListView.setOnItemClickListener(new RelativeItemClickListener());
		fragAdapter = new VideoRankingHotAdapter(getActivity());
		
		loadingView = rootView.findViewById(R.id.fragment_progress_layout);
		loadingProgress = rootView.findViewById(R.id.loadingview_progressbar);
		loadingProgress.setVisibility(View.VISIBLE);
		loadingText = (TextView) loadingView.findViewById(R.id.loadingview_text_info);
		loadingText.setText(getString(R.string.loading_data));
		
		((VideoRankingHotAdapter)fragAdapter).setShowRankingNum(false);
		
		// A list loaded for an earlier view is shown again right away.
		if (relativeVideos != null && relativeVideos.size() > 0) {
			fragAdapter.setList(relativeVideos);
			fragListView.setAdapter(fragAdapter);
		}
		refTime = System.currentTimeMillis();
		return rootView;
	}
	
	/**
	 * 设置目标节目ID
	 * @param proId 目标专辑/节目ID
	 */
	public void setTargetProId(String proId){
		// Only stores the id and starts no task; onResume compares it with the host's program id
		// to decide whether to reload.
		targetProId = proId;
	}
	
	/**
	 * 请求相关推荐列表数据
	 */
	public void requestRelativeVideos(String programId){
		// Calls made before the first resume are dropped; onResume then loads with the host's
		// program id.
		if(hasResume)
			new RelativedProgramTask(this).execute(Util.isNetAvailable(getActivity()),programId);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		hasResume  = true;
		String proId = ((DetailVideoPlayActivity) activity).getProgramId();
		LogUtil.e(TAG,"this is onResume() and targetProId == " + targetProId);
		// Reloads on the first resume, on a program change, or when isWakeUpFromBg is set. The
		// flag is cleared after the check, so the next resume does not reload for the same reason.
		if(targetProId == null || targetProId != proId || isWakeUpFromBg){
			targetProId = proId;
			LogUtil.e(TAG,">>>IN onResume() will start task to refresh list data!<<<");
			new RelativedProgramTask(this).execute(Util.isNetAvailable(activity),proId);
			// The loading overlay is shown only while the fragment is visible.
			if(!isHidden()){
				loadingProgress.setVisibility(View.VISIBLE);
				loadingText.setText(getString(R.string.loading_data));
				loadingView.setVisibility(View.VISIBLE);
			}
		}
		isWakeUpFromBg = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.e(TAG,"this is onStop()");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e(TAG,"this is onDestroy()");
		lastProId = null;
	}
	
	
	/**
	 * Tracks attachment between onAttach and onDetach; it guards getString in the failure paths.
	 */
	private boolean isAttach;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		isAttach = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		isAttach = false;
	}



	@Override
	protected int getProgramIndexInList(String proId) {
		// Returns 0 when the list is empty, proId is null or no id matches.
		int index = 0;
		if(relativeVideos != null && relativeVideos.size() > 0 && proId != null){
			for(V6Program pro: relativeVideos){
				if(pro.getId().equals(proId))
					index = relativeVideos.indexOf(pro);
			}
		}
		LogUtil.e(TAG, "fount pro located at " + index);
		return index;
	}


	@Override
	protected void onSuccessed(ResultObject resultObj) {
		LogUtil.e(TAG,"this is onSuccessed");
		relativeVideos = (List<V6Program>) resultObj.getResultObj()[0];
		if (relativeVideos != null && relativeVideos.size() > 0) {
			fragAdapter.setList(relativeVideos);
			fragListView.setAdapter(fragAdapter);
			int index = getProgramIndexInList(targetProId);
			// The user's last choice wins over the target program.
			if (lastProId != null) {
				index = getProgramIndexInList(lastProId);
			}
			fragAdapter.setSelected(index);
			fragAdapter.notifyDataSetChanged();
			fragListView.setSelection(index);
			LogUtil.e(TAG, "this is onSuccessed will post relativeVideos " + relativeVideos);
			boolean isPlayerStartBySingleId = false;
			if (activity instanceof DetailVideoPlayActivity) {
				isPlayerStartBySingleId = ((DetailVideoPlayActivity) activity).isStartBySingleID();
			}
			VideoListContainer container = null;
			// The four-argument form passes true. Posting happens when isFromClick() holds, or
			// else only when actFragListener reports this fragment on stage.
			if (isPlayerStartBySingleId) {
				container = new VideoListContainer(relativeVideos, index, ListTag.related, true);
			}else {
				container = new VideoListContainer(relativeVideos, index, ListTag.related);
				
			}
			if (container.isFromClick() || (actFragListener != null && actFragListener.isFragOnStage(this))) {
				postEvent(container);
			}
			loadingView.setVisibility(View.GONE);
		} else {
			// An empty result shows the failure text but posts no event.
			loadingProgress.setVisibility(View.GONE);
			if(isAttach) loadingText.setText(getString(R.string.load_data_fail));
		}
	}
	
	public List<V6Program> getVideoList(){
		return fragAdapter.getList();
	}
	
	@Override
	protected void onFailed(ResultObject resultObj) {
		LogUtil.e(TAG,"this is onFailed");
		// Rows already shown are kept.
		if (fragAdapter != null && fragAdapter.getCount() > 0) {
			loadingView.setVisibility(View.GONE);
		} else {
			// The fallback list comes from proCallback. The adapter is attached only if the
			// ListView has none, and no event is posted on this path.
			if(proCallback != null){
				relativeVideos = proCallback.obtainPros();
				if(relativeVideos != null && relativeVideos.size() > 0){
					fragAdapter.setList(relativeVideos);
					if (fragListView.getAdapter() == null)
						fragListView.setAdapter(fragAdapter);
					int index = getProgramIndexInList(targetProId);
					if (lastProId != null) {
						index = getProgramIndexInList(lastProId);
					}
					fragAdapter.setSelected(index);
					fragAdapter.notifyDataSetChanged();
					loadingView.setVisibility(View.GONE);
					return;
				}
			}
			loadingProgress.setVisibility(View.GONE);
			if(isAttach) loadingText.setText(getString(R.string.load_data_fail));
			// A null list with index -1 tells listeners the related list has nothing to offer.
			postEvent(new VideoListContainer(null, -1, ListTag.related, false));
		}
	}

	/**
	 * 给外界提供更新焦点的接口
	 * @param currPlayIndex 目标焦点Index
	 */
	public void refreshListView(int currPlayIndex){
		// Only marks the row; onRefreshList redraws the list and scrolls to the selection.
		fragAdapter.setSelected(currPlayIndex);
	}
	
	@Override
	public void onRefreshList() {
		fragAdapter.notifyDataSetChanged();
		fragListView.setSelection(fragAdapter.getSelectedPos());
	}

	@Override
	public AbstractAsyncAdapter<V6Program> getAdapter() {
		LogUtil.e(TAG,"in getAdapter will return " + fragAdapter);
		return fragAdapter;
	}


	@Override
	public void setSelectedItem(int position) {
		super.setSelectedItem(position);
		fragAdapter.setSelected(position);
		fragAdapter.notifyDataSetChanged();
		try{
			// An out-of-range position is caught and printed, and lastProId keeps its old value;
			// the scroll still runs afterwards.
			lastProId = relativeVideos.get(fragAdapter.getSelectedPos()).getId();
			LogUtil.e(TAG, "in setSelectItem() switch proId to " + lastProId);
		}catch(Exception e){
			e.printStackTrace();
		}
		scrollListView(position);
	}

	private void sendStatistics(int position) {
		if(getActivity() instanceof DetailVideoPlayActivity){
			String page = ((DetailVideoPlayActivity) getActivity()).getCurrentPage();
			if(page != null) currentPage = page;
		}
		// The page falls back to "P304" when neither the host nor the field supplies one. The
		// target is always "P304"; for example, host page "P310" sends a jump from P310 to P304,
		// then "P304" becomes the current page for the next click.
		if(TextUtils.isEmpty(currentPage))currentPage = "P304";
		StatisticsUtil.sendActAndJumpSession(getActivity(), "1", currentPage + "A010",
				currentPage, 0, position, "", "P304", refTime, System.currentTimeMillis(),
				ActivityJumpRecord.METHOD_MANUAL);
		refTime = System.currentTimeMillis();
		currentPage = "P304";
		if(getActivity() instanceof DetailVideoPlayActivity){
			((DetailVideoPlayActivity) getActivity()).setCurrentPage(currentPage);
		}
	}
	
	public void setRefTime(long refTime){
		this.refTime = refTime;
	}
	
	private class RelativeItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			LogUtil.e(TAG, "you click item in related listview");
			// The id comes from the adapter's list and the event from relativeVideos. Unlike
			// onSuccessed, the event is posted whether or not the fragment is on stage.
			lastProId = fragAdapter.getList().get(position).getId();
			fragAdapter.setSelected(position);
			postEvent(new VideoListContainer(relativeVideos, position, ListTag.related, true));
			sendStatistics(position);
		}
	}
}
