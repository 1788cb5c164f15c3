/*
 * Adds a load-more footer to the pull-to-refresh list. init inflates the footer, hooks up tap and
 * last-item-visible handlers, and installs it as the custom footer. Both handlers go through
 * changeState, which swaps the spinner and text and sets the isLoading flag. That flag lets at
 * most one load start until the caller moves the footer out of ISLOADING.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MyPullToRefreshListView extends PullToRefreshListView {

	
	/**
	 * Only ISLOADING sets isLoading; VIEW_STATE_ISLOADING shows the spinner but leaves taps and
	 * scroll triggers active.
	 */
	public enum FootViewState{
		CLICK_TO_LOADMORE,  ISLOADING,  FAIL_TO_RELOAD,  NO_MORE,  VIEW_STATE_ISLOADING;
	}
	
	private TextView state_text_view;
	private View my_footView;
	private OnMyItemVisibleListener onLastItemVisibleListener;
	private  View.OnClickListener footViewOnClick;
	private View prgressbar;//加载进度
	private View my_refresh_foot_root;
	
	/**
	 * 是否正在加载中，state正在加载，清除
	 */
	private boolean  isLoading = false; 

	public MyPullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		init(context);
	}

	public MyPullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
		init(context);
	}

	public MyPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyPullToRefreshListView(Context context) {
		super(context);
		init(context);
	}
	

	/**
	 * Each constructor calls this after super, so the footer fields exist before any handler or
	 * changeState uses them; the footer starts in CLICK_TO_LOADMORE.
	 */
	void init(Context context){
		my_refresh_foot_root = View.inflate(context, R.layout.my_refresh_foot, null);
			my_footView = my_refresh_foot_root.findViewById(R.id.my_footView);
			prgressbar = my_refresh_foot_root.findViewById(R.id.prgressbar);
			state_text_view = (TextView) my_refresh_foot_root.findViewById(R.id.state_text_view);
			//默认状态
			changeState(FootViewState.CLICK_TO_LOADMORE);//CLICK_TO_LOADMORE
			my_refresh_foot_root.setOnClickListener(new FootViewOnClickListener());
		setOnLastItemVisibleListener(new MyLastItemVisibleListener());
		setCustomeFooterView(my_refresh_foot_root);
	}
	
	/**
	 * Hides only the inner my_footView; the root stays installed and keeps its tap handler.
	 */
	public void hideFootView(){
		my_footView.setVisibility(View.GONE);
	}
	
	public void setOnMyLastItemVisibleListener(OnMyItemVisibleListener listener){
		onLastItemVisibleListener = listener;
	}
	
	public void setOnFootViewClickListener(View.OnClickListener listener){
		footViewOnClick = listener;
	}
	
	//清除进度条，ClickToLoadMore、FailToReload、noMore就执行
	private void hideProgressBar(){
		prgressbar.setVisibility(View.GONE);
	}
	
	
	
	//点击、刷新的时候显示进度条
	private void showProgressBar(){
		prgressbar.setVisibility(View.VISIBLE);
		state_text_view.setText(R.string.isloading);
	}
	
	/**
	 * Shared way out of loading: it hides the spinner, shows the given string resource and clears
	 * isLoading.
	 */
	private void hideProgressBar(int text_id){
		hideProgressBar();
		state_text_view.setText(text_id);
		isLoading = false;
	}

	/**
	 * A caller must end each load with CLICK_TO_LOADMORE, FAIL_TO_RELOAD or NO_MORE, since until
	 * then both handlers ignore triggers. Example: scroll to end, ISLOADING, request fails,
	 * FAIL_TO_RELOAD, tap, ISLOADING again.
	 */
	public void changeState(FootViewState view_state){
		switch (view_state) {
		case CLICK_TO_LOADMORE:
			hideProgressBar(R.string.click_to_loadmore);
			break;
		case ISLOADING:
			showProgressBar();//点击或者滑动到底
			isLoading = true;
			break;
		case FAIL_TO_RELOAD:
			hideProgressBar(R.string.fail_to_reload);
			break;
		case NO_MORE:
			hideProgressBar(R.string.no_more_items);
			break;
		case VIEW_STATE_ISLOADING:
			showProgressBar();
			isLoading = false;
			break;
		}
	}
	
	private class FootViewOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// ISLOADING is set before the callback runs, so a listener that fails at once can set
			// FAIL_TO_RELOAD and have it stick.
			if(footViewOnClick != null && !isLoading){
				changeState(FootViewState.ISLOADING);
				footViewOnClick.onClick(v);
			}
		}
		
	}
	
	public interface OnMyItemVisibleListener{
		void onMyLastItemVisible();
	}
	
	private class MyLastItemVisibleListener implements OnLastItemVisibleListener {

		@Override
		public void onLastItemVisible() {
			if(!isLoading){
				changeState(FootViewState.ISLOADING);
				if(onLastItemVisibleListener !=null){
					onLastItemVisibleListener.onMyLastItemVisible();
				}
			}
		}
		
	}

}
