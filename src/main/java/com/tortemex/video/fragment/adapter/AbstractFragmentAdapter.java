/*
 * Pages over a caller-supplied list of fragments: setData swaps in the given list by reference,
 * addItem appends to it, and getItem and getCount read it, so one of the two setters must run
 * before the pager asks for pages.
 */
package com.tortemex.video.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于Fragment列表的分页适配器，提供Fragment列表必要的操作
 * 
 */
public class AbstractFragmentAdapter extends FragmentPagerAdapter {
	public List<Fragment> mFrags;

	public void setData(List<Fragment> frags) {
		mFrags = frags;
	}

	/**
	 * Creates the list on first use and skips a fragment the list already contains by equals, so
	 * adding the same fragment twice yields one page.
	 */
	public void addItem(Fragment frag) {
		if (mFrags == null) {
			mFrags = new ArrayList<Fragment>();
		}
		if (!mFrags.contains(frag)) {
			mFrags.add(frag);
		}
	}

	public AbstractFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		if (mFrags == null)
			throw new NullPointerException("mFrags is still null, fill it will your fragments");
		return mFrags.get(index);
	}

	@Override
	public int getCount() {
		if (mFrags == null)
			throw new NullPointerException("mFrags is still null, fill it will your fragments");
		return mFrags.size();
	}

}
