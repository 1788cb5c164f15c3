package com.tortemex.video.fragment.adapter;

import android.support.v4.app.FragmentManager;

/**
 * The pager adapter LiveActivity and DetailVideoPlayActivity fill with addItem: the fragment list
 * of AbstractFragmentAdapter under the name they use.
 */
public class MyIfengFragAdapter extends AbstractFragmentAdapter {

	public MyIfengFragAdapter(FragmentManager fm) {
		super(fm);
	}
}
