/*
 * Builds one tab view per pager page and keeps the tabs' selected state in step with the pager.
 * setViewPager and setAdapter each rebuild through initTabs, so they may come in either order; the
 * tabs appear once both are set. A tap goes through onTabClick to the pager, and the pager's
 * onPageSelected callback then marks the tab, so subclasses can hook either step.
 */
package com.tortemex.video.viewpager.extensions;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tortemex.video.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal tabs, one per page of a ViewPager, the views coming from a TabsAdapter. Tapping a
 * tab shows its page; the tab of the shown page is the selected one.
 */
public class FixedTabsView extends LinearLayout implements ViewPager.OnPageChangeListener {

	protected TabsAdapter mAdapter;
	/**
	 * Only the tab views, without separators, so an index here is a page index even though the
	 * layout's own child indexes are not.
	 */
	protected List<View> mTabs = new ArrayList<View>();
	protected boolean needSeprator = true;
	private ViewPager mPager;

	public FixedTabsView(Context context) {
		this(context, null);
	}

	public FixedTabsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FixedTabsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setNeedSeprator(boolean needSeprator) {
		this.needSeprator = needSeprator;
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		mPager.addOnPageChangeListener(this);
		initTabs();
	}

	public ViewPager getViewPager() {
		return mPager;
	}

	public void setAdapter(TabsAdapter adapter) {
		mAdapter = adapter;
		initTabs();
	}

	/**
	 * Builds the tabs once both the pager and the adapter are set.
	 */
	protected void initTabs() {
		removeAllViews();
		mTabs.clear();
		if (mAdapter == null || mPager == null || mPager.getAdapter() == null) {
			return;
		}
		// The number of tabs comes from the pager's adapter, not from the TabsAdapter, which only
		// supplies a view per position.
		int count = mPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			View v = mAdapter.getView(i);
			if (v.getLayoutParams() == null) {
				// Width 0 with weight 1 shares the row equally; a view that brings its own layout
				// params keeps them.
				v.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			}
			addView(v);
			mTabs.add(v);
			// A separator goes between tabs only, none after the last one.
			if (needSeprator && i != count - 1) {
				addView(getSeparator());
			}
			final int index = i;
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View tab) {
					onTabClick(tab, index);
				}
			});
		}
		// Marks the pager's current page at once, since no page-selected callback comes for it.
		selectTab(mPager.getCurrentItem());
	}

	protected void onTabClick(View tab, int index) {
		mPager.setCurrentItem(index);
	}

	protected View getSeparator() {
		View v = new View(getContext());
		v.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
		v.setBackgroundColor(getResources().getColor(R.color.channel_list_seprator_color));
		return v;
	}

	protected void selectTab(int position) {
		for (int i = 0; i < mTabs.size(); i++) {
			mTabs.get(i).setSelected(i == position);
		}
		if (mAdapter != null) {
			mAdapter.changeViewState(position, this);
		}
	}

	/**
	 * Goes through the tab's click listener, so the pager turns as for a tap; the position must be
	 * a valid tab index.
	 */
	public void childViewPerformClick(int position) {
		mTabs.get(position).performClick();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
