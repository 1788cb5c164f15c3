/*
 * Supplies a ViewPager with fragments in list order; setData or addItem must fill the list before
 * the pager calls getCount or getItem, which throw until then.
 */
package com.tortemex.video.viewpager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AbstractFragmentAdapter extends FragmentPagerAdapter {
	public List<Fragment> mFrags;
	
	public void setData(List<Fragment> fragments) {
		// Stores the caller's list itself, so its later changes reach the pager.
		mFrags = fragments;
	}
	
	public void addItem(Fragment fragment) {
		if(mFrags == null) {
			mFrags = new ArrayList<Fragment>();
		}
		// Skips duplicates by equals, so no fragment gets two positions.
		if (!mFrags.contains(fragment)) {
			mFrags.add(fragment);
		}
	}

	public AbstractFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		if(mFrags == null) {
			throw new NullPointerException("mFrags is still null, fill it will your fragments");
		}
		return mFrags.get(position);
	}

	@Override
	public int getCount() {
		if(mFrags == null) {
			throw new NullPointerException("mFrags is still null, fill it will your fragments");
		}
		return mFrags.size();
	}

}
