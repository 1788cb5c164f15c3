/*
 * Shows a column's history program list inside DetailVideoPlayActivity and reports list state back
 * to that activity. onResume starts a ColumnHistoryProgramTask when the sub-column changes or the
 * app wakes from background, and the results arrive in onSuccessed or onFailed. Those fill the
 * adapter, restore the last played program and post a VideoListContainer. Clicks and
 * setSelectedItem both record lastPlayProId, so a later reload reselects the same program. Clicks
 * also send a statistics event timed from refTime, which restarts after each send.
 */
package com.tortemex.video.fragment;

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
import com.tortemex.video.R;
import com.tortemex.video.adapter.ColumnHistoryAdapter;
import com.tortemex.video.base.ListBaseFragment;
import com.tortemex.video.entity.V6Program;
import com.tortemex.video.event.VideoListContainer;
import com.tortemex.video.statistic.ActivityJumpRecord;
import com.tortemex.video.statistic.StatisticsUtil;
import com.tortemex.video.task.ColumnHistoryProgramTask;

import java.util.List;

public class HistoryVideoFragment extends ListBaseFragment {
	
	private final String TAG=this.getClass().getSimpleName();
	private List<V6Program> historyVideos;
	/**数据正在加载view*/
	private View loadingView ;
	/**数据正在加载——进度条*/
	private View loadingProgress ;
	/**数据正在加载——文本信息*/
	private TextView loadingText ;
	private boolean hasResume;
	private long refTime;
	private String currentPage;
	private String targetSubColumnId ;
	
	private String lastPlayProId = null;
	
	public static HistoryVideoFragment getInstance(){
		HistoryVideoFragment historyListFragment=new HistoryVideoFragment();
		return historyListFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=getActivity();
		LogUtil.e(TAG, "this is onCreate()");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's own root layout params are not applied.
		View rootView= inflater.inflate(R.layout.fragment_listview, null);
		fragListView=(ListView)rootView.findViewById(R.id.frag_listview);
		fragListView.setOnItemClickListener(new HistoryItemClickListener());
		loadingView = rootView.findViewById(R.id.fragment_progress_layout);
		loadingProgress = rootView.findViewById(R.id.loadingview_progressbar);
		loadingProgress.setVisibility(View.VISIBLE);
		loadingText = (TextView) loadingView.findViewById(R.id.loadingview_text_info);
		loadingText.setText(getString(R.string.loading_data));
		
		fragAdapter=new ColumnHistoryAdapter(getActivity());
		
		// Start time for the first statistics event sent on a click.
		refTime=System.currentTimeMillis();

		return rootView;
	
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Casts the host, so this fragment only works inside DetailVideoPlayActivity.
		String name=((DetailVideoPlayActivity)getActivity()).getColumnName();
		((ColumnHistoryAdapter)fragAdapter).setSubColumnName(name);
	}
	
	/**
	 * 获取历史推荐列表
	 */
	public void requestHistoryVideoList(String subColumnId) {
		// Does nothing unless hasResume is true; requests with 10 as the last argument, where
		// onResume passes 1.
		if(hasResume) {
			ColumnHistoryProgramTask touch = new ColumnHistoryProgramTask(this);
			touch.execute(Util.isNetAvailable(getActivity()), subColumnId, 10);
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		String subColumnId = ((DetailVideoPlayActivity)activity).getSubcolumnId();
		LogUtil.e(TAG, "in onResume() isWakeFromBg == " + isWakeUpFromBg);
		// The ids are compared by reference, so an equal id held in a different String object
		// still starts a new request.
		if(targetSubColumnId == null || subColumnId != targetSubColumnId || isWakeUpFromBg) {
			//栏目变化或从后台唤醒时重新请求列表数据
			targetSubColumnId = subColumnId;
			LogUtil.e(TAG, "in onResume() will restart columnHistoryProTask to refresh list data");
			new ColumnHistoryProgramTask(this).execute(Util.isNetAvailable(getActivity()), subColumnId, 1);
			// The request runs even while hidden; only the loading view is left untouched then.
			if(!isHidden()) {
				//当前fragment显示的情况下才更新状态
				loadingProgress.setVisibility(View.VISIBLE);
				loadingText.setText(getString(R.string.loading_data));
				loadingView.setVisibility(View.VISIBLE);
			} 
		}
		// Reset after every resume so only the first resume after waking forces a reload.
		isWakeUpFromBg = false;		//还原状态
	}
	
	@Override
	protected int getProgramIndexInList(String targetId) {
		// Returns 0 for a null id, an empty list or no match. The whole list is scanned, so the
		// last matching id wins; for ids a, b, c and target c the result is 2, for target x it is
		// 0.
		int pos = 0;
		if(targetId != null) {
			if(historyVideos != null && historyVideos.size() > 0) {
				if(targetId != null) {
					for(V6Program pro : historyVideos) {
						if(pro.getId().equals(targetId)) {
							pos = historyVideos.indexOf(pro);
						}
					}
				}
			}
			LogUtil.e(TAG, "fount pro located at " + pos);
		}
		return pos;
	}

	
	@Override
	protected void onSuccessed(ResultObject resultObj) {
		// The program list is the first element of the result array.
		historyVideos = (List<V6Program>)resultObj.getResultObj()[0];
		LogUtil.e(TAG, "this is onSuccessed and videos size  == " + (historyVideos == null ? 0 : historyVideos.size()));
		int pos;
		if(historyVideos != null && historyVideos.size() > 0) {
			// Keeps at most 20 items; with 35 returned, subList(0, 20) shows items 0 to 19.
			if (historyVideos.size() > 20) {
				historyVideos = historyVideos.subList(0, 20);
			}
			fragAdapter.setList(historyVideos);
			fragListView.setAdapter(fragAdapter);
			// Defaults to the first item (the null id gives 0), then moves to the last played
			// program if one is known.
			pos = getProgramIndexInList(null);
			if(lastPlayProId != null) {
				pos = getProgramIndexInList(lastPlayProId);
			}
			fragAdapter.setSelected(pos);
			fragAdapter.notifyDataSetChanged();
			fragListView.setSelection(pos);
			// The activity hears about the loaded list only while this fragment is the one on
			// stage.
			if (actFragListener != null && actFragListener.isFragOnStage(this)) {
				//回传给Activity的数据
				postEvent(new VideoListContainer(historyVideos, pos, DetailVideoPlayActivity.ListTag.history, false));
			}
			// On success the whole loading view is hidden; on an empty result it stays visible
			// with the progress bar removed and the failure text shown.
			loadingView.setVisibility(View.GONE);
		} else {
			loadingProgress.setVisibility(View.GONE);
			loadingText.setText(getString(R.string.load_data_fail));
		}
	}

	@Override
	protected void onFailed(ResultObject resultObj) {
		LogUtil.e(TAG, "this is onFailed");
		Exception e = (Exception)resultObj.getResultObj()[0];
		e.printStackTrace();
		// A failed reload keeps an already filled list and just hides the loading view.
		if(fragAdapter != null && fragAdapter.getCount() > 0) {
			loadingView.setVisibility(View.GONE);
		} else {
			loadingProgress.setVisibility(View.GONE);
			loadingText.setText(getString(R.string.load_data_fail));
			//通知Activity列表数据加载失败
			postEvent(new VideoListContainer(null, -1, DetailVideoPlayActivity.ListTag.history, false));
		}
	}
	
	/**
	 * 刷新列表并定位到选中项
	 */
	@Override
	public void onRefreshList() {
		fragAdapter.notifyDataSetChanged();
		// Scrolls to the position the adapter holds as selected.
		fragListView.setSelection(fragAdapter.getSelectedPos());
	}
	
	@Override
	public AbstractAsyncAdapter<V6Program> getAdapter() {
		LogUtil.e(TAG, "in getAdapter will return " + super.getAdapter());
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
			// historyVideos may be null or shorter than the selected position; the exception is
			// caught and lastPlayProId keeps its old value.
			lastPlayProId = historyVideos.get(fragAdapter.getSelectedPos()).getId();
			LogUtil.e(TAG, "in setSelectItem() switch proId to " + lastPlayProId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		scrollListView(position);
	}
	
	private class HistoryItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LogUtil.e(TAG,"you click item in hot listview");
			// Reads the id from the adapter's list, which onSuccessed set to the same list as
			// historyVideos.
			lastPlayProId = fragAdapter.getList().get(position).getId();
			((ColumnHistoryAdapter)fragAdapter).setSelected(position);
			sendStatistics(position);
			postEvent(new VideoListContainer(historyVideos, position, DetailVideoPlayActivity.ListTag.history, true));
		}
		
	}
	
	private void sendStatistics(int position){
		if(getActivity()instanceof DetailVideoPlayActivity){
			String page=((DetailVideoPlayActivity)getActivity()).getCurrentPage();
			// The activity's page wins when it has one; otherwise the last stored value is used.
			if(page!=null){
			    currentPage=page;
			}
		}
		// Falls back to P310 when neither source gave a page.
		if(TextUtils.isEmpty(currentPage)){  //防空指针处理
			currentPage="P310";
		}
		StatisticsUtil.sendActAndJumpSession(getActivity(), "1", currentPage+"A010", currentPage,0,position, "", "P310", refTime, System.currentTimeMillis(),ActivityJumpRecord.METHOD_MANUAL);
		// Restarts timing so the next click measures from this one.
		refTime=System.currentTimeMillis();
		// Every click leaves the page at P310 and writes it back to the activity.
		currentPage="P310";
		if(getActivity()instanceof DetailVideoPlayActivity){
		   ((DetailVideoPlayActivity)getActivity()).setCurrentPage(currentPage);
		}
	}

	public void setSubColumnName(String subColumnName) {
		// The adapter exists only after onCreateView, so earlier calls are ignored.
		if (fragAdapter != null) {
			((ColumnHistoryAdapter)fragAdapter).setSubColumnName(subColumnName);
			((ColumnHistoryAdapter)fragAdapter).notifyDataSetChanged();
		}
	}

	public void setRefTime(long refTime) {
		this.refTime = refTime;
	}

}
